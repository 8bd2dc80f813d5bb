// Stand-in for libGDX's AndroidApplicationConfiguration (shrunk name kept): two flags the back end ignores.
package e.b.a.q.a;

public class c {
    public boolean h, j;
}
