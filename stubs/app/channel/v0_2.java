/* Stand-in for a camera state event. */
package app.channel;

public final class v0_2 extends g0.g1 {
}
