package com.lannovan.hipception.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.fragment.dialog.listener.ProgressDialogFragmentListener;

/**
 * Indeterminate progress dialog. When it goes away (cancelled by the user or dismissed by code)
 * the target fragment, if it implements ProgressDialogFragmentListener, gets onDismissed with the
 * target request code.
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Set when the dialog only disappears because its view is destroyed (recreation or the screen
     * closing). The target may already be detached then, and nothing was dismissed by the user.
     */
    private boolean viewDestroyed = false;

    public static ProgressDialogFragment newInstance(int titleRes, int messageRes, boolean cancelable) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("titleRes", titleRes);
        args.putInt("messageRes", messageRes);
        args.putBoolean("cancelable", cancelable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public ProgressDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(getArguments().getBoolean("cancelable"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(args.getInt("titleRes"));
        dialog.setMessage(getString(args.getInt("messageRes")));
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (!viewDestroyed && getTargetFragment() instanceof ProgressDialogFragmentListener) {
            ((ProgressDialogFragmentListener) getTargetFragment()).onDismissed(getTargetRequestCode());
        }
    }

    @Override
    public void onDestroyView() {
        // DialogFragment.onDestroyView calls onDismiss itself, so the flag must be set first.
        viewDestroyed = true;
        super.onDestroyView();
    }

}
