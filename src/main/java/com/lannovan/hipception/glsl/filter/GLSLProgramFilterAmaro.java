package com.lannovan.hipception.glsl.filter;

/**
 * Brighter and warmer, with a little more contrast and saturation and lifted shadows.
 */
public class GLSLProgramFilterAmaro extends GLSLProgramGradingFilter {

    public GLSLProgramFilterAmaro() {
        super("    vec3 result = BrightnessContrastSaturation(irgb, 1.1, 1.15, 1.1);\n" +
                "    result = result * 0.92 + 0.08;\n" +
                "    result *= vec3(1.06, 1.02, 0.92);\n");
    }
}
