/*
 * Binds the two count fields of FacebookPhotoFrameEditDialogFragment to views found by id in the
 * inflated layout, and sets both back to null on unbind. Each id is looked up as a required view
 * and then cast to the field's declared type. The quoted field name only describes a failed lookup
 * or cast.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lannovan.hipception.R;

public class FacebookPhotoFrameEditDialogFragment$$ViewBinder<T extends FacebookPhotoFrameEditDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextLikes, "field 'editTextLikes'");
    target.editTextLikes = finder.castView(view, R.id.editTextLikes, "field 'editTextLikes'");
    view = finder.findRequiredView(source, R.id.editTextComments, "field 'editTextComments'");
    target.editTextComments = finder.castView(view, R.id.editTextComments, "field 'editTextComments'");
  }

  @Override public void unbind(T target) {
    target.editTextLikes = null;
    target.editTextComments = null;
  }
}
