// Stand-in for androidx.work's WorkerParameters, which no registry here serves.
package androidx.work;

public final class WorkerParameters {}
