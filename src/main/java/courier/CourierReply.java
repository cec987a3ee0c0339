/*
 * The Dart side's answer to a courier ask: sent back to the admin by UDP off the main thread.
 */
package courier;

import app.bramenix.tracking.DispatchTask;

import io.flutter.plugin.common.MethodChannel;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import kotlin.concurrent.ThreadsKt;

public final class CourierReply implements MethodChannel.Result {
   public final DatagramSocket socket;

   public final InetSocketAddress admin;

   public CourierReply(DatagramSocket socket, InetSocketAddress admin) {
      this.socket = socket;
      this.admin = admin;
   }

   @Override
   public void success(Object value) {
      byte[] bytes = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
      ThreadsKt.thread(true, false, null, null, -1, new DispatchTask(socket, bytes, admin, 0));
   }

   @Override
   public void notImplemented() {
      // The Dart side has no answer, so nothing is sent.
   }
}
