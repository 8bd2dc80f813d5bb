// Stand-in for libGDX's Sprite (shrunk name kept): a texture with a position, size, origin and scale.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Rectangle;

public class j {
    private e.b.a.s.m texture;
    private float x, y, width, height, originX, originY, scaleX = 1, scaleY = 1;

    /** The texture's size, origin at its centre. */
    public j(e.b.a.s.m texture) {
        this.texture = texture;
        width = texture.r();
        height = texture.p();
        o();
    }

    /** Position. */
    public void b(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Width. */
    public float l() {
        return width;
    }

    /** Height. */
    public float g() {
        return height;
    }

    /** X. */
    public float m() {
        return x;
    }

    /** Y. */
    public float n() {
        return y;
    }

    /** Origin to the centre. */
    public void o() {
        originX = width / 2;
        originY = height / 2;
    }

    /** Scale (about the origin). */
    public void c(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Bounding rectangle, the scale about the origin applied. */
    public Rectangle f() {
        float x1 = x + originX - originX * scaleX, x2 = x + originX + (width - originX) * scaleX;
        float y1 = y + originY - originY * scaleY, y2 = y + originY + (height - originY) * scaleY;
        return new Rectangle(Math.min(x1, x2), Math.min(y1, y2),
                Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Set the texture (null allowed; the size stays). */
    public void a(e.b.a.s.m texture) {
        this.texture = texture;
    }

    /** Texture. */
    public e.b.a.s.m e() {
        return texture;
    }

    /** Draw. */
    public void a(k batch) {
        batch.a(texture, x, y, width * scaleX, height * scaleY);
    }
}
