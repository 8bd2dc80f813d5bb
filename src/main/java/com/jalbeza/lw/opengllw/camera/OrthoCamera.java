package com.jalbeza.lw.opengllw.camera;

import com.jalbeza.lw.opengllw.Const;

import e.b.a.g_2;
import e.b.a.s.j;

/**
 * Orthographic camera over the 720x1280 virtual scene, so unproject maps screen touches into
 * that space.
 */
public class OrthoCamera extends j {

	public OrthoCamera() {
		super();
	}

	/**
	 * Sizes the view for the current screen.
	 */
	public void resize() {
		resize(g_2.b.getWidth(), g_2.b.getHeight());
	}

	/**
	 * Keeps the virtual 720x1280 in view and grows one side to the screen aspect: 1080x1920
	 * gives 720x1280, 1200x1920 gives 800x1280, 1080x2160 gives 720x1440.
	 */
	public void resize(int screenWidth, int screenHeight) {
		VirtualViewport viewport = new VirtualViewport(Const.WIDTH, Const.HEIGHT);
		viewportWidth = viewport.getWidth(screenWidth, screenHeight);
		viewportHeight = viewport.getHeight(screenWidth, screenHeight);
		position.set(viewportWidth / 2, viewportHeight / 2, 0f);
		update();
	}
}
