package com.lannovan.hipception.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.R;
import com.lannovan.hipception.utils.AppUtils;

/**
 * Asks the user to rate the app. Rate opens the store page and marks the app rated; the other
 * button only closes the dialog.
 */
public class RateAppDialogFragment extends DialogFragment {

    public static RateAppDialogFragment newInstance() {
        RateAppDialogFragment fragment = new RateAppDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public RateAppDialogFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.rate_app_dialog_title);
        builder.setMessage(R.string.rate_app_dialog_message);
        builder.setPositiveButton(R.string.rate_app_dialog_rate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.launchRateAppScreen(getActivity());
                // The host's menu was built before rating, so it is rebuilt to drop the rate item.
                getActivity().invalidateOptionsMenu();
            }
        });
        builder.setNegativeButton(R.string.rate_app_dialog_later, null);

        return builder.create();
    }

}
