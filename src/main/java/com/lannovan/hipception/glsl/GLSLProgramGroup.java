package com.lannovan.hipception.glsl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a chain of programs: each one draws the previous one's output, and the last one draws to
 * whatever framebuffer was bound, over the caller's quad. The passes in between go through two
 * framebuffers of the viewport's size, used in turn, so a long chain needs no more. A group in the
 * chain stands for its own programs, and one program may appear in it several times.
 */
public class GLSLProgramGroup extends GLSLProgramBase {

    /**
     * A framebuffer texture holds its rows bottom-up, unlike an uploaded bitmap, so passes after
     * the first sample it with these coordinates rather than TEXTURE_NO_ROTATION.
     */
    private static final float[] FRAME_BUFFER_TEXTURE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private List<GLSLProgramBase> mFilters = new ArrayList<>();
    private List<GLSLProgramBase> mMergedFilters = new ArrayList<>();

    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    private int mFrameBufferWidth;
    private int mFrameBufferHeight;

    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLFrameBufferTextureBuffer;

    public GLSLProgramGroup() {
        mGLCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLFrameBufferTextureBuffer = ByteBuffer.allocateDirect(FRAME_BUFFER_TEXTURE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLFrameBufferTextureBuffer.put(FRAME_BUFFER_TEXTURE).position(0);
    }

    public void addFilter(GLSLProgramBase filter) {
        addFilter(filter, true);
    }

    /**
     * With updateMerged false, the chain drawn stays as it was until updateMergedFilters runs, so
     * several filters can be added before one update.
     */
    public void addFilter(GLSLProgramBase filter, boolean updateMerged) {
        mFilters.add(filter);
        if (updateMerged) {
            updateMergedFilters(true);
        }
    }

    public void removeAllFilters() {
        mFilters.clear();
        mMergedFilters.clear();
    }

    /**
     * Rebuilds the chain that draw runs, with every group in it replaced by its programs. With
     * updateSubGroups true, those groups rebuild their own chains first.
     */
    public void updateMergedFilters(boolean updateSubGroups) {
        List<GLSLProgramBase> merged = new ArrayList<>();
        for (GLSLProgramBase filter : mFilters) {
            if (filter instanceof GLSLProgramGroup) {
                GLSLProgramGroup group = (GLSLProgramGroup) filter;
                if (updateSubGroups) {
                    group.updateMergedFilters(true);
                }
                merged.addAll(group.mMergedFilters);
            } else {
                merged.add(filter);
            }
        }
        mMergedFilters = merged;
    }

    @Override
    public void initiate() {
        super.initiate();
        for (GLSLProgramBase filter : mFilters) {
            filter.initiate();
        }
    }

    @Override
    public void deinitiate() {
        destroyFrameBuffers();
        for (GLSLProgramBase filter : mFilters) {
            filter.deinitiate();
        }
        super.deinitiate();
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        int size = mMergedFilters.size();
        if (size == 0) return;

        int[] outputFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, outputFrameBuffer, 0);
        if (size > 1) {
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            prepareFrameBuffers(viewport[2], viewport[3]);
        }

        int inputTexture = textureId;
        for (int i = 0; i < size; i++) {
            boolean last = i == size - 1;
            GLSLProgramBase filter = mMergedFilters.get(i);

            if (last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFrameBuffer[0]);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i % 2]);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }

            filter.switchTo();
            filter.draw(inputTexture,
                    last ? cubeBuffer : mGLCubeBuffer,
                    i == 0 ? textureBuffer : mGLFrameBufferTextureBuffer);

            if (!last) {
                inputTexture = mFrameBufferTextures[i % 2];
            }
        }
    }

    private void prepareFrameBuffers(int width, int height) {
        if (mFrameBuffers != null && mFrameBufferWidth == width && mFrameBufferHeight == height) {
            return;
        }
        destroyFrameBuffers();

        mFrameBufferWidth = width;
        mFrameBufferHeight = height;
        mFrameBuffers = new int[2];
        mFrameBufferTextures = new int[2];
        GLES20.glGenFramebuffers(2, mFrameBuffers, 0);
        GLES20.glGenTextures(2, mFrameBufferTextures, 0);

        for (int i = 0; i < 2; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            OpenGlUtils.setTextureParameters();

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void destroyFrameBuffers() {
        if (mFrameBuffers == null) return;
        GLES20.glDeleteTextures(2, mFrameBufferTextures, 0);
        GLES20.glDeleteFramebuffers(2, mFrameBuffers, 0);
        mFrameBuffers = null;
        mFrameBufferTextures = null;
    }
}
