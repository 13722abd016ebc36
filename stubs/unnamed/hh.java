// Stand-in for Play services' OnFailureListener.
package unnamed;

public interface hh {
    void onFailure(Exception e);
}
