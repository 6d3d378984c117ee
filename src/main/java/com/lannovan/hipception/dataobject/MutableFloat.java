/*
 * A single public float that holders can read and change in place.
 */
package com.lannovan.hipception.dataobject;

public final class MutableFloat {
    public float value;

    public MutableFloat(float value) {
        this.value = value;
    }
}
