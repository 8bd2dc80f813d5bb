package com.jalbeza.lw.opengllw.camera;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Checks how a virtual 480 by 800 viewport and the ortho camera stretch to fit screens of other
 * aspect ratios.
 */
public class VirtualViewportTest {

    @Test
    public void narrowerScreenKeepsWidthWiderKeepsHeight() {
        VirtualViewport viewport = new VirtualViewport(480, 800);
        assertEquals(480, viewport.getWidth(1080, 1920), 1e-3);
        // 1080 by 1920 is narrower, so the width stays 480 and the height becomes 480 × 1920 /
        // 1080 = 853.333.
        assertEquals(853.333f, viewport.getHeight(1080, 1920), 1e-3);
        // 1200 by 1600, at 0.75, is wider than 0.6, so the height stays 800 and the width becomes
        // 800 × 0.75 = 600.
        assertEquals(600, viewport.getWidth(1200, 1600), 1e-3);
        assertEquals(800, viewport.getHeight(1200, 1600), 1e-3);
        // aspects within 0.01 count as equal: the virtual size (the height grown by the aspect)
        assertEquals(800, viewport.getHeight(1080, 1810), 1e-3);
        assertEquals(800 * 1080 / 1810f, viewport.getWidth(1080, 1810), 1e-3);
    }

    @Test
    public void orthoCameraFitsAnyAspect() {
        OrthoCamera camera = new OrthoCamera();
        int[][] sizes = { { 1080, 1920, 720, 1280 }, { 1200, 1920, 800, 1280 }, { 1080, 2160, 720, 1440 } };
        for (int[] s : sizes) {
            camera.resize(s[0], s[1]);
            assertEquals(s[2], camera.viewportWidth, 1e-3);
            assertEquals(s[3], camera.viewportHeight, 1e-3);
            // The camera is centred vertically, at half the viewport height.
            assertEquals(s[3] / 2f, camera.position.y, 1e-3);
        }
    }
}
