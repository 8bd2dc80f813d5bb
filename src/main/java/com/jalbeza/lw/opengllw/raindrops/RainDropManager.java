package com.jalbeza.lw.opengllw.raindrops;

import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

import e.b.a.s.m;

/**
 * Rain over the background. The background is laid out OFFSET screen widths wide at xPos, which
 * the scene scrolls by drag and tilt; drops fall in screen space and restart at the top.
 */
public class RainDropManager implements Const {
    /**
     * Background drift per second with auto scroll, in virtual pixels.
     */
    private static final float ScrollSpeed = 30f;

    public OrthoCamera camera;
    public float xPos;

    private k batch;
    private m background;
    private m drop;
    private boolean autoScroll;

    int count;
    float speed;
    float scale;
    float[] dropX, dropY;

    public RainDropManager(m background, k batch, String density, String speed, String size,
            boolean autoScroll) {
        this.background = background;
        this.batch = batch;
        this.autoScroll = autoScroll;

        // Drops on screen: few 40, medium 80, many 150.
        count = density.equals(Few) ? 40 : density.equals(Many) ? 150 : 80;
        // Fall speed in virtual pixels per second: slow 500, normal 900, fast 1400.
        this.speed = speed.equals(Slow) ? 500f : speed.equals(Fast) ? 1400f : 900f;
        // Drop scale over the 8x40 drop image: small 0.5, medium 1, large 1.5.
        scale = size.equals(Small) ? 0.5f : size.equals(Large) ? 1.5f : 1f;

        drop = Assets.getTexture("raindrops/drop.png");
        camera = new OrthoCamera();
        camera.resize();
        xPos = startX();

        // The first drops are spread over the whole screen rather than all entering at the top.
        dropX = new float[count];
        dropY = new float[count];
        for (int i = 0; i < count; i++) {
            dropX[i] = MathUtils.random(0f, camera.viewportWidth);
            dropY[i] = MathUtils.random(0f, camera.viewportHeight);
        }
    }

    /**
     * Centred in the scroll range w - w * OFFSET .. 0.
     */
    private float startX() {
        float w = camera.viewportWidth;
        return (w - w * Const.OFFSET) / 2;
    }

    public void render() {
        float delta = e.b.a.g_2.b.f();
        float backgroundWidth = camera.viewportWidth * Const.OFFSET;
        float dropWidth = drop.r() * scale;
        float dropHeight = drop.p() * scale;

        // Auto scroll drifts left and wraps after a whole background width; a second copy to the
        // right covers the seam.
        if (autoScroll) {
            xPos -= ScrollSpeed * delta;
            if (xPos <= -backgroundWidth) {
                xPos += backgroundWidth;
            }
        }

        for (int i = 0; i < count; i++) {
            dropY[i] -= speed * delta;
            if (dropY[i] < -dropHeight) {
                dropY[i] = camera.viewportHeight;
                dropX[i] = MathUtils.random(0f, camera.viewportWidth);
            }
        }

        batch.b(camera.combined);
        batch.j();
        batch.a(background, xPos, 0f, backgroundWidth, camera.viewportHeight);
        if (autoScroll) {
            batch.a(background, xPos + backgroundWidth, 0f, backgroundWidth,
                    camera.viewportHeight);
        }
        for (int i = 0; i < count; i++) {
            batch.a(drop, dropX[i], dropY[i], dropWidth, dropHeight);
        }
        batch.k();
    }

    /**
     * A new size can change the scroll range, so the background is centred again.
     */
    public void resize(int w, int h, m background) {
        this.background = background;
        camera.resize(w, h);
        xPos = startX();
    }

    /**
     * The textures belong to Assets (or to the scene), which disposes them.
     */
    public void dispose() {
        background = null;
        drop = null;
    }
}
