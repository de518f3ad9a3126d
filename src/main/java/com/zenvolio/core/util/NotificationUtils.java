/*
 * Builds Android notifications, picking a channel-based builder on API 26 and above and a
 * channel-less builder below it. The NotificationManager is fetched once and cached for
 * createChannel, which registers a low-importance channel under a fixed ID and returns that ID to
 * the builders that need it. sendNotification makes the version choice, and getNormalNotification
 * builds a bare low-priority service-category notification.
 */
package com.zenvolio.core.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.zenvolio.core.R;

/**
 * Extending ContextWrapper lets getSystemService and getApplicationContext resolve through the
 * wrapped context passed to the constructor.
 */
public class NotificationUtils extends ContextWrapper {

    public NotificationUtils(Context base) {
        super(base);
    }
    private NotificationManager manager;

    /**
     * The first call fetches the service and stores it in manager, and later calls reuse it. The
     * result can be null, which createChannel checks for.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * api<26使用
     */
    public NotificationCompat.Builder getNotification_25(String title, String content, Bitmap largeIcon, long when,PendingIntent intent,String ticker) {
        // A builder is returned rather than a Notification, so callers can add options before
        // calling build. No channel is set, so this suits only releases below API 26.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(largeIcon)
                .setWhen(when)
                .setContentIntent(intent)
                .setTicker(ticker);
    }

    /**
     * 根据api版本构建通知
     */
    public Notification sendNotification(String title, String content, Bitmap largeIcon, long when,PendingIntent intent,String ticker) {
        // This check runs at run time, so one call site works on both sides of API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getChannelNotification(title,content,largeIcon,when,intent,ticker);
        }

        return getNotification_25(title,content,largeIcon,when,intent,ticker).build();
    }

    /**
     * This runs on every channel notification build. Re-registering an existing channel ID does
     * not change the settings already stored for it, so later edits to the importance or light
     * color here do not reach installs that already have the channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @NonNull
    private synchronized String createChannel() {
        NotificationManager notificationManager = getManager();
        String CHANNEL_ID = "com_finger_channel";
        String CHANNEL_NAME = "channel_name_1" ;
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        // If the manager is null, registration is skipped, but the ID is still returned.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }

        return CHANNEL_ID;
    }

    public Notification getNormalNotification() {
        // Below API 26 there are no channels, and the builder ignores the ID.
        String CHANNEL_ID = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel() : "";

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify)
                .setPriority(Notification.PRIORITY_LOW)
                .setCategory(Notification.CATEGORY_SERVICE).build();
    }


    /**
     * api>=26使用
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification getChannelNotification(String title, String content, Bitmap largeIcon, long when,PendingIntent intent,String ticker) {
        // The channel is registered before building so that the returned ID names an existing
        // channel.
        String CHANNEL_ID = createChannel();

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(largeIcon)
                .setWhen(when)
                .setContentIntent(intent)
                .setTicker(ticker)
                .setPriority(Notification.PRIORITY_LOW)//设置该通知优先级
                .setCategory(Notification.CATEGORY_SERVICE)//设置通知类别
                .build();                      //获取构建好的Notification

    }

}
