/* Stand-in for Kotlin's thread(block): starts a thread running the block. */
package a4;

public final class h8 {
    public static Thread a(z6.a_2 block, int defaults) {
        Thread thread = new Thread(block::a);
        thread.start();
        return thread;
    }
}
