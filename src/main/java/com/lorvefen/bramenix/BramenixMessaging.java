/*
 * Firebase calls into this service. Data pushes are handed to TrackUtils.showAlert, and refreshed
 * tokens go to the "bramenix_push" preferences.
 */
package com.lorvefen.bramenix;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import app.bramenix.tracking.TrackUtils;

/**
 * Shows each incoming push that carries a "text" entry as a local notification and
 * stores the current push token.
 */
public final class BramenixMessaging extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        // The copy gives a plain map. A missing title or tag reaches showAlert as null, and the
        // trailing 0 is passed through unchanged.
        HashMap<String, String> data = new HashMap<>(message.getData());
        String text = data.get("text");

        if (text == null) return; // nothing to show

        TrackUtils.showAlert(this, data.get("title"), text, data.get("tag"), 0);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // apply() writes asynchronously, and each new token overwrites the previous one.
        getApplicationContext()
                .getSharedPreferences("bramenix_push", MODE_PRIVATE)
                .edit()
                .putString("token", token)
                .apply();
    }
}
