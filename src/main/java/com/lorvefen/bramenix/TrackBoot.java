/*
 * Restarts tracking from the receiver's context when the boot-completed or package-replaced action
 * arrives. Any other action is ignored.
 */
package com.lorvefen.bramenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;
import app.bramenix.tracking.TrackUtils;

/**
 * Starts tracking again after a reboot or after the app has been updated.
 */
public final class TrackBoot extends BroadcastReceiver {

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || Intrinsics.areEqual(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) {
            // No activity is needed here, because the receiver's context is enough to call
            // startTracking.
            TrackUtils.startTracking(context);
        }
    }
}
