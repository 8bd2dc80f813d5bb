// Stand-in for libGDX's AndroidWallpaperListener (shrunk name kept): wallpaper calls for the listener.
package e.b.a.q.a;

public interface b0 {
    void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
            int xPixelOffset, int yPixelOffset);

    void previewStateChange(boolean isPreview);

    void iconDropped(int x, int y);
}
