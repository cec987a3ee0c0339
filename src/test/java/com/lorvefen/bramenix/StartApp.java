/*
 * The start example: `mvn -q test -Dtest=StartApp -Dcalls=FILE`. It creates MainActivity as Android
 * does, then plays the Dart side and the phone: each line of FILE is `method {json}`, sent through
 * the engine to the "bramenix" channel, or a `+` line that does the phone's part (see README).
 */
package com.lorvefen.bramenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import app.bramenix.tracking.BluetoothUtils;

import com.google.firebase.messaging.FirebaseMessagingService;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Runs as one JUnit test so that Robolectric supplies the Android environment; the fields below
 * live for the whole pass over the calls file.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Service controllers keyed by component class name: run() adds and removes them, and +reboot
     * destroys and empties them all.
     */
    final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Each device added by +bonded stays here, so a new device joins the earlier ones instead of
     * replacing them.
     */
    final Set<BluetoothDevice> bonded = new HashSet<>();
    /**
     * Collects the bytes written to any bonded device's socket until +printed shows and clears
     * them.
     */
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Kept so that +permresult can read the activity's last permission request and +destroy can
     * end its lifecycle.
     */
    ActivityController<MainActivity> controller;
    Application app;
    /** How far the phone's clock has been moved on by +later. */
    long later;

    @Test
    public void start() throws Exception {
        // setup takes MainActivity through create, start and resume, as launching it would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        app = activity.getApplication();
        // The Dart side answers courierAsk with a text built from the phone's IP.
        activity.engine.dart = (call, result) -> result.success("courier at " + call.arguments);
        // The file path comes from the calls system property; lines run in order, and each one
        // waits for its answer before the next.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Splits at the first space only: the method or step name, then the rest, which for a
            // channel call is one JSON object.
            String[] words = line.split(" ", 2);
            if (line.startsWith("+")) {
                System.out.println(line);
                // Drops the plus sign and splits the rest on single spaces into the step's
                // arguments, so no argument can contain a space.
                phone(words[0].substring(1), words.length > 1 ? words[1].split(" ") : new String[0]);
                continue;
            }
            // JSON is converted to the types Flutter delivers; a line with only a method name
            // sends null arguments.
            Object args = words.length > 1 ? value(new JSONObject(words[1])) : null;
            // A one-element array, so the anonymous result can set the answer that the loop below
            // waits on.
            Object[] answer = new Object[1];
            activity.engine.call("bramenix", words[0], args, new MethodChannel.Result() {
                // A null success is stored as the text null so that the wait ends.
                public void success(Object value) { answer[0] = value == null ? "null" : value; }
                public void notImplemented() { answer[0] = "not implemented"; }
            });
            // Waits in 20 ms steps for up to 10000 ms, at most 500 steps; a call with no answer by
            // then prints null.
            for (int waited = 0; answer[0] == null && waited < 10000; waited += 20) step(20);
            System.out.println(line + " -> " + answer[0]);
        }
    }

    /** Gives the bonded devices a fresh SPP socket (the app closes its socket after a print) that keeps what it is sent. */
    void spp() throws Exception {
        // Reset first so the sockets made below replace any earlier ones for each bonded device.
        ShadowBluetoothDevice.reset();
        for (BluetoothDevice device : bonded)
            shadowOf(device.createRfcommSocketToServiceRecord(BluetoothUtils.sppUuid)).setOutputStream(new PipedOutputStream() {
                @Override public void write(byte[] b, int off, int len) { printed.write(b, off, len); }
            });
    }

    /** The phone's part: permissions, devices, fixes, time, and the services and broadcasts. */
    void phone(String what, String[] a) throws Exception {
        switch (what) {
            case "grant": shadowOf(app).grantPermissions(a); break;
            case "deny": shadowOf(app).denyPermissions(a); break;
            // +setting name value writes one secure setting.
            case "setting": Settings.Secure.putString(app.getContentResolver(), a[0], a[1]); break;
            // +signed gives the app's package a single signature built from the argument.
            case "signed": {
                SigningInfo signing = new SigningInfo();
                shadowOf(signing).setSignatures(new Signature[]{new Signature(a[0])});
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;
                break;
            }
            // +file path text writes the text as UTF-8; the text is a single word because the
            // arguments were split on spaces.
            case "file": Files.write(Paths.get(a[0]), a[1].getBytes(StandardCharsets.UTF_8)); break;
            case "installs": shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true); break;
            case "bonded": {
                // +bonded name address, where a name of - leaves the device nameless; the adapter
                // then gets the whole set again, and sockets are rebuilt for every device.
                BluetoothDevice device = ShadowBluetoothDevice.newInstance(a[1]);
                shadowOf(device).setName(a[0].equals("-") ? null : a[0]);
                bonded.add(device);
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
                spp();
                break;
            }
            case "bluetooth": shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(Boolean.parseBoolean(a[0])); break;
            case "printed":
                // Shows the byte count and the bytes as UTF-8, then clears the buffer and rebuilds
                // the sockets for the next print.
                System.out.println("  -> " + printed.size() + " bytes: " + new String(printed.toByteArray(), StandardCharsets.UTF_8));
                printed.reset();
                spp();
                break;
            case "fix": {
                // +fix lat lon accuracy; the wall time adds later, because +later moves only the
                // looper clock, not the real one.
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(a[0]));
                fix.setLongitude(Double.parseDouble(a[1]));
                fix.setAccuracy(Float.parseFloat(a[2]));
                fix.setTime(System.currentTimeMillis() + later);
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
                break;
            }
            // +wait ms passes that much real and looper time in 20 ms steps, so +wait 100 makes
            // five steps.
            case "wait": for (int waited = 0; waited < Integer.parseInt(a[0]); waited += 20) step(20); break;
            case "later":
                // Moves only the looper clock, without sleeping, and records the shift for later
                // fixes.
                later += Long.parseLong(a[0]);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(a[0])));
                break;
            case "run": run(); break;
            case "reboot":
                // Destroys and forgets every service controller, so the next run builds new
                // instances, as after a restart.
                for (ServiceController<?> service : services.values()) service.destroy();
                services.clear();
                break;
            // Sends a broadcast with the given action to the boot receiver, then starts whatever
            // services it asked for.
            case "boot": new TrackBoot().onReceive(app, new Intent(a[0])); run(); break;
            case "permresult": {
                // The user answers the app's last permission request.
                ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
                System.out.println("  -> request " + request.requestCode + " " + String.join(" ", request.requestedPermissions));
                // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
                // every requested permission is answered as granted.
                controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                run();
                break;
            }
            case "installer": {
                // +installer status [message]; any activity the receiver starts is printed by its
                // action.
                Intent result = new Intent().putExtra("android.content.pm.extra.STATUS", Integer.parseInt(a[0]));
                if (a.length > 1) result.putExtra("android.content.pm.extra.STATUS_MESSAGE", a[1]);
                // The installer's confirm screen, when the user must act.
                if (a[0].equals("-1")) result.putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL"));
                new UpdateReceiver().onReceive(app, result);
                Intent opened = shadowOf(app).getNextStartedActivity();
                if (opened != null) System.out.println("  -> opened " + opened.getAction());
                break;
            }
            case "open": Robolectric.buildActivity(OAuthRedirectActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(a[0]))).setup(); break;
            case "firebase": com.google.firebase.FirebaseApp.initializeApp(app); break;
            case "push": {
                Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGE);
                // The arguments are key-value pairs put on the message intent; the bound i + 1 <
                // a.length drops a trailing key with no value, so +push title Hi body sends only
                // title.
                for (int i = 0; i + 1 < a.length; i += 2) push.putExtra(a[i], a[i + 1]);
                // Builds a new messaging service for this one message, then prints how many
                // notifications are posted in total.
                Robolectric.buildService(BramenixMessaging.class, push).create().startCommand(0, 1);
                System.out.println("  -> " + shadowOf(app.getSystemService(NotificationManager.class)).size() + " notifications");
                break;
            }
            // Takes the activity through pause, stop and destroy, as closing it would.
            case "destroy": controller.pause().stop().destroy(); break;
            // An unknown step throws and ends the whole run.
            default: throw new IllegalArgumentException("unknown phone step +" + what);
        }
        // Every step ends with 20 ms of real and looper time, so work it set off can start.
        step(20);
    }

    /** Starts the services that the app started and destroys the ones it stopped. */
    void run() {
        // Drains the shadow queue of started services; a class name seen before reuses its
        // controller, so a repeated start reaches the live instance, while a new controller is
        // always built for TrackService.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<?> service = services.get(intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(TrackService.class, intent).create();
                services.put(intent.getComponent().getClassName(), service);
            }
            service.startCommand(0, 1);
            // Prints the title of the last foreground notification, if the service showed one.
            Notification shown = shadowOf(service.get()).getLastForegroundNotification();
            System.out.println("  -> started " + intent.getComponent().getShortClassName()
                    + (shown == null ? "" : ", notification: " + shown.extras.getString(Notification.EXTRA_TITLE)));
        }
        // Each live service takes one entry from the stopped-service queue; either such an entry
        // or the service stopping itself destroys and drops it.
        for (Iterator<ServiceController<?>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<?> service = it.next();
            Intent stopped = shadowOf(app).getNextStoppedService();
            if (stopped != null || shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
                System.out.println("  -> stopped " + service.get().getClass().getSimpleName());
            }
        }
    }

    /** Lets background threads work and the main looper's clock move on. */
    static void step(int ms) throws InterruptedException {
        // The real sleep lets worker threads progress, and idling the main looper by the same time
        // runs its due messages and moves its clock.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** JSON as Flutter hands it over: numbers as Integer, number arrays as byte[]. */
    static Object value(Object json) throws Exception {
        // Objects become HashMaps, with each value converted the same way.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            // Arrays must hold numbers, and each one is cut to a byte, so 200 becomes -56.
            byte[] bytes = new byte[((JSONArray) json).length()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) ((JSONArray) json).getInt(i);
            return bytes;
        }
        // Other numbers are truncated to int, so 12.9 becomes 12; strings, booleans and JSON null
        // pass through unchanged.
        return json instanceof Number ? ((Number) json).intValue() : json;
    }
}
