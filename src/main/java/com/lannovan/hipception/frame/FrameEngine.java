/*
 * Stateless class; its private constructor leaves newInstance as the only way to create one.
 */
package com.lannovan.hipception.frame;

public class FrameEngine {

    public static FrameEngine newInstance() {
        return new FrameEngine();
    }

    private FrameEngine() {

    }


}
