/*
 * Starts MainActivity under Robolectric and shows an alert with a null title. It checks that the
 * alert takes the app name as its title and is posted on the channel named by the alerts_channel
 * string.
 */
package com.lorvefen.bramenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import app.bramenix.tracking.TrackUtils;

import com.lorvefen.sharikati.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void untitledAlertUsesAppNameOnAlertsChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TrackUtils.showAlert(activity, null, "x", null, 5);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The notification is looked up under 5, the last value passed to showAlert.
        Notification notification = shadowOf(manager).getNotification(5);
        assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.alerts_channel),
                manager.getNotificationChannel(notification.getChannelId()).getName().toString());
    }
}
