/*
 * Helpers that start MainActivity under Robolectric and invoke its bramenix channel the way the
 * Dart side would, then poll until an answer arrives.
 */
package com.lorvefen.bramenix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/** Calls MainActivity's channel as the Dart side does, and waits for the answer. */
final class Channel {
    static final Object NOT_IMPLEMENTED = new Object();

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Object call(MainActivity activity, String method, Object... keysAndValues) throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        // Slot 0 holds the answer and slot 1 marks that one came. The NOT_IMPLEMENTED sentinel
        // tells a notImplemented reply apart from a null success.
        Object[] answer = {NOT_IMPLEMENTED, null};
        activity.engine.call("bramenix", method, args, new MethodChannel.Result() {
            public void success(Object value) { answer[0] = value; answer[1] = "done"; }
            public void notImplemented() { answer[1] = "done"; }
        });
        // Gives up after 1000 rounds of about 10 ms; an unanswered call then also returns the
        // sentinel.
        for (int i = 0; answer[1] == null && i < 1000; i++) idle(10);
        return answer[0];
    }

    static void idle(int ms) throws InterruptedException {
        // Sleeping lets background threads finish before the main looper runs what they posted.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
