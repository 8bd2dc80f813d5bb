// Stand-in for libGDX's TextureRegion (shrunk name kept): a part of a texture (only its size is kept,
// as nothing is drawn).
package com.badlogic.gdx.graphics.g2d;

public class m {
    private final e.b.a.s.m texture;
    private final int width, height;

    /** The whole texture. */
    public m(e.b.a.s.m texture) {
        this(texture, 0, 0, texture.r(), texture.p());
    }

    /** The width x height part at x, y (y down) of the texture. */
    public m(e.b.a.s.m texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    /** Region height. */
    public int a() {
        return height;
    }

    /** Region width. */
    public int b() {
        return width;
    }

    /** Texture. */
    public e.b.a.s.m c() {
        return texture;
    }
}
