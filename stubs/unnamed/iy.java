// Stand-in for Play services' task listener: calls its success or failure listener on its executor.
package unnamed;

import java.util.concurrent.Executor;

public final class iy {
    final Executor executor;
    ih success;
    hh failure;

    public iy(Executor executor, ih success) { this.executor = executor; this.success = success; }

    public iy(Executor executor, hh failure) { this.executor = executor; this.failure = failure; }

    void deliver(jz task) {
        if (task.exception == null && success != null) executor.execute(() -> success.onSuccess(task.result));
        if (task.exception != null && failure != null) executor.execute(() -> failure.onFailure(task.exception));
    }
}
