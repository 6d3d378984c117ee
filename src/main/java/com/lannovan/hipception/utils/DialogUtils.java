package com.lannovan.hipception.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.d_2;

import com.lannovan.hipception.R;

public class DialogUtils {

    /**
     * Each call builds and shows a new dialog from the given context, with only an OK button.
     */
    public static void showMessageOK(Context context, String message, DialogInterface.OnClickListener okListener) {
        d_2.a_2 builder = new d_2.a_2(context);

        builder.a(message);
        builder.b(R.string.ok, okListener);
        builder.a().show();
    }

    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        // Delegates to the four-argument form with a null cancel listener.
        showMessageOKCancel(context, message, okListener, null);
    }

    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener,
                                           DialogInterface.OnClickListener cancelListener) {
        d_2.a_2 builder = new d_2.a_2(context);

        builder.a(message);
        builder.b(R.string.ok, okListener);
        builder.a(R.string.cancel, cancelListener);
        builder.a().show();
    }

}
