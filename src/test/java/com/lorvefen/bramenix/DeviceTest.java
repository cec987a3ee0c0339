/*
 * Robolectric tests that drive MainActivity through the channel helper and check its device-facing
 * paths. Installing an update file leaves its outcome in the bramenix_update preferences, which
 * status() reads. The update receiver turns installer statuses into that same text. Bluetooth
 * permission, paired-device listing and chunked printing run against a shadow adapter, devices and
 * socket. The OAuth redirect screen hands its URI to MainActivity exactly once. One test checks
 * only that an object built on a context whose cache directory lies under a missing folder ends
 * done, with an error and no pages.
 */
package com.lorvefen.bramenix;

import static com.lorvefen.bramenix.Channel.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import app.bramenix.tracking.BluetoothUtils;

import java.io.File;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Update install, Bluetooth printing, PDF raster, OAuth return. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Permission granted halfway through the Bluetooth test; before that, every Bluetooth call
     * must treat it as missing.
     */
    static final String CONNECT = "android.permission.BLUETOOTH_CONNECT";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the update outcome kept under key status in the bramenix_update preferences; it is
     * null when nothing was written.
     */
    String status() {
        return app.getSharedPreferences("bramenix_update", 0).getString("status", null);
    }

    @Test
    public void installApkCommitsASessionOrStoresTheError() throws Exception {
        MainActivity activity = Channel.start();
        // A real temporary file with content, so the install call has something to put into a
        // package installer session.
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[]{80, 75, 3, 4});
        assertEquals(true, call(activity, "installApk", "path", apk.getPath()));
        assertEquals("started", status());
        // A successful call leaves exactly one session on the shadow package installer.
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
        // A path that does not exist makes the call return false and replaces started with text
        // beginning error:, which installStatus must return unchanged.
        assertEquals(false, call(activity, "installApk", "path", "target/missing.apk"));
        assertTrue(status(), status().startsWith("error: "));
        assertEquals(status(), call(activity, "installStatus"));
    }

    @Test
    public void updateReceiverMapsEachStatusAndLaunchesTheConfirmScreen() {
        // Each row is installer status, optional status message and expected stored text; the two
        // rows for status 1 show that a message, when present, takes the place of the number after
        // failed:.
        Object[][] cases = {{0, null, "ok"}, {3, null, "failed: aborted"}, {5, null, "failed: incompatible"},
                {7, null, "failed: incompatible"}, {6, null, "failed: storage"}, {1, null, "failed: 1"}, {1, "x", "failed: x"}};
        for (Object[] c : cases) {
            new UpdateReceiver().onReceive(app, new Intent().putExtra("android.content.pm.extra.STATUS", (int) c[0])
                    .putExtra("android.content.pm.extra.STATUS_MESSAGE", (String) c[1]));
            assertEquals(c[2], status());
        }
        // Status -1 carries the installer's confirm intent; since the receiver starts it from an
        // application context, it needs FLAG_ACTIVITY_NEW_TASK.
        Intent needsUser = new Intent().putExtra("android.content.pm.extra.STATUS", -1)
                .putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL"));
        new UpdateReceiver().onReceive(app, needsUser);
        assertEquals("needs_user", status());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", opened.getAction());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A context whose startActivity always throws, so a missing confirm screen is stored as
        // failed: followed by the exception message, here none.
        Context noScreen = new ContextWrapper(app) {
            @Override public void startActivity(Intent intent) { throw new ActivityNotFoundException("none"); }
        };
        new UpdateReceiver().onReceive(noScreen, needsUser);
        assertEquals("failed: none", status());
    }

    @Test
    public void bluetoothAsksListsAndPrintsInChunks() throws Exception {
        MainActivity activity = Channel.start();
        // Without the connect permission, the check returns false and requests code 9, the paired
        // list is null and printing returns a message instead of throwing.
        assertEquals(false, call(activity, "btPermission"));
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(call(activity, "btPaired"));
        assertEquals("لا إذن للبلوتوث", call(activity, "btPrint", "address", "00:11:22:33:44:55", "data", new byte[2]));
        shadowOf(app).grantPermissions(CONNECT);
        assertEquals(true, call(activity, "btPermission"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the permission but the adapter off, the list is empty rather than null and printing
        // returns a different message.
        shadowOf(adapter).setEnabled(false);
        assertEquals(List.of(), call(activity, "btPaired"));
        assertEquals("البلوتوث مطفأ", call(activity, "btPrint", "address", "00:11:22:33:44:55", "data", new byte[2]));
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer-58");
        // A bonded device with no name, so the listing must fall back to the address as its name.
        BluetoothDevice nameless = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(nameless).setName(null);
        shadowOf(adapter).setBondedDevices(Set.of(printer, nameless));
        List<Integer> writes = new ArrayList<>();
        // The socket the app opens for the SPP UUID gets a stream that only records each write's
        // length, so the test sees how the payload is split.
        shadowOf(printer.createRfcommSocketToServiceRecord(BluetoothUtils.sppUuid)).setOutputStream(new PipedOutputStream() {
            @Override public void write(byte[] b, int off, int len) { writes.add(len); }
        });
        List<?> paired = (List<?>) call(activity, "btPaired");
        assertEquals(2, paired.size());
        assertTrue(paired.contains(Map.of("name", "66:77:88:99:AA:BB", "address", "66:77:88:99:AA:BB")));
        assertTrue(paired.contains(Map.of("name", "Printer-58", "address", "00:11:22:33:44:55")));
        // An empty string means the print went through; 2500 bytes arrive in writes of at most
        // 1024: 1024 + 1024 + 452 = 2500.
        assertEquals("", call(activity, "btPrint", "address", "00:11:22:33:44:55", "data", new byte[2500]));
        assertEquals(Arrays.asList(1024, 1024, 452), writes);
    }

    @Test
    public void pdfRasterEndsWithTheErrorWhenTheFileCannotBeMade() throws Exception {
        s7.f job = new s7.f(new ContextWrapper(app) {
            // The cache directory sits under a folder the test never creates.
            @Override public File getCacheDir() { return new File("target/no-such-dir/cache"); }
        });
        job.rasterPdf(new byte[]{37, 80, 68, 70}, null, 2.0);
        // Polls until done, giving up after 500 rounds of 10 ms, about five seconds, so a job that
        // never finishes fails the assertion below instead of hanging.
        for (int i = 0; !job.done && i < 500; i++) Channel.idle(10);
        assertTrue(job.done);
        assertNotNull(job.error);
        assertTrue(job.pages.isEmpty());
    }

    @Test
    public void oauthRedirectIsStoredAndReturnedOnce() throws Exception {
        MainActivity activity = Channel.start();
        Uri uri = Uri.parse("sharikati://oauth?code=abc123");
        OAuthRedirectActivity redirect = Robolectric.buildActivity(OAuthRedirectActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(redirect).getNextStartedActivity().getComponent().getClassName());
        assertTrue(redirect.isFinishing());
        // The stored URI comes back on the first read and is then cleared, so the second read gets
        // null.
        assertEquals(uri.toString(), call(activity, "oauthRedirect"));
        assertNull(call(activity, "oauthRedirect"));
    }
}
