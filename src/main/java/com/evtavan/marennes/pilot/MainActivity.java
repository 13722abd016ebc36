/*
 * Hosts a local HTML page in a WebView and exposes PilotBridge to its scripts as
 * window.PilotBridge. Most page calls are posted to the UI thread as Bridge*Task objects, and the
 * static helpers hold the work on the window, WebView, services and intents. File import crosses
 * threads: pickFile stores the callback, onActivityResult starts a copy thread, and the outcome
 * returns as a script call. GPS fixes reach the page through NavLocationService.recipient and
 * a(Location).
 */
package com.evtavan.marennes.pilot;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.ye;

/** Activité principale : la page locale dans une WebView, pilotée par le pont PilotBridge. */
public class MainActivity extends Activity {

    private static final int PICK_FILE_REQUEST = 1;

    /**
     * Null until onCreate; every helper and the tests reach the page through it, so no bridge call
     * may run earlier.
     */
    public WebView webView;
    public final PilotBridge bridge = new PilotBridge(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JavaScript and DOM storage are off by default in a WebView, so the page's scripts and
        // localStorage need these settings before loadUrl.
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.addJavascriptInterface(bridge, "PilotBridge");
        setContentView(webView);
        webView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick returns here without any script call, so the page's callback
        // is then never invoked.
        if (requestCode != PICK_FILE_REQUEST || data == null || data.getData() == null) return;
        // La copie se fait hors du thread UI ; le résultat revient à la page par deliverResult.
        new Thread(new BridgeObjectTask(bridge, data.getData(), new File(getFilesDir(), "import"), 0)).start();
    }

    /** Objet exposé à la page : chaque appel passe sur le thread UI par une tâche Bridge*Task. */
    public static class PilotBridge implements ye {
        public final MainActivity activity;
        /** Fonction de la page qui reçoit le chemin du fichier importé. */
        public volatile String pickCallback;

        public PilotBridge(MainActivity activity) { this.activity = activity; }

        /**
         * Page calls arrive on a WebView background thread, but window flags and WebView methods
         * need the UI thread, so the work is posted and runs after this returns. The trailing
         * number is the only argument telling tasks of one type apart and must stay unique within
         * that type.
         */
        @JavascriptInterface public void setKeepScreenOn(boolean on) { activity.runOnUiThread(new BridgeBooleanTask(this, on, 0)); }
        @JavascriptInterface public void setFullScreen(boolean on) { activity.runOnUiThread(new BridgeBooleanTask(this, on, 1)); }
        @JavascriptInterface public void reloadPage() { activity.runOnUiThread(new BridgeIntTask(this, 0)); }
        @JavascriptInterface public void refreshPage() { activity.runOnUiThread(new BridgeIntTask(this, 1)); }
        @JavascriptInterface public void startNavigation() { activity.runOnUiThread(new BridgeIntTask(this, 2)); }
        @JavascriptInterface public void stopNavigation() { activity.runOnUiThread(new BridgeIntTask(this, 3)); }
        @JavascriptInterface public void startWatch() { activity.runOnUiThread(new BridgeIntTask(this, 4)); }
        @JavascriptInterface public void stopWatch() { activity.runOnUiThread(new BridgeIntTask(this, 5)); }
        @JavascriptInterface public void requestPermissions() { activity.runOnUiThread(new BridgeIntTask(this, 6)); }
        @JavascriptInterface public void openSettings() { activity.runOnUiThread(new BridgeIntTask(this, 7)); }
        @JavascriptInterface public void finishActivity() { activity.runOnUiThread(new BridgeIntTask(this, 8)); }
        @JavascriptInterface public void evaluateScript(String js) { activity.runOnUiThread(new BridgeStringTask(this, js, 0)); }
        @JavascriptInterface public void sendToPage(String msg) { activity.runOnUiThread(new BridgeStringTask(this, msg, 1)); }
        @JavascriptInterface public void showToast(String text) { activity.runOnUiThread(new BridgeStringTask(this, text, 2)); }
        @JavascriptInterface public void openLink(String url) { activity.runOnUiThread(new BridgeStringTask(this, url, 3)); }
        @JavascriptInterface public void shareText(String text) { activity.runOnUiThread(new BridgeStringTask(this, text, 4)); }

        /**
         * Runs on the JavaScript thread. Only one callback is kept: a second pick before the first
         * result replaces it, so both results reach the newer function. The field is volatile
         * because the copy thread reads it.
         */
        @JavascriptInterface public void pickFile(String callback) {
            pickCallback = callback;
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(pick, PICK_FILE_REQUEST);
        }

        /**
         * atMillis is wall-clock epoch time, which set() treats as inexact from Android 4.4. The
         * id is both request code and extra, so a second reminder with the same id overwrites the
         * first one's extras and replaces its alarm; different ids coexist.
         */
        @JavascriptInterface public void scheduleReminder(int id, long atMillis, String title, String body) {
            Intent intent = new Intent(activity, ReminderReceiver.class)
                    .putExtra("id", id).putExtra("title", title).putExtra("body", body);
            PendingIntent pi = PendingIntent.getBroadcast(activity, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) activity.getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, atMillis, pi);
        }

        /**
         * The URL lives in preferences, not in the request, so the worker reads the latest one.
         * With KEEP, later calls only change that value and never reschedule. Fifteen minutes is
         * WorkManager's shortest periodic interval.
         */
        @JavascriptInterface public void setBmsUrl(String url) {
            activity.getSharedPreferences("bms_watch", MODE_PRIVATE).edit().putString("bms_url", url).apply();
            WorkManager.getInstance(activity).enqueueUniquePeriodicWork("bms_watch", ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(BmsWorker.class, 15, TimeUnit.MINUTES).build());
        }

        /**
         * Concatenates Java number strings into JSON. For example, lat 45.5, lon -1.25, speed 4.5
         * and no bearing give {"lat":45.5,"lon":-1.25,"speed":4.5,"bearing":0.0}. Task kind 1 is
         * the one sendToPage uses, so the page receives it through onPilotMessage.
         */
        @Override public void a(Location l) {
            activity.runOnUiThread(new BridgeStringTask(this, "{\"lat\":" + l.getLatitude() + ",\"lon\":" + l.getLongitude()
                    + ",\"speed\":" + l.getSpeed() + ",\"bearing\":" + l.getBearing() + "}", 1));
        }

        static void setKeepScreenOn(PilotBridge b, boolean on) {
            if (on) b.activity.getWindow().addFlags(FLAG_KEEP_SCREEN_ON); else b.activity.getWindow().clearFlags(FLAG_KEEP_SCREEN_ON);
        }

        static void setFullScreen(PilotBridge b, boolean on) {
            if (on) b.activity.getWindow().addFlags(FLAG_FULLSCREEN); else b.activity.getWindow().clearFlags(FLAG_FULLSCREEN);
        }

        static void reloadPage(PilotBridge b) { b.activity.webView.reload(); }

        /**
         * clearCache(true) also drops disk files, so the reload fetches everything again;
         * reloadPage keeps the cache.
         */
        static void refreshPage(PilotBridge b) { b.activity.webView.clearCache(true); b.activity.webView.reload(); }

        /**
         * The recipient is set before the service starts so the first fix has a target. Because it
         * is static, only the latest bridge receives fixes. From Android 8 the service must call
         * startForeground within a few seconds of startForegroundService.
         */
        static void startNavigation(PilotBridge b) {
            NavLocationService.recipient = b;
            Intent service = new Intent(b.activity, NavLocationService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) b.activity.startForegroundService(service); else b.activity.startService(service);
        }

        /**
         * Stopping first and clearing after means a fix arriving in between still reaches the
         * page; once the field is null, the listener drops fixes.
         */
        static void stopNavigation(PilotBridge b) {
            b.activity.stopService(new Intent(b.activity, NavLocationService.class));
            NavLocationService.recipient = null;
        }

        static void startWatch(PilotBridge b) {
            Intent service = new Intent(b.activity, WatchService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) b.activity.startForegroundService(service); else b.activity.startService(service);
        }

        static void stopWatch(PilotBridge b) { b.activity.stopService(new Intent(b.activity, WatchService.class)); }

        static void requestPermissions(PilotBridge b) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) b.activity.requestPermissions(new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS }, 0);
        }

        static void openSettings(PilotBridge b) {
            b.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", b.activity.getPackageName(), null)));
        }

        static void finishActivity(PilotBridge b) { b.activity.finish(); }

        /**
         * Streams in 8 KB chunks until read returns -1. A missing source throws
         * FileNotFoundException, which is an IOException, so the page gets an empty path instead
         * of a crash. FileOutputStream truncates, so each import replaces the last one.
         */
        static void copyUriToFile(PilotBridge b, Uri uri, File file) {
            String path = file.getAbsolutePath();
            try (InputStream in = b.activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (IOException e) {
                path = "";
            }
            b.activity.runOnUiThread(new BridgeObjectTask(b, b.pickCallback, path, 1));
        }

        /**
         * JSONObject.quote makes an escaped JavaScript string literal, so an empty path gives
         * onFilePicked(""). The callback name goes in unescaped and must be something the page can
         * call.
         */
        static void deliverResult(PilotBridge b, String callback, String value) {
            evaluateScript(b, callback + "(" + JSONObject.quote(value) + ")");
        }

        static void evaluateScript(PilotBridge b, String js) { b.activity.webView.evaluateJavascript(js, null); }

        /**
         * Needs a global onPilotMessage; Cap "Nord" becomes onPilotMessage("Cap \"Nord\"").
         */
        static void sendToPage(PilotBridge b, String msg) { evaluateScript(b, "onPilotMessage(" + JSONObject.quote(msg) + ")"); }

        static void showToast(PilotBridge b, String text) { Toast.makeText(b.activity, text, Toast.LENGTH_SHORT).show(); }

        static void openLink(PilotBridge b, String url) { b.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }

        static void shareText(PilotBridge b, String text) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            b.activity.startActivity(Intent.createChooser(send, null));
        }
    }
}
