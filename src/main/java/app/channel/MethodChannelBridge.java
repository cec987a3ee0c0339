package app.channel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Trace;
import android.provider.Settings;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import androidx.collection.ArrayMap;

import app.bramenix.tracking.BackgroundTask;
import app.bramenix.tracking.BluetoothUtils;
import app.bramenix.tracking.CourierServer;
import app.bramenix.tracking.ResultForwarder;
import app.bramenix.tracking.RetryLoop;
import app.bramenix.tracking.TrackUtils;

import bluetooth.PrintReply;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.lorvefen.bramenix.MainActivity;
import com.lorvefen.bramenix.OAuthRedirectActivity;
import com.lorvefen.bramenix.TrackService;
import com.lorvefen.bramenix.UpdateReceiver;

import compat.SessionParamsCompat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared implementation of several callback interfaces; {@code kind} selects which
 * behaviour a given instance provides.
 */
public final class MethodChannelBridge
        implements g0.f1_2,
        z0.j_2,
        c3.b_2,
        OnCompleteListener,
        Continuation,
        n4.e_2,
        MethodChannel.MethodCallHandler,
        s1_2 {

    /**
     * Chooses the branch in b, c, create and onComplete only; a, d, f, onMethodCall and then
     * ignore it. b uses its first branch only for 0, c only for 2, create only for 7 and
     * onComplete only for 4, and every other value takes that method's default branch, as the
     * kind-10 instance built in onMethodCall does in onComplete.
     */
    public final int kind;
    /**
     * Untyped first argument. Each method casts it to the type its branch expects, such as a
     * MainActivity in onMethodCall, a plugin in d, or the owner locked in then. A kind and argument pair that
     * don't match therefore fails with ClassCastException when the callback runs, not when the
     * object is built.
     */
    public final Object first;
    /**
     * Untyped second argument, cast per branch like first. It holds the collaborator the branch
     * forwards to or fills, such as the AtomicReference in f or the SurfaceProducer in d.
     */
    public final Object second;
    /**
     * The one thread on which every accepted surface request's result listener runs.
     */
    public static final Executor surfaceExecutor = Executors.newSingleThreadExecutor();

    /**
     * Stores the three values without any check, so the caller must pair kind with objects of the
     * types the intended branch will cast to.
     */
    public MethodChannelBridge(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void a(m_2 caps) {
        // Pick the output mode and reapply it only when it changes.
        q0.c_2 self = (q0.c_2) this.first;
        k2_2 request = (k2_2) this.second;
        // The mode starts as DEFAULT and becomes YUV only when request.c.a() is true and caps.d is
        // set; if either is false, DEFAULT is kept.
        s0.f captureMode = s0.f.DEFAULT;
        if (request.c.a() && caps.d) {
            captureMode = s0.f.YUV;
        }
        q0.d_2 coordinator = self.a;
        // These two calls run on every invocation, before the mode comparison, whether or not the
        // mode then changes.
        s0.i_2.d(coordinator.a, true);
        s0.i_2.c(coordinator.c);
        // The new mode is assigned before coordinator.l(coordinator.m) is called, so that call
        // already sees it; a repeat call with an unchanged mode skips the reapply entirely.
        if (coordinator.l != captureMode) {
            coordinator.l = captureMode;
            coordinator.l(coordinator.m);
        }
    }

    @Override
    public final void b(g0.g1 event) {
        // The incoming event is not forwarded. Instead the stored first object is passed to
        // second's b, typed as a2 for kind 0 and as v0_2 for any other kind.
        switch (this.kind) {
            case 0:
                a2 state = (a2) this.first;
                ((g0.f1_2) this.second).b(state);
                break;
            default:
                v0_2 uiState = (v0_2) this.first;
                ((g0.f1_2) this.second).b(uiState);
                break;
        }
    }

    @Override
    public final Object c() {
        // Kind 2 deletes stored event rows by id, and every other kind walks a name-to-count map;
        // both branches return null.
        switch (this.kind) {
            case 2:
                a3.k_2 uploader = (a3.k_2) this.first;
                ArrayList ids = (ArrayList) this.second;
                b3.g_2 store = (b3.g_2) uploader.c;
                // getClass() on a null reference throws NullPointerException, so this forces a
                // failure here if uploader.c is null.
                store.getClass();
                // With no ids the statement is never compiled, so an empty list does not produce
                // an "in" clause with nothing after it.
                if (ids.iterator().hasNext()) {
                    String idList = b3.g_2.l(ids);
                    // The id string is appended directly after "in", so the SQL only parses if
                    // b3.g_2.l returns a parenthesised list.
                    SQLiteStatement statement = store.a().compileStatement("DELETE FROM events WHERE _id in " + idList);
                    statement.execute();
                }
                return null;
            default:
                a3.k_2 owner = (a3.k_2) this.first;
                // Each entry's integer value and string key are passed to owner.e's g together
                // with INVALID_PAYLOD, one call per entry.
                for (Map.Entry<String, Integer> entry : ((HashMap<String, Integer>) this.second).entrySet()) {
                    ((b3.g_2) owner.e).g(entry.getValue().intValue(), x2.c_2.INVALID_PAYLOD, entry.getKey());
                }
                return null;
        }
    }

    @Override
    public final Object create(n4.c_2 factory) {
        // Kind 7 builds a g5.a_2 from a fixed value and a string chosen by identifier.T; any other
        // kind delegates creation to the wrapped component inside a trace section named by first.
        switch (this.kind) {
            case 7:
                String value = (String) this.first;
                l0_2 identifier = (l0_2) this.second;
                // The factory must be an e5.s_2; it is asked for the Context that the app-info
                // lookups below need.
                Context context = (Context) ((e5.s_2) factory).a(Context.class);
                // The value stays "" when nothing below matches, for example on a plain phone in
                // case 27 or with no recorded installer in the default case.
                String str = "";
                switch (identifier.T) {
                    case 25:
                        // Case 25 yields the target SDK level as text, for example "34"; a null
                        // ApplicationInfo leaves "".
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            str = String.valueOf(applicationInfo.targetSdkVersion);
                        }
                        break;
                    case 26:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        if (applicationInfo2 != null) {
                            str = String.valueOf(applicationInfo2.minSdkVersion);
                        }
                        break;
                    case 27:
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            str = "tv";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            str = "watch";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            str = "auto";
                        } else if (Build.VERSION.SDK_INT >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            str = "embedded";
                        }
                        break;
                    default:
                        // getInstallerPackageName returns null when no installer is recorded,
                        // which leaves the value as "" rather than calling
                        // FirebaseCommonRegistrar.a with null.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            str = FirebaseCommonRegistrar.a(installerPackageName);
                        }
                        break;
                }
                return new g5.a_2(value, str);
            default:
                String name = (String) this.first;
                n4.b_2 component = (n4.b_2) this.second;
                try {
                    // The finally block ends the section even when the component's create throws,
                    // so the begin and end calls stay paired on this thread.
                    Trace.beginSection(name);
                    return component.f.create(factory);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public final void d(k2_2 provider) {
        o5.t_2 plugin = (o5.t_2) this.first;
        TextureRegistry.SurfaceProducer surfaceProducer = (TextureRegistry.SurfaceProducer) this.second;
        Size size = provider.b;
        // A request for a producer the plugin no longer holds in k is answered with provider.b()
        // and dropped, so nothing is drawn into a stale surface.
        if (plugin.k != surfaceProducer) {
            provider.b();
            return;
        }
        surfaceProducer.setCallback(new l.h0_2(11, provider));
        // The producer is sized from the request's Size before getSurface is called, so the
        // surface handed over matches the requested width and height.
        surfaceProducer.setSize(size.getWidth(), size.getHeight());
        Surface surface = surfaceProducer.getSurface();
        surface.getClass();
        // Accepted requests share one single-thread executor for the call to provider.a below.
        provider.a(surface, surfaceExecutor, new k2.i_2(1, surface));
    }

    @Override
    public final Object f(z0.i_2 completer) {
        // The completer is published through the shared AtomicReference so that code holding that
        // reference can complete it later.
        k2_2 request = (k2_2) this.first;
        ((AtomicReference) this.second).set(completer);
        // The returned label includes the request's hash code, for example
        // "SurfaceRequest-surface-recreation(12345)", which tells requests apart.
        return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String signerHex = "";
        String method = call.method;
        MainActivity activity = (MainActivity) this.first;
        MethodChannel channel = (MethodChannel) this.second;
        // The switch on hashCode only narrows the candidates; each case still checks equals,
        // because distinct strings can share a hash, and a failed check breaks out to result.notImplemented()
        // at the end.
        switch (method.hashCode()) {
            case -2035097064:
                if (!method.equals("trackOpenBattery")) {
                    break;
                } else {
                    boolean ok = false;
                    // ok becomes true only if startActivity returns without throwing, and any
                    // exception moves on to the fallback screen.
                    Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                    try {
                        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        ok = true;
                    } catch (Exception ignored) {
                    }
                    if (!ok) {
                        // Fall back to the app's details screen.
                        Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.parse("package:" + activity.getPackageName()));
                        try {
                            activity.startActivity(detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            ok = true;
                        } catch (Exception ignored) {
                        }
                    }
                    // false is passed only when neither the battery screen nor the app-details
                    // screen could be started.
                    result.success(ok);
                    return;
                }
            case -1728004822:
                if (!method.equals("keyboardSettings")) {
                    break;
                } else {
                    // Only ActivityNotFoundException is caught in this loop, so any other
                    // exception from startActivity leaves onMethodCall without passing anything to result.
                    List actions = CollectionsKt.listOf(new String[]{"android.settings.HARD_KEYBOARD_SETTINGS", "android.settings.INPUT_METHOD_SETTINGS"});
                    boolean opened = false;
                    if (!actions.isEmpty()) {
                        // Stop at the first settings screen that opens.
                        Iterator it = actions.iterator();
                        while (!opened && it.hasNext()) {
                            try {
                                activity.startActivity(new Intent((String) it.next()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                opened = true;
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                    }
                    result.success(opened);
                    return;
                }
            case -1703055564:
                if (!method.equals("openInstallSettings")) {
                    break;
                } else {
                    boolean ok = false;
                    try {
                        // On API 26 and above this opens the per-app unknown-sources screen for
                        // this package; older versions get the general security settings. Any
                        // exception gives false.
                        Intent intent = Build.VERSION.SDK_INT >= 26
                                ? new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                        Uri.parse("package:" + activity.getPackageName()))
                                : new Intent("android.settings.SECURITY_SETTINGS");
                        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        ok = true;
                    } catch (Exception ignored) {
                    }
                    result.success(ok);
                    return;
                }
            case -1672019603:
                if (!method.equals("installStatus")) {
                    break;
                } else {
                    // The status is "" until installApk has stored "started" or an "error: ..."
                    // text.
                    String string = activity.getSharedPreferences("bramenix_update", Context.MODE_PRIVATE).getString("status", "");
                    result.success(string != null ? string : "");
                    return;
                }
            case -1627718353:
                if (!method.equals("unmetered")) {
                    break;
                } else {
                    boolean unmetered = false;
                    // The answer is false when there is no manager, no active network, or no
                    // capabilities object.
                    Object systemService = activity.getSystemService("connectivity");
                    ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
                    if (connectivityManager != null) {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
                                unmetered = true;
                            }
                        }
                    }
                    result.success(unmetered);
                    return;
                }
            case -1408337992:
                if (!method.equals("notifyEnabled")) {
                    break;
                } else {
                    Object systemService = activity.getSystemService("notification");
                    // A missing notification service throws NullPointerException, which is not
                    // caught here.
                    result.success(((NotificationManager) systemService).areNotificationsEnabled());
                    return;
                }
            case -1374779530:
                if (!method.equals("openNotifySettings")) {
                    break;
                } else {
                    Intent intent;
                    // On API 26 and above this opens the app's notification settings via the
                    // package extra, and on older versions the app-details screen. Unlike the
                    // other screens, it is started without the new-task flag and only
                    // ActivityNotFoundException is caught.
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    } else {
                        intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.parse("package:" + activity.getPackageName()));
                    }
                    boolean ok = false;
                    try {
                        activity.startActivity(intent);
                        ok = true;
                    } catch (ActivityNotFoundException ignored) {
                    }
                    result.success(ok);
                    return;
                }
            case -1263203643:
                if (!method.equals("openUrl")) {
                    break;
                } else {
                    boolean ok = false;
                    // The cast and Uri.parse run inside the try, so a non-string or missing url
                    // (parsed as "") gives false rather than an uncaught error.
                    try {
                        String url = (String) call.argument("url");
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url != null ? url : "")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        ok = true;
                    } catch (Exception ignored) {
                    }
                    result.success(ok);
                    return;
                }
            case -1046876223:
                if (!method.equals("btPermission")) {
                    break;
                } else {
                    // The permission is only requested on API 31 and above when it is missing,
                    // using request code 9. The reply is the grant state at this moment; the
                    // dialog's outcome is not awaited.
                    if (Build.VERSION.SDK_INT >= 31 && !BluetoothUtils.isBluetoothConnectGranted(activity)) {
                        activity.requestPermissions(new String[]{"android.permission.BLUETOOTH_CONNECT"}, 9);
                    }
                    result.success(BluetoothUtils.isBluetoothConnectGranted(activity));
                    return;
                }
            case -1039689911:
                if (!method.equals("notify")) {
                    break;
                } else {
                    try {
                        String title = (String) call.argument("title");
                        String text = (String) call.argument("text");
                        // Missing text becomes "" and a missing id becomes 0, while title and tag
                        // are passed on as given, possibly null. Any exception, including a bad
                        // cast, answers FALSE.
                        String body = text != null ? text : "";
                        String tag = (String) call.argument("tag");
                        Integer id = (Integer) call.argument("id");
                        result.success(TrackUtils.showAlert(activity, title, body, tag, id != null ? id.intValue() : 0));
                        return;
                    } catch (Exception ignored) {
                        result.success(Boolean.FALSE);
                        return;
                    }
                }
            case -902467798:
                if (!method.equals("signer")) {
                    break;
                } else {
                    // First 16 hex chars of the SHA-256 of the first signing certificate; empty on failure.
                    try {
                        Signature[] signatures;
                        // GET_SIGNING_CERTIFICATES is used on API 28 and above, GET_SIGNATURES on
                        // older versions. A null signingInfo leaves signatures null.
                        if (Build.VERSION.SDK_INT >= 28) {
                            SigningInfo signingInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                            signatures = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
                        } else {
                            signatures = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                        }
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        // A null or empty array throws just below; both exceptions are caught,
                        // so the reply stays "".
                        if (signatures.length == 0) {
                            throw new NoSuchElementException("Array is empty.");
                        }
                        byte[] hash = digest.digest(signatures[0].toByteArray());
                        String hex = ArraysKt.joinToString(hash, "", "", "", -1, "...", new HexByte(2));
                        int length = hex.length();
                        // The length is capped at 16: a 64-character string yields its first 16
                        // characters, and a shorter one is kept whole.
                        if (16 <= length) {
                            length = 16;
                        }
                        signerHex = hex.substring(0, length);
                    } catch (Exception ignored) {
                    }
                    result.success(signerHex);
                    return;
                }
            case -778929409:
                if (!method.equals("pushToken")) {
                    break;
                } else {
                    // Only ask Firebase for a token when a Firebase app has been initialised.
                    ResultForwarder tokenCallback = new ResultForwarder(result, 0);
                    boolean hasApp = false;
                    try {
                        // The values of FirebaseApp.INSTANCES are copied into a new list while
                        // holding FirebaseApp.LOCK; any exception during this check leaves hasApp false, so no
                        // token is requested.
                        synchronized (FirebaseApp.LOCK) {
                            hasApp = !new ArrayList(FirebaseApp.INSTANCES.values()).isEmpty();
                        }
                    } catch (Exception ignored) {
                    }
                    if (hasApp) {
                        try {
                            FirebaseMessaging messaging;
                            synchronized (FirebaseMessaging.class) {
                                messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
                            }
                            messaging.f();
                            Task task;
                            // When messaging.d.m() is true, the task comes from Tasks.forException wrapping
                            // an IllegalStateException instead of starting a lookup.
                            if (messaging.d.m()) {
                                task = Tasks.forException(new IllegalStateException("API disabled. Please use {@link #register()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."));
                            } else {
                                TaskCompletionSource source = new TaskCompletionSource();
                                // Otherwise a fresh TaskCompletionSource is handed to a
                                // ChannelTask run on messaging.g, and that source's task is the
                                // one waited on.
                                messaging.g.execute(new ChannelTask(8, messaging, source));
                                task = source.getTask();
                            }
                            // The listener is a new bridge of kind 10, which onComplete handles in
                            // its default branch with the activity as Context and tokenCallback as
                            // the forwarder.
                            task.addOnCompleteListener(new MethodChannelBridge(10, activity, tokenCallback));
                        } catch (Exception ignored) {
                            // Any failure while setting up the lookup still calls deliver(null),
                            // so the caller gets exactly one reply.
                            tokenCallback.deliver(null);
                        }
                    } else {
                        tokenCallback.deliver(null);
                    }
                    return;
                }
            case 3355:
                if (!method.equals("id")) {
                    break;
                } else {
                    // Settings.Secure "android_id" is read as is; null becomes "".
                    String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                    result.success(androidId != null ? androidId : "");
                    return;
                }
            case 104069929:
                if (!method.equals("model")) {
                    break;
                } else {
                    // The reply is the manufacturer and the model joined by a single space.
                    result.success(Build.MANUFACTURER + " " + Build.MODEL);
                    return;
                }
            case 179411323:
                if (!method.equals("btPrint")) {
                    break;
                } else {
                    String address = (String) call.argument("address");
                    if (address == null) {
                        address = "";
                    }
                    // A missing address becomes "" and missing data becomes an empty byte array
                    // before the background work is queued.
                    byte[] data = (byte[]) call.argument("data");
                    if (data == null) {
                        data = new byte[0];
                    }
                    PrintReply printCallback = new PrintReply(1, activity, result);
                    // The work runs on BluetoothUtils.executor, and onMethodCall returns at once
                    // without passing anything to result here; result is instead given to
                    // PrintReply along with the activity.
                    BluetoothUtils.executor.execute(new BackgroundTask(activity, address, printCallback, data, 0));
                    return;
                }
            case 180592747:
                if (!method.equals("lastLocation")) {
                    break;
                } else {
                    Object lastLocation = null;
                    if (TrackUtils.hasLocationPermission(activity)) {
                        Object systemService = activity.getSystemService("location");
                        systemService.getClass();
                        LocationManager locationManager = (LocationManager) systemService;
                        Location best = null;
                        // Both the GPS and network providers are queried, and a provider that
                        // throws is skipped rather than failing the call.
                        List providers = CollectionsKt.listOf(new String[]{"gps", "network"});
                        for (Object provider : providers) {
                            Location candidate = null;
                            try {
                                candidate = locationManager.getLastKnownLocation((String) provider);
                            } catch (Exception ignored) {
                            }
                            // The newest fix wins: a GPS fix at time 1000 and a network fix at
                            // time 2000 select the network fix.
                            if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                                best = candidate;
                            }
                        }
                        // Only report a fix from the last ten minutes.
                        if (best != null && System.currentTimeMillis() - best.getTime() <= 600000L) {
                            Pair[] entries = new Pair[4];
                            entries[0] = new Pair("lat", Double.valueOf(best.getLatitude()));
                            entries[1] = new Pair("lng", Double.valueOf(best.getLongitude()));
                            // Accuracy is truncated to an int, for example 12.9 becomes 12; "at"
                            // keeps the fix's epoch-millisecond time.
                            entries[2] = new Pair("acc", Integer.valueOf((int) best.getAccuracy()));
                            entries[3] = new Pair("at", Long.valueOf(best.getTime()));
                            lastLocation = MapsKt.mapOf(entries);
                        }
                    }
                    result.success(lastLocation);
                    return;
                }
            case 532060688:
                if (!method.equals("keepScreenOn")) {
                    break;
                } else {
                    // When the check on the "on" argument fails, the flag is cleared, and the reply
                    // is TRUE either way.
                    if (Intrinsics.areEqual(call.argument("on"), Boolean.TRUE)) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    result.success(Boolean.TRUE);
                    return;
                }
            case 553440171:
                if (!method.equals("canInstall")) {
                    break;
                } else {
                    // Below API 26 the reply is true; from API 26 on it is the value of
                    // canRequestPackageInstalls.
                    result.success(Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls() ? false : true);
                    return;
                }
            case 609280915:
                if (!method.equals("oauthRedirect")) {
                    break;
                } else {
                    String redirect = OAuthRedirectActivity.pendingRedirect;
                    // Read and clear: the pending redirect is returned once, and later calls get
                    // null until OAuthRedirectActivity stores a new one.
                    OAuthRedirectActivity.pendingRedirect = null;
                    result.success(redirect);
                    return;
                }
            case 621079818:
                if (!method.equals("trackOpenLocation")) {
                    break;
                } else {
                    // Opens the location-source settings; any exception from startActivity gives
                    // false.
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    boolean ok = false;
                    try {
                        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        ok = true;
                    } catch (Exception ignored) {
                    }
                    result.success(ok);
                    return;
                }
            case 900412033:
                if (!method.equals("installApk")) {
                    break;
                } else {
                    boolean ok = false;
                    String path = (String) call.argument("path");
                    if (path == null) {
                        // A missing path becomes "", and opening that file throws, which is
                        // recorded below as an "error: ..." status.
                        path = "";
                    }
                    try {
                        File file = new File(path);
                        PackageInstaller packageInstaller = activity.getPackageManager().getPackageInstaller();
                        // A full install, tied to this app's own package name.
                        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                        sessionParams.setAppPackageName(activity.getPackageName());
                        if (Build.VERSION.SDK_INT >= 31) {
                            SessionParamsCompat.setUserActionNotRequired(sessionParams);
                        }
                        int sessionId = packageInstaller.createSession(sessionParams);
                        PackageInstaller.Session session = packageInstaller.openSession(sessionId);
                        // Each resource is closed with the pending error attached before rethrowing.
                        try {
                            FileInputStream input = new FileInputStream(file);
                            try {
                                // The session entry is opened at offset 0 with the file's current
                                // length as its declared size.
                                OutputStream output = session.openWrite("bramenix.apk", 0L, file.length());
                                try {
                                    ByteStreamsKt.copyTo(input, output, 8192);
                                    // fsync runs after copyTo has run on the input and output
                                    // streams, and before the stream is closed.
                                    session.fsync(output);
                                } catch (Throwable writeError) {
                                    CloseableKt.closeFinally(output, writeError);
                                    throw writeError;
                                }
                                output.close();
                            } catch (Throwable readError) {
                                CloseableKt.closeFinally(input, readError);
                                throw readError;
                            }
                            input.close();
                            // FLAG_MUTABLE is added on API 31 and above. The session id serves as
                            // request code, so each session gets its own PendingIntent.
                            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                            // The commit outcome is broadcast to UpdateReceiver rather than
                            // returned here, because commit does not wait for the install to
                            // finish.
                            session.commit(PendingIntent.getBroadcast(activity, sessionId, new Intent(activity, UpdateReceiver.class), flags).getIntentSender());
                        } catch (Throwable sessionError) {
                            CloseableKt.closeFinally(session, sessionError);
                            throw sessionError;
                        }
                        session.close();
                        // "started" is written only after commit and close have returned, so it
                        // means the session was handed over, not that the install succeeded.
                        activity.getSharedPreferences("bramenix_update", Context.MODE_PRIVATE).edit().putString("status", "started").apply();
                        ok = true;
                    } catch (Exception error) {
                        String message = error.getMessage();
                        if (message == null) {
                            // A null message falls back to the exception's simple class name,
                            // giving for example "error: IOException".
                            message = error.getClass().getSimpleName();
                        }
                        activity.getSharedPreferences("bramenix_update", Context.MODE_PRIVATE).edit().putString("status", "error: " + message).apply();
                    }
                    result.success(ok);
                    return;
                }
            case 1251087339:
                if (!method.equals("btPaired")) {
                    break;
                } else {
                    // The reply is null when BLUETOOTH_CONNECT is not granted, and the empty
                    // EmptyList when the adapter is missing or off, so the caller can tell these
                    // two cases apart.
                    Object paired = null;
                    EmptyList emptyList = EmptyList.INSTANCE;
                    if (BluetoothUtils.isBluetoothConnectGranted(activity)) {
                        Object systemService = activity.getSystemService("bluetooth");
                        BluetoothManager bluetoothManager = systemService instanceof BluetoothManager ? (BluetoothManager) systemService : null;
                        BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
                        if (adapter == null || !adapter.isEnabled()) {
                            paired = emptyList;
                        } else {
                            Set bondedDevices = adapter.getBondedDevices();
                            List devices = new ArrayList(CollectionsKt.collectionSizeOrDefault(bondedDevices, 10));
                            for (Object next : bondedDevices) {
                                BluetoothDevice device = (BluetoothDevice) next;
                                // Unnamed devices use their address as the name, so each map has a
                                // non-null "name" unless the address is also null.
                                String name = device.getName();
                                if (name == null) {
                                    name = device.getAddress();
                                }
                                Map entry = MapsKt.mapOf(new Pair[]{new Pair("name", name), new Pair("address", device.getAddress())});
                                devices.add(entry);
                            }
                            paired = devices;
                        }
                    }
                    result.success(paired);
                    return;
                }
            case 1254443293:
                if (!method.equals("trackStatus")) {
                    break;
                } else {
                    result.success(TrackUtils.getTrackStatus(activity));
                    return;
                }
            case 1270450478:
                if (!method.equals("trackAsk")) {
                    break;
                } else {
                    // Ask for foreground location first; once granted, ask for background location.
                    if (!TrackUtils.hasLocationPermission(activity)) {
                        // Request code 21 asks for fine and coarse location together.
                        activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 21);
                    } else if (Build.VERSION.SDK_INT >= 29 && activity.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        activity.requestPermissions(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 22);
                    }
                    // The status is read immediately, before the user answers any dialog, so it
                    // reflects the state before this request.
                    result.success(TrackUtils.getTrackStatus(activity));
                    return;
                }
            case 1875563995:
                if (!method.equals("trackConfigure")) {
                    break;
                } else {
                    boolean on = Intrinsics.areEqual(call.argument("on"), Boolean.TRUE);
                    String base = (String) call.argument("base");
                    if (base == null) {
                        base = "";
                    }
                    String token = (String) call.argument("token");
                    if (token == null) {
                        token = "";
                    }
                    Integer fromValue = (Integer) call.argument("from");
                    // Missing from and to values default to 480 and 1200, and missing base and
                    // token strings become "".
                    int from = fromValue != null ? fromValue.intValue() : 480;
                    Integer toValue = (Integer) call.argument("to");
                    int to = toValue != null ? toValue.intValue() : 1200;
                    // The previous "on" value is read before the new values are written, so wasOn
                    // tells whether this call turns tracking off.
                    boolean wasOn = activity.getSharedPreferences("sharikati_track", Context.MODE_PRIVATE).getBoolean("on", false);
                    activity.getSharedPreferences("sharikati_track", Context.MODE_PRIVATE).edit()
                            .putBoolean("on", on)
                            .putString("base", base)
                            .putString("token", token)
                            .putInt("from", from)
                            .putInt("to", to)
                            .apply();
                    if (on) {
                        TrackUtils.startTracking(activity);
                    } else {
                        // Turning tracking off stops TrackService even if it was not running.
                        activity.stopService(new Intent(activity, TrackService.class));
                        if (wasOn) {
                            // Tracking was just turned off: run the follow-up task with the saved base and token.
                            SharedPreferences prefs = activity.getSharedPreferences("sharikati_track", Context.MODE_PRIVATE);
                            // apply() updates the in-memory preferences at once, so these reads
                            // return the base and token this same call just wrote; turning off
                            // with an empty base or token therefore starts no thread.
                            String savedBase = prefs.getString("base", "");
                            if (savedBase == null) {
                                savedBase = "";
                            }
                            String savedToken = prefs.getString("token", "");
                            if (savedToken == null) {
                                savedToken = "";
                            }
                            if (savedBase.length() != 0 && savedToken.length() != 0) {
                                new Thread(new ChannelTask(19, savedBase, savedToken)).start();
                            }
                        }
                    }
                    result.success(TrackUtils.getTrackStatus(activity));
                    return;
                }
            case 1986505269:
                if (!method.equals("courierStart")) {
                    break;
                } else {
                    CourierServer server = CourierServer.INSTANCE;
                    Integer portValue = (Integer) call.argument("port");
                    // A missing port defaults to 47325.
                    int port = portValue != null ? portValue.intValue() : 47325;
                    // The idle check and its reset happen under the CourierServer.INSTANCE
                    // monitor, so two concurrent calls cannot both pass it.
                    synchronized (server) {
                        // Start only once; the multicast lock is optional.
                        if (CourierServer.idle) {
                            CourierServer.idle = false;
                            Context appContext = activity.getApplicationContext();
                            WifiManager.MulticastLock lock = null;
                            try {
                                Object systemService = appContext.getSystemService("wifi");
                                WifiManager.MulticastLock multicastLock = ((WifiManager) systemService).createMulticastLock("bramenix-key");
                                // Without reference counting, a single release frees the lock no
                                // matter how often it was acquired. If any step throws, the stored
                                // lock is null.
                                multicastLock.setReferenceCounted(false);
                                multicastLock.acquire();
                                lock = multicastLock;
                            } catch (Exception ignored) {
                            }
                            CourierServer.multicastLock = lock;
                            // RetryLoop receives the port and the activity's channel, and
                            // runs on a new thread.
                            ThreadsKt.thread(true, false, null, null, -1, new RetryLoop(port, channel));
                        }
                    }
                    // The reply is TRUE even when the server was already running and nothing was
                    // started.
                    result.success(Boolean.TRUE);
                    return;
                }
            case 2143059746:
                if (!method.equals("askNotify")) {
                    break;
                } else {
                    // Permission is requested with code 7 only on API 33 and above when it is
                    // missing; the reply is TRUE either way.
                    if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7);
                    }
                    result.success(Boolean.TRUE);
                    return;
                }
        }
        // Any name not matched above, including a hash match whose string differs, ends here.
        result.notImplemented();
    }

    @Override
    public final void onComplete(Task task) {
        // Kind 4 passes the stored Intent to the service's a and ignores the task; every other
        // kind, including the kind 10 built in onMethodCall, handles a token result.
        switch (this.kind) {
            case 4:
                ((FirebaseMessagingService) this.first).a((Intent) this.second);
                break;
            default:
                Context context = (Context) this.first;
                ResultForwarder tokenCallback = (ResultForwarder) this.second;
                String token = null;
                // The result is read from task.getResult() only when task.isSuccessful() is true;
                // otherwise the token stays null.
                if (task.isSuccessful()) {
                    token = (String) task.getResult();
                }
                // Only a non-empty token is saved to the push preferences through the application
                // context.
                if (token != null && token.length() != 0) {
                    context.getApplicationContext().getSharedPreferences("bramenix_push", Context.MODE_PRIVATE).edit().putString("token", token).apply();
                }
                // An empty string is turned into null, so "" is neither saved nor delivered;
                // deliver then runs exactly once with either the token or null.
                if (token == null || token.length() == 0) {
                    token = null;
                }
                tokenCallback.deliver(token);
                break;
        }
    }

    @Override
    public final Object then(Task task) {
        e5.j_2 owner = (e5.j_2) this.first;
        String key = (String) this.second;
        // The key is removed from owner.b while holding the owner's monitor, so removal does not
        // race other code that locks the same owner.
        synchronized (owner) {
            ((ArrayMap) owner.b).remove(key);
        }
        // The incoming task is returned unchanged, so a continuation chained after this one
        // receives the original task and its result.
        return task;
    }
}
