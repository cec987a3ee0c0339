/* Stand-in for Kotlin's collection helpers: plus (element at the end) and toList (a copy). */
package m6;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class j_2 {
    public static <T> ArrayList<T> r(T element, Collection<T> list) {
        ArrayList<T> result = new ArrayList<>(list);
        result.add(element);
        return result;
    }

    public static <T> List<T> x(Iterable<T> list) {
        return kotlin.collections.CollectionsKt.toList(list);
    }
}
