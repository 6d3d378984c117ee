/*
 * Serves as the default frame: it stores viewport and frame-bitmap sizes, draws one texture
 * through a GLSLProgramNormal, and gives subclasses a helper that maps an overlay quad into the
 * frame's drawn area, plus access to a shared preferences file. Here activate, deactivate,
 * reloadExtra and getEditFragment do nothing and getFrameBitmap returns null. A subclass overrides
 * these to load its own image and overlays; the subclasses record the frame-bitmap size in
 * activate and read it when placing overlays.
 */
package com.lannovan.hipception.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.dataobject.FrameData;
import com.lannovan.hipception.glsl.GLSLProgramNormal;
import com.lannovan.sharedlib.manager.Contextor;

import java.nio.FloatBuffer;

public class BaseFrame {

    private FrameData frameData;
    /**
     * Both viewport sizes start at 0 when the one-argument constructor is used, and this class
     * stores them without reading them while drawing.
     */
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Pixel size of the loaded frame image; subclasses set it in activate and use its
     * height-to-width ratio to keep overlay text in proportion.
     */
    private int frameBitmapWidth;
    private int frameBitmapHeight;

    public BaseFrame(FrameData frameData) {
        this(frameData, 0, 0);
    }

    public BaseFrame(FrameData frameData, int viewportWidth, int viewportHeight) {
        this.frameData = frameData;
        setViewportSize(viewportWidth, viewportHeight);
    }

    public void setViewportSize(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public Bitmap getFrameBitmap(int width, int height) {
        return null;
    }

    public void activate(int textureId, int width, int height) {
    }

    public void deactivate() {
    }

    public void draw(GLSLProgramNormal programNormal, int textureId, FloatBuffer cubeBuffer,
                     FloatBuffer textureCubeBuffer) {
        // The program is switched to before its draw call; subclasses repeat this pair and then
        // add their overlay draws.
        programNormal.switchTo();

        programNormal.draw(textureId, cubeBuffer, textureCubeBuffer);
    }

    public void setFrameBitmapWidth(int width) {
        this.frameBitmapWidth = width;
    }

    public void setFrameBitmapHeight(int height) {
        this.frameBitmapHeight = height;
    }

    public int getFrameBitmapWidth() {
        return frameBitmapWidth;
    }

    public int getFrameBitmapHeight() {
        return frameBitmapHeight;
    }

    // Maps quad (normalized -1..1 coordinates) into the screen area that area covers
    protected void crossBuffer(FloatBuffer area, FloatBuffer quad, FloatBuffer result) {
        // (quad+1)/2 turns -1..1 into 0..1, then the value is interpolated across area's span.
        // With area x from -0.5 to 0.5 and quad x = 0, the result x is 0. Only indices 0, 1, 2
        // and 5 of each quad are read, so both quads must be axis-aligned, with the vertex order
        // (x1,y1), (x2,y1), (x1,y3), (x2,y3).
        float[] array = new float[] {
                area.get(0) + (area.get(2)-area.get(0)) * (quad.get(0)+1)/2, // x1
                area.get(1) + (area.get(5)-area.get(1)) * (quad.get(1)+1)/2, // y1
                area.get(0) + (area.get(2)-area.get(0)) * (quad.get(2)+1)/2, // x2
                area.get(1) + (area.get(5)-area.get(1)) * (quad.get(1)+1)/2, // y2
                area.get(0) + (area.get(2)-area.get(0)) * (quad.get(0)+1)/2, // x3
                area.get(1) + (area.get(5)-area.get(1)) * (quad.get(5)+1)/2, // y3
                area.get(0) + (area.get(2)-area.get(0)) * (quad.get(2)+1)/2, // x4
                area.get(1) + (area.get(5)-area.get(1)) * (quad.get(5)+1)/2  // y4
        };
                
        // clear resets position and limit so the eight values are written from index 0, and
        // position(0) leaves the buffer ready to be read from the start; result must hold at least
        // eight floats.
        result.clear();
        result.put(array).position(0);
    }

    public DialogFragment getEditFragment() {
        return null;
    }

    public void reloadExtra() {
    }

    protected static SharedPreferences getSharedPreferences() {
        // Every frame reads and writes the same private "frame_data" file, so each frame's keys
        // must differ; the context comes from the Contextor singleton.
        return Contextor.getInstance().getContext()
                .getSharedPreferences("frame_data", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new editor, and changes take effect only when the caller applies or
     * commits it.
     */
    protected static SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

}
