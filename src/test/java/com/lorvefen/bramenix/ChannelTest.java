/*
 * Calls MainActivity's channel methods through Channel.call and checks both the answer and its
 * effect: the intent started, the window flags, the notifications posted and the alert tags kept
 * in preferences. Robolectric lets every intent start unless checkActivities is turned on, and
 * that is how the fallback paths are reached.
 */
package com.lorvefen.bramenix;

import static com.lorvefen.bramenix.Channel.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** Settings screens, device facts, alerts and unknown names through MainActivity's channel, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    final MainActivity activity = Channel.start();

    /**
     * Takes the next started activity off the queue, so successive calls check their intents in
     * the order they were started.
     */
    String nextAction() {
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    /**
     * Makes the package manager resolve this intent, so it still starts once checkActivities is
     * on.
     */
    void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Settings";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void settingsScreensStartTheirIntents() throws Exception {
        assertEquals(true, call(activity, "trackOpenBattery"));
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", nextAction());
        assertEquals(true, call(activity, "keyboardSettings"));
        assertEquals("android.settings.HARD_KEYBOARD_SETTINGS", nextAction());
        assertEquals(true, call(activity, "openInstallSettings"));
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", nextAction());
        assertEquals(true, call(activity, "openNotifySettings"));
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", nextAction());
        assertEquals(true, call(activity, "trackOpenLocation"));
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", nextAction());
        // openUrl starts an intent that carries the given URL as its data.
        assertEquals(true, call(activity, "openUrl", "url", "https://example.org/a"));
        assertEquals(Uri.parse("https://example.org/a"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void settingsFallBackOrAnswerFalse() throws Exception {
        ShadowApplication app = shadowOf(activity.getApplication());
        // From here on, an intent with no registered resolver fails to start.
        app.checkActivities(true);
        // With nothing resolvable, trackOpenBattery answers false.
        assertEquals(false, call(activity, "trackOpenBattery"));
        // Once the app's own details screen resolves, trackOpenBattery falls back to it.
        resolves(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName())));
        assertEquals(true, call(activity, "trackOpenBattery"));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextAction());
        resolves(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
        assertEquals(true, call(activity, "keyboardSettings"));
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", nextAction());
        // openNotifySettings has no resolvable intent here and answers false.
        assertEquals(false, call(activity, "openNotifySettings"));
        // A url that is not a string answers false.
        assertEquals(false, call(activity, "openUrl", "url", 5));
    }

    @Test
    public void deviceFacts() throws Exception {
        // The id comes from the android_id secure setting.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2");
        assertEquals("a1b2", call(activity, "id"));
        assertEquals("robolectric robolectric", call(activity, "model"));
        assertEquals("", call(activity, "signer"));
        assertEquals(false, call(activity, "unmetered"));
        assertEquals(true, call(activity, "notifyEnabled"));
        assertEquals(false, call(activity, "canInstall"));
        // canInstall follows the package manager's answer on whether package installs may be
        // requested.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call(activity, "canInstall"));
        // keepScreenOn with on true sets bit 128 of the window flags, and on false clears it.
        assertEquals(true, call(activity, "keepScreenOn", "on", true));
        assertEquals(128, activity.getWindow().getAttributes().flags & 128);
        assertEquals(true, call(activity, "keepScreenOn", "on", false));
        assertEquals(0, activity.getWindow().getAttributes().flags & 128);
    }

    @Test
    public void alerts() throws Exception {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertEquals(true, call(activity, "notify", "title", "t", "text", "order", "tag", "o1"));
        // A tag already shown is refused, so the second alert with tag o1 answers false.
        assertEquals(false, call(activity, "notify", "title", "t", "text", "again", "tag", "o1"));
        // Alerts with the same numeric id replace each other. Both calls with id 3 answer true,
        // and the manager holds two notifications: o1, and id 3 with the newer text.
        assertEquals(true, call(activity, "notify", "text", "one", "id", 3));
        assertEquals(true, call(activity, "notify", "text", "two", "id", 3));
        assertEquals(2, shadowOf(manager).size());
        assertEquals("two", shadowOf(manager).getNotification(3).extras.getString("android.text"));
        // An id given as a string answers false.
        assertEquals(false, call(activity, "notify", "text", "bad id", "id", "3"));
        assertEquals(true, call(activity, "askNotify"));
        // askNotify requests a permission with request code 7.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void unknownNameIsNotImplemented() throws Exception {
        // An unknown name reaches notImplemented, which Channel.call reports as its sentinel.
        assertSame(Channel.NOT_IMPLEMENTED, call(activity, "noSuchMethod"));
    }

    @Test
    public void alertTagsKeepTheNewest300AndTurnNewlinesIntoSpaces() throws Exception {
        // The 301 tags t0 to t300 overflow the limit, so the oldest, t0, is dropped.
        for (int i = 0; i <= 300; i++) call(activity, "notify", "text", "x", "tag", "t" + i);
        String tags = activity.getSharedPreferences("bramenix_alerts", 0).getString("tags", "");
        assertEquals(300, tags.split("\n").length);
        assertTrue(tags.startsWith("t1\n") && tags.endsWith("\nt300"));
        // Because t0 is no longer kept, it is accepted again.
        assertEquals(true, call(activity, "notify", "text", "x", "tag", "t0"));
        // The newline in the tag is stored as a space, so a b then counts as a repeat.
        assertEquals(true, call(activity, "notify", "text", "x", "tag", "a\nb"));
        assertEquals(false, call(activity, "notify", "text", "x", "tag", "a b"));
    }
}
