/*
 * Callback with kind choosing the job. Kind 1 answers a btPrint call: the send result reaches the
 * Dart side on the main thread.
 */
package bluetooth;

import android.app.Activity;

import io.flutter.plugin.common.MethodChannel;

public final class PrintReply implements SendCallback {
   public final int kind;

   public final Activity activity;

   public final MethodChannel.Result result;

   public PrintReply(int kind, Activity activity, MethodChannel.Result result) {
      this.kind = kind;
      this.activity = activity;
      this.result = result;
   }

   @Override
   public void onResult(String error) {
      activity.runOnUiThread(() -> result.success(error));
   }
}
