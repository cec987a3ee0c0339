/* Stand-in for the camera graph's config step: a(...) records the mode it was handed. */
package q;

import java.util.Map;

public final class j_2 {
    public int mode = -1;

    public Object a(int mode, g0.d2_2 state, boolean discarding, l.c0_2 config, Object extra, Map first, Map second) {
        this.mode = mode;
        return config;
    }
}
