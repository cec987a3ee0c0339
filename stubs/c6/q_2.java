/* Stand-in for Flutter's MethodChannel.Result: c answers a value, a answers not implemented. */
package c6;

public interface q_2 {
    void c(Object value);

    void a();
}
