/*
 * Robolectric tests of the Parceler-generated `$$Parcelable` code for `SavingInfoData`,
 * `ImageLoaderData` and `InstanceState`, and of `InstanceState.equals`. `roundTrip` wraps an
 * object, writes it into a real `Parcel`, rewinds, reads it back and unwraps it. The checks cover
 * kept values, null fields and null enums, a nested `Bundle` super state, and shared-instance
 * identity through `IdentityCollection`. The equals test changes each of the nine non-super fields
 * in turn and also shows that super state alone never affects equality.
 */
package com.lannovan.hipception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannovan.hipception.dataobject.ImageLoaderData;
import com.lannovan.hipception.dataobject.ImageLoaderData$$Parcelable;
import com.lannovan.hipception.dataobject.SavingInfoData;
import com.lannovan.hipception.dataobject.SavingInfoData$$Parcelable;
import com.lannovan.hipception.glsl.GLSLImageRenderer.FilterMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramBackgroundDrawer.EffectMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramFrameRenderer.FrameMode;
import com.lannovan.hipception.view.ImageManipulationGLSurfaceView.InstanceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.IdentityCollection;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

/**
 * The $$Parcelable round trips that recreation and saving rest on, and InstanceState.equals, which
 * decides whether a photo needs saving again.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewStateTest {

    /**
     * Every field takes a distinct, non-default value, so a field lost or swapped in a round trip
     * or in equals shows up. Only `superState` varies between calls.
     */
    private static InstanceState state(Parcelable superState) {
        return new InstanceState(superState, 1.3f, 0.2f, 0.7f, 0.4f, 12, 0.6f,
                EffectMode.EFFECT_NONE, FrameMode.MODE_TWEET, FilterMode.MODE_WILLOW);
    }

    /**
     * Through Parcels and a real Parcel, as the app's saved state travels.
     */
    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T object) {
        // Obtained from the platform pool and handed back with `recycle` once read.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(object), 0);
        // Rewinding is required, otherwise reading would start at the end of the written data.
        parcel.setDataPosition(0);
        // The class loader lets `readParcelable` find the generated wrapper class. The unchecked
        // cast relies on `unwrap` returning the same type that was wrapped.
        T copy = (T) Parcels.unwrap(parcel.readParcelable(ViewStateTest.class.getClassLoader()));
        parcel.recycle();
        return copy;
    }

    @Test
    public void parcelableRoundTripsKeepValuesNullsAndIdentity() {
        // A `Bundle` super state shows that a nested platform `Parcelable` survives the round trip
        // too.
        Bundle superState = new Bundle();
        superState.putString("view", "gl");
        InstanceState state = state(superState);
        ImageLoaderData input = new ImageLoaderData(ImageLoaderData.LoadingMode.MODE_FROM_CONTENT,
                "content://media/external/images/media/7", 800, 600);
        SavingInfoData info = new SavingInfoData(state, input, "2024-01-02 03-04-05.jpg", true);

        SavingInfoData copy = roundTrip(info);
        assertEquals("2024-01-02 03-04-05.jpg", copy.getOutputFilename());
        assertTrue(copy.isShareAfterSaved());
        // Equals ignores the super state, so it is checked separately on the next line.
        assertEquals(state, copy.getInstanceState());
        assertEquals("gl", ((Bundle) copy.getInstanceState().getSuperInstanceState()).getString("view"));
        assertEquals(FilterMode.MODE_WILLOW, copy.getInstanceState().getPhotoFilterMode());
        assertEquals(ImageLoaderData.LoadingMode.MODE_FROM_CONTENT, copy.getInputImage().getMode());
        assertEquals("content://media/external/images/media/7", copy.getInputImage().getFilename());
        assertEquals(800, copy.getInputImage().getPreferredWidth());
        assertEquals(600, copy.getInputImage().getPreferredHeight());

        // The resource-id constructor leaves the filename null, and the round trip must keep both.
        ImageLoaderData resource = roundTrip(new ImageLoaderData(ImageLoaderData.LoadingMode.MODE_FROM_RESOURCE, 17, 1, 2));
        assertEquals(17, resource.getResourceId());
        assertNull(resource.getFilename());

        // Null fields and null enums come back null.
        SavingInfoData empty = roundTrip(new SavingInfoData(null, null, null, false));
        assertNull(empty.getInstanceState());
        assertNull(empty.getInputImage());
        assertNull(empty.getOutputFilename());
        assertFalse(empty.isShareAfterSaved());
        assertNull(roundTrip(new ImageLoaderData(null, (String) null, 0, 0)).getMode());
        InstanceState noModes = roundTrip(new InstanceState(null, 1f, 0.5f, 0.5f, 1f, 0, 0.5f, null, null, null));
        assertNull(noModes.getEffectMode());
        assertNull(noModes.getFrameMode());
        assertNull(noModes.getPhotoFilterMode());
        assertNull(noModes.getSuperInstanceState());

        // An object written again through the same identity map comes back as the same instance.
        Parcel parcel = Parcel.obtain();
        // The identity map records each object once written. `input` is already recorded while
        // `info` is written, so its own write and the second write of `info` become
        // back-references.
        IdentityCollection written = new IdentityCollection();
        SavingInfoData$$Parcelable.write(info, parcel, 0, written);
        ImageLoaderData$$Parcelable.write(input, parcel, 0, written);
        SavingInfoData$$Parcelable.write(info, parcel, 0, written);
        parcel.setDataPosition(0);
        IdentityCollection read = new IdentityCollection();
        // Read with a separate, fresh map, so references resolve to the instances created by this
        // read.
        SavingInfoData first = SavingInfoData$$Parcelable.read(parcel, read);
        assertSame(first.getInputImage(), ImageLoaderData$$Parcelable.read(parcel, read));
        assertSame(first, SavingInfoData$$Parcelable.read(parcel, read));
        // Every written byte has been consumed, so the reads matched the writes exactly.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void instanceStateEqualsIgnoresSuperStateOnly() {
        // A null super state and an empty `Bundle` must still compare equal.
        assertEquals(state(null), state(new Bundle()));

        // Each entry differs from the baseline in exactly one field, in constructor order.
        InstanceState[] changed = {
                new InstanceState(null, 1.4f, 0.2f, 0.7f, 0.4f, 12, 0.6f, EffectMode.EFFECT_NONE, FrameMode.MODE_TWEET, FilterMode.MODE_WILLOW),
                new InstanceState(null, 1.3f, 0.3f, 0.7f, 0.4f, 12, 0.6f, EffectMode.EFFECT_NONE, FrameMode.MODE_TWEET, FilterMode.MODE_WILLOW),
                new InstanceState(null, 1.3f, 0.2f, 0.8f, 0.4f, 12, 0.6f, EffectMode.EFFECT_NONE, FrameMode.MODE_TWEET, FilterMode.MODE_WILLOW),
                new InstanceState(null, 1.3f, 0.2f, 0.7f, 0.5f, 12, 0.6f, EffectMode.EFFECT_NONE, FrameMode.MODE_TWEET, FilterMode.MODE_WILLOW),
                new InstanceState(null, 1.3f, 0.2f, 0.7f, 0.4f, 13, 0.6f, EffectMode.EFFECT_NONE, FrameMode.MODE_TWEET, FilterMode.MODE_WILLOW),
                new InstanceState(null, 1.3f, 0.2f, 0.7f, 0.4f, 12, 0.7f, EffectMode.EFFECT_NONE, FrameMode.MODE_TWEET, FilterMode.MODE_WILLOW),
                new InstanceState(null, 1.3f, 0.2f, 0.7f, 0.4f, 12, 0.6f, EffectMode.EFFECT_SEPIA, FrameMode.MODE_TWEET, FilterMode.MODE_WILLOW),
                new InstanceState(null, 1.3f, 0.2f, 0.7f, 0.4f, 12, 0.6f, EffectMode.EFFECT_NONE, FrameMode.MODE_FACETIME, FilterMode.MODE_WILLOW),
                new InstanceState(null, 1.3f, 0.2f, 0.7f, 0.4f, 12, 0.6f, EffectMode.EFFECT_NONE, FrameMode.MODE_TWEET, FilterMode.MODE_NONE),
        };
        for (InstanceState other : changed) {
            assertNotEquals(state(null), other);
        }
    }
}
