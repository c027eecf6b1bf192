/*
 * Receives push messages as a FirebaseMessagingService and turns each one carrying a notification
 * payload into a system notification. onMessageReceived passes the notification and data map to
 * showNotification. That method builds an intent for SplashScreenActivity carrying post_id,
 * meal_type_id and meal_diet_day from the data, fetches the optional image through downloadBitmap,
 * and posts the result on the default channel. Messages that contain only data are logged and
 * otherwise dropped. onNewToken only logs.
 */
package com.ixtania.ranveerbrar.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.SplashScreenActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NotificationService extends FirebaseMessagingService {

    private void showNotification(RemoteMessage.Notification notification, Map<String, String> data) {

        String title = notification.getTitle();
        String  msgBody = notification.getBody();
        // If the data has no "image" key, null reaches downloadBitmap, which returns null, and the
        // notification is shown without a picture.
        String imageUrl = data.get("image");
        String colorHex = notification.getColor();

        Intent intent = new Intent(this, SplashScreenActivity.class);
        // If SplashScreenActivity is already in the task, the activities above it are closed
        // instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("post_id", data.get("post_id"));
        intent.putExtra("meal_type_id", data.get("meal_type_id"));
        intent.putExtra("meal_diet_day", data.get("meal_diet_day"));

        // The download runs inline, so the notification is posted only after the image is fetched
        // or the fetch fails.
        Bitmap bitmap = downloadBitmap(imageUrl);
        // With request code 0 and FLAG_CANCEL_CURRENT, any earlier pending intent for this
        // activity is cancelled, so a tap delivers this message's extras. Recent Android versions
        // require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentText(msgBody)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        // The color string must be a form Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB".
        if(colorHex != null){
            notificationBuilder.setColor(Color.parseColor(notification.getColor()));
        }

        // Without a bitmap, the notification keeps the plain title and text layout.
        if(bitmap != null){
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
            notificationBuilder.setStyle(bigPictureStyle);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a duplicate, so repeating
            // this call on every message is harmless.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Every notification uses id 0, so each new one replaces the previous and only the latest
        // stays in the shade.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(NotificationService.class.getSimpleName(),"onMessageReceived: "+remoteMessage.getMessageId());
        if (remoteMessage.getNotification() != null) {
            Log.d(NotificationService.class.getSimpleName(),"Message Notification: " + remoteMessage.getNotification().toString());
            showNotification(remoteMessage.getNotification(),remoteMessage.getData());
        }

    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(NotificationService.class.getSimpleName(),"onNewToken received");
    }

    /**
     * Returns null for an empty string, for a null url (the NullPointerException from
     * equalsIgnoreCase is caught), for a malformed URL or network failure, and when decodeStream
     * cannot decode the data. The stream closes before the connection is disconnected.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL imageUrl = null;
            if(!url.equalsIgnoreCase("")) {
                imageUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) imageUrl
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
