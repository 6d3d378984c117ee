/*
 * Holds mutable settings for one frame: a size, a position, an area rectangle and a drop-shadow
 * level, each with a plain getter and setter.
 */
package com.lannovan.hipception.dataobject;

import android.graphics.PointF;
import android.graphics.RectF;

public class FrameData {

    private float frameSize;
    private PointF framePosition;
    private RectF frameArea;
    private float frameDropShadowLevel;

    public FrameData() {
        // Defaults are size 0.9, position (0.5, 0.5), an empty RectF area and shadow level 1.
        frameSize = 0.9f;
        framePosition = new PointF(0.5f, 0.5f);
        frameArea = new RectF();
        frameDropShadowLevel = 1f;
    }

    /**
     * The getters return the stored PointF and RectF objects themselves, so a caller that changes
     * them also changes this FrameData.
     */
    public RectF getFrameArea() {
        return frameArea;
    }

    public float getFrameDropShadowLevel() {
        return frameDropShadowLevel;
    }

    public PointF getFramePosition() {
        return framePosition;
    }

    public float getFrameSize() {
        return frameSize;
    }

    public void setFrameArea(RectF frameArea) {
        this.frameArea = frameArea;
    }

    public void setFrameDropShadowLevel(float frameDropShadowLevel) {
        this.frameDropShadowLevel = frameDropShadowLevel;
    }

    public void setFramePosition(PointF framePosition) {
        this.framePosition = framePosition;
    }

    public void setFrameSize(float frameSize) {
        this.frameSize = frameSize;
    }
}
