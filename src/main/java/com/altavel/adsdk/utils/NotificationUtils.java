/*
 * Posts download notifications that use the platform download icon and pick a builder by API
 * level. On Android 8.0 (API 26) and later, it creates a high-importance channel and uses the
 * channel-aware Notification.Builder. Below that, it uses the support library's
 * NotificationCompat.Builder. Both send methods post with the fixed ID 1, so each new notification
 * replaces the previous one. The NotificationManager is fetched on first use and cached in the
 * instance.
 */
package com.altavel.adsdk.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationUtils extends ContextWrapper {

    private NotificationManager manager;
    /**
     * Every API 26+ builder here passes this ID. On those versions, a notification whose channel
     * has not been created is not shown, which is why the send methods create the channel first.
     */
    public static final String id = "channel_消息";
    public static final String name = "下载通知";

    public NotificationUtils(Context context) {
        super(context);

    }

    /**
     * 创建通知渠道
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // Creating a channel whose ID already exists keeps the user's settings for it, so calling
        // this before each post only refreshes its name.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        // The manager is fetched once and reused for later calls on this instance.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    //channel
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content) {
        // The channel-ID constructor exists only on API 26 and later, so callers must check the
        // level first, as sendNotification does.
        return new Notification.Builder(getApplicationContext(), id)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true);
    }

    //25
    public NotificationCompat.Builder getNotification_25(String title, String content) {
        // The one-argument NotificationCompat.Builder constructor sets no channel, so the send
        // methods use this builder only below API 26.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true);
    }

    //一般通用通知
    public void sendNotification(String title, String content) {

        // The runtime check keeps the API 26 builder off older devices. Both branches post with ID
        // 1, which replaces any earlier notification from this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification notification = getChannelNotification(title, content).build();
            getManager().notify(1, notification);
        } else {
            Notification notification = getNotification_25(title, content).build();
            getManager().notify(1, notification);
        }

    }

    //26及以上
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content, PendingIntent p) {
        // This matches the two-argument builder but adds p as the tap action; after a tap,
        // setAutoCancel removes the notification.
        return new Notification.Builder(getApplicationContext(), id)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true)
                .setContentIntent(p);
    }

    /********************25********************/
    public NotificationCompat.Builder getNotification_25(String title, String content, PendingIntent p) {
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(p)
                .setAutoCancel(true);
    }

    /**
     * This matches sendNotification but attaches p as the tap action in both branches.
     */
    public void sendNotificationIntent(String title, String content,PendingIntent p){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            createNotificationChannel();
            Notification notification=getChannelNotification(title,content,p).build();
            getManager().notify(1,notification);
        }else{
            Notification notification=getNotification_25(title,content,p).build();
            getManager().notify(1,notification);
        }
    }
}
