/*
 * Posts a "WORD OF THE DAY" notification whenever a broadcast reaches it, using the word and
 * meaning that MainActivity's random-word task saved in the "word" preferences. Tapping the
 * notification opens MainActivity, and each new notification replaces the last one. On Android 8.0
 * and later it first registers a vibrating notification channel that the notification is posted
 * to.
 */
package com.beltero.jawaindonesiaoffline;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("word", Context.MODE_PRIVATE);
        Log.e("CheckWord12", sharedPreferences.getString("Word", ""));
        Log.e("CheckMeaing12", sharedPreferences.getString("Meaning", ""));
        // Missing keys read as empty strings, so a broadcast that arrives before any word was
        // saved still posts a notification with blank values.
        String word = sharedPreferences.getString("Word", "");
        String meaning = sharedPreferences.getString("Meaning", "");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent appIntent = new Intent(context, MainActivity.class);
        // Bring an existing MainActivity to the top instead of stacking a new copy over it.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every
        // broadcast, refreshing its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, so each call re-creates the same channel instead
            // of adding a new one.
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(true);
            // The pattern waits 0 ms and then vibrates for 500 ms.
            channel.setVibrationPattern(new long[]{0, 500});
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channel.getId());
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.small);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        // Scaled to exactly 100 by 100 px, with no filtering, whatever the source size.
        largeIcon = Bitmap.createScaledBitmap(largeIcon, 100, 100, false);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        builder.setContentTitle("WORD OF THE DAY").
                setContentText("Word : " + word + "  Meaning : " + meaning).
                setAutoCancel(true).
                setLargeIcon(largeIcon).
                setSound(notificationSound).
                setContentIntent(pendingIntent);
        // The fixed id 0 makes each new notification replace the previous one rather than adding
        // another.
        notificationManager.notify(0, builder.build());
    }
}
