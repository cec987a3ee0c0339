/*
 * Robolectric tests for location tracking, each with a fresh OwnerServer serving as the /api/track
 * endpoint and TrackService's static fields set back first. Settings go straight into the
 * sharikati_track preferences through configure(), or through the trackConfigure channel call. The
 * service is built with Robolectric's service controller and fed fixes from fix(), either directly
 * or through the shadow LocationManager. later() moves the looper clock so the periodic task runs
 * and the server's reply is handled. Assertions read the buffered points, status text, sample
 * seconds, saved points file, and the bodies and bearer headers the server recorded.
 */
package com.lorvefen.bramenix;

import static com.lorvefen.bramenix.Channel.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Tracking: the channel, the service, boot and permission answers, and the fix, file, hours and reply rules. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    final Application app = RuntimeEnvironment.getApplication();
    OwnerServer owner;

    @Before
    public void setUp() throws Exception {
        // Static fields are set back before each test so that values left by an earlier test
        // cannot reach these checks.
        TrackService.running = false;
        TrackService.stopReason = "";
        TrackService.lastUpdateTime = 0;
        owner = new OwnerServer();
    }

    @After
    public void tearDown() {
        owner.close();
    }

    /**
     * Writes the tracking settings the service reads; the tests use 0 to 1440 as the all-day
     * window and 0 to 0 as one that never opens.
     */
    void configure(boolean on, int from, int to) {
        app.getSharedPreferences("sharikati_track", 0).edit().putBoolean("on", on).putString("base", owner.base())
                .putString("token", "tok").putInt("from", from).putInt("to", to).apply();
    }

    /**
     * A fix at one fixed place; the app sends coordinates as whole numbers of 1e-5 degrees,
     * 30.04442 as 3004442, and truncates accuracy, 12.9 as 12.
     */
    static Location fix(long time, float accuracy) {
        Location location = new Location("gps");
        location.setLatitude(30.04442);
        location.setLongitude(31.23571);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }

    /** Lets the periodic task run after ms of the phone's time, and its reply come back. */
    static void later(long ms) throws InterruptedException {
        // Moves the looper clock by ms, then idles the channel 100 times for 10 ms, about one
        // second, so the HTTP reply can be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (int i = 0; i < 100; i++) Channel.idle(10);
    }

    @Test
    public void trackChannelAsksConfiguresAndReports() throws Exception {
        MainActivity activity = Channel.start();
        // Without the fine permission, trackAsk reports fine false and requests code 21; once fine
        // is granted, the next ask requests code 22.
        Map<?, ?> status = (Map<?, ?>) call(activity, "trackAsk");
        assertEquals(false, status.get("fine"));
        assertEquals(21, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(FINE);
        call(activity, "trackAsk");
        assertEquals(22, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Turning on with no hours stores the default to of 1200 and starts TrackService.
        status = (Map<?, ?>) call(activity, "trackConfigure", "on", true, "base", owner.base(), "token", "tok");
        assertEquals(true, status.get("on"));
        assertEquals(1200, app.getSharedPreferences("sharikati_track", 0).getInt("to", 0));
        assertEquals(TrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(call(activity, "lastLocation"));
        // A fix through the shadow LocationManager becomes lastLocation, with accuracy 12.9
        // reported as 12.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(System.currentTimeMillis(), 12.9f));
        assertEquals(12, ((Map<?, ?>) call(activity, "lastLocation")).get("acc"));
        // Turning off stops the service; after a second off call and idling, the server holds
        // exactly one body, {"on":false}, sent with the token as bearer.
        call(activity, "trackConfigure", "on", false, "base", owner.base(), "token", "tok");
        assertEquals(TrackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        call(activity, "trackConfigure", "on", false, "base", owner.base(), "token", "tok");
        Channel.idle(500);
        assertEquals(1, owner.bodies.size());
        assertEquals("{\"on\":false}", owner.bodies.get(0));
        assertEquals("Bearer tok", owner.auths.get(0));
    }

    @Test
    public void serviceSendsAcceptedFixesAndTakesTheSample() throws Exception {
        shadowOf(app).grantPermissions(FINE);
        configure(true, 0, 1440);
        ServiceController<TrackService> controller = Robolectric.buildService(TrackService.class).create();
        TrackService service = controller.get();
        // Idling the main looper lets the work posted during create run: running is set, a
        // foreground notification is shown and location updates are registered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TrackService.running);
        assertNotEquals(null, shadowOf(service).getLastForegroundNotification());
        assertNotEquals(0, service.locationUpdatesSince);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(now, 12));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.points.size());
        // After 90 s of phone time, the buffered point is posted as [time, lat, lon, acc], the
        // buffer empties, and the reply's sample of 10 becomes sampleSeconds.
        later(90_000);
        assertTrue(owner.bodies.get(0).contains("\"points\":[[" + now + ",3004442,3123571,12]]"));
        assertEquals("Bearer tok", owner.auths.get(0));
        assertTrue(service.points.isEmpty());
        assertEquals("sent", service.status);
        assertNotEquals(0, TrackService.lastUpdateTime);
        assertEquals(10, service.sampleSeconds);
        // With tracking off in the settings, the next tick makes the service stop itself.
        configure(false, 0, 1440);
        later(90_000);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void fixesNeedAccuracyAndGapAndAreCappedAt3000() {
        TrackService service = Robolectric.buildService(TrackService.class).get();
        // Accuracy 151 is rejected and 150 kept, so 150 is the limit; a fix 15 s after the kept
        // one is rejected, and one 20 s after is kept.
        service.onLocationChanged(fix(100_000, 151));
        service.onLocationChanged(fix(100_000, 150));
        service.onLocationChanged(fix(115_000, 10));
        assertEquals(1, service.points.size());
        service.onLocationChanged(fix(120_000, 10));
        // With sampleSeconds at 15, only one of the fixes 3 s and 4 s later is kept, giving three
        // points.
        service.sampleSeconds = 15;
        service.onLocationChanged(fix(123_000, 10));
        service.onLocationChanged(fix(124_000, 10));
        assertEquals(3, service.points.size());
        // All 3000 fixes 4 s apart are kept; with 3003 points in total, the oldest three are
        // dropped, which leaves the first loop fix, 124000 + 4000 = 128000, at the front.
        for (int i = 1; i <= 3000; i++) service.onLocationChanged(fix(124_000 + i * 4000L, 10));
        assertEquals(3000, service.points.size());
        assertEquals(128_000, service.points.get(0)[0]);
    }

    @Test
    public void pointsAreSavedAndReadBackSkippingBadLines() throws Exception {
        TrackService first = Robolectric.buildService(TrackService.class).get();
        first.onLocationChanged(fix(90_000, 12.7f));
        // Each point is saved as one line of time, lat, lon and accuracy, with 12.7 stored as 12.
        first.savePoints();
        File file = new File(app.getFilesDir(), "track_points.txt");
        assertEquals("90000,3004442,3123571,12", Files.readString(file.toPath()));
        // Lines without four numeric fields, such as abc,1,2 and 1,2,3,4,5, are skipped when a new
        // service reads the file during create.
        Files.writeString(file.toPath(), "90000,3004442,3123571,12\nabc,1,2\n1,2,3,4,5\n95000,1,2,3");
        TrackService second = Robolectric.buildService(TrackService.class).create().get();
        assertEquals(2, second.points.size());
        assertEquals(95_000, second.points.get(1)[0]);
        ServiceController<TrackService> refused = Robolectric.buildService(TrackService.class);
        // startForeground throws, so create ends with the exception message as stopReason, and the
        // file still holds the points.
        shadowOf(refused.get()).setThrowInStartForeground(new IllegalStateException("refused"));
        refused.create().destroy();
        assertEquals("refused", TrackService.stopReason);
        assertTrue(Files.readString(file.toPath()).endsWith("95000,1,2,3"));
    }

    @Test
    public void outsideWorkingHoursOrWithoutPermissionNoUpdatesAreRegistered() {
        // An empty hours window leaves the status at outside hours and registers no updates; with
        // the full window but no fine permission, the status is no permission.
        configure(true, 0, 0);
        TrackService service = Robolectric.buildService(TrackService.class).create().get();
        assertEquals("outside hours", service.status);
        assertEquals(0, service.locationUpdatesSince);
        configure(true, 0, 1440);
        TrackService denied = Robolectric.buildService(TrackService.class).create().get();
        assertEquals("no permission", denied.status);
    }

    @Test
    public void refusedReplyReachesStopReason() throws Exception {
        shadowOf(app).grantPermissions(FINE);
        configure(true, 0, 1440);
        // A 401 reply sets stopReason to http 401, leaves the point buffered, and trackStatus
        // reports it as error.
        owner.code = 401;
        TrackService service = Robolectric.buildService(TrackService.class).create().get();
        service.onLocationChanged(fix(System.currentTimeMillis(), 5));
        later(90_000);
        assertEquals("http 401", TrackService.stopReason);
        assertEquals(1, service.points.size());
        assertEquals("http 401", ((Map<?, ?>) call(Channel.start(), "trackStatus")).get("error"));
    }

    @Test
    public void bootAndPermissionAnswersStartTrackingWhenOn() {
        shadowOf(app).grantPermissions(FINE);
        // Boot with tracking off starts nothing, and TIME_SET starts nothing even when tracking is
        // on; with tracking on, boot, package replaced and a permission answer for request 21 each
        // start the service.
        new TrackBoot().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        assertNull(shadowOf(app).getNextStartedService());
        configure(true, 0, 1440);
        new TrackBoot().onReceive(app, new Intent("android.intent.action.TIME_SET"));
        assertNull(shadowOf(app).getNextStartedService());
        new TrackBoot().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        assertEquals(TrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        new TrackBoot().onReceive(app, new Intent("android.intent.action.MY_PACKAGE_REPLACED"));
        assertFalse(shadowOf(app).getNextStartedService() == null);
        Channel.start().onRequestPermissionsResult(21, new String[0], new int[0]);
        assertEquals(TrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
