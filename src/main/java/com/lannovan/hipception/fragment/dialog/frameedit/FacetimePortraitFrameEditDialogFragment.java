/*
 * Edits the Facetime portrait frame's caller image: the dialog shows the stored or default image,
 * lets the user pick a gallery image or mark the current one for removal, and applies the choice
 * only when OK is pressed. Until then the pending choice is held in the deleted flag, which is
 * kept across recreation through the saved bundle, and in a temporary bitmap handed to
 * FacetimePortraitFrame after a pick. Pick results come back as MainBus events, received only
 * between onStart and onStop. OK and Cancel are both reported to a target fragment that implements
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
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Subscribe;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannovan.hipception.R;
import com.lannovan.hipception.busevent.BusEventFragmentActivityResult;
import com.lannovan.hipception.fragment.dialog.listener.OKCancelDialogFragmentListener;
import com.lannovan.hipception.frame.FacetimePortraitFrame;
import com.lannovan.hipception.utils.DialogUtils;
import com.lannovan.sharedlib.manager.bus.MainBus;
import com.lannovan.sharedlib.utils.BitmapUtils;

import java.io.IOException;

public class FacetimePortraitFrameEditDialogFragment extends DialogFragment {

    @Bind(R.id.ivCallerImage)
    ImageView ivCallerImage;
    @Bind(R.id.btnChooseCallerImage)
    Button btnChooseCallerImage;
    @Bind(R.id.btnRemoveCallerImage)
    Button btnRemoveCallerImage;

    /**
     * Matched in busEventReceived to recognise this dialog's pick result;
     * InstagramFrameEditDialogFragment uses the same value, 201.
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

        Bitmap callerImage;
        // The assignment inside the condition runs only when deleted is false; a pending removal
        // or a null stored image both fall through to the default image.
        if (!deleted && (callerImage = FacetimePortraitFrame.getCallerImageBitmap()) != null) {
            ivCallerImage.setImageBitmap(callerImage);
        } else {
            ivCallerImage.setImageBitmap(FacetimePortraitFrame.getDefaultCallerImageBitmap());
        }
        btnChooseCallerImage.setOnClickListener(new View.OnClickListener() {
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
        if (deleted || !FacetimePortraitFrame.isCallerImageExisted())
            btnRemoveCallerImage.setVisibility(View.GONE);
        btnRemoveCallerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only marks the removal and shows the default image; deleteCallerImage
                // is called later, from the OK button.
                DialogUtils.showMessageOKCancel(
                        getActivity(),
                        "Remove current caller image?",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleted = true;
                                btnRemoveCallerImage.setVisibility(View.GONE);
                                ivCallerImage.setImageBitmap(FacetimePortraitFrame.getDefaultCallerImageBitmap());
                            }

                        });
            }
        });
    }

    /**
     * The argument bundle is empty; the dialog reads everything it shows from
     * FacetimePortraitFrame.
     */
    public static FacetimePortraitFrameEditDialogFragment newInstance() {
        FacetimePortraitFrameEditDialogFragment fragment = new FacetimePortraitFrameEditDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FacetimePortraitFrameEditDialogFragment() {

    }

    /**
     * Acts only on request code 201 with RESULT_OK. The picked content is scaled and cropped to
     * 256 by 256; a null result is handled like a confirmed removal, while a bitmap is shown,
     * stored as the temporary caller image and makes removal available again.
     */
    @Subscribe
    public void busEventReceived(BusEventFragmentActivityResult event) {
        if (event.getRequestCode() == REQUEST_CODE_FRAME_EDIT_CHOOSE_FROM_GALLERY
                && event.getResultCode() == Activity.RESULT_OK) {
            Intent data = event.getData();
            Bitmap output = BitmapUtils.getInstance().resizeAndCropBitmapFromContent(data.getData().toString(), 256, 256);

            if (output == null) {
                deleted = true;
                btnRemoveCallerImage.setVisibility(View.GONE);
                ivCallerImage.setImageBitmap(FacetimePortraitFrame.getDefaultCallerImageBitmap());
            } else {
                ivCallerImage.setImageBitmap(output);
                FacetimePortraitFrame.setTmpCallerImageBitmap(output);
                btnRemoveCallerImage.setVisibility(View.VISIBLE);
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
        View view = inflater.inflate(R.layout.fragment_frame_facetime_portrait_edit, null);
        // Read before the views are filled in, so a pending removal still shows after recreation.
        if (savedInstanceState != null) {
            deleted = savedInstanceState.getBoolean("deleted", false);
        }
        initInstances(view);
        builder.setView(view);
        builder.setTitle(R.string.edit_facetime_portrait_frame);

        // Add action buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // A pending removal wins even if an image was picked before it, for example pick,
                // then remove, then OK deletes; otherwise the temporary image is committed.
                if (deleted) {
                    FacetimePortraitFrame.deleteCallerImage();
                } else {
                    try {
                        FacetimePortraitFrame.commitCallerImageBitmapChange();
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
        // Cancel commits nothing and leaves the flag and temporary image untouched; it only
        // notifies the target.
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
        // resizes for the soft keyboard.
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
