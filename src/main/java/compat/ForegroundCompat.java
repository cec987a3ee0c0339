/*
 * Starts the tracking service in the foreground with the location type of API 29.
 */
package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ForegroundCompat {
   public static void startLocationForeground(Service service, Notification notification) {
      service.startForeground(4711, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
   }
}
