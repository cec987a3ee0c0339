/*
 * Shuts down shared multicast state when the activity is destroyed, and starts location tracking
 * after certain permission prompts are answered. The multicast fields live in CourierServer and
 * are only touched while holding its lock.
 */
package com.lorvefen.bramenix;

import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import java.net.DatagramSocket;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import app.channel.MethodChannelBridge;
import app.bramenix.tracking.CourierServer;
import app.bramenix.tracking.TrackUtils;

public final class MainActivity extends FlutterActivity {
    // The Dart screens call the app over this one channel.
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine engine) {
        MethodChannel channel = new MethodChannel(engine, "bramenix");
        channel.setMethodCallHandler(new MethodChannelBridge(0, this, channel));
    }

    @Override
    public void onDestroy() {
        // Close the multicast socket and release the multicast lock
        synchronized (CourierServer.lock) {
            // The stop flag is set and the socket closed inside one synchronized block, so any
            // code that locks the same object sees both changes together.
            CourierServer.stopped = true;

            DatagramSocket s = CourierServer.socket;

            if (s != null) s.close();

            try {
                WifiManager.MulticastLock multicastLock = CourierServer.multicastLock;

                // A throwing release is swallowed, and the field is cleared either way, so a later
                // pass skips the release through the null check.
                if (multicastLock != null) multicastLock.release();
            } catch (Exception ignored) {}

            CourierServer.multicastLock = null;
        }

        super.onDestroy();
    }

    // Start tracking once permission request 21 or 22 has been answered
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Tracking starts whatever the grant results are, because they are not inspected.
        if (requestCode == 21 || requestCode == 22) {
            TrackUtils.startTracking(this);
        }
    }
}
