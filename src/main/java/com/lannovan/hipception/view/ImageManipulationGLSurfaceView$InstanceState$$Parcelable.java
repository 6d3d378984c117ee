/*
 * Wraps an ImageManipulationGLSurfaceView.InstanceState so it can travel in an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and hand off to
 * the static write and read methods. Those two must visit the fields in exactly the same order.
 * Each instance is preceded by an int key, so an instance already seen in the same pass is written
 * as its key alone and read back as the same object.
 */
package com.lannovan.hipception.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannovan.hipception.glsl.GLSLImageRenderer.FilterMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramBackgroundDrawer.EffectMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramFrameRenderer.FrameMode;
import com.lannovan.hipception.view.ImageManipulationGLSurfaceView.InstanceState;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class ImageManipulationGLSurfaceView$InstanceState$$Parcelable implements Parcelable, ParcelWrapper<InstanceState> {

	/**
	 * Held as given; getParcel returns this same reference, and createFromParcel fills it from
	 * read.
	 */
	private ImageManipulationGLSurfaceView.InstanceState instanceState;

	public ImageManipulationGLSurfaceView$InstanceState$$Parcelable(InstanceState instanceState) {
		this.instanceState = instanceState;
	}

	@Override
	public InstanceState getParcel() {
		return instanceState;
	}

	public static final Parcelable.Creator<ImageManipulationGLSurfaceView$InstanceState$$Parcelable> CREATOR = new Parcelable.Creator<ImageManipulationGLSurfaceView$InstanceState$$Parcelable>() {
		@Override
		public ImageManipulationGLSurfaceView$InstanceState$$Parcelable createFromParcel(Parcel in) {
			return new ImageManipulationGLSurfaceView$InstanceState$$Parcelable(read(in, new IdentityCollection()));
		}

		@Override
		public ImageManipulationGLSurfaceView$InstanceState$$Parcelable[] newArray(int size) {
			return new ImageManipulationGLSurfaceView$InstanceState$$Parcelable[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(instanceState, parcel, flags, new IdentityCollection());
	}

	public static void write(InstanceState instanceState, Parcel parcel, int flags, IdentityCollection identity) {
		// getKey returns -1 for an instance not yet recorded in this pass. Any other value means
		// it was written earlier, so only that key goes out and read resolves it back to the
		// existing object.
		int identityKey = identity.getKey(instanceState);
		if (identityKey != -1) {
			parcel.writeInt(identityKey);
		} else {
			// The key from put is written before the fields, so read sees it first and can decide
			// whether fields follow.
			parcel.writeInt(identity.put(instanceState));

			// The field order here is the wire format: read consumes the same ten values in the
			// same order, so adding, removing or reordering a field means changing both methods
			// together.
			parcel.writeFloat(instanceState.framePositionY);
			parcel.writeFloat(instanceState.frameDropShadowLevel);
			parcel.writeFloat(instanceState.framePositionX);
			// Enums go out by name(), with null written as a null string so read can tell it apart
			// from every constant.
			parcel.writeString(instanceState.filterMode == null ? null : instanceState.filterMode.name());
			parcel.writeInt(instanceState.backgroundBlurLevel);
			parcel.writeFloat(instanceState.frameSize);
			parcel.writeString(instanceState.effectMode == null ? null : instanceState.effectMode.name());
			parcel.writeString(instanceState.frameMode == null ? null : instanceState.frameMode.name());
			parcel.writeFloat(instanceState.backgroundStrengthLevel);
			// The parent view's saved state is nested as its own Parcelable.
			parcel.writeParcelable(instanceState.superInstanceState, flags);
		}
	}

	public static InstanceState read(Parcel parcel, IdentityCollection identity) {
		int identityKey = parcel.readInt();
		// A key already in the collection is a back-reference to an instance read earlier in this
		// pass, so no fields follow it.
		if (identity.containsKey(identityKey)) {
			// A key that is reserved but not yet filled belongs to an instance still being built,
			// so it cannot be returned.
			if (identity.isReserved(identityKey)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (InstanceState) identity.get(identityKey);
		}
		// The instance is registered in the collection before any field is read.
		InstanceState instanceState = new InstanceState();
		int key = identity.reserve();
		identity.put(key, instanceState);
		instanceState.framePositionY = parcel.readFloat();
		instanceState.frameDropShadowLevel = parcel.readFloat();
		instanceState.framePositionX = parcel.readFloat();
		String filterMode = parcel.readString();
		// Enum.valueOf throws IllegalArgumentException when the name matches no FilterMode
		// constant, for example when a constant is renamed between saving and restoring.
		instanceState.filterMode = filterMode == null ? null : (FilterMode) Enum.valueOf(FilterMode.class, filterMode);
		instanceState.backgroundBlurLevel = parcel.readInt();
		instanceState.frameSize = parcel.readFloat();
		String effectMode = parcel.readString();
		instanceState.effectMode = effectMode == null ? null : (EffectMode) Enum.valueOf(EffectMode.class, effectMode);
		String frameMode = parcel.readString();
		instanceState.frameMode = frameMode == null ? null : (FrameMode) Enum.valueOf(FrameMode.class, frameMode);
		instanceState.backgroundStrengthLevel = parcel.readFloat();
		// readParcelable uses this class's class loader to find the class of the nested parent
		// state.
		instanceState.superInstanceState = (Parcelable) parcel.readParcelable(ImageManipulationGLSurfaceView$InstanceState$$Parcelable.class.getClassLoader());
		// Records the instance under the key read from the parcel, so later back-references with
		// that key resolve to it.
		identity.put(identityKey, instanceState);
		return instanceState;
	}
}
