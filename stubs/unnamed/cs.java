// Stand-in for Play services' call handler: runs the registered calls on the main looper.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class cs {
    public final List<sx> calls = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());

    /** Registers a call. */
    public void a(sx call) { calls.add(call); }
}
