/* Stand-in for the printing plugin's end signal: the error, or null when all pages rendered. */
package s7;

public final class d_2 implements Runnable {
    private final f job;
    private final String error;

    public d_2(f job, String error, int kind) {
        this.job = job;
        this.error = error;
    }

    @Override
    public void run() {
        job.onEnd(error);
    }
}
