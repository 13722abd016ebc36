// Stand-in for androidx.work's Worker, which no registry here serves.
package androidx.work;

import android.content.Context;

import unnamed.ie;

public abstract class Worker {
    /** The application context. */
    public final Context a;

    public Worker(Context context, WorkerParameters params) { a = context.getApplicationContext(); }

    public abstract ie c();
}
