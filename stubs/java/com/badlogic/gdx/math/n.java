// Stand-in for libGDX's Vector3 (shrunk name kept): a, b, c are x, y, z.
package com.badlogic.gdx.math;

public class n {
    public float a, b, c;

    public n() {
    }

    public n(float x, float y, float z) {
        c(x, y, z);
    }

    /** Set. */
    public n c(float x, float y, float z) {
        a = x;
        b = y;
        this.c = z;
        return this;
    }
}
