/* Stand-in for CameraX's thread checks; nothing to check off the camera thread. */
package s0;

public final class i_2 {
    public static void d(Object owner, boolean expected) {
    }

    public static void c(Object owner) {
    }
}
