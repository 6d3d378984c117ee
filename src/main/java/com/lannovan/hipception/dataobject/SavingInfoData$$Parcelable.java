/*
 * Parcels a SavingInfoData by writing an identity int and then, for a first-seen instance, the
 * view InstanceState, the output filename, the input ImageLoaderData and the share flag, in that
 * order. Nested objects go through their own wrappers' static write and read with the same
 * IdentityCollection. As a result, an object referenced twice within one pass is written once and
 * read back as a single instance. read must consume the fields in exactly the order write emits
 * them, and a new field must be added to both at the same position.
 */
package com.lannovan.hipception.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannovan.hipception.view.ImageManipulationGLSurfaceView$InstanceState$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SavingInfoData$$Parcelable implements Parcelable, ParcelWrapper<SavingInfoData> {
    private SavingInfoData savingInfoData$$0;

    public static final Creator<SavingInfoData$$Parcelable> CREATOR
            = new Creator<SavingInfoData$$Parcelable>() {
        public SavingInfoData$$Parcelable createFromParcel(Parcel parcel) {
            return new SavingInfoData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public SavingInfoData$$Parcelable[] newArray(int size) {
            return new SavingInfoData$$Parcelable[size];
        }
    };

    public SavingInfoData$$Parcelable(SavingInfoData savingInfoData$$3) {
        savingInfoData$$0 = savingInfoData$$3;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(savingInfoData$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(SavingInfoData savingInfoData$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$2) {
        // A value of -1 means this instance has not been written in the current pass. A known
        // instance writes only its identity.
        int identity$$2 = identityMap$$2.getKey(savingInfoData$$1);
        if (identity$$2 != -1) {
            parcel$$3.writeInt(identity$$2);
        } else {
            parcel$$3.writeInt(identityMap$$2.put(savingInfoData$$1));
            // Passing identityMap on keeps one numbering of instances across the whole parcel,
            // including the nested InstanceState and ImageLoaderData.
            ImageManipulationGLSurfaceView$InstanceState$$Parcelable.write(savingInfoData$$1.instanceState, parcel$$3, flags, identityMap$$2);
            parcel$$3.writeString(savingInfoData$$1.outputFilename);
            ImageLoaderData$$Parcelable.write(savingInfoData$$1.inputImage, parcel$$3, flags, identityMap$$2);
            // The boolean is stored as 1 or 0. When reading, only exactly 1 becomes true.
            parcel$$3.writeInt(savingInfoData$$1.shareAfterSaved ? 1 : 0);
        }
    }

    public static SavingInfoData read(Parcel parcel$$4, IdentityCollection identityMap$$3) {
        int identity$$3 = parcel$$4.readInt();
        // A completed entry returns the instance already built in this pass. A reserved one means
        // the object is still being built, and reading stops with an exception.
        if (identityMap$$3.containsKey(identity$$3)) {
            if (identityMap$$3.isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SavingInfoData) identityMap$$3.get(identity$$3);
        }
        SavingInfoData savingInfoData$$2 = new SavingInfoData();
        // A slot is reserved for the new instance before its nested objects are read. The identity
        // taken from the parcel is bound to it only after all fields are assigned.
        int realIdentity$$3 = identityMap$$3.reserve();
        identityMap$$3.put(realIdentity$$3, savingInfoData$$2);
        savingInfoData$$2.instanceState = ImageManipulationGLSurfaceView$InstanceState$$Parcelable.read(parcel$$4, identityMap$$3);
        savingInfoData$$2.outputFilename = parcel$$4.readString();
        savingInfoData$$2.inputImage = ImageLoaderData$$Parcelable.read(parcel$$4, identityMap$$3);
        savingInfoData$$2.shareAfterSaved = parcel$$4.readInt() == 1;
        identityMap$$3.put(identity$$3, savingInfoData$$2);
        return savingInfoData$$2;
    }

    public int describeContents() {
        return 0;
    }

    public SavingInfoData getParcel() {
        return savingInfoData$$0;
    }
}
