/*
 * Wires the three @Bind view fields of FacetimePortraitFrameEditDialogFragment to views found by
 * id in a source view, and clears them again on unbind; ButterKnife.bind in that fragment's
 * initInstances is what runs bind.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.view.View;

import butterknife.ButterKnife;

import com.lannovan.hipception.R;

public class FacetimePortraitFrameEditDialogFragment$$ViewBinder<T extends com.lannovan.hipception.fragment.dialog.frameedit.FacetimePortraitFrameEditDialogFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup is required, so a layout lacking any of these ids fails here with the quoted field
   * name in the message; castView then casts the view to the field's declared type.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivCallerImage, "field 'ivCallerImage'");
    target.ivCallerImage = finder.castView(view, R.id.ivCallerImage, "field 'ivCallerImage'");
    view = finder.findRequiredView(source, R.id.btnChooseCallerImage, "field 'btnChooseCallerImage'");
    target.btnChooseCallerImage = finder.castView(view, R.id.btnChooseCallerImage, "field 'btnChooseCallerImage'");
    view = finder.findRequiredView(source, R.id.btnRemoveCallerImage, "field 'btnRemoveCallerImage'");
    target.btnRemoveCallerImage = finder.castView(view, R.id.btnRemoveCallerImage, "field 'btnRemoveCallerImage'");
  }

  /**
   * Nulling the fields drops the fragment's references to the views.
   */
  @Override public void unbind(T target) {
    target.ivCallerImage = null;
    target.btnChooseCallerImage = null;
    target.btnRemoveCallerImage = null;
  }
}
