// Stand-in for androidx.work's success result.
package unnamed;

public final class he extends ie {}
