// Stand-in for Play services' request for the connected watches; no watch is linked to this host.
package unnamed;

import java.util.ArrayList;

public final class at implements Runnable {
    private final rn source;

    public at(sx call, rn source, oo options) { this.source = source; }

    /** Asks the watch link for the connected watches (none here) and completes the task with them. */
    @Override public void run() {
        try { source.setResult(new ArrayList<>()); } catch (RuntimeException e) { source.setException(e); }
    }
}
