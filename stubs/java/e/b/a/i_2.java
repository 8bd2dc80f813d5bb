// Stand-in for libGDX's Input (shrunk name kept): only its Peripheral enum, asked through g_2.d.a(b).
package e.b.a;

public interface i_2 {
    enum b {
        Accelerometer, Compass
    }
}
