package com.lannovan.sharedlib.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * A GLSurfaceView set up for a GLES 2.0 renderer. The client version is set here, in the
 * constructor, because it must come before the subclass calls setRenderer.
 */
public class GLSurfaceViewEx extends GLSurfaceView {

    public GLSurfaceViewEx(Context context) {
        super(context);
        init();
    }

    public GLSurfaceViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextClientVersion(2);
    }

}
