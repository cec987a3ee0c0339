/* Stand-in for the camera plugin's surface producer callback. */
package l;

import io.flutter.view.TextureRegistry;

public final class h0_2 implements TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public final Object request;

    public h0_2(int kind, Object request) {
        this.kind = kind;
        this.request = request;
    }
}
