/*
 * Foreground service that keeps GPS updates running while navigating. onStartCommand first
 * promotes the service with the notification from buildNotification, then registers the vf
 * listener with LocationManager if fine location is granted and the GPS provider is on. onDestroy
 * unregisters that same listener. The locationManager field marks whether updates are active, so
 * repeated start commands don't register twice.
 */
package com.evtavan.marennes.pilot;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import com.gironde.estuaire.pilot.R;

import unnamed.j4;
import unnamed.k1;
import unnamed.vf;
import unnamed.ye;

/**
 * Service de navigation en premier plan : maintient les mises à jour GPS et les alarmes
 * même écran éteint.
 */
public class NavLocationService extends Service {

    /**
     * Set by the bridge's startNavigation, cleared by its stopNavigation.
     */
    public static volatile ye recipient;

    public LocationManager locationManager;
    public final vf locationListener = new vf();

    @Override
    public final IBinder onBind(Intent intent) { return null; }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Notification n = buildNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and above, promotion goes through j4.b; below that, through
                // startForeground with id 4712.
                j4.b(this, n);
            } else {
                startForeground(4712, n);
            }
        } catch (Throwable t) {
            // Passage au premier plan impossible : arrêt du service.
            stopSelf();
            // Returning here skips the GPS setup, so a service that couldn't be promoted never
            // holds location updates.
            return START_NOT_STICKY;
        }
        // Démarrer les mises à jour GPS si la permission est accordée.
        try {
            if (locationManager == null
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // If the GPS provider is off, the field is reset to null, so a later start command
                // checks again. Updates arrive every 1000 ms with no minimum distance, on the main
                // thread's looper.
                if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            1000L, 0f, locationListener, Looper.getMainLooper());
                } else locationManager = null;
            }
        } catch (Throwable t) { /* ignore */ }
        // START_NOT_STICKY: if its process is killed, the system doesn't restart the service; only
        // a new start command does.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        // Removing the same vf instance that was registered stops updates; the field is then
        // cleared in case the object is reused.
        try { if (locationManager != null) locationManager.removeUpdates(locationListener); }
        catch (Throwable t) { /* ignore */ }
        locationManager = null;
        super.onDestroy();
    }

    public final Notification buildNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = k1.d();
            k1.i(ch);
            if (nm != null) nm.createNotificationChannel(ch);
        }
        Intent open = new Intent(this, MainActivity.class);
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing MainActivity forward on tap instead
        // of stacking a new copy.
        open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pi = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ? k1.b(this)
                : new Notification.Builder(this);
        return b.setContentTitle("Navigation en cours")
                .setContentText("Position et alarmes actives, même écran éteint")
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pi)
                .setOngoing(true)
                .build();
    }
}
