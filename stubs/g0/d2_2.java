/* Stand-in for a camera operating state: h is its operating mode. */
package g0;

public final class d2_2 {
    public final int h;

    public d2_2(int h) {
        this.h = h;
    }
}
