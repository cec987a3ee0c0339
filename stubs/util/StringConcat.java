/* Stand-in for Kotlin's string plus. */
package util;

public final class StringConcat {
    public static String concat(String text, Object other) {
        return kotlin.jvm.internal.Intrinsics.stringPlus(text, other);
    }
}
