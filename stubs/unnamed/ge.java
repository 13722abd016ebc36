// Stand-in for androidx.work's retry result: the WorkManager stand-in runs the work again at the next interval.
package unnamed;

public final class ge extends ie {}
