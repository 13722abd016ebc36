// Stand-in for androidx.work's PeriodicWorkRequest, which no registry here serves.
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    Class<? extends Worker> workerClass;
    long interval;
    TimeUnit unit;

    public static final class Builder {
        private final PeriodicWorkRequest request = new PeriodicWorkRequest();

        /**
         * Keeps the interval as given; androidx.work raises shorter intervals to fifteen minutes.
         */
        public Builder(Class<? extends Worker> workerClass, long interval, TimeUnit unit) {
            request.workerClass = workerClass; request.interval = interval; request.unit = unit;
        }

        public PeriodicWorkRequest build() { return request; }
    }
}
