/*
 * Builds a group from two GLSLProgramBase programs, one per vertex and fragment shader pair, added
 * in argument order: the first pair, then the second.
 */
package com.lannovan.hipception.glsl;

public class GLSLProgramTwoPassFilter extends GLSLProgramGroup {

    public GLSLProgramTwoPassFilter(String vertexShader1,
                                    String fragmentShader1,
                                    String vertexShader2,
                                    String fragmentShader2) {
        addFilter(new GLSLProgramBase(vertexShader1, fragmentShader1));
        addFilter(new GLSLProgramBase(vertexShader2, fragmentShader2));
    }
}
