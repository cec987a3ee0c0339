/*
 * Stand-in for Flutter's engine: keeps the method channels by name, and lets the Dart side (played
 * by the start example) call a method on one of them. Calls from the app to Dart go to dart.
 */
package shell;

import java.util.HashMap;
import java.util.Map;

public final class FlutterEngine {
    public final Map<String, d6.i_2> channels = new HashMap<>();
    /** The Dart side's handler for calls that the app makes; null when nothing listens. */
    public d6.n_2 dart;

    /** The Dart side calls method on the named channel; an unknown channel is not implemented. */
    public void call(String channel, String method, Object arguments, c6.q_2 result) {
        d6.i_2 target = channels.get(channel);
        if (target == null || target.handler == null) result.a();
        else target.handler.n(new a4.oa(method, arguments), result);
    }
}
