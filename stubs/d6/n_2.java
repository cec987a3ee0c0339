/* Stand-in for Flutter's MethodCallHandler. */
package d6;

public interface n_2 {
    void n(a4.oa call, c6.q_2 result);
}
