// Stand-in for androidx.work's WorkManager: runs each unique periodic work on one background thread.
package androidx.work;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    private final Set<String> names = new HashSet<>();

    private WorkManager(Context context) { this.context = context.getApplicationContext(); }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) instance = new WorkManager(context);
        return instance;
    }

    /** Runs the worker's c() at once, then every interval (a retry waits for the next one); KEEP leaves a known name alone. */
    public synchronized void enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        if (!names.add(name)) return;
        thread.scheduleAtFixedRate(() -> {
            try {
                request.workerClass.getConstructor(Context.class, WorkerParameters.class).newInstance(context, new WorkerParameters()).c();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, 0, request.interval, request.unit);
    }
}
