package com.lannovan.hipception.glsl.filter;

/**
 * Washed-out yellow: brighter, less contrast and saturation, blue pulled from the highlights and
 * the shadows lifted. The result is blended with the original image by mixturePercent.
 */
public class GLSLProgramFilterWalden extends GLSLProgramGradingFilter {

    public GLSLProgramFilterWalden() {
        super("    vec3 result = BrightnessContrastSaturation(irgb, 1.1, 0.9, 0.9);\n" +
                "    result = result * vec3(1.02, 1.0, 0.78) + vec3(0.06, 0.06, 0.1);\n");
    }
}
