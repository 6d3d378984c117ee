/*
 * Fills the eight view fields of FacebookWallFrameEditDialogFragment from an inflated layout and
 * sets them all back to null on unbind. Each field is looked up by id as a required view, then
 * cast to its declared type. The fragment triggers bind through ButterKnife.bind in initInstances,
 * and it must run before any of these fields is used.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.view.View;

import butterknife.ButterKnife;

import com.lannovan.hipception.R;

public class FacebookWallFrameEditDialogFragment$$ViewBinder<T extends FacebookWallFrameEditDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only describes a failed lookup or cast. Each pair of calls reuses the
    // single view local.
    view = finder.findRequiredView(source, R.id.editTextUsername, "field 'editTextUsername'");
    target.editTextUsername = finder.castView(view, R.id.editTextUsername, "field 'editTextUsername'");
    view = finder.findRequiredView(source, R.id.editTextLikes, "field 'editTextLikes'");
    target.editTextLikes = finder.castView(view, R.id.editTextLikes, "field 'editTextLikes'");
    view = finder.findRequiredView(source, R.id.editTextComments, "field 'editTextComments'");
    target.editTextComments = finder.castView(view, R.id.editTextComments, "field 'editTextComments'");
    view = finder.findRequiredView(source, R.id.editTextTimestamp, "field 'editTextTimestamp'");
    target.editTextTimestamp = finder.castView(view, R.id.editTextTimestamp, "field 'editTextTimestamp'");
    view = finder.findRequiredView(source, R.id.rgPrivacy, "field 'rgPrivacy'");
    target.rgPrivacy = finder.castView(view, R.id.rgPrivacy, "field 'rgPrivacy'");
    view = finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'");
    target.ivProfileImage = finder.castView(view, R.id.ivProfileImage, "field 'ivProfileImage'");
    view = finder.findRequiredView(source, R.id.btnChooseProfileImage, "field 'btnChooseProfileImage'");
    target.btnChooseProfileImage = finder.castView(view, R.id.btnChooseProfileImage, "field 'btnChooseProfileImage'");
    view = finder.findRequiredView(source, R.id.btnRemoveProfileImage, "field 'btnRemoveProfileImage'");
    target.btnRemoveProfileImage = finder.castView(view, R.id.btnRemoveProfileImage, "field 'btnRemoveProfileImage'");
  }

  /**
   * After unbind, any use of these fields meets null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.editTextUsername = null;
    target.editTextLikes = null;
    target.editTextComments = null;
    target.editTextTimestamp = null;
    target.rgPrivacy = null;
    target.ivProfileImage = null;
    target.btnChooseProfileImage = null;
    target.btnRemoveProfileImage = null;
  }
}
