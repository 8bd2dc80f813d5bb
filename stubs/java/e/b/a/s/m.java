// Stand-in for libGDX's Texture (shrunk name kept): keeps the image's real size (BitmapFactory bounds);
// nothing is uploaded or bound.
package e.b.a.s;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class m {
    private final int width, height;

    public m(e.b.a.r.a file) {
        if (!file.exists())
            throw new RuntimeException("Couldn't load file: " + file.path());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = file.read()) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException ex) {
            throw new RuntimeException("Couldn't load file: " + file.path(), ex);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            throw new RuntimeException("Couldn't load file: " + file.path());
        width = bounds.outWidth;
        height = bounds.outHeight;
    }

    /** Bind. */
    public void c() {
    }

    /** Width. */
    public int r() {
        return width;
    }

    /** Height. */
    public int p() {
        return height;
    }

    /** Nothing was uploaded, so there is nothing to free. */
    public void dispose() {
    }
}
