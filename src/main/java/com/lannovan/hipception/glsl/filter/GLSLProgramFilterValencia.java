package com.lannovan.hipception.glsl.filter;

/**
 * Warm and slightly faded: a little brighter, less saturation, a yellow-red cast. The result is
 * blended with the original image by mixturePercent.
 */
public class GLSLProgramFilterValencia extends GLSLProgramGradingFilter {

    public GLSLProgramFilterValencia() {
        super("    vec3 result = BrightnessContrastSaturation(irgb, 1.05, 1.05, 0.9);\n" +
                "    result = result * vec3(1.05, 0.98, 0.88) + vec3(0.05, 0.03, 0.02);\n");
    }
}
