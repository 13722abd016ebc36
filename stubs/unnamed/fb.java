// Stand-in for Play services' Wearable API handle; the watch is a device, not rebuilt here.
package unnamed;

public final class fb {
    public static final fb c = new fb();
}
