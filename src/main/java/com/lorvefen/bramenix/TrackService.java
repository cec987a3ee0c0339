/*
 * Runs as a foreground service that filters location fixes into rows of four longs. onCreate shows
 * the ongoing notification, reloads rows from track_points.txt, and then posts periodicTask on the
 * main-thread handler. onLocationChanged appends rows. onDestroy cancels the task, unregisters
 * location updates and rewrites the file once onCreate has read it. The static running,
 * stopReason and lastUpdateTime fields are volatile, so other threads read their latest values.
 */
package com.lorvefen.bramenix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvefen.sharikati.R;

import compat.ForegroundCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.bramenix.tracking.ApiCompat;

/**
 * Foreground location service: accepted fixes are kept in a bounded in-memory list
 * that is saved to a file when the service is destroyed and read back on creation.
 */
public final class TrackService extends Service implements LocationListener {

    private static final int NOTIF_ID = 4711;
    /**
     * Selects the gap between accepted points in onLocationChanged: 15 or less gives 4 s, and
     * anything larger gives 20 s.
     */
    public int sampleSeconds = 90;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * getFilesDir cannot be used before the service's context is attached, so the file is resolved
     * lazily on first use.
     */
    public final Lazy<File> storageFile = LazyKt.lazy(() -> new File(getFilesDir(), "track_points.txt"));
    public static volatile boolean running = false;
    public static volatile String stopReason = "";
    public static volatile long lastUpdateTime = 0L;
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * Each entry is {fix time ms, latitude×1e5, longitude×1e5, accuracy in whole metres}. Entries
     * are oldest first and kept to at most 3000.
     */
    public final ArrayList<long[]> points = new ArrayList<>();
    public boolean dirty = false;
    /**
     * Set once onCreate has read the file back; until then onDestroy leaves the file as it is.
     */
    public boolean loaded = false;

    /**
     * Starting at 0 lets the first fix pass the gap check.
     */
    public long lastPointTime = 0;
    public String status = "?";
    /**
     * Zero means no updates are registered, and stopLocationUpdates resets it to zero.
     */
    public long locationUpdatesSince = 0;
    public final TrackTask periodicTask = new TrackTask(10, this);

    /**
     * Rewrites the whole file with one "t,lat,lon,acc" line per point, joined by newlines. Any
     * exception, including one from opening the file, is swallowed so onDestroy carries on.
     */
    public void savePoints() {
        try {
            File file = storageFile.getValue();
            String text = CollectionsKt.joinToString(points, "\n", "", "", -1, "...", arr -> arr[0] + "," + arr[1] + "," + arr[2] + "," + arr[3]);
            FileOutputStream stream = new FileOutputStream(file);

            try {
                FilesKt.writeTextImpl(stream, text, Charsets.UTF_8);
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable th) {
                    // On a write failure the stream is closed with the error attached, and the
                    // rethrow is caught by the outer catch.
                    CloseableKt.closeFinally(stream, error);

                    throw th;
                }
            }

            // Only the successful path reaches this normal close.
            stream.close();
        } catch (Exception ignored) {}
    }

    public void stopLocationUpdates() {
        // Nothing to remove while no updates are registered
        if (locationUpdatesSince == 0) return;

        try {
            Object systemService = getSystemService("location");

            ((LocationManager) systemService).removeUpdates(this);
        } catch (Exception ignored) {}

        // The flag is cleared even if removeUpdates threw.
        locationUpdatesSince = 0;
    }

    @Override
    @Nullable
    public IBinder onBind(@Nullable Intent intent) {
        // Clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // If the foreground start fails below, stopSelf leads to onDestroy, which clears this flag
        // again.
        running = true;

        // The channel has to exist before startForeground is called
        if (Build.VERSION.SDK_INT >= 26) {
            Object systemService = getSystemService("notification");

            NotificationManager manager = (NotificationManager) systemService;

            if (ApiCompat.getTrackChannel(manager) == null) {
                // The channel is created only when it is missing, so repeated creations reuse the
                // existing channel.
                manager.createNotificationChannel(ApiCompat.createTrackChannel());
            }
        }

        // The ongoing notification opens MainActivity on tap, as a new task or reusing the top
        // instance, with request code 1.
        Notification n = (Build.VERSION.SDK_INT >= 26 ? ApiCompat.createTrackNotificationBuilder(this) : new Notification.Builder(this)).setSmallIcon(R.mipmap.ic_launcher).setContentTitle("شريكتي يرسل موقعك").setContentText("لصاحب المستودع في ساعات العمل فقط").setContentIntent(PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)).setOngoing(true).build();

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ForegroundCompat.startLocationForeground(this, n);
            } else {
                startForeground(NOTIF_ID, n);
            }
        } catch (Exception e) {
            String message = e.getMessage();
            stopReason = (message != null) ? message : "foreground";

            // A foreground start the OS rejects stops the service
            stopSelf();

            return;
        }

        try {
            // Lines that do not yield exactly four longs are skipped. Fields that fail to parse
            // are dropped before counting: "90000,3004442,3123560,12" loads, and "abc,1,2" does
            // not.
            if (storageFile.getValue().exists()) {
                List lines = FilesKt.readLines(storageFile.getValue(), Charsets.UTF_8);

                for (Object line : lines) {
                    Iterable fields = StringsKt.split((String) line, new String[]{","}, false, 0);
                    ArrayList parts = new ArrayList<>();

                    for (String field : (Iterable<String>) fields) {
                        Long value = StringsKt.toLongOrNull(field);

                        if (value != null) parts.add(value);
                    }

                    // Loaded rows are not capped here; the trim in onLocationChanged runs on the
                    // next accepted fix.
                    if (parts.size() == 4) points.add(CollectionsKt.toLongArray(parts));
                }
            }
        } catch (Exception ignored) {}
        loaded = true;

        // The periodic task is posted only after the foreground start and the file load.
        handler.post(periodicTask);
    }

    @Override
    public void onDestroy() {
        running = false;

        // Pending runs are cancelled first, so the task does not run during teardown.
        handler.removeCallbacks(periodicTask);

        stopLocationUpdates();

        // Persist the buffered points, unless a refused foreground start left them unread
        if (loaded) savePoints();
        ioExecutor.shutdown();

        super.onDestroy();
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        float acc = location.getAccuracy();

        // Fixes with an accuracy radius over 150 m are rejected.
        if (acc > 150) return;

        // Minimum gap between accepted points: 4 s for fast sampling, 20 s otherwise
        long wanted = (sampleSeconds <= 15) ? 4000 : 20000;

        long now = location.getTime();

        // A fix without a time falls back to the wall clock.
        if (now <= 0) now = System.currentTimeMillis();

        // With sampleSeconds 90, wanted is 20000. If the last point was at 100000, a fix at 115000
        // gives 15000 and is rejected, while one at 120000 is accepted.
        if (now - lastPointTime < wanted) return;

        lastPointTime = now;

        // Latitude 30.044420 is stored as 3004442, and an accuracy of 12.7 is truncated to 12.
        points.add(new long[]{now, Math.round(location.getLatitude() * 1e5), Math.round(location.getLongitude() * 1e5), (long) acc});

        // Normally one removal per accepted point keeps the list at 3000.
        while (points.size() > 3000) {
            points.remove(0);
        }
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed. The intent may then
        // be null, and it is unused here.
        return START_STICKY;
    }

    @Override
    public void onStatusChanged(@NonNull String provider, int status, @NonNull Bundle extras) {
    }
}
