/*
 * Drives BmsWorker against a local HTTP server whose status and body each test sets, then checks
 * the notifications Robolectric records. The first pass runs at once on WorkManager's background
 * thread after the bridge enqueues it. Later passes call c() directly on the test thread, so their
 * results can be checked immediately.
 */
package com.evtavan.marennes.pilot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkerParameters;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.ge;
import unnamed.he;

@RunWith(RobolectricTestRunner.class)
public class BmsWorkerTest {
    private HttpServer server;
    /**
     * Volatile because the server answers on its own thread. The default body is incomplete JSON.
     */
    private volatile int status = 200;
    private volatile String body = "{\"bms\":";
    private final AtomicInteger requests = new AtomicInteger();
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Before
    public void serve() throws Exception {
        // Port 0 picks a free port; url() reads the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bms", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        server.start();
    }

    @After
    public void stop() { server.stop(0); }

    private String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/bms"; }

    private Object pass() { return new BmsWorker(context, new WorkerParameters()).c(); }

    private String text(int id) { return notifications.getNotification(id).extras.getString(Notification.EXTRA_TEXT); }

    @Test
    public void newActiveBulletinsAreNotifiedTwoAPassAndOnce() throws Exception {
        body = "{\"bms\":{\"items\":[{\"number\":\"12\",\"level\":\"grand frais\",\"active\":true,\"validUntil\":\"2026-12-16T14:30:00Z\"},"
                + "{\"number\":\"13\"},{\"number\":\"14\",\"active\":true},{\"number\":\"15\",\"active\":true}]}}";
        Robolectric.buildActivity(MainActivity.class).setup().get().bridge.setBmsUrl(url());
        // Polls for up to five seconds, because the first pass runs on another thread.
        for (int i = 0; i < 500 && notifications.size() < 2; i++) Thread.sleep(10);
        assertEquals(2, notifications.size());
        // Of the four items, 13 lacks active and is skipped. Items 12 and 14 are posted at ids
        // 1300 and 1301, and 14, which has no level, reads coup de vent. Item 15 is left for the
        // next pass, so the test expects at most two per pass.
        assertEquals("Avis grand frais en vigueur pour la cote (BMS n°12), jusqu'au 16/12 14h30 UTC. Prudence en mer.", text(1300));
        assertEquals("Avis coup de vent en vigueur pour la cote (BMS n°14). Prudence en mer.", text(1301));

        manager.cancelAll();
        // The next pass posts only 15, again at id 1300. The third pass posts nothing, since
        // posted numbers are remembered.
        assertTrue(pass() instanceof he);
        assertEquals(1, notifications.size());
        assertTrue(text(1300).contains("n°15"));
        manager.cancelAll();
        pass();
        assertEquals(0, notifications.size());
    }

    @Test
    public void failuresPostNothingAndTheNewestTwelveSeenKeysAreKept() {
        assertTrue(pass() instanceof he);
        assertEquals(0, requests.get());
        SharedPreferences prefs = context.getSharedPreferences("bms_watch", Context.MODE_PRIVATE);
        prefs.edit().putString("bms_url", url()).putString("bms_seen", "9|").commit();
        status = 503;
        // A 503 gives ge and the incomplete default body gives he; neither one posts a
        // notification or changes bms_seen.
        assertTrue(pass() instanceof ge);
        status = 200;
        assertTrue(pass() instanceof he);
        assertEquals(2, requests.get());
        assertEquals("9|", prefs.getString("bms_seen", null));
        assertEquals(0, notifications.size());

        // With twelve newline-separated keys stored, item 1 still counts as seen. Only 20 is
        // posted, and it is not posted again on the next pass.
        prefs.edit().putString("bms_seen", "1|\n2|\n3|\n4|\n5|\n6|\n7|\n8|\n9|\n10|\n11|\n12|").commit();
        body = "{\"bms\":{\"items\":[{\"number\":\"1\",\"active\":true},{\"number\":\"20\",\"active\":true}]}}";
        pass();
        assertEquals(1, notifications.size());
        manager.cancelAll();
        pass();
        assertEquals(0, notifications.size());
    }
}
