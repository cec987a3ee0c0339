/*
 * Stand-in for Firebase Messaging. There is no token server: each app install gets a token of its
 * own, kept in the "firebase_stub" preferences. d.m() tells whether the manifest turned the token
 * API off, and g runs the lookups.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    private static final Map<FirebaseApp, FirebaseMessaging> instances = new HashMap<>();

    public final FirebaseApp app;
    public final Settings d;
    public final Executor g = Executors.newSingleThreadExecutor();

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
        this.d = new Settings(app.context);
    }

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        return instances.computeIfAbsent(app, FirebaseMessaging::new);
    }

    /** Makes sure the install has its token before a lookup. */
    public void f() {
        blockingGetToken();
    }

    public synchronized String blockingGetToken() {
        SharedPreferences prefs = app.context.getSharedPreferences("firebase_stub", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    public static final class Settings {
        private final Context context;

        Settings(Context context) {
            this.context = context;
        }

        /** True when the manifest meta-data firebase_messaging_installation_id_enabled is set. */
        public boolean m() {
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                return meta != null && meta.getBoolean("firebase_messaging_installation_id_enabled");
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
