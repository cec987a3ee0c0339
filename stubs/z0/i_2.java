/* Stand-in for androidx's CallbackToFutureAdapter.Completer. */
package z0;

public final class i_2 {
}
