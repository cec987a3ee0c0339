/* Stand-in for a camera callback configuration. */
package l;

public final class c0_2 {
}
