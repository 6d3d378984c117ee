/*
 * Edits the username, like and comment counts, timestamp, privacy mode and profile picture that
 * FacebookWallFrame holds statically. Changes are written back only when OK is pressed. A picked
 * gallery image arrives as a bus event while the fragment is started and is staged with
 * setTmpProfilePictureBitmap. A confirmed removal is only recorded in the deleted flag, which
 * outlives recreation through the saved state. On OK that flag decides whether the stored picture
 * is deleted or the staged one committed; the target fragment is then notified if it implements
 * OKCancelDialogFragmentListener, while Cancel only notifies.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Subscribe;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannovan.hipception.R;
import com.lannovan.hipception.busevent.BusEventFragmentActivityResult;
import com.lannovan.hipception.fragment.dialog.listener.OKCancelDialogFragmentListener;
import com.lannovan.hipception.frame.FacebookWallFrame;
import com.lannovan.hipception.utils.DialogUtils;
import com.lannovan.sharedlib.manager.bus.MainBus;
import com.lannovan.sharedlib.utils.BitmapUtils;

import java.io.IOException;

public class FacebookWallFrameEditDialogFragment extends DialogFragment {

    /**
     * The gallery pick is started on the activity, and busEventReceived acts only on a
     * BusEventFragmentActivityResult carrying this request code.
     */
    private final int REQUEST_CODE_FRAME_EDIT_CHOOSE_FROM_GALLERY = 202;

    @Bind(R.id.editTextUsername)
    EditText editTextUsername;
    @Bind(R.id.editTextLikes)
    EditText editTextLikes;
    @Bind(R.id.editTextComments)
    EditText editTextComments;
    @Bind(R.id.editTextTimestamp)
    EditText editTextTimestamp;
    @Bind(R.id.rgPrivacy)
    RadioGroup rgPrivacy;

    @Bind(R.id.ivProfileImage)
    ImageView ivProfileImage;
    @Bind(R.id.btnChooseProfileImage)
    Button btnChooseProfileImage;
    @Bind(R.id.btnRemoveProfileImage)
    Button btnRemoveProfileImage;

    /**
     * True once the user has confirmed removal but not yet pressed OK. Picking a new image sets it
     * back to false, and onSaveInstanceState saves it under the key "deleted".
     */
    private boolean deleted = false;

    private void initInstances(View rootView) {
        ButterKnife.bind(this, rootView);

        editTextUsername.setText(FacebookWallFrame.getUsername());
        editTextLikes.setText(FacebookWallFrame.getLikeCount() + "");
        editTextComments.setText(FacebookWallFrame.getCommentCount() + "");
        editTextTimestamp.setText(FacebookWallFrame.getTimestamp());
        // A privacy mode of 0 checks the public button and any other value checks the friends
        // button. On OK, public is written back as 0 and anything else as 1.
        rgPrivacy.check(FacebookWallFrame.getPrivacyMode() == 0 ? R.id.rbPublic : R.id.rbFriends);
        // While a removal is pending the default picture is shown instead of the stored one, so a
        // recreated dialog still shows the removal.
        ivProfileImage.setImageBitmap(deleted ? FacebookWallFrame.getDefaultProfilePictureBitmap() : FacebookWallFrame.getProfilePictureBitmap());
        btnChooseProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                // startActivityForResult is called on the activity rather than this fragment, so
                // the picked image is taken up in busEventReceived.
                getActivity().startActivityForResult(photoPickerIntent, REQUEST_CODE_FRAME_EDIT_CHOOSE_FROM_GALLERY);
            }
        });
        // Nothing is stored to remove, or its removal is pending, so the remove button is hidden.
        if (deleted || !FacebookWallFrame.isProfilePictureExisted())
            btnRemoveProfileImage.setVisibility(View.GONE);
        btnRemoveProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showMessageOKCancel(getActivity(),
                        "Remove current profile picture?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the flag and the display change here. The stored picture
                                // stays until OK, so pressing Cancel afterwards leaves it in
                                // place.
                                deleted = true;

                                btnRemoveProfileImage.setVisibility(View.GONE);
                                ivProfileImage.setImageBitmap(FacebookWallFrame.getDefaultProfilePictureBitmap());
                            }
                        }
                );
            }
        });
    }

    public static FacebookWallFrameEditDialogFragment newInstance() {
        FacebookWallFrameEditDialogFragment fragment = new FacebookWallFrameEditDialogFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public FacebookWallFrameEditDialogFragment() {
        super();
    }

    /**
     * Events arrive only between register in onStart and unregister in onStop. Any result code
     * other than RESULT_OK, for example from a dismissed picker, leaves everything unchanged.
     */
    @Subscribe
    public void busEventReceived(BusEventFragmentActivityResult busEventFragmentActivityResult) {
        if (busEventFragmentActivityResult.getRequestCode() == REQUEST_CODE_FRAME_EDIT_CHOOSE_FROM_GALLERY) {
            if (busEventFragmentActivityResult.getResultCode() == Activity.RESULT_OK) {
                // Get the url from data
                Intent data = busEventFragmentActivityResult.getData();
                Uri selectedImageUri = data.getData();
                // The picked image is resized and cropped to 256 by 256 before it is shown and
                // staged.
                Bitmap bitmap = BitmapUtils.getInstance().resizeAndCropBitmapFromContent(
                                        selectedImageUri.toString(),
                                        256,
                                        256);

                ivProfileImage.setImageBitmap(bitmap);
                // The bitmap is only staged here; the OK handler commits it when no removal is
                // pending. Clearing deleted below cancels any earlier pending removal and shows
                // the remove button again.
                FacebookWallFrame.setTmpProfilePictureBitmap(bitmap);
                btnRemoveProfileImage.setVisibility(View.VISIBLE);
                deleted = false;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This reads the same key that onCreateDialog reads, and both default to false when the
        // key is absent.
        if (savedInstanceState != null) {
            deleted = savedInstanceState.getBoolean("deleted", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.fragment_frame_facebook_wall_edit, null);
        // Read before the views are filled in, so a pending removal still shows after recreation.
        if (savedInstanceState != null) {
            deleted = savedInstanceState.getBoolean("deleted", false);
        }
        initInstances(view);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view);

        builder.setTitle(R.string.edit_facebook_wall_frame);

        // Add action buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Username and timestamp are stored exactly as typed, empty text included, with no
                // parsing.
                FacebookWallFrame.setUsername(editTextUsername.getText().toString());

                // As with the photo frame, empty, non-numeric or out-of-range text stores 0 for
                // that count alone.
                try {
                    FacebookWallFrame.setLikeCount(Integer.parseInt(editTextLikes.getText().toString()));
                } catch (NumberFormatException e) {
                    FacebookWallFrame.setLikeCount(0);
                }

                try {
                    FacebookWallFrame.setCommentCount(Integer.parseInt(editTextComments.getText().toString()));
                } catch (NumberFormatException e) {
                    FacebookWallFrame.setCommentCount(0);
                }

                FacebookWallFrame.setTimestamp(editTextTimestamp.getText().toString());
                // Any checked id other than rbPublic stores 1, including -1 when no button is
                // checked.
                FacebookWallFrame.setPrivacyMode(rgPrivacy.getCheckedRadioButtonId() == R.id.rbPublic ? 0 : 1);

                // A pending removal deletes the stored picture; otherwise the staged bitmap is
                // committed. An IOException from the commit is swallowed, and the other fields
                // written above keep their new values.
                if (deleted) {
                    FacebookWallFrame.deleteProfilePicture();
                } else {
                    try {
                        FacebookWallFrame.commitProfilePictureBitmapChange();
                    } catch (IOException e) {
                        // Cancel the change
                    }
                }

                // The target is notified only after every field has been written, so it sees the
                // new values.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key must match the one read in onCreateDialog and onActivityCreated.
        outState.putBoolean("deleted", deleted);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop limits bus delivery to the started state,
        // so a result posted while the fragment is stopped is not received here.
        MainBus.getInstance().register(this);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // This pairs with the register call in onStart; skipping it would leave this fragment
        // subscribed after it stops.
        MainBus.getInstance().unregister(this);
    }
}
