/*
 * Runnable that carries four untyped slots plus a mode choosing the job: 0 sends bytes to a
 * Bluetooth device, 1 forwards a courier request, 2 and 3 forward camera capture results, and any
 * other mode, such as 4 from the typed constructor, renders PDF pages. Each case casts the slots
 * to fixed types, so the caller must fill them in that order or run throws ClassCastException.
 * Bluetooth results go to a SendCallback on the worker thread. Rendered pages and the final print
 * result are posted to the main looper.
 */
package app.bramenix.tracking;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import bluetooth.SendCallback;

import courier.CourierReply;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import l.p_2;

public final class BackgroundTask implements Runnable {
   /**
    * Picks the switch case in run and fixes what each slot must hold.
    */
   public final int mode;

   public final Object valueA, valueB, valueC, valueD;

   /**
    * Puts the slots in the order the default case reads them: valueD is the PDF bytes, valueB the
    * page list, valueC the scale.
    */
   public BackgroundTask(s7.f printJobCallback, byte[] data, ArrayList pages, Double density) {
      this.mode = 4;
      this.valueA = printJobCallback;
      this.valueD = data;
      this.valueB = pages;
      this.valueC = density;
   }

   /**
    * Slots are passed in A, B, C, D order, with the mode last.
    */
   public BackgroundTask(Object valueA, Object valueB, Object valueC, Object valueD, int mode) {
      this.mode = mode;
      this.valueA = valueA;
      this.valueB = valueB;
      this.valueC = valueC;
      this.valueD = valueD;
   }

   @Override
   public void run() {
      switch (mode) {
         case (0): {
            // Send the data in chunks to the Bluetooth device
            Context context = (Context) this.valueA;
            String address = (String) this.valueB;
            SendCallback callback = (SendCallback) this.valueC;
            byte[] data = (byte[]) this.valueD;
            String error = "";
            try {
               // Each precondition fails with an IllegalStateException so its message reaches the
               // callback through the single catch below.
               if (!BluetoothUtils.isBluetoothConnectGranted(context)) {
                  throw new IllegalStateException("لا إذن للبلوتوث");
               }
               Object service = context.getSystemService(Context.BLUETOOTH_SERVICE);
               BluetoothManager manager = (service instanceof BluetoothManager) ? (BluetoothManager) service : null;
               BluetoothAdapter adapter = (manager != null) ? manager.getAdapter() : null;
               if (adapter == null) {
                  throw new IllegalStateException("لا بلوتوث في هذا الموبايل");
               }
               if (!adapter.isEnabled()) {
                  throw new IllegalStateException("البلوتوث مطفأ");
               }
               // Discovery is cancelled before connecting because it slows RFCOMM connections.
               adapter.cancelDiscovery();
               BluetoothDevice device = adapter.getRemoteDevice(address);
               // try-with-resources closes the socket after the final wait or when an error
               // occurs.
               try (BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothUtils.sppUuid)) {
                  socket.connect();
                  OutputStream out = socket.getOutputStream();
                  final int chunkSize = 1024;   // 1 KB chunks
                  final int sleepMs = 15;      // Wait 15 ms between chunks
                  // For 2500 bytes this writes 1024, 1024 and 452 bytes, pausing 15 ms after each;
                  // empty data only connects and waits.
                  for (int offset = 0; offset < data.length; offset += chunkSize) {
                     int len = Math.min(chunkSize, data.length - offset);
                     out.write(data, offset, len);
                     out.flush();
                     Thread.sleep(sleepMs);
                  }
                  // Wait before closing the socket
                  Thread.sleep(400);
               }
            } catch (Exception e) {
               // An empty string means success; on failure the callback gets the message or the
               // exception's class name, never null.
               error = e.getMessage() != null ? e.getMessage()
                       : e.getClass().getSimpleName();
            }
            // Invoked on the thread running this task, not on the main thread.
            callback.onResult(error);
            break;
         }
         case (1): {
            // Forward the courier request
            MethodChannel channel = (MethodChannel) this.valueA;
            String ownIp = (String) this.valueB;
            DatagramSocket socket = (DatagramSocket) this.valueC;
            InetSocketAddress admin = (InetSocketAddress) this.valueD;
            
            // Passes ownIp and a reply object bound to the socket and admin address to the
            // listener under the key "courierAsk".
            channel.invokeMethod("courierAsk", ownIp, new CourierReply(socket, admin));
            break;
         }
         case (2): {
            // Capture request completed
            p_2 fun = (p_2) this.valueA;
            CameraCaptureSession session = (CameraCaptureSession) this.valueB;
            CaptureRequest request = (CaptureRequest) this.valueC;
            TotalCaptureResult result = (TotalCaptureResult) this.valueD;
            
            // Runs on whatever thread executes this task, not the camera's own callback thread.
            fun.a.onCaptureCompleted(session, request, result);
            break;
         }
         case (3): {
            // Capture request failed
            p_2 fun = (p_2) this.valueA;
            CameraCaptureSession session = (CameraCaptureSession) this.valueB;
            CaptureRequest request = (CaptureRequest) this.valueC;
            CaptureFailure failure = (CaptureFailure) this.valueD;
            
            fun.a.onCaptureFailed(session, request, failure);
            break;
         }
         default: {
            // Print
            s7.f printJobCallback = (s7.f) this.valueA;
            byte[] data = (byte[]) this.valueD;
            ArrayList<Integer> pages = (ArrayList<Integer>) this.valueB;
            Double density = (Double) this.valueC;
            
            String message = null;
            try {
               // Create a temporary file.
               File tempFile = File.createTempFile(
                     "printing",
                     null,
                     printJobCallback.a.getCacheDir()
               );
               // PdfRenderer needs a seekable descriptor, so the bytes are first written to a file
               // in the cache directory.
               FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
               // Copy the pdf data to the file.
               fileOutputStream.write(data);
               fileOutputStream.close();
               
               // Open the temporary file.
               FileInputStream fileInputStream = new FileInputStream(tempFile);
               // Get a file descriptor for the file.
               ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor
                                                           .dup(fileInputStream.getFD());
               // Create a new PdfRenderer using the file.
               PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);
               // The file is removed while the descriptor is open; rendering still reads through
               // the descriptor.
               if (!tempFile.delete()) {
                  Log.e("PDF", "Unable to delete temporary file");
               }
               
               // With a page list, only the listed indexes render, in list order; otherwise every
               // page renders.
               int pageCount = pages != null ? pages.size() : pdfRenderer.getPageCount();
               for (int i = 0; i < pageCount; i++) {
                  PdfRenderer.Page page = pdfRenderer.openPage(pages != null ? pages.get(i) : i);
                  
                  // A 612-point-wide page at density 2.0 gives 1224 px; intValue truncates any
                  // fraction.
                  int width = ((Double) (page.getWidth() * density)).intValue();
                  int height = ((Double) (page.getHeight() * density)).intValue();
                  
                  Matrix m = new Matrix();
                  m.setScale(density.floatValue(), density.floatValue());
                  Bitmap bitmap = Bitmap.createBitmap(
                        width, height, Bitmap.Config.ARGB_8888);
                  page.render(bitmap, null, m,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                  );
                  page.close();
                  
                  // ARGB_8888 uses 4 bytes per pixel; 1224 x 1584 px needs 7,755,264 bytes.
                  ByteBuffer buffer = ByteBuffer.allocate(width * 4 * height);
                  bitmap.copyPixelsToBuffer(buffer);
                  // The pixels were already copied, so the bitmap is freed before the next page.
                  bitmap.recycle();
                  
                  // Hand the page to the main thread
                  new Handler(Looper.getMainLooper())
                        .post(new s7.c_2(printJobCallback, buffer, width, height));
               }
               
               // Clean up
               pdfRenderer.close();
               fileInputStream.close();
               
            } catch (IOException e) {
               e.printStackTrace();
               message = e.getMessage();
            }
            
            // Posted on the same main looper after every page post, so it runs after all pages.
            new Handler(Looper.getMainLooper())
                  .post(new s7.d_2(printJobCallback, message, 0));
            
            break;
         }
      }
   }
}
