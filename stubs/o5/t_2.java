/* Stand-in for the camera plugin: k is the surface producer it holds now. */
package o5;

import io.flutter.view.TextureRegistry;

public final class t_2 {
    public TextureRegistry.SurfaceProducer k;
}
