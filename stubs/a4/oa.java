/* Stand-in for Flutter's MethodCall: U is the method name, v(key) an argument of a map. */
package a4;

import java.util.Map;

public final class oa {
    public final Object U;
    public final Object arguments;

    public oa(String method, Object arguments) {
        this.U = method;
        this.arguments = arguments;
    }

    public Object v(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
