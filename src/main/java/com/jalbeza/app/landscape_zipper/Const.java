package com.jalbeza.app.landscape_zipper;

/**
 * App-side constants. The settings screen and the wallpaper service implement it; nothing is read
 * from it yet.
 */
public interface Const {
}
