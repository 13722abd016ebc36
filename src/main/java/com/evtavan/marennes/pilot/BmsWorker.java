/*
 * c downloads the JSON at the URL stored in the bms_watch preferences and reads its bms.items
 * array. It passes each new active entry to showBmsNotification, which builds the French text and
 * a tap action that opens the app's launcher activity, then posts it. Only c reads and writes the
 * preferences. A run returns ge only when the download fails; every other path returns he,
 * including no URL, bad JSON or an empty list.
 */
package com.evtavan.marennes.pilot;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ge;
import unnamed.he;
import unnamed.ie;
import unnamed.k1;

/**
 * Veille des Bulletins de Mise en Sécurité (BMS) : interroge l'URL configurée (bms_url) et crée
 * une notification système pour chaque bulletin actif jamais vu auparavant. Déduplication
 * persistée (bms_seen) pour ne pas renotifier.
 */
public class BmsWorker extends Worker {
    public BmsWorker(Context context, WorkerParameters params) { super(context, params); }

    @Override public final ie c() {
        Context ctx = this.a;
        SharedPreferences prefs = ctx.getSharedPreferences("bms_watch", Context.MODE_PRIVATE);
        String urlStr = prefs.getString("bms_url", null);
        // With no URL configured, the run ends at once without any network access and returns he,
        // not ge.
        if (urlStr == null || urlStr.isEmpty()) return new he();

        HttpURLConnection conn = null; String body = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // A timeout throws, the catch below clears body, and the run returns ge.
            conn.setConnectTimeout(15000); conn.setReadTimeout(20000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("User-Agent", "PilotBmsWatch");
            // Only status 200 fills body; any other status leaves it null and is handled like a
            // failed download.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder(); String ln;
                while ((ln = r.readLine()) != null) sb.append(ln);
                r.close(); body = sb.toString();
            }
        } catch (Exception ignored) { body = null; }
        finally { if (conn != null) conn.disconnect(); }
        // ge is returned only here; from this point on, errors such as malformed JSON fall into
        // the final catch, which returns he.
        if (body == null) return new ge();

        try {
            // The expected shape is an object whose bms member holds an items array; a missing bms
            // or items member ends the run the same way as an empty list.
            JSONObject bms = new JSONObject(body).optJSONObject("bms");
            JSONArray items = (bms != null) ? bms.optJSONArray("items") : null;
            if (items == null || items.length() == 0) return new he();

            // The insertion order of the LinkedHashSet matters, because the write-back keeps the
            // last 12 entries and so drops the oldest keys first.
            HashSet<String> seen = new LinkedHashSet<>();
            String seenStr = prefs.getString("bms_seen", "");
            if (!seenStr.isEmpty()) {
                for (String s : seenStr.split("\n")) if (!s.isEmpty()) seen.add(s);
            }
            boolean changed = false; int posted = 0;
            for (int i = 0; i < items.length(); i++) {
                if (posted >= 2) break; // au plus 2 notifications par passage
                JSONObject it = items.optJSONObject(i);
                if (it == null) continue;
                if (!it.optBoolean("active", false)) continue;
                // Example: number 7 valid until X gives the key "7|X"; if the same bulletin later
                // carries a different validUntil, the key differs and it is notified again. A
                // missing number becomes "?".
                String key = it.optString("number", "?") + "|" + it.optString("validUntil", "");
                // remove returns true for a known key, and re-adding it moves the key to the end
                // of the set, so bulletins that are still active stay among the kept entries.
                if (seen.remove(key)) { seen.add(key); continue; }
                // Ids are 1300 then 1301 and are reused on every run, so a new post replaces the
                // earlier notification with the same id. Items skipped by the cap aren't added to
                // seen, so they are posted on a later run.
                showBmsNotification(ctx, 1300 + posted, it);
                seen.add(key); changed = true; posted++;
            }
            // Trim example: with 15 keys, seen.size() - 12 is 3, so cnt 0 to 2 are skipped and
            // twelve keys are written; with 12 or fewer, nothing is skipped. Nothing is saved when
            // no notification was posted, so the reordering from re-adding is lost.
            if (changed) {
                StringBuilder sb = new StringBuilder(); int cnt = 0;
                // At most 12 keys are written back: the last posted or found still active.
                for (String s : seen) { if (cnt++ < seen.size() - 12) continue; if (sb.length() > 0) sb.append('\n'); sb.append(s); }
                prefs.edit().putString("bms_seen", sb.toString()).apply();
            }
            return new he();
        } catch (Exception e) { return new he(); }
    }

    public static void showBmsNotification(Context ctx, int id, JSONObject it) {
        ReminderReceiver.ensureNotificationChannel(ctx);
        String niveau = it.optString("level", "");
        String numero = it.optString("number", "");
        String until  = it.optString("validUntil", "");
        String title = "\u26a0\ufe0f BMS " + niveau;
        // An empty level gives the text "Avis coup de vent …", while the title ends right after
        // "BMS ".
        StringBuilder msg = new StringBuilder("Avis ").append(niveau.isEmpty() ? "coup de vent" : niveau).append(" en vigueur pour la cote");
        if (!numero.isEmpty()) msg.append(" (BMS n\u00b0").append(numero).append(")");
        if (!until.isEmpty()) {
            // Date ISO (aaaa-mm-jjThh:mm...) -> "jj/mm hhhmm UTC" ; laissée telle quelle si trop courte
            String f = until;
            // Day, month, hour and minute come from fixed positions 8–9, 5–6, 11–12 and 14–15; a
            // string shorter than 16 characters throws, and f keeps the raw value. The time is
            // copied as written, not converted.
            try { String t = until.replace('T', ' '); f = t.substring(8, 10) + "/" + t.substring(5, 7)
                    + " " + t.substring(11, 13) + "h" + t.substring(14, 16) + " UTC"; } catch (Exception ignored) {}
            msg.append(", jusqu'au ").append(f);
        }
        msg.append(". Prudence en mer.");
        String body = msg.toString();
        PendingIntent pi = null;
        try {
            Intent open = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            // The notification id doubles as the request code, so each id gets its own
            // PendingIntent; with no launch intent, the notification has no tap action.
            if (open != null) pi = PendingIntent.getActivity(ctx, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception ignored) {}
        android.app.Notification.Builder b = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ? k1.a(ctx) : new android.app.Notification.Builder(ctx);
        b.setSmallIcon(ctx.getApplicationInfo().icon)
         .setContentTitle(title)
         .setContentText(body)
         .setStyle(new android.app.Notification.BigTextStyle().bigText(body))
         .setAutoCancel(true);
        if (pi != null) b.setContentIntent(pi);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(id, b.build());
    }
}
