/* Stand-in for Kotlin's joinToString and Collection<Long>.toLongArray. */
package collections;

import java.util.Collection;
import java.util.function.Function;

public final class ListFunctions {
    public static <T> String join(Iterable<T> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function<? super T, ? extends CharSequence> transform, int defaults) {
        StringBuilder out = new StringBuilder(prefix == null ? "" : prefix);
        boolean first = true;
        for (T item : items) {
            if (!first) out.append(separator);
            first = false;
            out.append(transform == null ? String.valueOf(item) : transform.apply(item));
        }
        return out.append(postfix == null ? "" : postfix).toString();
    }

    public static long[] toLongArray(Collection<Long> values) {
        return kotlin.collections.CollectionsKt.toLongArray(values);
    }
}
