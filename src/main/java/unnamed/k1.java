/*
 * Creates three notification channels, rappels at high importance and navigation and montre at
 * low, plus a builder tied to each id. A channel takes effect only once it is passed to
 * createNotificationChannel.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** Canaux et notifications de l'API 26+ : rappels, navigation, montre. */
public final class k1 {
    /**
     * Importance, vibration and badge choices apply only if they are set before the channel is
     * first created.
     */
    public static NotificationChannel p() { return new NotificationChannel("rappels", "Rappels", NotificationManager.IMPORTANCE_HIGH); }

    public static void r(NotificationChannel ch) { ch.enableVibration(true); }

    /**
     * Gives null until a channel with id rappels exists.
     */
    public static NotificationChannel q(NotificationManager nm) { return nm.getNotificationChannel("rappels"); }

    public static Notification.Builder a(Context ctx) { return new Notification.Builder(ctx, "rappels"); }

    public static NotificationChannel d() { return new NotificationChannel("navigation", "Navigation", NotificationManager.IMPORTANCE_LOW); }

    public static Notification.Builder b(Context ctx) { return new Notification.Builder(ctx, "navigation"); }

    public static NotificationChannel t() { return new NotificationChannel("montre", "Montre", NotificationManager.IMPORTANCE_LOW); }

    public static Notification.Builder c(Context ctx) { return new Notification.Builder(ctx, "montre"); }

    public static void i(NotificationChannel ch) { ch.setShowBadge(false); }
}
