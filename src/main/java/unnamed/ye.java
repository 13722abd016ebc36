package unnamed;

import android.location.Location;

/**
 * Destinataire des positions GPS du service de navigation.
 */
public interface ye {
    void a(Location location);
}
