/*
 * Handles the result broadcast of a package installer session. The status extra is mapped to a
 * short text saved under "status" in the "bramenix_update" preferences. In the needs-user case the
 * confirmation activity is launched, and if that launch throws, an error text replaces the stored
 * status.
 */
package com.lorvefen.bramenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import compat.IntentExtras;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stores the result of a package installer session. When the session needs user action,
 * the confirmation screen carried by the broadcast is launched.
 */
public final class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // A missing status defaults to 1 and falls to the default branch. Without a message that
        // gives "failed: 1".
        int status = intent.getIntExtra("android.content.pm.extra.STATUS", 1);
        String message = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");

        String result = switch (status) {
            case -1 -> "needs_user";
            case 0 -> "ok";
            case 3 -> "failed: aborted";
            case 5, 7 -> "failed: incompatible";
            case 6 -> "failed: storage";
            // Boxing makes both ternary branches objects, so either the message or the number is
            // appended.
            default -> "failed: " + ((message != null) ? message : Integer.valueOf(status));
        };

        context.getSharedPreferences("bramenix_update", Context.MODE_PRIVATE)
                .edit()
                .putString("status", result)
                .apply();

        if (status == -1) {
            // From API 33 the intent is read through IntentExtras; older versions use the untyped
            // getParcelableExtra.
            Intent confirm = (Build.VERSION.SDK_INT >= 33)
                    ? IntentExtras.getConfirmIntent(intent)
                    : (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");

            if (confirm != null) {
                try {
                    // NEW_TASK is required because a receiver's context is not an activity.
                    context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    // This overwrites the "needs_user" status already saved above.
                    result = Intrinsics.stringPlus("failed: ", e.getMessage());

                    context.getSharedPreferences("bramenix_update", Context.MODE_PRIVATE)
                            .edit()
                            .putString("status", result)
                            .apply();
                }
            }
        }
    }
}
