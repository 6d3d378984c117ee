/*
 * Finds each of the seven views the tweet frame edit dialog uses (four text fields, the profile
 * image and its choose and remove buttons) in the given source by id, casts each to its field's
 * type and stores it on the target; unbind clears the same seven fields.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.view.View;

import butterknife.ButterKnife;

import com.lannovan.hipception.R;

public class TweetFrameEditDialogFragment$$ViewBinder<T extends TweetFrameEditDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids makes binding fail with an
   * error naming the field, before the dialog reads any of them.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextFullname, "field 'editTextFullname'");
    target.editTextFullname = finder.castView(view, R.id.editTextFullname, "field 'editTextFullname'");
    view = finder.findRequiredView(source, R.id.editTextUsername, "field 'editTextUsername'");
    target.editTextUsername = finder.castView(view, R.id.editTextUsername, "field 'editTextUsername'");
    view = finder.findRequiredView(source, R.id.editTextRetweet, "field 'editTextRetweet'");
    target.editTextRetweet = finder.castView(view, R.id.editTextRetweet, "field 'editTextRetweet'");
    view = finder.findRequiredView(source, R.id.editTextLikes, "field 'editTextLikes'");
    target.editTextLikes = finder.castView(view, R.id.editTextLikes, "field 'editTextLikes'");
    view = finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'");
    target.ivProfileImage = finder.castView(view, R.id.ivProfileImage, "field 'ivProfileImage'");
    view = finder.findRequiredView(source, R.id.btnChooseProfileImage, "field 'btnChooseProfileImage'");
    target.btnChooseProfileImage = finder.castView(view, R.id.btnChooseProfileImage, "field 'btnChooseProfileImage'");
    view = finder.findRequiredView(source, R.id.btnRemoveProfileImage, "field 'btnRemoveProfileImage'");
    target.btnRemoveProfileImage = finder.castView(view, R.id.btnRemoveProfileImage, "field 'btnRemoveProfileImage'");
  }

  /**
   * Nulls each reference so the target stops holding the views.
   */
  @Override public void unbind(T target) {
    target.editTextFullname = null;
    target.editTextUsername = null;
    target.editTextRetweet = null;
    target.editTextLikes = null;
    target.ivProfileImage = null;
    target.btnChooseProfileImage = null;
    target.btnRemoveProfileImage = null;
  }
}
