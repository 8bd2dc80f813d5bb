package com.jalbeza.lw.opengllw.tools;

public class Tools {

    /**
     * How many screen widths the background is laid out across. The backgrounds are 1.5 screen
     * widths wide (1080 for the 720 virtual width), which leaves half a screen to scroll over.
     * Const.OFFSET is set from this during Const's own initialisation, so it must not read Const.
     */
    public static float getScreenTextureRatioOffset() {
        return 1.5f;
    }
}
