package com.lannovan.hipception.glsl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Off-screen rendering: a GLES 2.0 context on an EGL pbuffer of the given size. It is made and
 * used on one thread: setRenderer makes the context current on the calling thread, and getBitmap
 * and destroy must come from that thread too. The renderer's callbacks get no GL10 or EGLConfig
 * (null); they draw through GLES20.
 */
public class PixelBuffer {

    private final int mWidth;
    private final int mHeight;

    private final EGLDisplay mEGLDisplay;
    private final EGLContext mEGLContext;
    private final EGLSurface mEGLSurface;

    private GLSurfaceView.Renderer mRenderer;

    public PixelBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;

        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1);

        int[] configAttributes = {
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        EGL14.eglChooseConfig(mEGLDisplay, configAttributes, 0, configs, 0, 1, configCount, 0);

        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                contextAttributes, 0);

        int[] surfaceAttributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, configs[0], surfaceAttributes, 0);
    }

    /**
     * Makes the context current on this thread, then runs the renderer's onSurfaceCreated and
     * onSurfaceChanged with the buffer's size.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        mRenderer.onSurfaceCreated(null, null);
        mRenderer.onSurfaceChanged(null, mWidth, mHeight);
    }

    /**
     * Draws one frame and reads it back, top row first, as an opaque bitmap of the buffer's size.
     */
    public Bitmap getBitmap() {
        mRenderer.onDrawFrame(null);

        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

        // A ByteBuffer is big-endian, so each pixel reads as 0xRRGGBBAA. GL's rows run bottom-up,
        // so they go into the bitmap in reverse. Alpha is set to opaque: the photo is saved as a
        // JPEG, and the passes before may leave any alpha in the buffer.
        IntBuffer rgba = pixelBuffer.asIntBuffer();
        int[] argb = new int[mWidth * mHeight];
        for (int y = 0; y < mHeight; y++) {
            int sourceRow = y * mWidth;
            int targetRow = (mHeight - 1 - y) * mWidth;
            for (int x = 0; x < mWidth; x++) {
                argb[targetRow + x] = 0xFF000000 | (rgba.get(sourceRow + x) >>> 8);
            }
        }
        return Bitmap.createBitmap(argb, mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    public void destroy() {
        EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
        EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
        EGL14.eglTerminate(mEGLDisplay);
    }
}
