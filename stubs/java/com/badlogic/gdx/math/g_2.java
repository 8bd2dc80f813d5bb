// Stand-in for libGDX's MathUtils (shrunk name kept): random numbers.
package com.badlogic.gdx.math;

import java.util.Random;

public class g_2 {
    private static final Random random = new Random();

    /** A random int from start to end, both included. */
    public static int a(int start, int end) {
        return start + random.nextInt(end - start + 1);
    }

    /** A random float from start (included) to end (excluded). */
    public static float a(float start, float end) {
        return start + random.nextFloat() * (end - start);
    }
}
