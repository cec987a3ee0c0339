/*
 * Calls callbacks directly, each through a MethodChannelBridge, BackgroundTask or DispatchTask
 * built with a kind number. It checks their effects on plain test objects, a Robolectric database,
 * shared preferences and the notification manager. Each bridge is built for one call and then
 * dropped.
 */
package com.lorvefen.bramenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Size;
import android.view.Surface;

import app.bramenix.tracking.ApiCompat;
import app.bramenix.tracking.BackgroundTask;
import app.bramenix.tracking.DispatchTask;
import app.bramenix.tracking.TrackUtils;
import app.channel.MethodChannelBridge;
import app.channel.k2_2;
import app.channel.l0_2;
import app.channel.m_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessagingService;

import io.flutter.view.TextureRegistry;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.LazyKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The callbacks that CameraX, the camera plugin, Firebase and the data transport call. */
@RunWith(RobolectricTestRunner.class)
public class BranchTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void captureModeIsYuvOnlyWhenAskedAndAllowedAndReappliedOnChange() {
        q0.d_2 coordinator = new q0.d_2();
        q0.c_2 session = new q0.c_2(coordinator);
        k2_2 wantsYuv = new k2_2(new Size(4, 4), () -> true);
        // With false, DEFAULT stays and nothing is reapplied.
        new MethodChannelBridge(0, session, wantsYuv).a(new m_2(false));
        assertEquals(s0.f.DEFAULT, coordinator.l);
        assertEquals(0, coordinator.reapplied);
        // Two true calls in a row switch to YUV but count only one reapply, since the second asks
        // for what is already set.
        new MethodChannelBridge(0, session, wantsYuv).a(new m_2(true));
        new MethodChannelBridge(0, session, wantsYuv).a(new m_2(true));
        assertEquals(s0.f.YUV, coordinator.l);
        assertEquals(1, coordinator.reapplied);
        // A k2_2 whose supplier answers false overrules the request: true still yields DEFAULT,
        // and the change back counts as the second reapply.
        new MethodChannelBridge(0, session, new k2_2(new Size(4, 4), () -> false)).a(new m_2(true));
        assertEquals(s0.f.DEFAULT, coordinator.l);
        assertEquals(2, coordinator.reapplied);
    }

    @Test
    public void eventStoreDeletesListedRowsAndCountsDroppedEventsPerSource() {
        b3.g_2 store = new b3.g_2(app);
        // Rows with ids 1 to 3 give the deletions below something to remove.
        for (int id = 1; id <= 3; id++) store.a().execSQL("INSERT INTO events VALUES (?, 'x')", new Object[]{id});
        a3.k_2 uploader = new a3.k_2(store);
        // An empty id list deletes nothing, so all three rows remain.
        new MethodChannelBridge(2, uploader, new ArrayList<>()).c();
        assertEquals(3, DatabaseUtils.queryNumEntries(store.a(), "events"));
        // Deleting ids 1 and 3 leaves only row 2.
        new MethodChannelBridge(2, uploader, new ArrayList<>(Arrays.asList(1L, 3L))).c();
        assertEquals("2", DatabaseUtils.stringForQuery(store.a(), "SELECT group_concat(_id) FROM events", null));
        HashMap<String, Integer> dropped = new HashMap<>();
        dropped.put("maps", 2);
        dropped.put("push", 5);
        // Applying the same counts twice adds them rather than replacing them: maps 2 + 2 = 4 and
        // push 5 + 5 = 10.
        new MethodChannelBridge(1, uploader, dropped).c();
        new MethodChannelBridge(1, uploader, dropped).c();
        // The inner ORDER BY fixes the order group_concat sees, so the expected string is stable.
        assertEquals("maps 4,push 10", DatabaseUtils.stringForQuery(store.a(),
                "SELECT group_concat(log_source || ' ' || events_dropped_count) FROM (SELECT * FROM log_event_dropped ORDER BY log_source)", null));
    }

    @Test
    public void libraryVersionsComeFromTheAppInfoTheDeviceTypeAndTheInstaller() {
        e5.s_2 components = new e5.s_2();
        components.instances.put(Context.class, app);
        // Ids 25 and 26 read the target and minimum SDK from the app info. Ids 27 and 0 give the
        // empty value while no device feature or installer is set.
        String[] expected = {String.valueOf(app.getApplicationInfo().targetSdkVersion),
                String.valueOf(app.getApplicationInfo().minSdkVersion), "", ""};
        int[] ids = {25, 26, 27, 0};
        for (int i = 0; i < ids.length; i++) {
            g5.a_2 version = (g5.a_2) new MethodChannelBridge(7, "lib", new l0_2(ids[i])).create(components);
            assertEquals("lib", version.a);
            assertEquals(expected[i], version.b);
        }
        // Once the watch feature is present, id 27 answers watch. Id 1 reads the installer name
        // with its slash and its space each turned into an underscore.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "store/app one");
        assertEquals("watch", ((g5.a_2) new MethodChannelBridge(7, "lib", new l0_2(27)).create(components)).b);
        assertEquals("store_app_one", ((g5.a_2) new MethodChannelBridge(7, "lib", new l0_2(1)).create(components)).b);
    }

    @Test
    public void staleProducerIsRefusedAndTheCurrentOneIsSizedAndHandedOver() {
        Surface surface = new Surface(new SurfaceTexture(0));
        List<String> calls = new ArrayList<>();
        TextureRegistry.SurfaceProducer producer = new TextureRegistry.SurfaceProducer() {
            // Each call is recorded in order, so the test sees whether and how the producer was
            // touched.
            public void setCallback(Callback callback) { calls.add("callback"); }
            public void setSize(int width, int height) { calls.add(width + "x" + height); }
            public Surface getSurface() { return surface; }
        };
        o5.t_2 plugin = new o5.t_2();
        k2_2 stale = new k2_2(new Size(640, 480), () -> false);
        // While the plugin's k is unset, the request is refused and the producer gets no calls.
        new MethodChannelBridge(0, plugin, producer).d(stale);
        assertTrue(stale.refused);
        assertTrue(calls.isEmpty());
        // With the same producer in k, the request is taken. The callback is set before the size
        // from the request, 640x480, and the producer's surface is handed to the request.
        plugin.k = producer;
        k2_2 current = new k2_2(new Size(640, 480), () -> false);
        new MethodChannelBridge(0, plugin, producer).d(current);
        assertFalse(current.refused);
        assertEquals(Arrays.asList("callback", "640x480"), calls);
        assertSame(surface, current.surface);
    }

    @Test
    public void completerIsPublishedPendingKeyIsDroppedAndTheIntentReachesMessaging() {
        AtomicReference<Object> published = new AtomicReference<>();
        k2_2 request = new k2_2(new Size(4, 4), () -> false);
        z0.i_2 completer = new z0.i_2();
        // The returned tag carries the request's hashCode, and the completer is published to the
        // AtomicReference given to the bridge.
        assertEquals("SurfaceRequest-surface-recreation(" + request.hashCode() + ")",
                new MethodChannelBridge(0, request, published).f(completer));
        assertSame(completer, published.get());
        e5.j_2 pending = new e5.j_2();
        ((Map) pending.b).put("token", "lookup");
        Task done = new TaskCompletionSource().getTask();
        assertSame(done, new MethodChannelBridge(0, pending, "token").then(done));
        assertTrue(((Map) pending.b).isEmpty());
        BramenixMessaging service = Robolectric.buildService(BramenixMessaging.class).create().get();
        Intent refreshed = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN);
        // Once the task completes, the token extra of the new-token intent is written to the
        // bramenix_push preferences.
        new MethodChannelBridge(4, service, refreshed.putExtra("token", "t-2")).onComplete(done);
        assertEquals("t-2", app.getSharedPreferences("bramenix_push", 0).getString("token", null));
    }

    @Test
    public void captureResultsReachTheirCallbackAndOperatingModesPassThrough() {
        List<String> seen = new ArrayList<>();
        l.p_2 wrapper = new l.p_2(new CameraCaptureSession.CaptureCallback() {
            public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult t) { seen.add("completed"); }
            public void onCaptureFailed(CameraCaptureSession s, CaptureRequest r, CaptureFailure f) { seen.add("failed"); }
        });
        // Kinds 2 and 3 reach the wrapped callback's completed and failed methods, in that order.
        new BackgroundTask(wrapper, null, null, null, 2).run();
        new BackgroundTask(wrapper, null, null, null, 3).run();
        assertEquals(Arrays.asList("completed", "failed"), seen);
        // Each row holds the flag for g0.c2_2, the mode given to g0.d2_2 and the mode expected.
        // With the flag set the mode passes through (0, 1, 7); with it clear, even 7 comes out as
        // 0.
        for (int[] c : new int[][]{{1, 0, 0}, {1, 1, 1}, {1, 7, 7}, {0, 7, 0}}) {
            Map<String, Object> maps = new HashMap<>();
            l.m0_2 handler = new l.m0_2(LazyKt.lazy(() -> maps), LazyKt.lazy(() -> maps),
                    LazyKt.lazy(() -> new g0.c2_2(c[0] == 1)), LazyKt.lazy(() -> new g0.d2_2(c[1])));
            q.j_2 graph = new q.j_2();
            l.c0_2 config = new l.c0_2();
            // invoke returns the very config it was given, after setting the mode on graph.
            assertSame(config, new DispatchTask(handler, graph, config, 1).invoke());
            assertEquals(c[2], graph.mode);
        }
    }

    @Test
    public void channelsAndBuildersShareTheirIdsAndDatesAreLocal() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Before any channel is created, the lookup answers null.
        assertNull(ApiCompat.getTrackChannel(manager));
        manager.createNotificationChannel(ApiCompat.createTrackChannel());
        manager.createNotificationChannel(ApiCompat.createAlertChannel("Alerts"));
        assertEquals(NotificationManager.IMPORTANCE_LOW, ApiCompat.getTrackChannel(manager).getImportance());
        assertEquals("Alerts", ApiCompat.getAlertChannel(manager).getName());
        // The track builder is given a TrackService that is built but never created.
        assertEquals(ApiCompat.getTrackChannel(manager).getId(),
                ApiCompat.createTrackNotificationBuilder(Robolectric.buildService(TrackService.class).get()).build().getChannelId());
        assertEquals(ApiCompat.getAlertChannel(manager).getId(),
                ApiCompat.createAlertNotificationBuilder(app).build().getChannelId());
        // formatIsoDate keeps only the date, even in the last minute of a day.
        assertEquals("2026-03-05", ApiCompat.formatIsoDate(LocalDateTime.of(2026, 3, 5, 23, 59)));
        // toUtcDateTime keeps the instant in UTC, and its string leaves out zero seconds.
        assertEquals("2026-03-05T00:00Z", ApiCompat.toUtcDateTime(Instant.parse("2026-03-05T00:00:00Z")).toString());
        Calendar local = Calendar.getInstance();
        local.set(2026, Calendar.DECEMBER, 31, 23, 59);
        // toDateKey reads the local calendar, so the last minute of the year, set in local time,
        // stays in that year. The key is year, month and day packed into one int.
        assertEquals(20261231, TrackUtils.toDateKey(local.getTimeInMillis()));
    }
}
