package com.lannovan.hipception.busevent;

import android.content.Intent;

/**
 * An activity result posted on MainBus, for fragments whose requests were started on the
 * activity. data may be null, e.g. for a cancelled pick.
 */
public class BusEventFragmentActivityResult {

    private int requestCode;
    private int resultCode;
    private Intent data;

    public BusEventFragmentActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

}
