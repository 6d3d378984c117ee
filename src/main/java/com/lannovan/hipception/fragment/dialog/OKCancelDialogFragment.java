/*
 * Stores four string resource ids in the arguments bundle, and onCreateDialog reads them back each
 * time the dialog is built, so a recreated dialog shows the same texts. Each button's listener
 * looks the target fragment up when clicked, so reports only arrive if the caller set a target
 * fragment before showing the dialog.
 */
package com.lannovan.hipception.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.fragment.dialog.listener.OKCancelDialogFragmentListener;

/**
 * Two-button dialog built from string resources. Either button is reported to the target fragment,
 * with the target request code, when the target implements OKCancelDialogFragmentListener.
 */
public class OKCancelDialogFragment extends DialogFragment {

    public static OKCancelDialogFragment newInstance(int titleRes, int messageRes, int okRes, int cancelRes) {
        OKCancelDialogFragment fragment = new OKCancelDialogFragment();
        Bundle args = new Bundle();
        args.putInt("titleRes", titleRes);
        args.putInt("messageRes", messageRes);
        args.putInt("okRes", okRes);
        args.putInt("cancelRes", cancelRes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public OKCancelDialogFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getInt("titleRes"));
        builder.setMessage(args.getInt("messageRes"));
        builder.setPositiveButton(args.getInt("okRes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The check runs at click time, so a target recreated since the dialog was built
                // still gets the call; with no target, or one that does not implement the
                // listener, the click only closes the dialog.
                if (getTargetFragment() instanceof OKCancelDialogFragmentListener) {
                    ((OKCancelDialogFragmentListener) getTargetFragment()).onPositiveClicked(getTargetRequestCode(), dialog, which);
                }
            }
        });
        builder.setNegativeButton(args.getInt("cancelRes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same rule as the positive button, with onNegativeClicked.
                if (getTargetFragment() instanceof OKCancelDialogFragmentListener) {
                    ((OKCancelDialogFragmentListener) getTargetFragment()).onNegativeClicked(getTargetRequestCode(), dialog, which);
                }
            }
        });

        // Closing by back press or an outside touch reports neither callback, as only the two
        // button listeners report.
        return builder.create();
    }

}
