// Stand-in for libGDX's Sound (shrunk name kept): checks its file and keeps the play/loop state that a
// test may read (nothing is heard).
package e.b.a.p;

public class b {
    public boolean playing, looping;

    public b(e.b.a.r.a file) {
        if (!file.exists())
            throw new RuntimeException("Couldn't load file: " + file.path());
    }

    public void play() {
        playing = true;
    }

    /** Loop. */
    public void i() {
        playing = true;
        looping = true;
    }

    public void stop() {
        playing = false;
        looping = false;
    }

    public void dispose() {
        stop();
    }

    /** Audio (libGDX's Gdx.audio): g_2.c extends this. */
    public static class Audio {
        public b a(e.b.a.r.a file) {
            return new b(file);
        }
    }
}
