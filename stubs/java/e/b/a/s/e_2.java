// Stand-in for libGDX's FPSLogger (shrunk name kept): made, never asked to log.
package e.b.a.s;

public class e_2 {
}
