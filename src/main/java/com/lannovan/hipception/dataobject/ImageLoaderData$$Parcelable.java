/*
 * Lets an ImageLoaderData travel in an Android Parcel, using Parceler's IdentityCollection to
 * track instances already handled. write emits an identity int and, only the first time an
 * instance is seen, its fields in a fixed order: mode name, resource id, filename, preferred
 * width, preferred height. read consumes the same order, so the two must always change together.
 * CREATOR and writeToParcel start each pass with a fresh IdentityCollection. The static write and
 * read let other wrappers embed this object in their own pass.
 */
package com.lannovan.hipception.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImageLoaderData$$Parcelable implements Parcelable, ParcelWrapper<ImageLoaderData> {
    private ImageLoaderData imageLoaderData$$0;

    public static final Creator<ImageLoaderData$$Parcelable> CREATOR
            = new Creator<ImageLoaderData$$Parcelable>() {
        public ImageLoaderData$$Parcelable createFromParcel(Parcel parcel) {
            return new ImageLoaderData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ImageLoaderData$$Parcelable[] newArray(int size) {
            return new ImageLoaderData$$Parcelable[size];
        }
    };

    public ImageLoaderData$$Parcelable(ImageLoaderData imageLoaderData$$3) {
        imageLoaderData$$0 = imageLoaderData$$3;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(imageLoaderData$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(ImageLoaderData imageLoaderData$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$2) {
        // getKey gives -1 for an instance not yet written in this pass. An instance seen before
        // writes only its earlier identity, so the reader can hand back the same object.
        int identity$$2 = identityMap$$2.getKey(imageLoaderData$$1);
        if (identity$$2 != -1) {
            parcel$$3.writeInt(identity$$2);
        } else {
            parcel$$3.writeInt(identityMap$$2.put(imageLoaderData$$1));
            // The enum is stored by its constant name, and a null mode as a null string. Renaming
            // a LoadingMode constant makes valueOf throw for data written under the old name.
            parcel$$3.writeString(imageLoaderData$$1.mode == null ? null : imageLoaderData$$1.mode.name());
            parcel$$3.writeInt(imageLoaderData$$1.resourceId);
            parcel$$3.writeString(imageLoaderData$$1.filename);
            parcel$$3.writeInt(imageLoaderData$$1.preferredWidth);
            parcel$$3.writeInt(imageLoaderData$$1.preferredHeight);
        }
    }

    public static ImageLoaderData read(Parcel parcel$$4, IdentityCollection identityMap$$3) {
        int identity$$3 = parcel$$4.readInt();
        // An identity already in the map means the object was read earlier in this pass and is
        // reused. If that slot is only reserved, the object is still under construction, which
        // signals a reference loop.
        if (identityMap$$3.containsKey(identity$$3)) {
            if (identityMap$$3.isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ImageLoaderData) identityMap$$3.get(identity$$3);
        }
        ImageLoaderData imageLoaderData$$2 = new ImageLoaderData();
        // A reserved slot holds the new instance while its fields are read. The identity read from
        // the parcel is bound to it only once every field is set.
        int realIdentity$$3 = identityMap$$3.reserve();
        identityMap$$3.put(realIdentity$$3, imageLoaderData$$2);
        String string = parcel$$4.readString();
        imageLoaderData$$2.mode = string == null ? null : (ImageLoaderData.LoadingMode) Enum.valueOf(ImageLoaderData.LoadingMode.class, string);
        imageLoaderData$$2.resourceId = parcel$$4.readInt();
        imageLoaderData$$2.filename = parcel$$4.readString();
        imageLoaderData$$2.preferredWidth = parcel$$4.readInt();
        imageLoaderData$$2.preferredHeight = parcel$$4.readInt();
        identityMap$$3.put(identity$$3, imageLoaderData$$2);
        return imageLoaderData$$2;
    }

    public int describeContents() {
        return 0;
    }

    public ImageLoaderData getParcel() {
        return imageLoaderData$$0;
    }
}
