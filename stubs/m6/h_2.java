/* Stand-in for Kotlin's ByteArray.joinToString(separator, transform). */
package m6;

public final class h_2 {
    public static String i(byte[] bytes, String separator, kotlin.jvm.functions.Function1<Byte, CharSequence> transform, int defaults) {
        return kotlin.collections.ArraysKt.joinToString(bytes, separator, "", "", -1, "...", transform);
    }
}
