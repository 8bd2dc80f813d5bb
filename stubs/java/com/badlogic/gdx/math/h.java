// Stand-in for libGDX's Matrix4 (shrunk name kept): 16 values, column-major, identity at first.
package com.badlogic.gdx.math;

public class h {
    public float[] a = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
}
