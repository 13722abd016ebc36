// Stand-in for Play services' API call: hands its work to its handler.
package unnamed;

public final class sx {
    public final cs handler;

    public sx(cs handler) { this.handler = handler; }

    public void a(at work) { handler.run(work); }
}
