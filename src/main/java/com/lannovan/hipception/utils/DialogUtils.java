/*
 * Builds and shows simple AlertDialogs with an OK button and optionally a Cancel button, taking
 * the button labels from the app's string resources. The context has to be one that can host a
 * dialog, such as an Activity.
 */
package com.lannovan.hipception.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lannovan.hipception.R;

public class DialogUtils {

    public static void showMessageOK(Context context, String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, okListener);
        // show returns at once; the listener runs later, when OK is tapped, and the dialog closes
        // after it.
        builder.create().show();
    }

    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        // Passes a null cancel listener, so Cancel only dismisses the dialog.
        showMessageOKCancel(context, message, okListener, null);
    }

    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener,
                                           DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, okListener);
        builder.setNegativeButton(R.string.cancel, cancelListener);
        builder.create().show();
    }

}
