// Stand-in for Play services' Task: its outcome goes to the queued listeners once complete.
package unnamed;

public final class jz {
    public final ks b = new ks();
    boolean complete;
    Object result;
    Exception exception;

    void complete(Object result, Exception exception) {
        this.result = result; this.exception = exception; complete = true;
        d();
    }

    /** Hands the outcome to the queued listeners once the task is complete. */
    public void d() {
        if (!complete) return;
        for (iy listener; (listener = b.queue.poll()) != null; ) listener.deliver(this);
    }
}
