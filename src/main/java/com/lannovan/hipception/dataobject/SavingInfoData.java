/*
 * Bundles what a save needs: the editing view's InstanceState, the source image's ImageLoaderData,
 * an output filename, and whether to share the result once saved. The fields are package-private
 * so the Parcelable wrapper can build an instance with the no-argument constructor and assign each
 * field directly.
 */
package com.lannovan.hipception.dataobject;

import com.lannovan.hipception.view.ImageManipulationGLSurfaceView;

public class SavingInfoData {

    ImageManipulationGLSurfaceView.InstanceState instanceState;
    ImageLoaderData inputImage;
    String outputFilename;
    boolean shareAfterSaved;

    /**
     * Used by the parcel reader, which fills every field after construction.
     */
    public SavingInfoData() {

    }

    /**
     * The three-argument form sets shareAfterSaved to false.
     */
    public SavingInfoData(ImageManipulationGLSurfaceView.InstanceState instanceState, ImageLoaderData inputImage, String outputFilename) {
        this(instanceState, inputImage, outputFilename, false);
    }

    /**
     * Stores the given references as they are: the InstanceState and ImageLoaderData objects are
     * shared with the caller, not copied.
     */
    public SavingInfoData(ImageManipulationGLSurfaceView.InstanceState instanceState, ImageLoaderData inputImage, String outputFilename, boolean shareAfterSaved) {
        this.instanceState = instanceState;
        this.inputImage = inputImage;
        this.outputFilename = outputFilename;
        this.shareAfterSaved = shareAfterSaved;
    }

    public ImageLoaderData getInputImage() {
        return inputImage;
    }

    public ImageManipulationGLSurfaceView.InstanceState getInstanceState() {
        return instanceState;
    }

    public String getOutputFilename() {
        return outputFilename;
    }

    public boolean isShareAfterSaved() {
        return shareAfterSaved;
    }

    public void setInputImage(ImageLoaderData inputImage) {
        this.inputImage = inputImage;
    }

    public void setInstanceState(ImageManipulationGLSurfaceView.InstanceState instanceState) {
        this.instanceState = instanceState;
    }

    public void setOutputFilename(String outputFilename) {
        this.outputFilename = outputFilename;
    }

    public void setShareAfterSaved(boolean shareAfterSaved) {
        this.shareAfterSaved = shareAfterSaved;
    }
}
