/*
 * Launches MainActivity under Robolectric and calls the bridge the way the page would, checking
 * the effects through shadows of the window, WebView, activity, services, location, alarms and
 * notifications. Tests run on the main looper thread, so runOnUiThread executes bridge tasks at
 * once. Work posted from other threads or by services needs an explicit idle of the main looper.
 */
package com.evtavan.marennes.pilot;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowWebView page;
    private MainActivity.PilotBridge bridge;

    @Before
    public void launch() {
        // The bridge is read back from the WebView, so the tests drive the exact object the page
        // would see.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = shadowOf(activity.webView);
        bridge = (MainActivity.PilotBridge) page.getJavascriptInterface("PilotBridge");
    }

    @Test
    public void launchLoadsThePageWithTheBridge() {
        assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
        assertSame(activity.bridge, bridge);
    }

    @Test
    public void pageActionsTakeEffect() {
        int flags = FLAG_KEEP_SCREEN_ON | FLAG_FULLSCREEN;
        bridge.setKeepScreenOn(true);
        bridge.setFullScreen(true);
        // Masks out other window flags, so only these two are compared.
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        bridge.setKeepScreenOn(false);
        bridge.setFullScreen(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & flags);

        bridge.reloadPage();
        assertFalse(page.wasClearCacheCalled());
        bridge.refreshPage();
        // Two reloads: one from reloadPage and one from refreshPage. The initial loadUrl is not
        // counted.
        assertEquals(2, page.getReloadInvocations());
        assertTrue(page.didClearCacheIncludeDiskFiles());

        bridge.evaluateScript("document.title='x'");
        assertEquals("document.title='x'", page.getLastEvaluatedJavascript());
        bridge.sendToPage("Cap \"Nord\"");
        // The quotes in the message reach the script escaped, inside a string literal.
        assertEquals("onPilotMessage(\"Cap \\\"Nord\\\"\")", page.getLastEvaluatedJavascript());
        bridge.showToast("Bonjour");
        assertEquals("Bonjour", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemActionsStartTheirIntents() {
        ShadowActivity shadow = shadowOf(activity);
        bridge.openLink("https://example.org/carte");
        Intent link = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/carte", link.getDataString());
        bridge.shareText("Au port");
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Au port", send.getStringExtra(Intent.EXTRA_TEXT));
        bridge.openSettings();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.gironde.estuaire.pilot", settings.getDataString());
        bridge.requestPermissions();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS},
                shadow.getLastRequestedPermission().requestedPermissions);
        bridge.finishActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedFileIsImportedAndAnUnreadableOneGivesAnEmptyPath() throws Exception {
        File source = new File(activity.getCacheDir(), "route.gpx");
        Files.writeString(source.toPath(), "<gpx/>");
        File imported = new File(activity.getFilesDir(), "import");
        // The callback receives the absolute path of files/import, quoted as a JavaScript string,
        // and the file holds the source's bytes.
        assertEquals("onFilePicked(" + JSONObject.quote(imported.getPath()) + ")", pick(Uri.fromFile(source)));
        assertEquals("<gpx/>", Files.readString(imported.toPath()));
        // A missing source makes the copy fail, so the callback gets an empty string.
        assertEquals("onFilePicked(\"\")", pick(Uri.fromFile(new File(activity.getCacheDir(), "absent"))));
    }

    /** Picks {@code uri} as the page does and waits for the callback's script. */
    private String pick(Uri uri) throws InterruptedException {
        bridge.pickFile("onFilePicked");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Resets the last evaluated script to empty, so the loop below can tell when the copy's
        // callback has arrived.
        activity.webView.evaluateJavascript("", null);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        // Waits up to two seconds, idling the main looper each time, because the copy runs on its
        // own thread and posts its result to the main thread.
        for (int i = 0; i < 200 && page.getLastEvaluatedJavascript().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page.getLastEvaluatedJavascript();
    }

    /** Runs the service that the bridge just started, as the system would, leaving its posted work queued. */
    private <T extends Service> T started(Class<T> type) {
        // Takes the start request the bridge made, builds the service with that intent and
        // delivers one start command with startId 1, as the system would.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T service = Robolectric.buildService(type, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    private ShadowLocationManager gps() { return shadowOf(activity.getSystemService(LocationManager.class)); }

    /**
     * Injects a fix with the given latitude and time, then idles the main looper so the listener
     * and the posted page call run.
     */
    private String fix(double lat, long millis) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(-1.25);
        l.setSpeed(4.5f);
        l.setElapsedRealtimeNanos(millis * 1_000_000);
        gps().simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void navigationSendsEachFixToThePageUntilStopped() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The provider is off during the first start command and on for the second one, which has
        // startId 2.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        bridge.startNavigation();
        NavLocationService nav = started(NavLocationService.class);
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        nav.onStartCommand(null, 0, 2);
        ShadowService service = shadowOf(nav);
        // 4712 is the foreground id used for navigation; the watch service uses 4711.
        assertEquals(4712, service.getLastForegroundNotificationId());
        Notification n = service.getLastForegroundNotification();
        assertEquals("navigation", n.getChannelId());
        assertEquals("Navigation en cours", n.extras.getString(Notification.EXTRA_TITLE));

        // The JSON from a(Location) arrives escaped inside onPilotMessage's string. Bearing was
        // never set, so it reads 0.0.
        assertEquals("onPilotMessage(\"{\\\"lat\\\":45.5,\\\"lon\\\":-1.25,\\\"speed\\\":4.5,\\\"bearing\\\":0.0}\")", fix(45.5, 1000));
        assertTrue(fix(45.75, 2000).contains("\\\"lat\\\":45.75,"));

        bridge.stopNavigation();
        assertEquals(NavLocationService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // stopNavigation clears the recipient at once, while the service is only asked to stop, so
        // onDestroy is called by hand.
        assertNull(NavLocationService.recipient);
        nav.onDestroy();
        // Destroying the service must unregister its GPS listener.
        assertTrue(gps().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void navigationAsksNoUpdatesWithoutPermission() {
        // Robolectric grants no runtime permission unless a test does, so no location listener may
        // be registered here.
        bridge.startNavigation();
        started(NavLocationService.class);
        assertTrue(gps().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void watchServiceEndsOnceItsRequestCompletes() {
        bridge.startWatch();
        ShadowService service = shadowOf(started(WatchService.class));
        assertEquals(4711, service.getLastForegroundNotificationId());
        assertEquals("montre", service.getLastForegroundNotification().getChannelId());
        // The service stops itself only after the main looper idles, not during onStartCommand.
        assertFalse(service.isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isStoppedBySelf());
        bridge.stopWatch();
        assertEquals(WatchService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void scheduledReminderPostsItsNotificationAndABareOneFallsBack() {
        bridge.scheduleReminder(7, 5000L, "Marée", "Pleine mer à 14h");
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(5000L, alarm.getTriggerAtMs());
        // Firing the alarm sends its broadcast, and idling lets the receiver post the
        // notification, whose id is the reminder id, 7.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        Notification n = notifications.getNotification(7);
        assertEquals("rappels", n.getChannelId());
        assertEquals("Marée", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pleine mer à 14h", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.contentIntent);
        // A bare intent carries no extras, and the receiver falls back to the title Rappel at id
        // 1.
        new ReminderReceiver().onReceive(activity, new Intent());
        assertEquals("Rappel", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }
}
