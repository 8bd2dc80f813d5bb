// Stand-in for libGDX's OrthographicCamera (shrunk name kept): a camera with a zoom.
package e.b.a.s;

public class j extends a {
    public float zoom = 1;

    public j() {
    }

    /** A viewport of width x height, centred on it. */
    public j(float width, float height) {
        viewportWidth = width;
        viewportHeight = height;
        position.set(width / 2, height / 2, 0);
        update();
    }
}
