/*
 * Runnable with kind choosing the job. Kind 8 looks up the Firebase token for pushToken and
 * completes the source's task with it or with the failure. Kind 19 tells the owner's server that
 * tracking was turned off; errors are ignored.
 */
package app.channel;

import app.bramenix.tracking.TrackUtils;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

public final class ChannelTask implements Runnable {
   public final int kind;

   public final Object a;

   public final Object b;

   public ChannelTask(int kind, Object a, Object b) {
      this.kind = kind;
      this.a = a;
      this.b = b;
   }

   @Override
   public void run() {
      switch (kind) {
         case 8:
            try {
               ((TaskCompletionSource) b).setResult(((FirebaseMessaging) a).blockingGetToken());
            } catch (Exception e) {
               ((TaskCompletionSource) b).setException(e);
            }
            return;
         case 19:
            try {
               TrackUtils.postTrack((String) a, (String) b, new JSONObject().put("on", false));
            } catch (Exception ignored) {
            }
            return;
         default:
      }
   }
}
