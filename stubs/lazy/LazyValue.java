/* Stand-in for Kotlin's lazy: the value is made on first getValue and kept. */
package lazy;

import java.util.function.Supplier;

public final class LazyValue {
    private final Supplier<?> initializer;
    private Object value;
    private boolean made;

    public LazyValue(Supplier<?> initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (!made) {
            value = initializer.get();
            made = true;
        }
        return value;
    }
}
