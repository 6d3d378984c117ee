/*
 * Describes where an image comes from and what size is wanted: a LoadingMode, then either a
 * resource id or a filename, and a preferred width and height.
 */
package com.lannovan.hipception.dataobject;

public class ImageLoaderData {

    public enum LoadingMode {
        MODE_FROM_ASSETS,
        MODE_FROM_RESOURCE,
        MODE_FROM_FILE,
        MODE_FROM_FILE_URI,
        MODE_FROM_CONTENT,
    }

    /**
     * Fields are package-private so the Parcelable wrapper in this package can read and assign
     * them directly.
     */
    LoadingMode mode;
    int resourceId;

    String filename;

    int preferredWidth;
    int preferredHeight;

    /**
     * The parcel reader uses this constructor and then sets each field itself.
     */
    public ImageLoaderData() {

    }

    /**
     * Leaves filename null. The filename constructor below leaves resourceId at 0.
     */
    public ImageLoaderData(LoadingMode mode, int resourceId, int preferredWidth, int preferredHeight) {
        this.mode = mode;
        this.resourceId = resourceId;
        this.preferredWidth = preferredWidth;
        this.preferredHeight = preferredHeight;
    }

    public ImageLoaderData(LoadingMode mode, String filename, int preferredWidth, int preferredHeight) {
        this.mode = mode;
        this.filename = filename;
        this.preferredWidth = preferredWidth;
        this.preferredHeight = preferredHeight;
    }

    public String getFilename() {
        return filename;
    }

    public LoadingMode getMode() {
        return mode;
    }

    public int getPreferredHeight() {
        return preferredHeight;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public int getResourceId() {
        return resourceId;
    }
}
