/*
 * Foreground service that shows an ongoing notification with id 4711 and then runs the hv-based
 * chain started in onStartCommand. 4711 differs from the 4712 used by NavLocationService, so both
 * services' notifications can be shown at once. Any Throwable, either from promotion or from the
 * chain, stops the service.
 */
package com.evtavan.marennes.pilot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.gironde.estuaire.pilot.R;

import java.util.Objects;

import unnamed.at;
import unnamed.cs;
import unnamed.fb;
import unnamed.hh;
import unnamed.hv;
import unnamed.ih;
import unnamed.iy;
import unnamed.jz;
import unnamed.k1;
import unnamed.ks;
import unnamed.oo;
import unnamed.rn;
import unnamed.rp;
import unnamed.sn;
import unnamed.sx;

/**
 * Service au premier plan pour la mise à jour de la montre.
 */
public class WatchService extends Service {

    private static final int NOTIFICATION_ID = 4711;

    @Override
    public final IBinder onBind(Intent intent) { return null; }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // If promotion fails, the service stops and asks not to be restarted, skipping the
            // chain below.
            startForeground(NOTIFICATION_ID, buildNotification());
        } catch (Throwable t) {
            stopSelf(); return START_NOT_STICKY;
        }
        try {
            // Lance la requête et y abonne deux écouteurs rp.
            hv client = new hv(this, fb.c, 1);
            cs handler = client.h;
            // A null client.k throws NullPointerException here, which the catch turns into
            // stopSelf.
            Objects.requireNonNull(client.k);
            sx call = new sx(handler);
            handler.a(call);
            rn source = new rn();
            call.a(new at(call, source, oo.d));
            jz task = source.a;
            ks listeners = task.b;
            // Each of the two iy entries wraps its own rp(this), cast once to ih and once to hh,
            // and task.d() is called after each addition.
            listeners.b(new iy(sn.a, (ih) new rp(this)));
            task.d();
            listeners.b(new iy(sn.a, (hh) new rp(this)));
            task.d();
        } catch (Throwable t) {
            stopSelf();
        }
        // START_STICKY is returned on every path past promotion, including after stopSelf in the
        // catch; the system may recreate the service if its process is killed.
        return START_STICKY;
    }

    public final Notification buildNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = k1.t();
            k1.i(ch);
            if (nm != null) nm.createNotificationChannel(ch);
        }
        Notification.Builder b = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ? k1.c(this)
                : new Notification.Builder(this);
        // Unlike NavLocationService, this notification has no content intent, so tapping it opens
        // nothing.
        return b.setContentTitle("Naviflot")
                .setContentText("Mise à jour de votre montre")
                .setSmallIcon(R.drawable.app_icon)
                .setOngoing(true)
                .build();
    }
}
