/* Stand-in for the camera plugin's session holder: a is its coordinator. */
package q0;

public final class c_2 {
    public final d_2 a;

    public c_2(d_2 a) {
        this.a = a;
    }
}
