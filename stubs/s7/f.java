/*
 * Stand-in for the printing plugin's print job: a is the Context; rasterPdf starts the raster task,
 * and the pages and the end come back on the main thread.
 */
package s7;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.bramenix.tracking.BackgroundTask;

public final class f {
    public final Context a;
    public final List<int[]> pages = new ArrayList<>();
    public boolean done;
    public String error;

    public f(Context a) {
        this.a = a;
    }

    public void rasterPdf(byte[] data, ArrayList<Integer> pages, Double scale) {
        new Thread(new BackgroundTask(this, data, pages, scale)).start();
    }

    void onPage(java.nio.ByteBuffer image, int width, int height) {
        pages.add(new int[]{width, height, image.capacity()});
    }

    void onEnd(String error) {
        this.error = error;
        done = true;
    }
}
