/*
 * Starts the live wallpaper: onCreateApplication runs the superclass setup, builds a c config with
 * its h and j flags set, and passes a new WallpaperListener to initialize.
 */
package com.jalbeza.app.landscape_zipper.wallpaper;

import com.jalbeza.app.landscape_zipper.Const;
import com.jalbeza.lw.opengllw.OpenGLWallpaper;

import e.b.a.q.a.b0;
import e.b.a.q.a.c;
import e.b.a.q.a.r;

public class VideoWallpaperService extends r implements Const {

    public VideoWallpaperService(){
        super();
    }

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();

        c config = new c();
        config.h = true;
        config.j = true;

        initialize(new WallpaperListener(), config);
    }

    /**
     * Routes offsetChange to OpenGLWallpaper.onOffsetChange with the same six values, and ignores
     * preview changes and icon drops.
     */
    public static class WallpaperListener extends OpenGLWallpaper implements b0 {
        @Override
        public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetChange(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void previewStateChange(boolean isPreview) {

        }

        @Override
        public void iconDropped(int x, int y) {

        }
    }
}
