/*
 * Drives the push service with Firebase intents, asks MainActivity's channel for the push token,
 * and runs the courier listener against a real UDP socket on the loopback address. CourierServer
 * keeps its state in static fields, so each test resets them first. The courier test waits on real
 * threads and runs the main looper between tries.
 */
package com.lorvefen.bramenix;

import static com.lorvefen.bramenix.Channel.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import app.bramenix.tracking.CourierServer;
import app.bramenix.tracking.ResultForwarder;
import app.channel.MethodChannelBridge;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;

import io.flutter.plugin.common.MethodChannel;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Pushes, the push token, and the courier ask over UDP. */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Statics outlive a test, so the listener state is put back to its starting values before
        // each one.
        CourierServer.idle = true;
        CourierServer.stopped = false;
        CourierServer.socket = null;
        // With no Firebase app registered, pushToken answers null until a test initialises one.
        FirebaseApp.INSTANCES.clear();
    }

    String savedToken() {
        return app.getSharedPreferences("bramenix_push", 0).getString("token", null);
    }

    /**
     * Extras come as key, value pairs. The service is created and given the intent as one start
     * command.
     */
    void firebase(String action, String... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Robolectric.buildService(BramenixMessaging.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushWithTextShowsAnAlertAndNewTokenIsStored() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        firebase(FirebaseMessagingService.ACTION_MESSAGE, "title", "Order");
        // A push with a title but no text shows no alert.
        assertEquals(0, shadowOf(notifications).size());
        firebase(FirebaseMessagingService.ACTION_MESSAGE, "title", "Order", "text", "New order", "tag", "o-1");
        assertEquals(1, shadowOf(notifications).size());
        firebase(FirebaseMessagingService.ACTION_NEW_TOKEN, "token", "t-1");
        assertEquals("t-1", savedToken());
    }

    @Test
    public void pushTokenNeedsAFirebaseAppAndSavesTheToken() throws Exception {
        MainActivity activity = Channel.start();
        // Without a Firebase app, the call answers null and no token is saved.
        assertNull(call(activity, "pushToken"));
        assertNull(savedToken());
        FirebaseApp.initializeApp(app);
        Object token = call(activity, "pushToken");
        // The token answered is 32 lower-case hex digits, and the same value is saved.
        assertTrue(String.valueOf(token), String.valueOf(token).matches("[0-9a-f]{32}"));
        assertEquals(token, savedToken());
    }

    @Test
    public void emptyTokenIsNeitherSavedNorDeliveredAndAFailureAnswersOnce() throws Exception {
        List<Object> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object value) { answers.add(value); }
            public void notImplemented() { answers.add("not implemented"); }
        };
        TaskCompletionSource empty = new TaskCompletionSource();
        empty.setResult("");
        // An empty token is answered as null and is not saved.
        new MethodChannelBridge(10, app, new ResultForwarder(result, 0)).onComplete(empty.getTask());
        TaskCompletionSource failed = new TaskCompletionSource();
        failed.setException(new IllegalStateException("no token"));
        ResultForwarder forwarder = new ResultForwarder(result, 0);
        // A failed lookup also answers null. The later deliver is dropped, since the forwarder
        // answers only once.
        new MethodChannelBridge(10, app, forwarder).onComplete(failed.getTask());
        forwarder.deliver("late");
        // Runs the replies posted to the main looper before they are counted.
        Channel.idle(10);
        assertNull(savedToken());
        assertEquals(Arrays.asList(null, null), answers);
    }

    @Test
    public void courierAskIsAnsweredOnceStartedAndTheListenerStopsOnDestroy() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The Dart handler answers with a fixed prefix followed by the call's arguments, so the
        // reply shows what the listener passed on.
        activity.engine.dart = (call, result) -> result.success("courier at " + call.arguments);
        int port;
        // Binding port 0 picks a free port, and closing it at once leaves that port free for the
        // listener.
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        assertEquals(true, call(activity, "courierStart", "port", port));
        // The listener binds on another thread, so the test waits up to 200 rounds for the socket
        // to appear.
        for (int i = 0; CourierServer.socket == null && i < 200; i++) Channel.idle(10);
        DatagramSocket listening = CourierServer.socket;
        // A second courierStart answers true but binds nothing new: the socket stays the same.
        assertEquals(true, call(activity, "courierStart", "port", port));
        Channel.idle(100);
        assertSame(listening, CourierServer.socket);
        try (DatagramSocket admin = new DatagramSocket()) {
            // An ask from loopback is answered with the loopback address, which is this side's own
            // address on the route to the sender.
            assertEquals("courier at 127.0.0.1", ask(admin, port));
            // Destroying the activity closes the listener's socket, and after that an ask gets no
            // answer.
            controller.pause().stop().destroy();
            assertTrue(listening.isClosed());
            assertNull(ask(admin, port));
        }
        // The listener thread ends some time after its socket closes, so the test polls until it
        // is gone.
        for (int i = 0; listenerRuns() && i < 200; i++) Channel.idle(10);
        assertFalse(listenerRuns());
    }

    /**
     * Sends the ask, then tries up to 50 rounds of a 20 ms receive timeout followed by a 10 ms
     * idle. The idle lets the main looper run the posted hand-off to Dart, whose reply is sent
     * from another thread. Returns null when nothing comes.
     */
    String ask(DatagramSocket admin, int port) throws Exception {
        byte[] bytes = "where-are-you".getBytes(StandardCharsets.UTF_8);
        admin.send(new DatagramPacket(bytes, bytes.length, new InetSocketAddress("127.0.0.1", port)));
        admin.setSoTimeout(20);
        DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
        for (int i = 0; i < 50; i++) {
            try {
                admin.receive(answer);
                return new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8);
            } catch (SocketTimeoutException e) {
                Channel.idle(10);
            }
        }
        return null;
    }

    /**
     * True while any thread's stack holds a frame of a class whose name ends in RetryLoop.
     */
    static boolean listenerRuns() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().endsWith("RetryLoop"));
    }
}
