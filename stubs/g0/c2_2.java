/* Stand-in for the camera state holder: c() tells that a state is set. */
package g0;

public final class c2_2 {
    public final boolean set;

    public c2_2(boolean set) {
        this.set = set;
    }

    public boolean c() {
        return set;
    }
}
