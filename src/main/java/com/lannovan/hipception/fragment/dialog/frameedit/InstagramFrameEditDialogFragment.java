/*
 * Edits the Instagram frame's username, like count, timestamp and profile picture. The text fields
 * are prefilled from InstagramFrame and written back only when OK is pressed. The picture is
 * handled in two steps: a pick stores a temporary bitmap in InstagramFrame and a remove sets the
 * deleted flag, which is kept across recreation through the saved bundle, and OK then either
 * deletes or commits. Gallery results arrive as MainBus events received only between onStart and
 * onStop, and OK and Cancel are reported to a target fragment implementing
 * OKCancelDialogFragmentListener.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Subscribe;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannovan.hipception.R;
import com.lannovan.hipception.busevent.BusEventFragmentActivityResult;
import com.lannovan.hipception.fragment.dialog.listener.OKCancelDialogFragmentListener;
import com.lannovan.hipception.frame.InstagramFrame;
import com.lannovan.hipception.utils.DialogUtils;
import com.lannovan.sharedlib.manager.bus.MainBus;
import com.lannovan.sharedlib.utils.BitmapUtils;

import java.io.IOException;

public class InstagramFrameEditDialogFragment extends DialogFragment {

    @Bind(R.id.editTextUsername)
    EditText editTextUsername;
    @Bind(R.id.editTextLikes)
    EditText editTextLikes;
    @Bind(R.id.editTextTimestamp)
    EditText editTextTimestamp;
    @Bind(R.id.ivProfileImage)
    ImageView ivProfileImage;
    @Bind(R.id.btnChooseProfileImage)
    Button btnChooseProfileImage;
    @Bind(R.id.btnRemoveProfileImage)
    Button btnRemoveProfileImage;

    /**
     * Matched in busEventReceived to recognise this dialog's pick result;
     * FacetimePortraitFrameEditDialogFragment uses the same value, 201.
     */
    private final int REQUEST_CODE_FRAME_EDIT_CHOOSE_FROM_GALLERY = 201;

    /**
     * True while a removal is pending: a confirmed remove or a pick that yields no bitmap sets it,
     * and a pick that yields a bitmap clears it; OK reads it to choose between deleting and
     * committing.
     */
    private boolean deleted = false;

    /**
     * Must run on the inflated layout before any field is used, since the bound views stay null
     * until ButterKnife.bind fills them.
     */
    private void initInstances(View rootView) {
        ButterKnife.bind(this, rootView);

        editTextUsername.setText(InstagramFrame.getUsername());
        // Concatenating with an empty string turns the int into text, e.g. 42 becomes "42".
        editTextLikes.setText(InstagramFrame.getLikeCount() + "");
        editTextTimestamp.setText(InstagramFrame.getTimestamp());
        // A pending removal restored from the saved bundle shows the default picture rather than
        // the stored one.
        ivProfileImage.setImageBitmap(deleted ? InstagramFrame.getDefaultProfilePictureBitmap() : InstagramFrame.getProfilePictureBitmap());
        btnChooseProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                // Started on the activity rather than the fragment, so the result reaches this
                // dialog only as the BusEventFragmentActivityResult handled in busEventReceived.
                getActivity().startActivityForResult(pickIntent, REQUEST_CODE_FRAME_EDIT_CHOOSE_FROM_GALLERY);
            }
        });

        // Nothing stored, or a pending removal, means nothing to remove; a later successful pick
        // shows the button again.
        if (deleted || !InstagramFrame.isProfilePictureExisted())
            btnRemoveProfileImage.setVisibility(View.GONE);
        btnRemoveProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only marks the removal and shows the default picture;
                // deleteProfilePicture is called later, from the OK button.
                DialogUtils.showMessageOKCancel(
                        getActivity(),
                        "Remove current profile picture?",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleted = true;
                                btnRemoveProfileImage.setVisibility(View.GONE);
                                ivProfileImage.setImageBitmap(InstagramFrame.getDefaultProfilePictureBitmap());
                            }

                        });
            }
        });
    }

    /**
     * The argument bundle is empty; the dialog reads everything it shows from InstagramFrame.
     */
    public static InstagramFrameEditDialogFragment newInstance() {
        InstagramFrameEditDialogFragment fragment = new InstagramFrameEditDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public InstagramFrameEditDialogFragment() {

    }

    /**
     * Acts only on request code 201 with RESULT_OK. The picked content is scaled and cropped to
     * 256 by 256; a null result is handled like a confirmed removal, while a bitmap is shown,
     * stored as the temporary profile picture and makes removal available again.
     */
    @Subscribe
    public void busEventReceived(BusEventFragmentActivityResult event) {
        if (event.getRequestCode() == REQUEST_CODE_FRAME_EDIT_CHOOSE_FROM_GALLERY
                && event.getResultCode() == Activity.RESULT_OK) {
            Intent data = event.getData();
            Bitmap output = BitmapUtils.getInstance().resizeAndCropBitmapFromContent(data.getData().toString(), 256, 256);

            if (output == null) {
                deleted = true;
                btnRemoveProfileImage.setVisibility(View.GONE);
                ivProfileImage.setImageBitmap(InstagramFrame.getDefaultProfilePictureBitmap());
            } else {
                ivProfileImage.setImageBitmap(output);
                InstagramFrame.setTmpProfilePictureBitmap(output);
                btnRemoveProfileImage.setVisibility(View.VISIBLE);
                deleted = false;
            }
        }
    }

    /**
     * Restores the flag from the same saved key that onCreateDialog reads, so both see the same
     * value.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            deleted = savedInstanceState.getBoolean("deleted", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_frame_instagram_edit, null);
        // Read before the views are filled in, so a pending removal still shows after recreation.
        if (savedInstanceState != null) {
            deleted = savedInstanceState.getBoolean("deleted", false);
        }
        initInstances(view);
        builder.setView(view);
        builder.setTitle(R.string.edit_instagram_frame);

        // Add action buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // All three text values are written on OK whether or not they were edited.
                InstagramFrame.setUsername(editTextUsername.getText().toString());

                try {
                    // Any text that is not a plain int becomes 0: "12" gives 12, but "", "1.5",
                    // "abc" and "99999999999", which overflows int, all throw
                    // NumberFormatException and fall back to 0.
                    InstagramFrame.setLikeCount(Integer.parseInt(editTextLikes.getText().toString()));
                } catch (NumberFormatException e) {
                    InstagramFrame.setLikeCount(0);
                }

                InstagramFrame.setTimestamp(editTextTimestamp.getText().toString());

                // A pending removal wins even if a picture was picked before it, for example pick,
                // then remove, then OK deletes; otherwise the temporary picture is committed.
                if (deleted) {
                    InstagramFrame.deleteProfilePicture();
                } else {
                    try {
                        InstagramFrame.commitProfilePictureBitmapChange();
                    } catch (IOException e) {
                    }
                }

                // The target hears of the click only if it implements
                // OKCancelDialogFragmentListener; getTargetRequestCode returns the code given with
                // setTargetFragment.
                if (getTargetFragment() != null && getTargetFragment() instanceof OKCancelDialogFragmentListener) {
                    ((OKCancelDialogFragmentListener) getTargetFragment()).onPositiveClicked(getTargetRequestCode(), dialog, id);
                }
            }
        });
        // Cancel writes none of the text fields and leaves the flag and temporary picture
        // untouched; it only notifies the target.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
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
        // Paired with unregister in onStop, so busEventReceived runs only while the dialog is
        // started and its views exist.
        MainBus.getInstance().register(this);

        // getDialog is null when the fragment is not shown as a dialog; otherwise the window
        // resizes for the soft keyboard, so the text fields stay reachable while typing.
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainBus.getInstance().unregister(this);
    }
}
