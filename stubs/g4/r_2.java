/* Stand-in for Firebase's task: completes once; b(listener) runs the listener on completion. */
package g4;

import java.util.ArrayList;
import java.util.List;

public final class r_2 extends k_2 {
    private final List<f> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    void complete(Object result, Exception exception) {
        List<f> waiting;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (f listener : waiting) listener.onComplete(this);
    }

    public r_2 b(f listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    @Override
    public synchronized boolean i() {
        return complete && exception == null;
    }

    @Override
    public synchronized Object g() {
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }
}
