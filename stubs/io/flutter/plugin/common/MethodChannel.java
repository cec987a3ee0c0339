/*
 * Stand-in for Flutter's MethodChannel, its call handler and its result. A channel is registered in
 * the engine by name.
 */
package io.flutter.plugin.common;

import io.flutter.embedding.engine.FlutterEngine;

public final class MethodChannel {
    public final FlutterEngine engine;
    public final String name;
    public MethodCallHandler handler;

    public MethodChannel(FlutterEngine engine, String name) {
        this.engine = engine;
        this.name = name;
        engine.channels.put(name, this);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    /** Calls method on the Dart side; not implemented when nothing listens there. */
    public void invokeMethod(String method, Object arguments, Result result) {
        if (engine.dart == null) result.notImplemented();
        else engine.dart.onMethodCall(new MethodCall(method, arguments), result);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** success answers a value, notImplemented answers that the method is unknown. */
    public interface Result {
        void success(Object value);

        void notImplemented();
    }
}
