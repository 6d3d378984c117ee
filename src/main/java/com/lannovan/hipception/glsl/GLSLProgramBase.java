package com.lannovan.hipception.glsl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One GLES 2.0 shader program over one input texture. The program is compiled and linked in the
 * constructor, so programs are made on a thread whose GL context is current, and subclasses can
 * look their uniforms up right after super() returns. Callers switchTo() a program before draw().
 */
public class GLSLProgramBase {

    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute mediump vec4 position;\n" +
            "attribute mediump vec4 inputTextureCoordinate;\n" +
            "\n" +
            "varying mediump vec2 textureCoordinate;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying mediump vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();
    private final int mProgId;
    private final int mAttribPosition;
    private final int mAttribTextureCoordinate;
    private final int mUniformTexture;
    private boolean mInitiated;

    /**
     * A plain textured quad: the texture is drawn as it is.
     */
    public GLSLProgramBase() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    /**
     * The vertex shader takes the attributes position and inputTextureCoordinate, and the
     * fragment shader samples inputImageTexture.
     */
    public GLSLProgramBase(String vertexShader, String fragmentShader) {
        mProgId = loadProgram(vertexShader, fragmentShader);
        mAttribPosition = GLES20.glGetAttribLocation(mProgId, "position");
        mAttribTextureCoordinate = GLES20.glGetAttribLocation(mProgId, "inputTextureCoordinate");
        mUniformTexture = GLES20.glGetUniformLocation(mProgId, "inputImageTexture");
        mInitiated = true;
    }

    public int getProgId() {
        return mProgId;
    }

    /**
     * Marks the program ready to draw. A new program already is.
     */
    public void initiate() {
        mInitiated = true;
    }

    /**
     * Deletes the program; draw does nothing afterwards.
     */
    public void deinitiate() {
        mInitiated = false;
        GLES20.glDeleteProgram(mProgId);
    }

    public void switchTo() {
        GLES20.glUseProgram(mProgId);
    }

    /**
     * Draws textureId over the quad in cubeBuffer (four x,y pairs in VertexUtils.CUBE order),
     * sampled at the coordinates in textureBuffer. Work queued with runOnDraw runs first, so
     * uniforms set through setFloat reach this program, which switchTo() made current. Nothing is
     * drawn for OpenGlUtils.NO_TEXTURE.
     */
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!mInitiated || textureId == OpenGlUtils.NO_TEXTURE) return;

        GLES20.glVertexAttribPointer(mAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mAttribPosition);
        GLES20.glVertexAttribPointer(mAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mAttribTextureCoordinate);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mUniformTexture, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mAttribPosition);
        GLES20.glDisableVertexAttribArray(mAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The value reaches the program at its next draw, on the GL thread.
     */
    public void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    /**
     * Queues work for the GL thread; it runs at the start of this program's next draw.
     */
    public void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    private static int loadProgram(String vertexShader, String fragmentShader) {
        int vertex = loadShader(vertexShader, GLES20.GL_VERTEX_SHADER);
        int fragment = loadShader(fragmentShader, GLES20.GL_FRAGMENT_SHADER);

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);

        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == GLES20.GL_FALSE) {
            Log.e("GLSLProgramBase", "Link failed: " + GLES20.glGetProgramInfoLog(program));
        }

        // The linked program keeps what it needs from the shaders.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == GLES20.GL_FALSE) {
            Log.e("GLSLProgramBase", "Compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
