// Stand-in for libGDX's ApplicationAdapter (shrunk name kept): empty life-cycle methods to override.
package e.b.a;

public abstract class b {
    public void create() {
    }

    public void render() {
    }

    public void resize(int width, int height) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }
}
