/* Stand-in for a Kotlin-generated holder: T is the identifier, d(name) a no-op marker. */
package app.channel;

public final class l0_2 {
    public final int T;

    public l0_2(int T) {
        this.T = T;
    }

    public static void d(String name) {
    }
}
