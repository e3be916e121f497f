/*
 * Tests NotificationUtils.sendBarNotification by serving a small PNG from a local JDK HttpServer
 * as the large icon. The notification is posted only after the icon loads, not during the call. So
 * each test pumps the Robolectric main looper through runMainLooperUntilPosted until the expected
 * number of notifications exists or a deadline passes. The second test points the icon at a port
 * that refuses connections and checks that nothing is posted.
 */
package com.cylenix.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

    @Test
    public void postsNotificationOnceTheLargeIconLoads() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes an 8x8 RGB image once; every request to the icon path returns these same bytes.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back to build the icon URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The content length is the exact PNG byte count and must be sent before the body is
            // written.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String iconUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            // The tag "update" and id 7 passed here are the pair used later to look the
            // notification up.
            NotificationUtils.sendBarNotification(context, null, "Title", "Text", 7, iconUrl,
                    android.R.drawable.stat_notify_sync, new Intent("com.cylenix.OPEN").putExtra("item", 7), "update");
            // Allows up to ten seconds for the icon download before the first notification should
            // appear.
            runMainLooperUntilPosted(1, 10000);
            // A second ID with an intent that differs only in extras must not change the first one's.
            NotificationUtils.sendBarNotification(context, null, "Title", "Text", 8, iconUrl,
                    android.R.drawable.stat_notify_sync, new Intent("com.cylenix.OPEN").putExtra("item", 8), "update");
            runMainLooperUntilPosted(2, 10000);
        } finally {
            // Runs even if waiting or sending throws, so the port is always released; 0 means stop
            // without delay.
            server.stop(0);
        }

        Notification notification = shadowOf(notificationManager).getNotification("update", 7);
        assertNotNull(notification);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(android.R.drawable.stat_notify_sync, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // Auto-cancel must be set, so tapping the notification dismisses it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("com.cylenix.OPEN", shadowOf(notification.contentIntent).getSavedIntent().getAction());
        // The pending intents for ids 7 and 8 keep extras 7 and 8, which shows each id kept its
        // own intent.
        assertEquals(7, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("item", 0));
        assertEquals(8, shadowOf(shadowOf(notificationManager).getNotification("update", 8).contentIntent)
                .getSavedIntent().getIntExtra("item", 0));
    }

    @Test
    public void postsNothingWhenTheLargeIconFailsToLoad() throws Exception {
        int closedPort;
        // Opening and then closing the socket leaves a port that is known to be free, and
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NotificationUtils.sendBarNotification(context, null, "Title", "Text", 7,
                "http://127.0.0.1:" + closedPort + "/icon.png",
                android.R.drawable.stat_notify_sync, new Intent("com.cylenix.OPEN"), "update");
        // The count of one is never reached here, so this waits the full two seconds for the
        // failed load to finish before asserting.
        runMainLooperUntilPosted(1, 2000);

        assertEquals(0, shadowOf(notificationManager).size());
    }

    /**
     * Never fails on timeout; the caller's assertions decide the outcome. Each pass runs queued
     * main-thread work, then sleeps 10 ms so background loading can progress. The final idle runs
     * anything posted after the last check.
     */
    private void runMainLooperUntilPosted(int count, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (shadowOf(notificationManager).size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
