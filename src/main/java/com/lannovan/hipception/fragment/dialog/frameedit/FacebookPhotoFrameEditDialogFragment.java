/*
 * Shows an editing dialog for the like and comment counts that FacebookPhotoFrame holds
 * statically. The fields are filled from the current values when the dialog is built, and only the
 * OK button writes them back. After writing on OK, or at once on Cancel, the target fragment is
 * told through OKCancelDialogFragmentListener if it implements that interface, with the target
 * request code passed along. Cancel writes nothing.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannovan.hipception.R;
import com.lannovan.hipception.fragment.dialog.listener.OKCancelDialogFragmentListener;
import com.lannovan.hipception.frame.FacebookPhotoFrame;

public class FacebookPhotoFrameEditDialogFragment extends DialogFragment {

    @Bind(R.id.editTextLikes)
    EditText editTextLikes;
    @Bind(R.id.editTextComments)
    EditText editTextComments;

    /**
     * Binding has to come first, because the setText calls below would otherwise hit null fields.
     * Each count becomes text by concatenation with an empty string, so 42 is shown as "42".
     */
    private void initInstances(View rootView) {
        ButterKnife.bind(this, rootView);

        editTextLikes.setText(FacebookPhotoFrame.getLikeCount() + "");
        editTextComments.setText(FacebookPhotoFrame.getCommentCount() + "");
    }

    public static FacebookPhotoFrameEditDialogFragment newInstance() {
        FacebookPhotoFrameEditDialogFragment fragment = new FacebookPhotoFrameEditDialogFragment();

        // An empty Bundle is attached, and this class never reads anything back from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public FacebookPhotoFrameEditDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The view is inflated with no parent because the AlertDialog hosts it. initInstances then
        // binds and fills it before setView.
        View view = inflater.inflate(R.layout.fragment_frame_facebook_photo_edit, null);
        initInstances(view);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view);

        builder.setTitle(R.string.edit_facebook_photo_frame);

        // Add action buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // Empty or non-numeric text, or a number beyond int range such as
                    // "3000000000", makes parseInt throw, and 0 is stored instead. A negative
                    // entry such as "-5" is stored as it is. Each count has its own try, so one
                    // bad field does not reset the other.
                    FacebookPhotoFrame.setLikeCount(Integer.parseInt(editTextLikes.getText().toString()));
                } catch (NumberFormatException e) {
                    FacebookPhotoFrame.setLikeCount(0);
                }

                try {
                    FacebookPhotoFrame.setCommentCount(Integer.parseInt(editTextComments.getText().toString()));
                } catch (NumberFormatException e) {
                    FacebookPhotoFrame.setCommentCount(0);
                }

                // The instanceof test already rejects null, so the listener is called only when a
                // target is set and implements the interface.
                if (getTargetFragment() != null && getTargetFragment() instanceof OKCancelDialogFragmentListener) {
                    ((OKCancelDialogFragmentListener) getTargetFragment()).onPositiveClicked(getTargetRequestCode(), dialog, id);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (getTargetFragment() != null && getTargetFragment() instanceof OKCancelDialogFragmentListener) {
                    ((OKCancelDialogFragmentListener) getTargetFragment()).onNegativeClicked(getTargetRequestCode(), dialog, id);
                }
            }
        });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Adjust-resize shrinks the dialog window when the soft keyboard opens, so the text
            // fields stay reachable. The null check skips this when the fragment has no dialog.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
