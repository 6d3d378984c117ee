/*
 * Looks up each view the PokemonGo frame edit dialog needs in the given source by its id, casts it
 * to the field's type and stores it in the matching field of the target; unbind sets those same
 * three fields back to null.
 */
package com.lannovan.hipception.fragment.dialog.frameedit;

import android.view.View;

import butterknife.ButterKnife;

import com.lannovan.hipception.R;

public class PokemonGoFrameEditDialogFragment$$ViewBinder<T extends PokemonGoFrameEditDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of the three ids makes bind fail with an
   * error that names the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextMonsterName, "field 'editTextMonsterName'");
    target.editTextMonsterName = finder.castView(view, R.id.editTextMonsterName, "field 'editTextMonsterName'");
    view = finder.findRequiredView(source, R.id.editTextMonsterCP, "field 'editTextMonsterCP'");
    target.editTextMonsterCP = finder.castView(view, R.id.editTextMonsterCP, "field 'editTextMonsterCP'");
    view = finder.findRequiredView(source, R.id.editTextPokeBallCount, "field 'editTextPokeBallCount'");
    target.editTextPokeBallCount = finder.castView(view, R.id.editTextPokeBallCount, "field 'editTextPokeBallCount'");
  }

  @Override public void unbind(T target) {
    target.editTextMonsterName = null;
    target.editTextMonsterCP = null;
    target.editTextPokeBallCount = null;
  }
}
