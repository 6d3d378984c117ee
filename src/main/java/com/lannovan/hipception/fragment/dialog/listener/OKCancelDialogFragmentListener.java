package com.lannovan.hipception.fragment.dialog.listener;

import android.content.DialogInterface;

/**
 * Callbacks for a two-button dialog. requestCode tells one listener which dialog was answered.
 */
public interface OKCancelDialogFragmentListener {
    void onPositiveClicked(int requestCode, DialogInterface dialog, int which);
    void onNegativeClicked(int requestCode, DialogInterface dialog, int which);
}
