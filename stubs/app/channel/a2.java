/* Stand-in for a camera state event. */
package app.channel;

public final class a2 extends g0.g1 {
}
