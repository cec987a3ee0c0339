/*
 * Stand-in for Flutter's engine: keeps the method channels by name, and lets the Dart side (played
 * by the start example) call a method on one of them. Calls from the app to Dart go to dart.
 */
package io.flutter.embedding.engine;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class FlutterEngine {
    public final Map<String, MethodChannel> channels = new HashMap<>();
    /** The Dart side's handler for calls that the app makes; null when nothing listens. */
    public MethodChannel.MethodCallHandler dart;

    /** The Dart side calls method on the named channel; an unknown channel is not implemented. */
    public void call(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel target = channels.get(channel);
        if (target == null || target.handler == null) result.notImplemented();
        else target.handler.onMethodCall(new MethodCall(method, arguments), result);
    }
}
