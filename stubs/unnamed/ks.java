// Stand-in for Play services' task listener queue.
package unnamed;

import java.util.ArrayDeque;

public final class ks {
    final ArrayDeque<iy> queue = new ArrayDeque<>();

    public void b(iy listener) { queue.add(listener); }
}
