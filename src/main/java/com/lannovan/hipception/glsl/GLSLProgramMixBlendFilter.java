/*
 * Passes a mix weight to a caller-supplied fragment shader through its mixturePercent uniform; the
 * weight defaults to 0.5, and setMix updates both the field and the uniform.
 */
package com.lannovan.hipception.glsl;

import android.opengl.GLES20;

public class GLSLProgramMixBlendFilter extends GLSLProgramTwoInputFilter {

    private int mMixLocation;
    private float mMix;

    public GLSLProgramMixBlendFilter(String fragmentShader) {
        this(fragmentShader, 0.5f);
    }

    public GLSLProgramMixBlendFilter(String fragmentShader, float mix) {
        super(fragmentShader);
        mMix = mix;
        mMixLocation = GLES20.glGetUniformLocation(getProgId(), "mixturePercent");
        setMix(mMix);
    }

    public void setMix(float mix) {
        mMix = mix;
        setFloat(mMixLocation, mMix);
    }
}
