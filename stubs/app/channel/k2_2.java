/*
 * Stand-in for CameraX's SurfaceRequest: b is the wanted size, c tells whether YUV output is
 * wanted; a(...) gives the surface, b() refuses it.
 */
package app.channel;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class k2_2 {
    public final Size b;
    public final Check c;
    public Surface surface;
    public boolean refused;

    public k2_2(Size b, Check c) {
        this.b = b;
        this.c = c;
    }

    public void a(Surface surface, Executor executor, Consumer<Object> listener) {
        this.surface = surface;
    }

    public void b() {
        refused = true;
    }

    public interface Check {
        boolean a();
    }
}
