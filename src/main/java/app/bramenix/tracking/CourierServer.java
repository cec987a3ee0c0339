/*
 * The courier listener's shared state and its UDP work. idle is cleared when courierStart starts
 * the listener; stopped, socket and multicastLock are changed under lock, as MainActivity.onDestroy
 * does.
 */
package app.bramenix.tracking;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public final class CourierServer {
   public static final CourierServer INSTANCE = new CourierServer();

   public static final Object lock = new Object();

   public static boolean idle = true;

   public static volatile boolean stopped = false;

   public static DatagramSocket socket;

   public static WifiManager.MulticastLock multicastLock;

   /**
    * Binds port and hands each datagram to the Dart side on the main looper, until the socket is
    * closed.
    */
   public static void listen(int port, MethodChannel listener) throws IOException {
      DatagramSocket s = new DatagramSocket(null);
      s.setReuseAddress(true);
      s.bind(new InetSocketAddress(port));
      synchronized (lock) {
         // onDestroy may have run while binding; its close must not be missed.
         if (stopped) {
            s.close();
            return;
         }
         socket = s;
      }
      Handler main = new Handler(Looper.getMainLooper());
      try {
         byte[] buffer = new byte[2048];
         while (!stopped) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            s.receive(packet);
            InetSocketAddress sender = (InetSocketAddress) packet.getSocketAddress();
            main.post(new BackgroundTask(listener, ownIp(sender), s, sender, 1));
         }
      } finally {
         s.close();
      }
   }

   /** This phone's address on the route to the sender. */
   static String ownIp(InetSocketAddress sender) throws IOException {
      try (DatagramSocket probe = new DatagramSocket()) {
         probe.connect(sender);
         return probe.getLocalAddress().getHostAddress();
      }
   }

   public static void send(DatagramSocket socket, byte[] bytes, InetSocketAddress to) throws IOException {
      socket.send(new DatagramPacket(bytes, bytes.length, to));
   }
}
