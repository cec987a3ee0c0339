/* Stand-in for Firebase's component runtime: a(Class) gives the instance registered for a type. */
package e5;

import java.util.HashMap;
import java.util.Map;

public final class s_2 implements n4.c_2 {
    public final Map<Class<?>, Object> instances = new HashMap<>();

    public Object a(Class<?> type) {
        return instances.get(type);
    }
}
