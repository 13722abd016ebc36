// Stand-in for androidx.work's ExistingPeriodicWorkPolicy, which no registry here serves.
package androidx.work;

public enum ExistingPeriodicWorkPolicy { KEEP }
