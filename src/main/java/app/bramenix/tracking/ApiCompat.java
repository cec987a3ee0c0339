/*
 * Wraps Android calls that need newer API levels in small static methods, so callers can put them
 * behind SDK_INT checks, as showAlert and startTracking do. The notification helpers come in pairs
 * for two channel ids: a getter that looks a channel up and a creator that builds it. The builder
 * factories use those same ids, so a notification lands on the channel created here. The other
 * methods pass their arguments straight to a single platform or java.time call and return its
 * result.
 */
package app.bramenix.tracking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorSpace;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.StrictMode;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Size;
import android.view.View;

import com.lorvefen.bramenix.TrackService;

import java.io.FileDescriptor;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import s5.r_2;

public abstract class ApiCompat {
   /**
    * Get the track channel
    *
    * @param manager the notification manager
    * @return the track channel
    */
   public static NotificationChannel getTrackChannel(NotificationManager manager) {
      // Returns null until a channel with this id has been created; the id must stay equal to the
      // one in createTrackChannel and createTrackNotificationBuilder.
      return manager.getNotificationChannel("sharikati_track");
   }
   
   /**
    * Create the alert notification builder
    *
    * @param context the context
    * @return the alert notification builder
    */
   public static Notification.Builder createAlertNotificationBuilder(Context context) {
      // showAlert makes sure the channel with this id exists before it builds a notification with
      // this builder.
      return new Notification.Builder(context, "bramenix_security");
   }
   
   /**
    * Create the track notification builder
    *
    * @param context the context
    * @return the track notification builder
    */
   public static Notification.Builder createTrackNotificationBuilder(TrackService context) {
      return new Notification.Builder(context, "sharikati_track");
   }
   
   /**
    * Create a notification channel for the tracking messages
    */
   public static NotificationChannel createTrackChannel() {
      // Low importance, so tracking notifications appear without sound.
      return new NotificationChannel("sharikati_track", "مواقع السيارات", NotificationManager.IMPORTANCE_LOW);
   }
   
   /**
    * Get the alert channel
    *
    * @param manager the notification manager
    * @return the alert channel
    */
   public static NotificationChannel getAlertChannel(NotificationManager manager) {
      return manager.getNotificationChannel("bramenix_security");
   }
   
   /**
    * Create a notification channel for the alert messages
    *
    * @param name the channel name
    */
   public static NotificationChannel createAlertChannel(String name) {
      // High importance lets alerts make sound and pop up; showAlert passes a string resource as
      // the visible name.
      return new NotificationChannel("bramenix_security", name, NotificationManager.IMPORTANCE_HIGH);
   }
   
   /**
    * Get the sRGB color space
    *
    * @return the sRGB color space
    */
   public static ColorSpace getSrgbColorSpace() {
      return ColorSpace.get(ColorSpace.Named.SRGB);
   }
   
   /**
    * Create an output configuration
    *
    * @param size  the size
    * @param klass the class of the output
    * @return the output configuration
    */
   public static OutputConfiguration createOutputConfiguration(Size size, Class klass) {
      return new OutputConfiguration(size, klass);
   }
   
   /**
    * Format a date as an ISO date
    *
    * @param dateTime the date to format
    * @return the ISO date
    */
   public static String formatIsoDate(LocalDateTime dateTime) {
      // Only year, month and day are written; the time of day in dateTime is dropped.
      return dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
   }
   
   /**
    * Convert an instant to a UTC date time
    *
    * @param instant the instant to convert
    * @return the UTC date time
    */
   public static OffsetDateTime toUtcDateTime(Instant instant) {
      // The instant stays the same and is only expressed with a zero offset.
      return instant.atOffset(ZoneOffset.UTC);
   }
   
   /**
    * Start the given service as a foreground service
    *
    * @param context the context
    * @param intent  the intent to start the service
    */
   public static void startForeground(Context context, Intent intent) {
      // Needs API 26; the started service must then promote itself to the foreground.
      context.startForegroundService(intent);
   }
   
   /**
    * Enable detection of unbuffered I/O
    *
    * @param builder the strict mode policy builder
    */
   public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
      // Changes the builder in place; the caller still has to build and install the policy.
      builder.detectUnbufferedIo();
   }
   
   /**
    * Set the IP-level socket option 50 to an integer value
    *
    * @param fd    the file descriptor
    * @param value the value to set
    */
   public static void setSocketOptionInt(FileDescriptor fd, int value) throws ErrnoException {
      // The value is passed on unchanged; an OS failure reaches the caller as ErrnoException.
      Os.setsockoptInt(fd, OsConstants.IPPROTO_IP, 50, value);
   }
   
   /**
    * Mark the view as important for autofill
    *
    * @param view the view to set
    */
   public static void markImportantForAutofill(r_2 view) {
      // Flags the view so autofill services take it into account; needs API 26.
      view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
   }
}
