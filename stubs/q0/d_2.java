/* Stand-in for the camera plugin's coordinator: l is the capture mode, l(m) reapplies it. */
package q0;

public final class d_2 {
    public final Object a = new Object();
    public final Object c = new Object();
    public final Object m = new Object();
    public s0.f l = s0.f.DEFAULT;
    public int reapplied;

    public void l(Object m) {
        reapplied++;
    }
}
