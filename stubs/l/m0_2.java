/* Stand-in for the camera controller: c and d the maps, e the state holder, f the state. */
package l;

import lazy.LazyValue;

public final class m0_2 {
    public final LazyValue c, d, e, f;

    public m0_2(LazyValue c, LazyValue d, LazyValue e, LazyValue f) {
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
