// Stand-in for libGDX's Camera (shrunk name kept): an orthographic view centred on position, looking
// down -z; s.j adds the zoom.
package e.b.a.s;

import com.badlogic.gdx.math.h;
import com.badlogic.gdx.math.n;

import e.b.a.g_2;

import java.util.Arrays;

public abstract class a {
    public n position = new n();
    public float viewportWidth, viewportHeight, near = 1, far = 100;
    public h combined = new h();

    private float zoom() {
        return this instanceof j ? ((j) this).zoom : 1;
    }

    /** Recomputes combined (projection times view, column-major). */
    public void update() {
        float width = viewportWidth * zoom(), height = viewportHeight * zoom(), depth = far - near;
        float[] m = combined.a;
        Arrays.fill(m, 0);
        m[0] = 2 / width;
        m[5] = 2 / height;
        m[10] = -2 / depth;
        m[12] = -2 * position.a / width;
        m[13] = -2 * position.b / height;
        m[14] = 2 * position.c / depth - (far + near) / depth;
        m[15] = 1;
    }

    /** Screen pixels (y down, over g_2.b's size) to world (y up), written into and returned as screen. */
    public n unproject(n screen) {
        float x = screen.a / g_2.b.getWidth() - 0.5f;
        float y = 0.5f - screen.b / g_2.b.getHeight();
        return screen.c(position.a + x * viewportWidth * zoom(),
                position.b + y * viewportHeight * zoom(),
                position.c - near - screen.c * (far - near));
    }
}
