/*
 * Only location fixes are acted on; status and provider callbacks are left empty.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.evtavan.marennes.pilot.NavLocationService;

/**
 * Écouteur GPS : transmet chaque position à {@code NavLocationService.recipient} s'il est défini.
 */
public final class vf implements LocationListener {
    @Override public void onLocationChanged(Location location) {
        // Reads the static field once into a local, so a stopNavigation that clears it between the
        // check and the call cannot cause a NullPointerException.
        ye target = NavLocationService.recipient;
        if (target != null) target.a(location);
    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
    @Override public void onProviderEnabled(String provider) {}
    @Override public void onProviderDisabled(String provider) {}
}
