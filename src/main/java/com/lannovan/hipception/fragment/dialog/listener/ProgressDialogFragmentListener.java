package com.lannovan.hipception.fragment.dialog.listener;

/**
 * Told when a progress dialog goes away. The request code tells dialogs apart.
 */
public interface ProgressDialogFragmentListener {
    void onDismissed(int requestCode);
}
