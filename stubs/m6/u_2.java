/* Stand-in for Kotlin's mapOf(pairs): a map of the pairs, in order. */
package m6;

import java.util.LinkedHashMap;
import java.util.Map;

public final class u_2 {
    public static Map c(l6.g_2[] pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (l6.g_2 pair : pairs) map.put(pair.a, pair.b);
        return map;
    }
}
