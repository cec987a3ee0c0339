/* Stand-in for Kotlin's closeFinally: closes, adding a close failure to the pending error. */
package files;

import java.io.Closeable;

public final class StreamCloser {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable closeError) {
            if (cause == null) throw new RuntimeException(closeError);
            cause.addSuppressed(closeError);
        }
    }
}
