/* Stand-in for Kotlin's String.split(delimiters) and String.toLongOrNull. */
package text;

import java.util.List;

public final class StringFunctions {
    public static List<String> split(String text, String[] delimiters) {
        return kotlin.text.StringsKt.split(text, delimiters, false, 0);
    }

    public static Long toLongOrNull(String text) {
        return kotlin.text.StringsKt.toLongOrNull(text);
    }
}
