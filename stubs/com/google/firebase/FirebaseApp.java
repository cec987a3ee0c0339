/*
 * Stand-in for FirebaseApp: the apps by name in INSTANCES, guarded by LOCK; getInstance() is the
 * default app.
 */
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseApp {
    public static final Object LOCK = new Object();
    public static final Map<String, FirebaseApp> INSTANCES = new HashMap<>();

    public final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Makes the default app, as the app's Firebase configuration does at start. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (LOCK) {
            return INSTANCES.computeIfAbsent("[DEFAULT]", name -> new FirebaseApp(context.getApplicationContext()));
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            FirebaseApp app = INSTANCES.get("[DEFAULT]");
            if (app == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            return app;
        }
    }
}
