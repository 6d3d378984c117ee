/*
 * Shows an AlertDialog for editing the tweet frame's full name, username, retweet and like counts
 * and profile picture, all held statically by TweetFrame. initInstances fills the views from
 * TweetFrame; picking a picture goes through the activity, and the result is handled in
 * busEventReceived while the fragment is registered on MainBus between onStart and onStop. A
 * picked picture is passed to setTmpProfilePictureBitmap, and a confirmed removal only sets the
 * deleted flag; the OK handler then deletes or commits depending on that flag. The deleted flag is
 * saved and restored across recreation.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.lannovan.hipception.frame.TweetFrame;
import com.lannovan.hipception.utils.DialogUtils;
import com.lannovan.sharedlib.manager.bus.MainBus;
import com.lannovan.sharedlib.utils.BitmapUtils;

import java.io.IOException;

public class TweetFrameEditDialogFragment extends DialogFragment {
    /**
     * The same code starts the picker and filters results in busEventReceived, so both uses must
     * stay equal and distinct from other request codes whose results reach the bus.
     */
    private final int REQUEST_CODE_FRAME_EDIT_CHOOSE_FROM_GALLERY = 202;

    /**
     * True after the user confirms removal and until a new picture is picked; decides whether OK
     * deletes or commits the picture.
     */
    private boolean deleted = false;

    @Bind(R.id.editTextFullname)
    EditText editTextFullname;
    @Bind(R.id.editTextUsername)
    EditText editTextUsername;
    @Bind(R.id.editTextRetweet)
    EditText editTextRetweet;
    @Bind(R.id.editTextLikes)
    EditText editTextLikes;
    @Bind(R.id.ivProfileImage)
    ImageView ivProfileImage;
    @Bind(R.id.btnChooseProfileImage)
    Button btnChooseProfileImage;
    @Bind(R.id.btnRemoveProfileImage)
    Button btnRemoveProfileImage;

    public TweetFrameEditDialogFragment() {
        // Required empty public constructor
    }

    private void initInstances(View v) {
        ButterKnife.bind(this, v);

        editTextFullname.setText(TweetFrame.getFullname());
        editTextUsername.setText(TweetFrame.getUsername());
        editTextRetweet.setText(TweetFrame.getRetweetCount() + "");
        editTextLikes.setText(TweetFrame.getLikeCount() + "");

        // A pending removal shows the default image even though the stored picture has not been
        // deleted yet.
        if (deleted) {
            ivProfileImage.setImageBitmap(TweetFrame.getDefaultProfilePictureBitmap());
        } else {
            ivProfileImage.setImageBitmap(TweetFrame.getProfilePictureBitmap());
        }
        btnChooseProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);

                intent.setType("image/*");
                // Started on the activity, so the result returns to the activity rather than this
                // fragment and is handled here only as a BusEventFragmentActivityResult.
                getActivity().startActivityForResult(intent, REQUEST_CODE_FRAME_EDIT_CHOOSE_FROM_GALLERY);
            }
        });

        // There is nothing to remove when no picture exists yet or its removal is pending.
        if (deleted || !TweetFrame.isProfilePictureExisted()) {
            btnRemoveProfileImage.setVisibility(View.GONE);
        }
        // Nothing changes until the user confirms the prompt; even then only the flag, button and
        // preview change, and the deletion itself waits for OK.
        btnRemoveProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showMessageOKCancel(getActivity(),
                        "Remove current profile picture?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleted = true;
                                btnRemoveProfileImage.setVisibility(View.GONE);
                                ivProfileImage.setImageBitmap(TweetFrame.getDefaultProfilePictureBitmap());
                            }
                        });
            }
        });
    }

    public static TweetFrameEditDialogFragment newInstance() {
        TweetFrameEditDialogFragment fragment = new TweetFrameEditDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void busEventReceived(BusEventFragmentActivityResult event) {
        // Cancelled picks and results for other request codes are ignored.
        if (event.getRequestCode() == REQUEST_CODE_FRAME_EDIT_CHOOSE_FROM_GALLERY && event.getResultCode() == Activity.RESULT_OK) {
            Intent data = event.getData();
            // The chosen image is scaled and cropped to 256 by 256 before it is shown and passed
            // to setTmpProfilePictureBitmap.
            Bitmap bitmap = BitmapUtils.getInstance()
                    .resizeAndCropBitmapFromContent(data.getData().toString(),
                            256, 256);
            ivProfileImage.setImageBitmap(bitmap);
            TweetFrame.setTmpProfilePictureBitmap(bitmap);

            btnRemoveProfileImage.setVisibility(View.VISIBLE);

            // Clearing the flag means a remove followed by a new pick ends in a commit on OK
            // rather than a delete.
            deleted = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the pending removal after recreation using the key written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            deleted = savedInstanceState.getBoolean("deleted", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the AlertDialog owns the view once setView is called.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_frame_tweet_edit, null);
        // Read before the views are filled in, so a pending removal still shows after recreation.
        if (savedInstanceState != null) {
            deleted = savedInstanceState.getBoolean("deleted", false);
        }
        initInstances(v);
        builder.setView(v);
        builder.setTitle(R.string.edit_tweet_frame);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                TweetFrame.setFullname(editTextFullname.getText().toString());
                TweetFrame.setUsername(editTextUsername.getText().toString());
                try {
                    // Text that does not parse as an int, including empty text, stores 0; for
                    // example "12k" becomes 0 and "42" becomes 42.
                    TweetFrame.setLikeCount(Integer.parseInt(editTextLikes.getText().toString()));
                } catch (NumberFormatException e) {
                    TweetFrame.setLikeCount(0);
                }
                try {
                    TweetFrame.setRetweetCount(Integer.parseInt(editTextRetweet.getText().toString()));
                } catch (NumberFormatException e) {
                    TweetFrame.setRetweetCount(0);
                }

                // For example, picking a picture then removing it leaves deleted true, so OK calls
                // deleteProfilePicture; removing then picking leaves it false, so OK calls
                // commitProfilePictureBitmapChange.
                if (deleted) {
                    TweetFrame.deleteProfilePicture();
                } else {
                    try {
                        TweetFrame.commitProfilePictureBitmapChange();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }

                // The target is told even when the commit failed, since the IOException is caught
                // above.
                if (getTargetFragment() != null && getTargetFragment() instanceof OKCancelDialogFragmentListener) {
                    ((OKCancelDialogFragmentListener) getTargetFragment()).onPositiveClicked(getTargetRequestCode(), dialog, id);
                }
            }
        });
        // Cancel neither writes the fields back nor deletes or commits the picture; it only
        // notifies the target.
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
        // Only the removal flag is stored here.
        super.onSaveInstanceState(outState);

        // This key must match the one read back in onCreateDialog and onActivityCreated.
        outState.putBoolean("deleted", deleted);
    }

    @Override
    public void onStart() {
        super.onStart();
        MainBus.getInstance().register(this);
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog; otherwise the window
        // resizes for the soft keyboard.
        if (null != dialog)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Unregisters in step with onStart, so picker results arriving while stopped are not delivered
     * here.
     */
    @Override
    public void onStop() {
        super.onStop();
        MainBus.getInstance().unregister(this);
    }
}
