// Stand-in for libGDX's FileHandle (shrunk name kept): an app asset (internal) or a file in the app's
// files dir (local), both read through the current application.
package e.b.a.r;

import android.app.ActivityThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class a {
    private final String path;
    private final boolean local;

    private a(String path, boolean local) {
        this.path = path;
        this.local = local;
    }

    public InputStream read() {
        try {
            return local ? new FileInputStream(file()) : ActivityThread.currentApplication().getAssets().open(path);
        } catch (IOException ex) {
            throw new RuntimeException("Error reading file: " + path, ex);
        }
    }

    public boolean exists() {
        if (local)
            return file().exists();
        try {
            read().close();
            return true;
        } catch (RuntimeException | IOException ex) {
            return false;
        }
    }

    public String path() {
        return path;
    }

    public String name() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Sibling: the file of that name in the same folder. */
    public a b(String name) {
        return new a(path.substring(0, path.lastIndexOf('/') + 1) + name, local);
    }

    private File file() {
        return new File(ActivityThread.currentApplication().getFilesDir(), path);
    }

    /** Files (libGDX's Gdx.files): g_2.e extends this. */
    public static class Files {
        /** Internal: an app asset. */
        public a a(String path) {
            return new a(path, false);
        }

        /** Local: a file in the files dir. */
        public a c(String path) {
            return new a(path, true);
        }
    }
}
