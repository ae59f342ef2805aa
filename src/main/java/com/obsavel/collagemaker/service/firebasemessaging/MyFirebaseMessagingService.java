/*
 * Receives Firebase messages and, when a message has a notification payload, posts a custom-layout
 * notification whose tap and dismiss both start FireBaseOpenNotificationService with the whole
 * RemoteMessage. Data-only messages are only logged. onMessageReceived builds two intents, with
 * uActionType 1 and 0, and showNotification turns them into service PendingIntents. By argument
 * order, the type 1 intent becomes the tap action, which routes to a screen, and the type 0 intent
 * becomes the delete action, which does nothing there.
 */
package com.obsavel.collagemaker.service.firebasemessaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.funcamerastudio.collagemaker.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.FileWriterUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.NativeLibPaths;
import com.obsavel.collagemaker.util.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * FireBaseMessaging服务
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private Context context;
    /**
     * Time of the last notification that got sound and lights, kept per service instance.
     */
    private long lastNotifyTime=0L;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.logDebug("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // When NativeLibPaths.isSupported(), a stack frame's file, line and method, plus the
        // sender, are written to notification.txt.
        if (NativeLibPaths.isSupported()){
            FileWriterUtil.getInstance().writeShareFile("notification.txt",
                    Thread.currentThread().getStackTrace()[2].getFileName()+","+Thread.currentThread().getStackTrace()[2].getLineNumber()+","+Thread.currentThread().getStackTrace()[2].getMethodName()+" \n"+remoteMessage.getFrom());
        }
        if (remoteMessage.getData().size() > 0) {
            Logger.logDebug("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        Intent openNotificationIntent =new Intent(context, FireBaseOpenNotificationService.class);
        openNotificationIntent.putExtra("uActionType", 0);
        openNotificationIntent.putExtra("uMessage", remoteMessage);

        Intent WebNotificationIntent =new Intent(context, FireBaseOpenNotificationService.class);
        WebNotificationIntent.putExtra("uActionType", 1);
        WebNotificationIntent.putExtra("uMessage", remoteMessage);

        if (remoteMessage.getNotification() != null) {
            if (SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                Logger.logDebug("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
            showNotification(WebNotificationIntent,openNotificationIntent,remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        }
    }

    public void showNotification(Intent openNotificationIntent, Intent click, String title, String content) {
        // Null content shows as blank, and an empty or null title falls back to the app name.
        if (content == null) {
            content = "";
        }

        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }

        long nowTimeStamp = System.currentTimeMillis();

        Context applicationContext = getApplicationContext();
        openNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request codes 0 and 1 keep the two PendingIntents apart. Both target the same service
        // and extras don't count when intents are matched, so with a single code the second would
        // overwrite the first through FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntentOpen = PendingIntent.getService(applicationContext, 0, openNotificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntentCancel = PendingIntent.getService(applicationContext, 1, click, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews baseOnlineView = new RemoteViews(applicationContext.getPackageName(), R.layout.layout_push_notify_view);

        baseOnlineView.setTextViewText(R.id.tv_push_notify_title, title);
        baseOnlineView.setTextViewText(R.id.tv_push_notify_content, content);
        // The time shown is the moment the notification is built, in 24-hour HH:mm.
        baseOnlineView.setTextViewText(R.id.tv_push_notify_time, new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()));


        android.app.Notification notification = new android.app.Notification();
        notification.contentView = baseOnlineView;
        notification.tickerText = title;
        // From Lollipop on, the white icon is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.icon = R.mipmap.ic_launcher_white;
        } else {
            notification.icon = R.mipmap.ic_launcher;
        }
        notification.contentIntent = pendingIntentOpen;
        notification.deleteIntent = pendingIntentCancel;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Sound and lights play only for hours 9 through 20, that is 09:00 to 20:59, and only if
        // more than 1000 ms have passed since the last sounding one. A notification at 21:05, or
        // 250 ms after another, stays silent.
        if (hourOfDay >= 9 && hourOfDay <= 20) {
            if(nowTimeStamp-lastNotifyTime>1000){
                lastNotifyTime= nowTimeStamp;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (NativeLibPaths.isSupported()){
            FileWriterUtil.getInstance().writeShareFile("notification.txt",
                    Thread.currentThread().getStackTrace()[2].getFileName()+","+Thread.currentThread().getStackTrace()[2].getLineNumber()+","+Thread.currentThread().getStackTrace()[2].getMethodName());
        }
        // The id is fixed at 1010, so each new notification replaces the one before.
        notificationManager.notify(1010, notification);
    }
}
