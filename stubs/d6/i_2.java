/* Stand-in for Flutter's MethodChannel: registered in the engine by name. */
package d6;

import shell.FlutterEngine;

public final class i_2 {
    public final FlutterEngine engine;
    public final String name;
    public n_2 handler;

    public i_2(FlutterEngine engine, String name) {
        this.engine = engine;
        this.name = name;
        engine.channels.put(name, this);
    }

    public void setMethodCallHandler(n_2 handler) {
        this.handler = handler;
    }

    /** Calls method on the Dart side; not implemented when nothing listens there. */
    public void a(String method, Object arguments, c6.q_2 result) {
        if (engine.dart == null) result.a();
        else engine.dart.n(new a4.oa(method, arguments), result);
    }
}
