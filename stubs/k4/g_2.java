/* Stand-in for FirebaseApp: the apps by name in k, guarded by j; b() is the default app. */
package k4;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class g_2 {
    public static final Object j = new Object();
    public static final Map<String, g_2> k = new HashMap<>();

    public final Context context;

    private g_2(Context context) {
        this.context = context;
    }

    /** Makes the default app, as the app's Firebase configuration does at start. */
    public static g_2 initializeApp(Context context) {
        synchronized (j) {
            return k.computeIfAbsent("[DEFAULT]", name -> new g_2(context.getApplicationContext()));
        }
    }

    public static g_2 b() {
        synchronized (j) {
            g_2 app = k.get("[DEFAULT]");
            if (app == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            return app;
        }
    }
}
