package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Passage au premier plan pour l'API 29+, avec le type de service « location ».
 */
public final class j4 {
    public static void b(Service service, Notification n) {
        service.startForeground(4712, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }
}
