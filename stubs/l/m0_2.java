/* Stand-in for the camera controller: c and d the maps, e the state holder, f the state. */
package l;

import kotlin.Lazy;

public final class m0_2 {
    public final Lazy c, d, e, f;

    public m0_2(Lazy c, Lazy d, Lazy e, Lazy f) {
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
