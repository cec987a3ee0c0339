/* Stand-in for Kotlin's Unit, handed on to kotlin.Unit. */
package l6;

public final class n_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
