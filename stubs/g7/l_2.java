/* Stand-in for Kotlin's CharSequence.split(chars). */
package g7;

import java.util.List;

public final class l_2 {
    public static List<String> j(String text, char[] delimiters) {
        return kotlin.text.StringsKt.split(text, delimiters, false, 0);
    }
}
