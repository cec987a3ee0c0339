/* Stand-in for CameraX's capture output mode. */
package s0;

public enum f {
    DEFAULT,
    YUV
}
