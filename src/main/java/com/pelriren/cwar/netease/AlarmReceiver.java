/*
 * Posts a system notification when a scheduled alarm broadcast arrives, taking the notification id
 * and text from the intent's "id" and "content" extras. The same id cancels any earlier
 * notification, serves as the PendingIntent request code and as the notify id, so one id maps to
 * one visible notification, which opens AppActivity when tapped.
 */
package com.pelriren.cwar.netease;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.netease.cwar.R;

public class AlarmReceiver extends  BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The intent must carry extras; a missing "id" reads as 0.
        int id = intent.getExtras().getInt("id");
        nm.cancel(id);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.push)
                        .setContentTitle(context.getResources().getText(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getExtras().getString("content")))
                        .setContentText(intent.getExtras().getString("content"))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);

        Intent notificationIntent = new Intent(context, AppActivity.class);

        // SINGLE_TOP makes a tap reuse AppActivity when it is already on top instead of stacking a
        // second copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                id, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        Notification n = mBuilder.build();
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        nm.notify(id, n);
    }
}
