/*
 * Receiver that turns a scheduled broadcast into a notification, using the extras id, title and
 * body. ensureNotificationChannel is static and also used by BmsWorker, so both post on the
 * channel it prepares.
 */
package com.evtavan.marennes.pilot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.k1;

/**
 * Réception des rappels planifiés et affichage de la notification système.
 */
public class ReminderReceiver extends BroadcastReceiver {

    public static void ensureNotificationChannel(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;
            // The channel is built from k1.p and registered only when k1.q(nm) returns null;
            // before API 26 nothing happens.
            if (k1.q(nm) == null) {
                NotificationChannel ch = k1.p();
                k1.r(ch);
                nm.createNotificationChannel(ch);
            }
        }
    }

    @Override public final void onReceive(Context ctx, Intent intent) {
        ensureNotificationChannel(ctx);
        // The id defaults to 1, and it is both the notification id and the PendingIntent request
        // code; two reminders with the same id replace each other.
        int id = intent.getIntExtra("id", 1);
        String title = intent.getStringExtra("title");
        String body  = intent.getStringExtra("body");
        // A missing title becomes "Rappel" and a missing body becomes an empty text, so the
        // notification is still shown.
        if (title == null) title = "Rappel";
        if (body == null) body = "";
        PendingIntent pi = null;
        try {
            Intent open = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            // Without a launch intent, for example if getLaunchIntentForPackage returns null, the
            // notification is posted with no tap action.
            if (open != null) pi = PendingIntent.getActivity(ctx, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception ignored) {}
        Notification.Builder b = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ? k1.a(ctx) : new Notification.Builder(ctx);
        b.setSmallIcon(ctx.getApplicationInfo().icon)
         .setContentTitle(title)
         .setContentText(body)
         .setStyle(new Notification.BigTextStyle().bigText(body))
         .setAutoCancel(true);
        if (pi != null) b.setContentIntent(pi);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(id, b.build());
    }
}
