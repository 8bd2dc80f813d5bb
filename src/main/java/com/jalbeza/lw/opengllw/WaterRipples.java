package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.math.Vector3;

import e.b.a.s.a;
import e.b.a.s.m;

/**
 * A w x h cell height field laid over the background texture at depth z. One world unit is one
 * cell. A touch dips the surface; each render spreads the wave, damps it and displaces the grid:
 * vertex depth follows the height and texture coordinates bend with the slope.
 */
public class WaterRipples {
    /**
     * Cell size in screen pixels; the scene divides the screen by it to size the grid.
     */
    public static final int CellSuggestedDimension = 16;

    /**
     * Each step keeps this share of the wave, so a ripple fades within a few hundred frames.
     */
    private static final float Damping = 0.97f;
    private static final float TouchDepth = 1f;
    /**
     * Texture shift, in cells, per unit of height difference between neighbours.
     */
    private static final float Refraction = 2f;

    public float posx;
    private final float posy;
    float z;

    private final int w, h, cols;
    /**
     * The background the grid is textured with.
     */
    private final m texture;

    private float[] current, previous;
    /**
     * x, y, z, u, v per grid point, filled by render for the mesh.
     */
    private final float[] vertices;

    private final Vector3 touch = new Vector3();

    public WaterRipples(float z, float posx, float posy, short w, short h, m texture) {
        this.z = z;
        this.posx = posx;
        this.posy = posy;
        this.w = w;
        this.h = h;
        this.texture = texture;
        cols = w + 1;
        current = new float[cols * (h + 1)];
        previous = new float[cols * (h + 1)];
        vertices = new float[cols * (h + 1) * 5];
    }

    /**
     * The camera is orthographic, so the unprojected point lies on the grid whatever its depth.
     * Touches outside the grid, or on its fixed border, start nothing.
     */
    public void touchScreen(a camera, int x, int y, boolean ripple) {
        touch.set(x, y, 0f);
        camera.unproject(touch);
        if (!ripple) {
            return;
        }
        int cx = Math.round(touch.x - posx);
        int cy = Math.round(touch.y - posy);
        if (cx > 0 && cx < w && cy > 0 && cy < h) {
            current[cy * cols + cx] = -TouchDepth;
        }
    }

    /**
     * Steps the wave and builds the displaced grid. wireframe would draw the grid as lines instead
     * of the textured surface.
     */
    public void render(a camera, boolean wireframe) {
        step();
        for (int j = 0; j <= h; j++) {
            for (int i = 0; i <= w; i++) {
                int k = j * cols + i;
                float slopeX = i > 0 && i < w ? current[k - 1] - current[k + 1] : 0f;
                float slopeY = j > 0 && j < h ? current[k - cols] - current[k + cols] : 0f;
                int v = k * 5;
                vertices[v] = posx + i;
                vertices[v + 1] = posy + j;
                vertices[v + 2] = z + current[k];
                vertices[v + 3] = (i + slopeX * Refraction) / w;
                // texture rows run top down, grid rows bottom up
                vertices[v + 4] = 1f - (j + slopeY * Refraction) / h;
            }
        }
        // The mesh would be drawn here with camera.combined; the stand-in engine draws nothing.
        texture.c();
    }

    /**
     * Classic two-buffer ripple: each point becomes twice its neighbours' average minus its own
     * previous value, damped. The border stays flat.
     */
    private void step() {
        for (int j = 1; j < h; j++) {
            for (int i = 1; i < w; i++) {
                int k = j * cols + i;
                float sum = current[k - 1] + current[k + 1] + current[k - cols] + current[k + cols];
                previous[k] = (sum / 2 - previous[k]) * Damping;
            }
        }
        float[] swap = current;
        current = previous;
        previous = swap;
    }

    public void updateZ(float z) {
        this.z = z;
    }

    /**
     * Surface height at a grid point: 0 at rest, negative in a dip.
     */
    float height(int cx, int cy) {
        return current[cy * cols + cx];
    }
}
