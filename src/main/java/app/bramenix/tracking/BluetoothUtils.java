/*
 * Holds Bluetooth helpers shared by the send task: the SPP UUID, a one-thread executor and the
 * connect-permission check.
 */
package app.bramenix.tracking;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BluetoothUtils {
   /**
    * The Serial Port Profile (SPP) UUID
    */
   public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
   /**
    * Single-thread executor
    */
   public static final ExecutorService executor = Executors.newSingleThreadExecutor();
   
   /**
    * Check if the app has permission to connect to Bluetooth devices.
    */
   public static boolean isBluetoothConnectGranted(Context context) {
      // Below API 31 there is no runtime connect permission, so the result is true.
      return Build.VERSION.SDK_INT < 31 || context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
   }
}
