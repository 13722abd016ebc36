// Stand-in for Play services' TaskCompletionSource: completes its task.
package unnamed;

public final class rn {
    public final jz a = new jz();

    public void setResult(Object result) { a.complete(result, null); }

    public void setException(Exception e) { a.complete(null, e); }
}
