/* Stand-in for androidx's CallbackToFutureAdapter.Resolver. */
package z0;

public interface j_2 {
    Object f(i_2 completer);
}
