/*
 * Places and draws a chosen overlay frame image over the scene. Six frames are registered by mode
 * and share one FrameData, so size, position and drop shadow carry over when the mode changes.
 * Callers need onInit with the GL context current to create the texture, then setViewportSize,
 * then loadFrameBitmap or setSelectedFrameMode to activate the frame into that texture and compute
 * its area. refreshFrameArea turns size, position and the bitmap and viewport aspects into the
 * quad in mGLFrameCubeBuffer and a matching 0..1 rectangle in mGLFrontImageTextureBuffer.
 */
package com.lannovan.hipception.glsl.ex;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.lannovan.hipception.dataobject.FrameData;
import com.lannovan.hipception.frame.BaseFrame;
import com.lannovan.hipception.frame.FacebookPhotoFrame;
import com.lannovan.hipception.frame.FacebookWallFrame;
import com.lannovan.hipception.frame.FacetimePortraitFrame;
import com.lannovan.hipception.frame.InstagramFrame;
import com.lannovan.hipception.frame.PokemonGoFrame;
import com.lannovan.hipception.frame.TweetFrame;
import com.lannovan.hipception.glsl.GLSLProgramNormal;
import com.lannovan.hipception.glsl.TextureUtils;
import com.lannovan.hipception.glsl.VertexUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

public class GLSLProgramFrameRenderer {
    public enum FrameMode {
        MODE_INSTAGRAM, MODE_FACEBOOK_PHOTO, MODE_FACEBOOK_WALL, MODE_TWEET, MODE_FACETIME, MODE_POKEMON_GO
    }

    public static final FrameMode DEFAULT_FRAME_MODE = FrameMode.MODE_INSTAGRAM;

    // Initial property
    int viewportWidth, viewportHeight;
    private final FloatBuffer mGLFrameCubeBuffer;   // To draw foreground image
    private final FloatBuffer mGLFrontImageTextureBuffer;   // To draw foreground image

    /**
     * Only written in the constructor, so draw samples the frame bitmap with TEXTURE_NO_ROTATION
     * while the other two buffers are rewritten on each refresh.
     */
    private final FloatBuffer mGLTextureBuffer;

    /**
     * Holds the one GL texture name the active frame is loaded into; it stays 0 until onInit
     * generates it.
     */
    private int[] mTextureHandle = new int[1];

    BaseFrame selectedFrame;
    FrameMode selectedFrameMode = DEFAULT_FRAME_MODE;

    HashMap<FrameMode, BaseFrame> frames;

    // Frame Area Property
    FrameData frameData;

    public GLSLProgramFrameRenderer() {
        // Frame rendering
        mGLFrameCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLFrameCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLFrontImageTextureBuffer = ByteBuffer.allocateDirect(TextureUtils.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLFrontImageTextureBuffer.put(TextureUtils.TEXTURE_NO_ROTATION).position(0);

        mGLTextureBuffer = ByteBuffer
                .allocateDirect(TextureUtils.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer.put(TextureUtils.TEXTURE_NO_ROTATION).position(0);

        frameData = new FrameData();

        // Initial all frames
        frames = new HashMap<>();
        registerFrame(new InstagramFrame(frameData), FrameMode.MODE_INSTAGRAM);
        registerFrame(new FacebookPhotoFrame(frameData), FrameMode.MODE_FACEBOOK_PHOTO);
        registerFrame(new FacebookWallFrame(frameData), FrameMode.MODE_FACEBOOK_WALL);
        registerFrame(new TweetFrame(frameData), FrameMode.MODE_TWEET);
        registerFrame(new FacetimePortraitFrame(frameData), FrameMode.MODE_FACETIME);
        registerFrame(new PokemonGoFrame(frameData), FrameMode.MODE_POKEMON_GO);

        // Select default frame
        setSelectedFrameMode(DEFAULT_FRAME_MODE);
    }

    /**
     * Refresh frame area, position
     */
    private void refreshFrameArea() {
        // Returns without touching the buffers when the frame, its bitmap size or the viewport
        // size is unknown, leaving the previous quad in place.
        if (selectedFrame == null) return;
        if (selectedFrame.getFrameBitmapWidth() == 0 || selectedFrame.getFrameBitmapHeight() == 0) return;
        if (viewportWidth == 0 || viewportHeight == 0) return;
        float newWidth;
        float newHeight;
        // Example: a 1000x500 bitmap on a 1080x1920 viewport gives 1000*1920/500 = 3840, not below
        // 1080, so the width path runs: newWidth = frameSize and newHeight = frameSize * 0.28125,
        // keeping the bitmap's pixel aspect on screen.
        if (isFrameRelateToY()) {
            // Height Relate
            newWidth = (frameData.getFrameSize() * getRatioX());
            newHeight = (frameData.getFrameSize());
        } else {
            // Width Relate
            newWidth = (frameData.getFrameSize());
            newHeight = (frameData.getFrameSize() * getRatioY());
        }

        // Clamping writes back into the shared PointF, so moving past an edge leaves the stored
        // position pinned at 0 or 1.
        if (frameData.getFramePosition().x < 0) {
            frameData.getFramePosition().x = 0;
        }

        if (frameData.getFramePosition().y < 0) {
            frameData.getFramePosition().y = 0;
        }

        if (frameData.getFramePosition().x > 1.0f) {
            frameData.getFramePosition().x = 1.0f;
        }

        if (frameData.getFramePosition().y > 1.0f) {
            frameData.getFramePosition().y = 1.0f;
        }

        // A 0..1 position maps to an offset of -1..1 through (p - 0.5) * 2, so x = 0.75 shifts
        // every scaled CUBE vertex right by 0.5.
        float[] tempCube = {
                VertexUtils.CUBE[0] * newWidth +
                        (frameData.getFramePosition().x - 0.5f) * 2,
                VertexUtils.CUBE[1] * newHeight +
                        (frameData.getFramePosition().y - 0.5f) * 2,
                VertexUtils.CUBE[2] * newWidth +
                        (frameData.getFramePosition().x - 0.5f) * 2,
                VertexUtils.CUBE[3] * newHeight +
                        (frameData.getFramePosition().y - 0.5f) * 2,
                VertexUtils.CUBE[4] * newWidth +
                        (frameData.getFramePosition().x - 0.5f) * 2,
                VertexUtils.CUBE[5] * newHeight +
                        (frameData.getFramePosition().y - 0.5f) * 2,
                VertexUtils.CUBE[6] * newWidth +
                        (frameData.getFramePosition().x - 0.5f) * 2,
                VertexUtils.CUBE[7] * newHeight +
                        (frameData.getFramePosition().y - 0.5f) * 2
        };

        // clear resets position and limit so the put starts at index 0, and position(0) afterwards
        // lets readers start from the first vertex.
        mGLFrameCubeBuffer.clear();
        mGLFrameCubeBuffer.put(tempCube).position(0);

        // Update frameArea
        frameData.getFrameArea().set(
                frameData.getFramePosition().x - newWidth / 2f,
                1f - (frameData.getFramePosition().y - newHeight / 2f) - newHeight,
                frameData.getFramePosition().x - newWidth / 2f + newWidth,
                1f - (frameData.getFramePosition().y - newHeight / 2f));

        // Background Texture
        float[] backgroundTextureVertices = {
                frameData.getFrameArea().left, frameData.getFrameArea().bottom,
                frameData.getFrameArea().right, frameData.getFrameArea().bottom,
                frameData.getFrameArea().left, frameData.getFrameArea().top,
                frameData.getFrameArea().right, frameData.getFrameArea().top,
        };

        // The area set above is in 0..1 units with y flipped: x = 0.5, y = 0.5, newWidth 0.6,
        // newHeight 0.2 give left 0.2, top 0.4, right 0.8, bottom 0.6, and these corners are
        // written bottom row first as texture coordinates.
        mGLFrontImageTextureBuffer.clear();
        mGLFrontImageTextureBuffer.put(backgroundTextureVertices).position(0);
    }

    public void destroy() {
        // Deletes the texture and then resets the handle through TextureUtils; like onInit, this
        // GLES20 call needs the GL context current.
        GLES20.glDeleteTextures(mTextureHandle.length, mTextureHandle, 0);
        TextureUtils.setNoTexture(mTextureHandle);
    }

    public void draw(GLSLProgramNormal filter) {
        if (filter == null) return;
        selectedFrame.draw(
                filter,
                getFrameTextureId(),
                getGLFrameCubeBuffer(),
                mGLTextureBuffer);
    }

    public float getFrameDropShadowLevel() {
        return frameData.getFrameDropShadowLevel();
    }

    public PointF getFramePosition() {
        return frameData.getFramePosition();
    }

    public float getFrameSize() {
        return frameData.getFrameSize();
    }

    public int getFrameTextureId() {
        return mTextureHandle[0];
    }

    public FloatBuffer getGLFrameCubeBuffer() {
        return mGLFrameCubeBuffer;
    }

    public FloatBuffer getGLFrontImageTextureBuffer() {
        return mGLFrontImageTextureBuffer;
    }

    /**
     * Bitmap aspect divided by viewport aspect: 1000x500 on 1080x1920 gives 1000*1920/500/1080,
     * about 3.56. Returns 0 when any size is unknown.
     */
    public float getRatioX() {
        if (selectedFrame == null) return 0f;
        if (selectedFrame.getFrameBitmapWidth() == 0 || selectedFrame.getFrameBitmapHeight() == 0) return 0f;
        if (viewportWidth == 0 || viewportHeight == 0) return 0f;
        return (float) selectedFrame.getFrameBitmapWidth() * viewportHeight /
                selectedFrame.getFrameBitmapHeight() / viewportWidth;
    }

    /**
     * Inverse of getRatioX for the same sizes, 0.28125 in that example.
     */
    public float getRatioY() {
        if (selectedFrame == null) return 0f;
        if (selectedFrame.getFrameBitmapWidth() == 0 || selectedFrame.getFrameBitmapHeight() == 0) return 0f;
        if (viewportWidth == 0 || viewportHeight == 0) return 0f;
        return (float) selectedFrame.getFrameBitmapHeight() * viewportWidth /
                selectedFrame.getFrameBitmapWidth() / viewportHeight;
    }

    public BaseFrame getSelectedFrame() {
        return selectedFrame;
    }

    public FrameMode getSelectedFrameMode() {
        return selectedFrameMode;
    }

    /**
     * Integer arithmetic truncates bitmapWidth*viewportHeight/bitmapHeight before the compare.
     * True means the bitmap scaled to the viewport height is narrower than the viewport, so frame
     * size sets the height; unknown sizes also give true.
     */
    public boolean isFrameRelateToY() {
        if (selectedFrame == null) return true;
        if (selectedFrame.getFrameBitmapWidth() == 0 || selectedFrame.getFrameBitmapHeight() == 0) return true;
        if (viewportWidth == 0 || viewportHeight == 0) return true;
        return selectedFrame.getFrameBitmapWidth()
                * viewportHeight / selectedFrame.getFrameBitmapHeight()
                < viewportWidth;
    }

    /**
     * The passed sizes are used only for activation, while refreshFrameArea reads the stored
     * fields, so setViewportSize must run first or the area stays unchanged. Zero or negative
     * sizes make this a no-op, as when the constructor selects the default mode.
     */
    public void loadFrameBitmap(int viewportWidth, int viewportHeight) {
        if (viewportWidth <= 0 || viewportHeight <= 0) return;
        if (selectedFrame != null) {
            selectedFrame.activate(mTextureHandle[0], viewportWidth, viewportHeight);
            refreshFrameArea();
        }
    }

    public void moveFrame(float x, float y) {
        // Adds the delta to the stored position; the refresh then clamps the sum into 0..1.
        frameData.getFramePosition().set(frameData.getFramePosition().x + x, frameData.getFramePosition().y + y);
        refreshFrameArea();
    }

    public void onInit() {
        GLES20.glGenTextures(mTextureHandle.length, mTextureHandle, 0);
    }

    public void registerFrame(BaseFrame frame, FrameMode frameMode) {
        frames.put(frameMode, frame);
    }

    public void setFrameDropShadowLevel(float frameDropShadowLevel) {
        frameData.setFrameDropShadowLevel(frameDropShadowLevel);
    }

    public void setFramePosition(PointF framePosition) {
        // Unlike setFrameSize and moveFrame, this does not refresh, so the buffers keep the old
        // quad until the next refresh.
        frameData.setFramePosition(framePosition);
    }

    public void setFrameSize(float frameSize) {
        frameData.setFrameSize(frameSize);
        refreshFrameArea();
    }

    public void setSelectedFrameMode(FrameMode selectedFrameMode) {
        // The previous frame is deactivated before the new one is looked up and activated into the
        // same texture handle.
        if (this.selectedFrame != null) {
            this.selectedFrame.deactivate();
        }

        this.selectedFrameMode = selectedFrameMode;
        this.selectedFrame = frames.get(selectedFrameMode);
        loadFrameBitmap(viewportWidth, viewportHeight);
    }

    /**
     * Stores the size and passes it to every registered frame but does not recompute the area; a
     * later loadFrameBitmap, setFrameSize or moveFrame does that.
     */
    public void setViewportSize(int viewportWidth, int viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;

        for (BaseFrame frame : frames.values()) {
            frame.setViewportSize(viewportWidth, viewportHeight);
        }
    }
}
