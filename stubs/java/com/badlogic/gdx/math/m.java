// Stand-in for libGDX's Rectangle (shrunk name kept): x, y is the lower-left corner.
package com.badlogic.gdx.math;

public class m {
    public float x, y, width, height;

    public m() {
    }

    public m(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Contains the point (edges included). */
    public boolean a(float x, float y) {
        return this.x <= x && x <= this.x + width && this.y <= y && y <= this.y + height;
    }
}
