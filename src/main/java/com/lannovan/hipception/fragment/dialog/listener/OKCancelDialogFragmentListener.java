package com.lannovan.hipception.fragment.dialog.listener;

import android.content.DialogInterface;

/**
 * Callbacks for a two-button dialog. type tells one listener which dialog was answered.
 */
public interface OKCancelDialogFragmentListener {
    void onPositiveClicked(int type, DialogInterface dialog, int which);
    void onNegativeClicked(int type, DialogInterface dialog, int which);
}
