/*
 * Wires the six @Bind fields of InstagramFrameEditDialogFragment (three text fields, the profile
 * image view and its choose and remove buttons) to views found by id in a source view, and clears
 * them on unbind; ButterKnife.bind in that fragment's initInstances is what runs bind.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.view.View;

import butterknife.ButterKnife;

import com.lannovan.hipception.R;

public class InstagramFrameEditDialogFragment$$ViewBinder<T extends com.lannovan.hipception.fragment.dialog.frameedit.InstagramFrameEditDialogFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup is required, so the layout must contain all six ids or binding fails with the
   * quoted field name in the message; castView casts each view to its field's declared type.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextUsername, "field 'editTextUsername'");
    target.editTextUsername = finder.castView(view, R.id.editTextUsername, "field 'editTextUsername'");
    view = finder.findRequiredView(source, R.id.editTextLikes, "field 'editTextLikes'");
    target.editTextLikes = finder.castView(view, R.id.editTextLikes, "field 'editTextLikes'");
    view = finder.findRequiredView(source, R.id.editTextTimestamp, "field 'editTextTimestamp'");
    target.editTextTimestamp = finder.castView(view, R.id.editTextTimestamp, "field 'editTextTimestamp'");
    view = finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'");
    target.ivProfileImage = finder.castView(view, R.id.ivProfileImage, "field 'ivProfileImage'");
    view = finder.findRequiredView(source, R.id.btnChooseProfileImage, "field 'btnChooseProfileImage'");
    target.btnChooseProfileImage = finder.castView(view, R.id.btnChooseProfileImage, "field 'btnChooseProfileImage'");
    view = finder.findRequiredView(source, R.id.btnRemoveProfileImage, "field 'btnRemoveProfileImage'");
    target.btnRemoveProfileImage = finder.castView(view, R.id.btnRemoveProfileImage, "field 'btnRemoveProfileImage'");
  }

  /**
   * Clears each field so the fragment keeps no view references after unbind.
   */
  @Override public void unbind(T target) {
    target.editTextUsername = null;
    target.editTextLikes = null;
    target.editTextTimestamp = null;
    target.ivProfileImage = null;
    target.btnChooseProfileImage = null;
    target.btnRemoveProfileImage = null;
  }
}
