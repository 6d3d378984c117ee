package com.lannovan.hipception.glsl.filter;

/**
 * Faded rose: brighter, less contrast, a pink-red cast.
 */
public class GLSLProgramFilter1977 extends GLSLProgramGradingFilter {

    public GLSLProgramFilter1977() {
        super("    vec3 result = BrightnessContrastSaturation(irgb, 1.1, 0.9, 0.95);\n" +
                "    result = result * vec3(1.0, 0.85, 0.88) + vec3(0.1, 0.03, 0.06);\n");
    }
}
