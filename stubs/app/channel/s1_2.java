/* Stand-in for CameraX's Preview.SurfaceProvider. */
package app.channel;

public interface s1_2 {
    void d(k2_2 request);
}
