package com.lannovan.hipception.glsl.filter;

/**
 * Cool and crisp: more contrast, a little less saturation, a blue cast. The result is blended with
 * the original image by mixturePercent.
 */
public class GLSLProgramFilterHudson extends GLSLProgramGradingFilter {

    public GLSLProgramFilterHudson() {
        super("    vec3 result = BrightnessContrastSaturation(irgb, 1.05, 1.2, 0.9);\n" +
                "    result *= vec3(0.92, 1.0, 1.12);\n");
    }
}
