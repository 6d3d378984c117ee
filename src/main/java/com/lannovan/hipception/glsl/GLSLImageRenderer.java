package com.lannovan.hipception.glsl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.dataobject.FrameData;
import com.lannovan.hipception.frame.BaseFrame;
import com.lannovan.hipception.glsl.ex.GLSLProgramBackgroundDrawer;
import com.lannovan.hipception.glsl.ex.GLSLProgramBackgroundDrawer.EffectMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramFrameRenderer;
import com.lannovan.hipception.glsl.ex.GLSLProgramFrameRenderer.FrameMode;
import com.lannovan.hipception.glsl.filter.GLSLProgramFilter1977;
import com.lannovan.hipception.glsl.filter.GLSLProgramFilterAmaro;
import com.lannovan.hipception.glsl.filter.GLSLProgramFilterEarlybird;
import com.lannovan.hipception.glsl.filter.GLSLProgramFilterHudson;
import com.lannovan.hipception.glsl.filter.GLSLProgramFilterLomofi;
import com.lannovan.hipception.glsl.filter.GLSLProgramFilterRise;
import com.lannovan.hipception.glsl.filter.GLSLProgramFilterSierra;
import com.lannovan.hipception.glsl.filter.GLSLProgramFilterValencia;
import com.lannovan.hipception.glsl.filter.GLSLProgramFilterWalden;
import com.lannovan.hipception.glsl.filter.GLSLProgramFilterWillow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.EnumMap;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the edited photo. Each frame, in order: the photo over the whole view through
 * GLSLProgramBackgroundDrawer (effect, strength, blur); the drop shadow under the frame's quad, as
 * opaque as the drop-shadow level; the photo again through the chosen photo filter in the frame's
 * quad, sampled where the frame sits; the frame; the watermark.
 *
 * The settings are plain fields that any thread may get and set, before the GL programs exist
 * too. The programs are made on the GL thread in onSurfaceCreated, and every onDrawFrame first
 * hands them the current settings. Bitmaps, loading the frame and reloading its extras are queued
 * and run next, at the start of the next onDrawFrame.
 */
public class GLSLImageRenderer implements GLSurfaceView.Renderer {

    public enum FilterMode {
        MODE_NONE,
        MODE_AMARO,
        MODE_HUDSON,
        MODE_WILLOW,
        MODE_RISE,
        MODE_SIERRA,
        MODE_WALDEN,
        MODE_1977,
        MODE_VALENCIA,
        MODE_LOMOFI,
        MODE_EARLYBIRD
    }

    /**
     * The drop shadow bitmap covers the frame's quad grown by this share of its width and height
     * on every side.
     */
    private static final float DROP_SHADOW_MARGIN = 0.1f;

    /**
     * The watermark sits in the bottom-right corner, this share of the view's width wide, keeping
     * its bitmap's aspect, WATERMARK_MARGIN of the view's width away from both edges.
     */
    private static final float WATERMARK_WIDTH = 0.25f;
    private static final float WATERMARK_MARGIN = 0.02f;

    private static final String DROP_SHADOW_FRAGMENT_SHADER = "" +
            "varying mediump vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float opacity;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate) * opacity;\n" +
            "}";

    // Settings: frame size, position and drop-shadow level are kept in a FrameData of their own,
    // with its defaults.
    private final FrameData frameData = new FrameData();
    private int backgroundBlurLevel = 0;
    private float backgroundStrengthLevel = 0.5f;
    private EffectMode effectMode = GLSLProgramBackgroundDrawer.getDefaultEffectMode();
    private FrameMode frameMode = GLSLProgramFrameRenderer.DEFAULT_FRAME_MODE;
    private FilterMode photoFilterMode = FilterMode.MODE_NONE;

    private Bitmap imageBitmap;
    private Bitmap watermarkBitmap;
    private Bitmap dropShadowBitmap;
    private int frameBitmapWidth;
    private int frameBitmapHeight;

    private final GLSLProgramFrameRenderer frameRenderer;
    private final EnumMap<FrameMode, BaseFrame> frames = new EnumMap<>(FrameMode.class);

    // GL thread only
    private GLSLProgramNormal normalProgram;
    private GLSLProgramBackgroundDrawer backgroundDrawer;
    private GLSLProgramBase dropShadowProgram;
    private int dropShadowOpacityLocation;
    private GLSLProgramBase photoFilterProgram;
    private FilterMode photoFilterProgramMode;
    private boolean frameLoaded;
    private int imageTextureId = OpenGlUtils.NO_TEXTURE;
    private int watermarkTextureId = OpenGlUtils.NO_TEXTURE;
    private int dropShadowTextureId = OpenGlUtils.NO_TEXTURE;
    private int outputWidth;
    private int outputHeight;

    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    private final FloatBuffer dropShadowCubeBuffer;
    private final FloatBuffer watermarkCubeBuffer;

    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();

    /**
     * Assets come through BitmapUtils, so the context is not kept.
     */
    public GLSLImageRenderer(Context context) {
        cubeBuffer = createFloatBuffer(VertexUtils.CUBE);
        textureBuffer = createFloatBuffer(TextureUtils.TEXTURE_NO_ROTATION);
        dropShadowCubeBuffer = createFloatBuffer(VertexUtils.CUBE);
        watermarkCubeBuffer = createFloatBuffer(VertexUtils.CUBE);

        // The frame renderer makes no GL call before onInit, and while no frame is loaded,
        // selecting one makes none either. Selecting each mode here collects the frames, whose
        // edit dialogs the UI thread asks for; onDrawFrame selects the chosen one.
        frameRenderer = new GLSLProgramFrameRenderer();
        for (FrameMode mode : FrameMode.values()) {
            frameRenderer.setSelectedFrameMode(mode);
            frames.put(mode, frameRenderer.getSelectedFrame());
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Uploaded bitmaps have premultiplied alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        normalProgram = new GLSLProgramNormal();
        backgroundDrawer = new GLSLProgramBackgroundDrawer();
        dropShadowProgram = new GLSLProgramBase(GLSLProgramBase.NO_FILTER_VERTEX_SHADER,
                DROP_SHADOW_FRAGMENT_SHADER);
        dropShadowOpacityLocation = GLES20.glGetUniformLocation(dropShadowProgram.getProgId(), "opacity");
        photoFilterProgram = null;
        frameRenderer.onInit();

        // A new context has none of the textures of an earlier one, so what was set before is
        // loaded again.
        imageTextureId = loadTexture(imageBitmap, OpenGlUtils.NO_TEXTURE);
        watermarkTextureId = loadTexture(watermarkBitmap, OpenGlUtils.NO_TEXTURE);
        dropShadowTextureId = loadTexture(dropShadowBitmap, OpenGlUtils.NO_TEXTURE);
        frameLoaded = false;
        if (frameBitmapWidth > 0) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    loadFrame();
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        outputWidth = width;
        outputHeight = height;
        if (frameLoaded) {
            frameRenderer.setViewportSize(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        applySettings();
        runPendingOnDrawTasks();

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (imageTextureId == OpenGlUtils.NO_TEXTURE) return;

        GLES20.glDisable(GLES20.GL_BLEND);
        backgroundDrawer.draw(imageTextureId, cubeBuffer, textureBuffer);
        GLES20.glEnable(GLES20.GL_BLEND);

        if (frameLoaded) {
            FloatBuffer frameCubeBuffer = frameRenderer.getGLFrameCubeBuffer();

            placeDropShadow(frameCubeBuffer);
            dropShadowProgram.switchTo();
            dropShadowProgram.setFloat(dropShadowOpacityLocation, frameData.getFrameDropShadowLevel());
            dropShadowProgram.draw(dropShadowTextureId, dropShadowCubeBuffer, textureBuffer);

            photoFilterProgram.switchTo();
            photoFilterProgram.draw(imageTextureId, frameCubeBuffer,
                    frameRenderer.getGLFrontImageTextureBuffer());

            frameRenderer.draw(normalProgram);
        }

        Bitmap watermark = watermarkBitmap;
        if (watermark != null) {
            placeWatermark(watermark);
            normalProgram.switchTo();
            normalProgram.draw(watermarkTextureId, watermarkCubeBuffer, textureBuffer);
        }
    }

    /**
     * Hands the GL side the current settings. Only what changed is passed on, except the frame's
     * place, which is cheap to refresh.
     */
    private void applySettings() {
        if (backgroundDrawer.getEffectMode() != effectMode) {
            backgroundDrawer.setEffectMode(effectMode);
        }
        if (backgroundDrawer.getBlurLevel() != backgroundBlurLevel) {
            backgroundDrawer.setBlurLevel(backgroundBlurLevel);
        }
        if (backgroundDrawer.getStrengthLevel() != backgroundStrengthLevel) {
            backgroundDrawer.setStrengthLevel(backgroundStrengthLevel);
        }

        if (frameRenderer.getSelectedFrameMode() != frameMode) {
            frameRenderer.setSelectedFrameMode(frameMode);
        }
        // A copy, as the frame renderer keeps the PointF it is given and clamps it.
        PointF position = frameData.getFramePosition();
        frameRenderer.setFramePosition(new PointF(position.x, position.y));
        frameRenderer.setFrameSize(frameData.getFrameSize());

        if (photoFilterProgram == null || photoFilterProgramMode != photoFilterMode) {
            if (photoFilterProgram != null && photoFilterProgram != normalProgram) {
                photoFilterProgram.deinitiate();
            }
            photoFilterProgram = createPhotoFilter(photoFilterMode);
            photoFilterProgramMode = photoFilterMode;
        }
    }

    private GLSLProgramBase createPhotoFilter(FilterMode mode) {
        switch (mode) {
            case MODE_AMARO:
                return new GLSLProgramFilterAmaro();
            case MODE_HUDSON:
                return new GLSLProgramFilterHudson();
            case MODE_WILLOW:
                return new GLSLProgramFilterWillow();
            case MODE_RISE:
                return new GLSLProgramFilterRise();
            case MODE_SIERRA:
                return new GLSLProgramFilterSierra();
            case MODE_WALDEN:
                return new GLSLProgramFilterWalden();
            case MODE_1977:
                return new GLSLProgramFilter1977();
            case MODE_VALENCIA:
                return new GLSLProgramFilterValencia();
            case MODE_LOMOFI:
                return new GLSLProgramFilterLomofi();
            case MODE_EARLYBIRD:
                return new GLSLProgramFilterEarlybird();
            default:
                return normalProgram;
        }
    }

    /**
     * The frame's viewport is this view's size; the frame bitmap is loaded within the size given
     * to loadFrameBitmap.
     */
    private void loadFrame() {
        frameRenderer.setViewportSize(outputWidth, outputHeight);
        frameRenderer.loadFrameBitmap(frameBitmapWidth, frameBitmapHeight);
        frameLoaded = true;
    }

    private void placeDropShadow(FloatBuffer frameCubeBuffer) {
        float left = frameCubeBuffer.get(0);
        float bottom = frameCubeBuffer.get(1);
        float width = frameCubeBuffer.get(2) - left;
        float height = frameCubeBuffer.get(5) - bottom;
        VertexUtils.genVertexBuffer(
                left - width * DROP_SHADOW_MARGIN,
                bottom - height * DROP_SHADOW_MARGIN,
                width * (1 + 2 * DROP_SHADOW_MARGIN),
                height * (1 + 2 * DROP_SHADOW_MARGIN),
                dropShadowCubeBuffer);
    }

    private void placeWatermark(Bitmap watermark) {
        // The view spans 2 units each way, and a unit up is outputWidth / outputHeight units
        // across.
        float aspect = (float) outputWidth / outputHeight;
        float width = WATERMARK_WIDTH * 2;
        float height = width * watermark.getHeight() / watermark.getWidth() * aspect;
        float margin = WATERMARK_MARGIN * 2;
        VertexUtils.genVertexBuffer(1 - margin - width, -1 + margin * aspect, width, height,
                watermarkCubeBuffer);
    }

    public void setImageBitmap(final Bitmap bitmap) {
        imageBitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                imageTextureId = loadTexture(bitmap, imageTextureId);
            }
        });
    }

    public void setWatermarkBitmap(final Bitmap bitmap) {
        watermarkBitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                watermarkTextureId = loadTexture(bitmap, watermarkTextureId);
            }
        });
    }

    public void setDropShadowBitmap(final Bitmap bitmap) {
        dropShadowBitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                dropShadowTextureId = loadTexture(bitmap, dropShadowTextureId);
            }
        });
    }

    /**
     * Loads the selected frame's bitmap within width x height, on the GL thread.
     */
    public void loadFrameBitmap(int width, int height) {
        frameBitmapWidth = width;
        frameBitmapHeight = height;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                loadFrame();
            }
        });
    }

    /**
     * Redraws the selected frame's texts and pictures from its stored values, on the GL thread.
     */
    public void refreshFrameExtra() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (frameLoaded) {
                    frameRenderer.getSelectedFrame().reloadExtra();
                }
            }
        });
    }

    public DialogFragment getSelectedFrameEditDialogFragment() {
        return frames.get(frameMode).getEditFragment();
    }

    /**
     * Moves the frame by a share of the view; its centre stays inside the view, as the frame
     * renderer keeps it.
     */
    public void moveFrame(float x, float y) {
        PointF position = frameData.getFramePosition();
        position.set(Math.max(0f, Math.min(1f, position.x + x)),
                Math.max(0f, Math.min(1f, position.y + y)));
    }

    public void scaleFrame(float factor) {
        frameData.setFrameSize(frameData.getFrameSize() * factor);
    }

    /**
     * GL objects are deleted when this runs with the renderer's context current; otherwise they
     * go with the context.
     */
    public void destroy() {
        if (normalProgram != null) {
            if (photoFilterProgram != null && photoFilterProgram != normalProgram) {
                photoFilterProgram.deinitiate();
            }
            normalProgram.deinitiate();
            backgroundDrawer.deinitiate();
            dropShadowProgram.deinitiate();
        }
        frameRenderer.destroy();
        deleteTexture(watermarkTextureId);
        deleteTexture(dropShadowTextureId);
        watermarkTextureId = OpenGlUtils.NO_TEXTURE;
        dropShadowTextureId = OpenGlUtils.NO_TEXTURE;
        watermarkBitmap = null;
        dropShadowBitmap = null;
        deleteImage();
    }

    /**
     * Lets go of the photo and its texture.
     */
    public void deleteImage() {
        deleteTexture(imageTextureId);
        imageTextureId = OpenGlUtils.NO_TEXTURE;
        imageBitmap = null;
    }

    public int getBackgroundBlurLevel() {
        return backgroundBlurLevel;
    }

    public float getBackgroundStrengthLevel() {
        return backgroundStrengthLevel;
    }

    public EffectMode getEffectMode() {
        return effectMode;
    }

    public float getFrameDropShadowLevel() {
        return frameData.getFrameDropShadowLevel();
    }

    public FrameMode getFrameMode() {
        return frameMode;
    }

    public PointF getFramePosition() {
        return frameData.getFramePosition();
    }

    public float getFrameSize() {
        return frameData.getFrameSize();
    }

    public FilterMode getPhotoFilterMode() {
        return photoFilterMode;
    }

    public void setBackgroundBlurLevel(int backgroundBlurLevel) {
        this.backgroundBlurLevel = backgroundBlurLevel;
    }

    public void setBackgroundStrengthLevel(float backgroundStrengthLevel) {
        this.backgroundStrengthLevel = backgroundStrengthLevel;
    }

    public void setEffectMode(EffectMode effectMode) {
        this.effectMode = effectMode;
    }

    public void setFrameDropShadowLevel(float frameDropShadowLevel) {
        frameData.setFrameDropShadowLevel(frameDropShadowLevel);
    }

    public void setFrameMode(FrameMode frameMode) {
        this.frameMode = frameMode;
    }

    public void setFramePosition(PointF framePosition) {
        frameData.setFramePosition(framePosition);
    }

    public void setFrameSize(float frameSize) {
        frameData.setFrameSize(frameSize);
    }

    public void setPhotoFilterMode(FilterMode photoFilterMode) {
        this.photoFilterMode = photoFilterMode;
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /**
     * Each task runs outside the lock, so a slow one (loading a frame) does not hold up the
     * threads that queue more.
     */
    private void runPendingOnDrawTasks() {
        while (true) {
            Runnable task;
            synchronized (runOnDraw) {
                if (runOnDraw.isEmpty()) return;
                task = runOnDraw.removeFirst();
            }
            task.run();
        }
    }

    private static int loadTexture(Bitmap bitmap, int textureId) {
        if (bitmap == null) return textureId;
        return OpenGlUtils.loadTexture(bitmap, textureId, false);
    }

    private static void deleteTexture(int textureId) {
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    private static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
