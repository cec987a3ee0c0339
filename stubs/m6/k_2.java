/* Stand-in for Kotlin's listOf(elements). */
package m6;

import java.util.List;

public final class k_2 {
    public static List c(String[] elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }
}
