/*
 * Fits a fixed virtual area to a screen's aspect ratio without cropping it: one side keeps its
 * virtual size and the other is stretched by the screen aspect. The no-argument getters pass in
 * the sizes from g_2.b.
 */
package com.jalbeza.lw.opengllw.camera;

import e.b.a.g_2;

public class VirtualViewport {
	float virtualWidth, virtualHeight;

	public VirtualViewport(float width, float height) {
		this(width, height, false);
	}

	public float getHeight() {
		return getHeight(g_2.b.getWidth(), g_2.b.getHeight());
	}

	public float getVirtualHeight() {
		return virtualHeight;
	}

	public float getVirtualWidth() {
		return virtualWidth;
	}

	public float getWidth() {
		return getWidth(g_2.b.getWidth(), g_2.b.getHeight());
	}

	public VirtualViewport(float width, float height, boolean z) {
		virtualWidth = width;
		virtualHeight = height;
	}

	public float getHeight(float screenWidth, float screenHeight) {
		float virtualAspect = virtualWidth / virtualHeight;
		float screenAspect = screenWidth / screenHeight;
		// Example: a 480x800 virtual area (aspect 0.6) on a 1080x1920 screen (0.5625) is the
		// narrower case, so the height becomes 480 / 0.5625 = 853.3 and getWidth returns 480.
		return (screenAspect > virtualAspect || (Math.abs(screenAspect - virtualAspect) < 0.01f))
				? virtualHeight : virtualWidth / screenAspect;
	}

	public float getWidth(float screenWidth, float screenHeight) {
		float virtualAspect = virtualWidth / virtualHeight;
		float screenAspect = screenWidth / screenHeight;
		return (screenAspect > virtualAspect || (Math.abs(screenAspect - virtualAspect) < 0.01f))
				? virtualHeight * screenAspect : virtualWidth;
	}
}
