/* Stand-in for a Firebase component: f makes its instance. */
package n4;

public final class b_2 {
    public final e_2 f;

    public b_2(e_2 f) {
        this.f = f;
    }
}
