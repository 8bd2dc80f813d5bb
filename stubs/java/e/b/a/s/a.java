// Stand-in for libGDX's Camera (shrunk name kept): an orthographic view centred on position, looking
// down -z; s.j adds the zoom.
package e.b.a.s;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import e.b.a.g_2;

import java.util.Arrays;

public abstract class a {
    public Vector3 position = new Vector3();
    public float viewportWidth, viewportHeight, near = 1, far = 100;
    public Matrix4 combined = new Matrix4();

    private float zoom() {
        return this instanceof j ? ((j) this).zoom : 1;
    }

    /** Recomputes combined (projection times view, column-major). */
    public void update() {
        float width = viewportWidth * zoom(), height = viewportHeight * zoom(), depth = far - near;
        float[] m = combined.val;
        Arrays.fill(m, 0);
        m[0] = 2 / width;
        m[5] = 2 / height;
        m[10] = -2 / depth;
        m[12] = -2 * position.x / width;
        m[13] = -2 * position.y / height;
        m[14] = 2 * position.z / depth - (far + near) / depth;
        m[15] = 1;
    }

    /** Screen pixels (y down, over g_2.b's size) to world (y up), written into and returned as screen. */
    public Vector3 unproject(Vector3 screen) {
        float x = screen.x / g_2.b.getWidth() - 0.5f;
        float y = 0.5f - screen.y / g_2.b.getHeight();
        return screen.set(position.x + x * viewportWidth * zoom(),
                position.y + y * viewportHeight * zoom(),
                position.z - near - screen.z * (far - near));
    }
}
