/*
 * Supports the location-tracking feature and alert notifications. startTracking reads the "on"
 * flag from the "sharikati_track" preferences, checks location permission and starts TrackService.
 * getTrackStatus reports the same flag together with permission, provider and TrackService state.
 * postTrack sends one JSON payload with a bearer key and returns the status code and the parsed
 * reply. showAlert skips duplicate alerts by keeping recent tags in the "bramenix_alerts"
 * preferences, under a shared lock.
 */
package app.bramenix.tracking;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import com.lorvefen.bramenix.MainActivity;
import com.lorvefen.bramenix.TrackService;
import com.lorvefen.sharikati.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public abstract class TrackUtils {
   /**
    * Serializes showAlert, so two threads cannot interleave the read-modify-write of the stored
    * tag list.
    */
   public static final Object lock = new Object();

   /**
    * Convert date in milliseconds to YYYYMMDD
    *
    * @param ts a timestamp in milliseconds
    * @return the date in YYYYMMDD format
    */
   public static int toDateKey(long ts) {
      // Uses the device's default time zone, so the same ts can give different keys in different
      // zones.
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(ts);
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH) + 1;
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      // MONTH is zero-based, hence the +1 above; day 5 of the third month of year Y gives Y*10000
      // + 305.
      return year * 10000 + month * 100 + day;
   }
   
   /**
    * Check if location services are enabled
    *
    * @param context the context
    * @return true if location services are enabled, false otherwise
    */
   public static boolean isLocationEnabled(Context context) {
      LocationManager m = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      try {
         // Either provider being on is enough; any exception from the manager gives false.
         return m.isProviderEnabled(LocationManager.GPS_PROVIDER) || m.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      } catch (Exception ignored) {
      }
      return false;
   }
   
   /**
    * Determine if the app has permission to access location data.
    *
    * @return true if the app has permission, false otherwise
    */
   public static boolean hasLocationPermission(Context context) {
      // Coarse permission alone also counts, so true does not guarantee precise fixes.
      return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
             || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
   }
   
   /**
    * Send track data to the backend and receive the response
    *
    * @param tunnel the tunnel URL
    * @param key    the authentication key
    * @param data   the JSON data to send
    * @return a pair containing the response code and response data
    * @throws IOException if an I/O error occurs
    */
   public static Pair postTrack(String tunnel, String key, JSONObject data) throws IOException {
      // The path is appended as is, so tunnel is expected without a trailing slash.
      URL url = new URL(tunnel.concat("/api/track"));
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      int code;
      try {
         connection.setRequestMethod("POST");
         // Each wait is capped at 20 s; a timeout throws IOException to the caller, and finally
         // still disconnects.
         connection.setConnectTimeout(20_000);
         connection.setReadTimeout(20_000);
         connection.setDoOutput(true);
         connection.setRequestProperty("content-type", "application/json; charset=utf-8");
         connection.setRequestProperty("authorization", "Bearer ".concat(key));
         // The same charset encodes the request body and decodes the response.
         Charset charset = Charsets.UTF_8;
         try (OutputStream os = connection.getOutputStream()) {
            byte[] input = data.toString().getBytes(charset);
            os.write(input, 0, input.length);
         }
         code = connection.getResponseCode();
         // The error stream can be null when the server sent no body; the response then stays an
         // empty string.
         InputStream inputStream = (code >= 200 && code < 300) ? connection.getInputStream() : connection.getErrorStream();
         String stringResponse = "";
         if (inputStream != null) {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, charset), 8192)) {
               StringWriter sw = new StringWriter();
               char[] buf = new char[8192];
               int n;
               // read returns -1 at end of stream; until then every chunk is appended, so the
               // whole body is collected.
               while ((n = br.read(buf)) >= 0) {
                  sw.write(buf, 0, n);
               }
               stringResponse = sw.toString();
            }
         }
         JSONObject json = null;
         // A body that is not a JSON object, including an empty one, leaves json null instead of
         // throwing.
         try {
            json = new JSONObject(stringResponse);
         } catch (Exception ignored) {
         }
         return new Pair(code, json);
      } finally {
         // Runs after the reply has been read and also on any exception.
         connection.disconnect();
      }
   }
   
   /**
    * Show an alert notification on the device
    *
    * @param context the context in which the notification should appear
    * @param title   title of the notification
    * @param body    message of the notification
    * @param tag     unique key to avoid duplicate notifications
    * @param id      fallback ID to use if tag is missing or not provided
    * @return true if the notification was shown successfully, false otherwise
    */
   public static boolean showAlert(Context context, String title, String body, String tag, int id) {
      // The application context lets the prefs and the PendingIntent avoid holding on to an
      // Activity.
      final Context ctx = context.getApplicationContext();
      // Newlines become spaces because the stored tags are newline-separated; otherwise one tag
      // would split into two entries.
      final String sTag = tag != null ? tag.replace('\n', ' ') : null;
      List<String> newRecentArray = null;
      synchronized (lock) {
         SharedPreferences prefs = ctx.getSharedPreferences("bramenix_alerts", Context.MODE_PRIVATE);
         // Only non-empty tags take part in deduplication; null or empty tags go straight to
         // notify with id.
         if (sTag != null && !sTag.isEmpty()) {
            String recent = prefs.getString("tags", "");
            if (recent == null) {
               recent = "";
            }
            List<String> arr = new ArrayList<>();
            // Splits the stored string on newlines and drops empty pieces, such as the one from
            // the initial "".
            for (Object tagItem : StringsKt.split(recent, new char[]{'\n'}, false, 0)) {
               if (((String) tagItem).length() > 0) {
                  arr.add((String) tagItem);
               }
            }
            if (!arr.contains(sTag)) {
               List<String> withTag = CollectionsKt.plus(arr, sTag);
               int newSize = withTag.size();
               // Keep only the most recent 300 tags
               if (300 >= newSize) {
                  newRecentArray = CollectionsKt.toList(withTag);
               } else {
                  ArrayList<String> last = new ArrayList<>(300);
                  // Copies only the newest 300 entries; with 301 entries, indexes 1 to 300 are
                  // kept and index 0 is dropped.
                  for (int index = newSize - 300; index < newSize; index++) {
                     last.add(withTag.get(index));
                  }
                  newRecentArray = last;
               }
            }
            // A tag already in the list leaves newRecentArray null, so the alert is suppressed as
            // a duplicate.
            if (newRecentArray == null) return false;
         }
         
         // Channels exist only from API 26; the channel is created once and later calls find it.
         if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (ApiCompat.getAlertChannel(notificationManager) == null) {
               notificationManager.createNotificationChannel(ApiCompat.createAlertChannel(ctx.getString(R.string.alerts_channel)));
            }
         }
         
         // Pending intent
         Intent intent = new Intent(ctx, MainActivity.class);
         // NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP reuses
         // a MainActivity already on top.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
         // Request code 0 with UPDATE_CURRENT means all alerts share one PendingIntent; the
         // immutable flag is mandatory from API 31.
         PendingIntent pendingIntent = PendingIntent.getActivity(
               ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
         
         // Build notification
         Notification notification =
               ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? ApiCompat.createAlertNotificationBuilder(ctx)
                     : new Notification.Builder(ctx))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title == null || title.length() == 0 ? ctx.getString(R.string.app_name) : title)
                        .setContentText(body)
                        .setStyle(new Notification.BigTextStyle().bigText(body))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setShowWhen(true)
                        .build();
         // Untagged alerts replace any earlier one with the same id; tagged alerts use id 0 under
         // their tag, so each distinct tag gets its own entry.
         NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
         if (sTag == null || sTag.length() == 0 || newRecentArray == null)
            manager.notify(id, notification);
         else {
            manager.notify(sTag, 0, notification);
            
            // The list is saved only after a tagged notify; apply writes in the background while
            // the lock is still held for the in-memory step.
            prefs.edit().putString("tags", CollectionsKt.joinToString(newRecentArray, "\n", "", "", -1, "...", null)).apply();
         }
         
         return true;
      }
   }
   
   /**
    * Start tracking service if tracking is enabled
    */
   public static boolean startTracking(Context context) {
      // Both the opt-in flag and a location permission are required; if either is missing, the
      // method returns false and leaves stopReason untouched.
      boolean has = context.getSharedPreferences("sharikati_track", Context.MODE_PRIVATE)
                          .getBoolean("on", false)
                    && TrackUtils.hasLocationPermission(context);
      if (!has)
         return false;
      Intent intent = new Intent(context, TrackService.class);
      try {
         // From API 26, background starts must go through startForegroundService.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ApiCompat.startForeground(context, intent);
         else
            context.startService(intent);
         return true;
      } catch (Exception e) {
         // The message is kept for getTrackStatus, which reports it under "error"; a null message
         // becomes "start".
         TrackService.stopReason = e.getMessage() != null ? e.getMessage() : "start";
         return false;
      }
   }
   
   /**
    * Get the current tracking status
    *
    * @param context the context
    */
   public static Map getTrackStatus(Context context) {
      // Takes a snapshot of key/value pairs; "background" is true below API 29 because that
      // permission does not exist there, and "fine" is also true with coarse permission only.
      return MapsKt.mapOf(new Pair[]{
            new Pair("on", context.getSharedPreferences("sharikati_track", Context.MODE_PRIVATE).getBoolean("on", false)),
            new Pair("running", TrackService.running),
            new Pair("fine", TrackUtils.hasLocationPermission(context)),
            new Pair("background", Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED),
            new Pair("gps", TrackUtils.isLocationEnabled(context)),
            new Pair("lastSent", TrackService.lastUpdateTime),
            new Pair("error", TrackService.stopReason)
      });
   }
}
