// Stand-in for Play services' call handler: runs the registered calls on the main looper.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class cs {
    public final List<sx> calls = new ArrayList<>();

    /** Registers a call. */
    public void a(sx call) { calls.add(call); }

    /** Runs a call's work through the main-looper executor. */
    void run(Runnable work) { sn.a.execute(work); }
}
