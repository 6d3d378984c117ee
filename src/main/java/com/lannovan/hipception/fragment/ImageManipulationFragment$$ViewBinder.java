/*
 * Connects the fragment's layout views to its view fields and later releases them again. The bind
 * method looks up each view in the given source by its resource ID, casts it to the type of the
 * matching field and stores it on the target fragment. The unbind method sets the same fields back
 * to null. Callers are expected to call bind before using any of these fields and unbind once the
 * views are no longer needed, so the fragment keeps no references to them.
 */
package com.lannovan.hipception.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lannovan.hipception.R;

/**
 * The type parameter lets the same binder serve the fragment class or any subclass of it, since
 * every assignment goes through fields declared on it; the fields must be reachable from this
 * package, so they cannot be private.
 */
public class ImageManipulationFragment$$ViewBinder<T extends com.lannovan.hipception.fragment.ImageManipulationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView locates the view by ID in source, and castView
   * converts it to the field's declared type, which Java infers from the assignment. With
   * ButterKnife, a missing ID or a wrong type throws at once and uses the quoted description in
   * its message. Fields are bound strictly in order, so if one lookup fails, the fields bound
   * before it stay set and the later ones keep their old values.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it holds only the most recent view and is overwritten
    // by the next findRequiredView call.
    View view;
    // The third argument only describes the field in the error message; it has no effect on which
    // view is found.
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.glSurfaceViewPreview, "field 'glSurfaceViewPreview'");
    target.glSurfaceViewPreview = finder.castView(view, R.id.glSurfaceViewPreview, "field 'glSurfaceViewPreview'");
    view = finder.findRequiredView(source, R.id.flImageShowArea, "field 'flImageShowArea'");
    target.flImageShowArea = finder.castView(view, R.id.flImageShowArea, "field 'flImageShowArea'");
    view = finder.findRequiredView(source, R.id.flImageWrapper, "field 'flImageWrapper'");
    target.flImageWrapper = finder.castView(view, R.id.flImageWrapper, "field 'flImageWrapper'");
    view = finder.findRequiredView(source, R.id.pbLoading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.pbLoading, "field 'pbLoading'");
    // The four buttons from btnDone to btnOverflow are bound in sequence; to add another field,
    // add its findRequiredView and castView pair here and a matching null assignment in unbind.
    view = finder.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.btnDone = finder.castView(view, R.id.btnDone, "field 'btnDone'");
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'");
    view = finder.findRequiredView(source, R.id.btnShare, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.btnShare, "field 'btnShare'");
    view = finder.findRequiredView(source, R.id.btnOverflow, "field 'btnOverflow'");
    target.btnOverflow = finder.castView(view, R.id.btnOverflow, "field 'btnOverflow'");
    // The five fields with the sv prefix are each cast to whatever type the fragment declares, so
    // changing a field's type in the fragment needs no change here, as long as the layout view is
    // compatible.
    view = finder.findRequiredView(source, R.id.svBackgroundMenuBar, "field 'svBackgroundMenuBar'");
    target.svBackgroundMenuBar = finder.castView(view, R.id.svBackgroundMenuBar, "field 'svBackgroundMenuBar'");
    view = finder.findRequiredView(source, R.id.svFrameMenuBar, "field 'svFrameMenuBar'");
    target.svFrameMenuBar = finder.castView(view, R.id.svFrameMenuBar, "field 'svFrameMenuBar'");
    view = finder.findRequiredView(source, R.id.svChooseEffect, "field 'svChooseEffect'");
    target.svChooseEffect = finder.castView(view, R.id.svChooseEffect, "field 'svChooseEffect'");
    view = finder.findRequiredView(source, R.id.svChooseFrame, "field 'svChooseFrame'");
    target.svChooseFrame = finder.castView(view, R.id.svChooseFrame, "field 'svChooseFrame'");
    view = finder.findRequiredView(source, R.id.svChoosePhotoFilter, "field 'svChoosePhotoFilter'");
    target.svChoosePhotoFilter = finder.castView(view, R.id.svChoosePhotoFilter, "field 'svChoosePhotoFilter'");
    // Both tab buttons are required views, so the layout must contain them even when one tab is
    // hidden at runtime.
    view = finder.findRequiredView(source, R.id.btnTabBackground, "field 'btnTabBackground'");
    target.btnTabBackground = finder.castView(view, R.id.btnTabBackground, "field 'btnTabBackground'");
    view = finder.findRequiredView(source, R.id.btnTabFrame, "field 'btnTabFrame'");
    target.btnTabFrame = finder.castView(view, R.id.btnTabFrame, "field 'btnTabFrame'");
    // seekBarArea and seekBar are separate IDs, so the container and the control inside it can be
    // looked up independently.
    view = finder.findRequiredView(source, R.id.seekBarArea, "field 'seekBarArea'");
    target.seekBarArea = finder.castView(view, R.id.seekBarArea, "field 'seekBarArea'");
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
    // The three btnBackground option buttons come before the five btnFrame option buttons; their
    // relative order matters only in deciding which field is reported first when the layout lacks
    // several IDs.
    view = finder.findRequiredView(source, R.id.btnBackgroundEffect, "field 'btnBackgroundEffect'");
    target.btnBackgroundEffect = finder.castView(view, R.id.btnBackgroundEffect, "field 'btnBackgroundEffect'");
    view = finder.findRequiredView(source, R.id.btnBackgroundStrength, "field 'btnBackgroundStrength'");
    target.btnBackgroundStrength = finder.castView(view, R.id.btnBackgroundStrength, "field 'btnBackgroundStrength'");
    view = finder.findRequiredView(source, R.id.btnBackgroundBlur, "field 'btnBackgroundBlur'");
    target.btnBackgroundBlur = finder.castView(view, R.id.btnBackgroundBlur, "field 'btnBackgroundBlur'");
    view = finder.findRequiredView(source, R.id.btnFrameStyle, "field 'btnFrameStyle'");
    target.btnFrameStyle = finder.castView(view, R.id.btnFrameStyle, "field 'btnFrameStyle'");
    view = finder.findRequiredView(source, R.id.btnFrameSize, "field 'btnFrameSize'");
    target.btnFrameSize = finder.castView(view, R.id.btnFrameSize, "field 'btnFrameSize'");
    view = finder.findRequiredView(source, R.id.btnFrameEdit, "field 'btnFrameEdit'");
    target.btnFrameEdit = finder.castView(view, R.id.btnFrameEdit, "field 'btnFrameEdit'");
    view = finder.findRequiredView(source, R.id.btnFrameDropShadow, "field 'btnFrameDropShadow'");
    target.btnFrameDropShadow = finder.castView(view, R.id.btnFrameDropShadow, "field 'btnFrameDropShadow'");
    view = finder.findRequiredView(source, R.id.btnFramePhotoFilter, "field 'btnFramePhotoFilter'");
    target.btnFramePhotoFilter = finder.castView(view, R.id.btnFramePhotoFilter, "field 'btnFramePhotoFilter'");
    // The confirm and cancel buttons are bound separately from areaConfirmCancel further down,
    // although the layout may nest them inside it.
    view = finder.findRequiredView(source, R.id.btnActionConfirm, "field 'btnActionConfirm'");
    target.btnActionConfirm = finder.castView(view, R.id.btnActionConfirm, "field 'btnActionConfirm'");
    view = finder.findRequiredView(source, R.id.btnActionCancel, "field 'btnActionCancel'");
    target.btnActionCancel = finder.castView(view, R.id.btnActionCancel, "field 'btnActionCancel'");
    // The five effect buttons each need their own ID in the layout; none of them is optional.
    view = finder.findRequiredView(source, R.id.btnBackgroundEffectBW, "field 'btnBackgroundEffectBW'");
    target.btnBackgroundEffectBW = finder.castView(view, R.id.btnBackgroundEffectBW, "field 'btnBackgroundEffectBW'");
    view = finder.findRequiredView(source, R.id.btnBackgroundEffectColor, "field 'btnBackgroundEffectColor'");
    target.btnBackgroundEffectColor = finder.castView(view, R.id.btnBackgroundEffectColor, "field 'btnBackgroundEffectColor'");
    view = finder.findRequiredView(source, R.id.btnBackgroundEffectBlackFade, "field 'btnBackgroundEffectBlackFade'");
    target.btnBackgroundEffectBlackFade = finder.castView(view, R.id.btnBackgroundEffectBlackFade, "field 'btnBackgroundEffectBlackFade'");
    view = finder.findRequiredView(source, R.id.btnBackgroundEffectWhiteFade, "field 'btnBackgroundEffectWhiteFade'");
    target.btnBackgroundEffectWhiteFade = finder.castView(view, R.id.btnBackgroundEffectWhiteFade, "field 'btnBackgroundEffectWhiteFade'");
    view = finder.findRequiredView(source, R.id.btnBackgroundEffectSepia, "field 'btnBackgroundEffectSepia'");
    target.btnBackgroundEffectSepia = finder.castView(view, R.id.btnBackgroundEffectSepia, "field 'btnBackgroundEffectSepia'");
    // The six btnFrame buttons follow; each field name and its resource ID are spelled the same,
    // as with every pair in this method.
    view = finder.findRequiredView(source, R.id.btnFrameIG, "field 'btnFrameIG'");
    target.btnFrameIG = finder.castView(view, R.id.btnFrameIG, "field 'btnFrameIG'");
    view = finder.findRequiredView(source, R.id.btnFramePokemonGo, "field 'btnFramePokemonGo'");
    target.btnFramePokemonGo = finder.castView(view, R.id.btnFramePokemonGo, "field 'btnFramePokemonGo'");
    view = finder.findRequiredView(source, R.id.btnFrameFBPhoto, "field 'btnFrameFBPhoto'");
    target.btnFrameFBPhoto = finder.castView(view, R.id.btnFrameFBPhoto, "field 'btnFrameFBPhoto'");
    view = finder.findRequiredView(source, R.id.btnFrameFBWall, "field 'btnFrameFBWall'");
    target.btnFrameFBWall = finder.castView(view, R.id.btnFrameFBWall, "field 'btnFrameFBWall'");
    view = finder.findRequiredView(source, R.id.btnFrameFacetime, "field 'btnFrameFacetime'");
    target.btnFrameFacetime = finder.castView(view, R.id.btnFrameFacetime, "field 'btnFrameFacetime'");
    view = finder.findRequiredView(source, R.id.btnFrameTweet, "field 'btnFrameTweet'");
    target.btnFrameTweet = finder.castView(view, R.id.btnFrameTweet, "field 'btnFrameTweet'");
    // The eleven photo-filter buttons run from btnPhotoFilterNone to btnPhotoFilterEarlybird. One
    // ID ends in digits, which is fine because R.id accepts it as an identifier.
    view = finder.findRequiredView(source, R.id.btnPhotoFilterNone, "field 'btnPhotoFilterNone'");
    target.btnPhotoFilterNone = finder.castView(view, R.id.btnPhotoFilterNone, "field 'btnPhotoFilterNone'");
    view = finder.findRequiredView(source, R.id.btnPhotoFilterAmaro, "field 'btnPhotoFilterAmaro'");
    target.btnPhotoFilterAmaro = finder.castView(view, R.id.btnPhotoFilterAmaro, "field 'btnPhotoFilterAmaro'");
    view = finder.findRequiredView(source, R.id.btnPhotoFilterHudson, "field 'btnPhotoFilterHudson'");
    target.btnPhotoFilterHudson = finder.castView(view, R.id.btnPhotoFilterHudson, "field 'btnPhotoFilterHudson'");
    view = finder.findRequiredView(source, R.id.btnPhotoFilterWillow, "field 'btnPhotoFilterWillow'");
    target.btnPhotoFilterWillow = finder.castView(view, R.id.btnPhotoFilterWillow, "field 'btnPhotoFilterWillow'");
    view = finder.findRequiredView(source, R.id.btnPhotoFilterSierra, "field 'btnPhotoFilterSierra'");
    target.btnPhotoFilterSierra = finder.castView(view, R.id.btnPhotoFilterSierra, "field 'btnPhotoFilterSierra'");
    view = finder.findRequiredView(source, R.id.btnPhotoFilterRise, "field 'btnPhotoFilterRise'");
    target.btnPhotoFilterRise = finder.castView(view, R.id.btnPhotoFilterRise, "field 'btnPhotoFilterRise'");
    view = finder.findRequiredView(source, R.id.btnPhotoFilterWalden, "field 'btnPhotoFilterWalden'");
    target.btnPhotoFilterWalden = finder.castView(view, R.id.btnPhotoFilterWalden, "field 'btnPhotoFilterWalden'");
    view = finder.findRequiredView(source, R.id.btnPhotoFilter1977, "field 'btnPhotoFilter1977'");
    target.btnPhotoFilter1977 = finder.castView(view, R.id.btnPhotoFilter1977, "field 'btnPhotoFilter1977'");
    view = finder.findRequiredView(source, R.id.btnPhotoFilterValencia, "field 'btnPhotoFilterValencia'");
    target.btnPhotoFilterValencia = finder.castView(view, R.id.btnPhotoFilterValencia, "field 'btnPhotoFilterValencia'");
    view = finder.findRequiredView(source, R.id.btnPhotoFilterLomofi, "field 'btnPhotoFilterLomofi'");
    target.btnPhotoFilterLomofi = finder.castView(view, R.id.btnPhotoFilterLomofi, "field 'btnPhotoFilterLomofi'");
    view = finder.findRequiredView(source, R.id.btnPhotoFilterEarlybird, "field 'btnPhotoFilterEarlybird'");
    target.btnPhotoFilterEarlybird = finder.castView(view, R.id.btnPhotoFilterEarlybird, "field 'btnPhotoFilterEarlybird'");
    // The three area containers are bound after the buttons above; lookup does not depend on
    // nesting in the layout, so the order here is independent of the view hierarchy.
    view = finder.findRequiredView(source, R.id.areaActionBar, "field 'areaActionBar'");
    target.areaActionBar = finder.castView(view, R.id.areaActionBar, "field 'areaActionBar'");
    view = finder.findRequiredView(source, R.id.areaBtnTab, "field 'areaBtnTab'");
    target.areaBtnTab = finder.castView(view, R.id.areaBtnTab, "field 'areaBtnTab'");
    view = finder.findRequiredView(source, R.id.areaConfirmCancel, "field 'areaConfirmCancel'");
    target.areaConfirmCancel = finder.castView(view, R.id.areaConfirmCancel, "field 'areaConfirmCancel'");
    // The last binding; once this returns, every one of the 54 fields listed in bind refers to a
    // view of the correct type.
    view = finder.findRequiredView(source, R.id.tvActionTitle, "field 'tvActionTitle'");
    target.tvActionTitle = finder.castView(view, R.id.tvActionTitle, "field 'tvActionTitle'");
  }

  /**
   * Sets each field that bind assigned back to null, so the fragment no longer refers to views
   * that have been torn down. The list must contain the same 54 fields as bind. A field bound
   * there but left out here keeps its old view after unbind, and any later access sees a detached
   * view instead of failing with a null reference.
   */
  @Override public void unbind(T target) {
    // Only the fragment's own field is cleared; the views themselves are neither removed from
    // their parent nor changed.
    target.rootLayout = null;
    target.glSurfaceViewPreview = null;
    target.flImageShowArea = null;
    target.flImageWrapper = null;
    target.pbLoading = null;
    target.btnDone = null;
    target.btnSave = null;
    target.btnShare = null;
    target.btnOverflow = null;
    target.svBackgroundMenuBar = null;
    target.svFrameMenuBar = null;
    target.svChooseEffect = null;
    target.svChooseFrame = null;
    target.svChoosePhotoFilter = null;
    target.btnTabBackground = null;
    target.btnTabFrame = null;
    target.seekBarArea = null;
    target.seekBar = null;
    target.btnBackgroundEffect = null;
    target.btnBackgroundStrength = null;
    target.btnBackgroundBlur = null;
    target.btnFrameStyle = null;
    target.btnFrameSize = null;
    target.btnFrameEdit = null;
    target.btnFrameDropShadow = null;
    target.btnFramePhotoFilter = null;
    target.btnActionConfirm = null;
    target.btnActionCancel = null;
    target.btnBackgroundEffectBW = null;
    target.btnBackgroundEffectColor = null;
    target.btnBackgroundEffectBlackFade = null;
    target.btnBackgroundEffectWhiteFade = null;
    target.btnBackgroundEffectSepia = null;
    target.btnFrameIG = null;
    target.btnFramePokemonGo = null;
    target.btnFrameFBPhoto = null;
    target.btnFrameFBWall = null;
    target.btnFrameFacetime = null;
    target.btnFrameTweet = null;
    target.btnPhotoFilterNone = null;
    target.btnPhotoFilterAmaro = null;
    target.btnPhotoFilterHudson = null;
    target.btnPhotoFilterWillow = null;
    target.btnPhotoFilterSierra = null;
    target.btnPhotoFilterRise = null;
    target.btnPhotoFilterWalden = null;
    target.btnPhotoFilter1977 = null;
    target.btnPhotoFilterValencia = null;
    target.btnPhotoFilterLomofi = null;
    target.btnPhotoFilterEarlybird = null;
    target.areaActionBar = null;
    target.areaBtnTab = null;
    target.areaConfirmCancel = null;
    // Clearing the last field ends unbind. Calling bind again performs fresh lookups for all the
    // fields, so a rebuilt layout can be bound to the same fragment.
    target.tvActionTitle = null;
  }
}
