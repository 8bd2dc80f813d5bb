// Stand-in for libGDX's SpriteBatch (shrunk name kept): draws nothing, but keeps the begin/end rules
// and counts draw calls in draws for a test to read.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

public class k {
    public int draws;
    private boolean drawing;

    /** Projection matrix. */
    public void b(Matrix4 projection) {
    }

    /** Begin. */
    public void j() {
        if (drawing)
            throw new IllegalStateException("SpriteBatch.end must be called before begin.");
        drawing = true;
    }

    /** End. */
    public void k() {
        if (!drawing)
            throw new IllegalStateException("SpriteBatch.begin must be called before end.");
        drawing = false;
    }

    /** Flush. */
    public void l() {
    }

    /** No buffers or shader were made, so there is nothing to free. */
    public void dispose() {
    }

    /** Blend function. */
    public void a(int srcFunc, int dstFunc) {
    }

    /** Colour. */
    public void a(float r, float g, float b, float a) {
    }

    public void a(e.b.a.s.m texture, float x, float y, float width, float height) {
        draw(texture);
    }

    public void a(m region, float x, float y, float width, float height) {
        draw(region.c());
    }

    private void draw(e.b.a.s.m texture) {
        if (!drawing)
            throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
        if (texture == null)
            throw new NullPointerException("texture");
        draws++;
    }
}
