/* Stand-in for Kotlin's Function0. */
package z6;

public interface a_2 {
    Object a();
}
