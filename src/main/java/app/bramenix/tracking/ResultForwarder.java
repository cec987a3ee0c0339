/*
 * Answers a channel call once, on the main looper, whichever thread delivers the value.
 */
package app.bramenix.tracking;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ResultForwarder {
   public final MethodChannel.Result result;

   public final int kind;

   private final AtomicBoolean delivered = new AtomicBoolean();

   public ResultForwarder(MethodChannel.Result result, int kind) {
      this.result = result;
      this.kind = kind;
   }

   public void deliver(Object value) {
      // Only the first value is answered; the channel allows one reply per call.
      if (delivered.compareAndSet(false, true)) {
         new Handler(Looper.getMainLooper()).post(() -> result.success(value));
      }
   }
}
