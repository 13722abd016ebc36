// Stand-in for Play services' OnSuccessListener.
package unnamed;

public interface ih {
    void onSuccess(Object result);
}
