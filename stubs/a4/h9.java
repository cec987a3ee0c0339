/* Stand-in for Kotlin's InputStream.copyTo(out). */
package a4;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class h9 {
    public static long a(InputStream in, OutputStream out) throws IOException {
        return kotlin.io.ByteStreamsKt.copyTo(in, out, 8192);
    }
}
