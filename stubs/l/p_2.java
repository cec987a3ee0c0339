/* Stand-in for a camera callback wrapper: a is the wrapped capture callback. */
package l;

import android.hardware.camera2.CameraCaptureSession;

public final class p_2 {
    public final CameraCaptureSession.CaptureCallback a;

    public p_2(CameraCaptureSession.CaptureCallback a) {
        this.a = a;
    }
}
