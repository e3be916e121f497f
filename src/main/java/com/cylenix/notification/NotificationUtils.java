/*
 * Posts a status-bar notification whose large icon is an image loaded asynchronously with Ion from
 * a URL. The method returns at once, and the notification is built and posted only inside the
 * completion callback. Nothing is posted unless a bitmap arrived, so a failed load shows nothing.
 * Tapping the notification opens the activity of the given intent and dismisses the notification.
 */
package com.cylenix.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class NotificationUtils {

    public static void sendBarNotification(final Context context,Ion ionInstance, final String notificationTitle, final String notificationText, final int notificationID, String bigIconURL,
    final int smallIconResourseId, final Intent resultIntent, final String notificationTypeTag) {
        // The image is fetched through a Future, and the parameters used in the anonymous callback
        // are final so that it can capture them.
        Future<Bitmap> bitmapFuture = Ion.with(context).load(bigIconURL).asBitmap();
        bitmapFuture.setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap result) {
                // The exception argument is not inspected; a null bitmap alone decides that
                // nothing is shown.
                if (result != null) {
                    final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(smallIconResourseId)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationText)
                            .setLargeIcon(result);
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification ID is the request code, so each ID keeps its own extras;
                    // FLAG_UPDATE_CURRENT refreshes them when the same ID is posted again. Android 12+
                    // requires FLAG_IMMUTABLE or FLAG_MUTABLE.
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(
                                    context,
                                    notificationID,
                                    resultIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            );
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentIntent(resultPendingIntent);
                    // The tag and the ID together identify the notification, so posting again with
                    // the same pair replaces the earlier one.
                    mNotificationManager.notify(notificationTypeTag, notificationID, mBuilder.build());
                }
            }
        });
    }
}
