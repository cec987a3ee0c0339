/* Stand-in for Kotlin's collectionSizeOrDefault(10). */
package m6;

import java.util.Collection;

public final class l_2 {
    public static int g(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
