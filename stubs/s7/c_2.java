/* Stand-in for the printing plugin's page hand-off: gives one rendered page to the job. */
package s7;

import java.nio.ByteBuffer;

public final class c_2 implements Runnable {
    private final f job;
    private final ByteBuffer image;
    private final int width, height;

    public c_2(f job, ByteBuffer image, int width, int height) {
        this.job = job;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        job.onPage(image, width, height);
    }
}
