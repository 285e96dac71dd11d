/*
 * Keeps one ongoing status-bar notification whose custom layout shows a prefix string, then the
 * currency unit and formatted reward text. A lazily created singleton builds the manager,
 * RemoteViews and Notification once, in its constructor. updateNotification then rewrites the text
 * view on that shared RemoteViews and reposts under the same id, which replaces the posted
 * notification instead of adding another. Tapping it opens the activity that was current at build
 * time, or SplashActivity if that lookup threw.
 */
package app.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.galdanix.lucky.star.R;
import app.withdraw.SplashActivity;

import app.common.util.config.AppSwitches;
import ads.max.manager.ActivityTracker;
import ads.max.manager.RewardBridge;
import ads.max.manager.UserPrefs;

/**
 * Ongoing status bar notification with a custom layout.
 */
public class LuckyNotification {

    public static LuckyNotification instance;

    public NotificationManager notificationManager;
    public RemoteViews remoteViews;
    /**
     * The id never changes, so every notify call replaces the same notification.
     */
    public int notificationId = 20221222;
    public Notification notification;

    public static LuckyNotification getInstance() {
        // Double-checked creation: the second null test inside the lock stops two threads that
        // both passed the first test from each building a notification.
        if (instance == null) {
            synchronized (LuckyNotification.class) {
                if (instance == null) {
                    instance = new LuckyNotification();
                }
            }
        }
        return instance;
    }

    public LuckyNotification() {
        buildNotification();
    }

    public void updateNotification() {
        // While the AppSwitches flag is set, nothing is posted or updated.
        if (AppSwitches.notificationDisabled) return;
        if (notificationManager != null) {
            // This posts the notification as it stands; the second notify below pushes the rebuilt
            // text.
            notificationManager.notify(notificationId, notification);
        }
        if (remoteViews == null) return;
        String prefix = ActivityTracker.getAppContext().getResources().getString(R.string.notice_prefix);
        String rewardText = UserPrefs.getCurrencyUnit() + RewardBridge.formatRewardText();
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix + rewardText + ";");
        // The orange span covers only the reward text: with a 6-character prefix and "USD1.50", it
        // spans indices 6 to 13, so the prefix and the trailing ";" stay uncoloured.
        builder.setSpan(
                new ForegroundColorSpan(ActivityTracker.getAppContext().getResources().getColor(R.color.colorOrange)),
                prefix.length(), prefix.length() + rewardText.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        remoteViews.setTextViewText(R.id.tv_luckyStar, builder);
        if (notificationManager != null) {
            notificationManager.notify(notificationId,notification);
        }
    }

    public final void buildNotification() {
        notificationManager = (NotificationManager) ActivityTracker.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(ActivityTracker.getAppContext().getPackageName(), R.layout.notification_layout);
        notification = null;

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("NoticeLaunch", true);
        try {
            // If there is no current activity or getClass fails, the exception is caught and the
            // intent falls back to SplashActivity.
            Activity activity = ActivityTracker.getCurrentActivity();
            intent.setClass(activity, activity.getClass());
        } catch (Exception e) {
            intent.setClass(ActivityTracker.getAppContext(), SplashActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(ActivityTracker.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // API 26 and later need a channel, which is created silent and without vibration before
        // the builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "luckystar";
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);

            // setOngoing(true) keeps the user from swiping the notification away.
            Notification.Builder builder = new Notification.Builder(ActivityTracker.getAppContext(), channelId)
                    .setChannelId(channelId)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setCustomContentView(remoteViews)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);
            notification = builder.build();
        } else {
            String channelId = "luckystar";
            // Before API 26 there are no channels, so the maximum priority governs how prominently
            // it shows.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ActivityTracker.getAppContext(), channelId)
                    .setChannelId(channelId)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContent(remoteViews)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setDefaults(8)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);
            notification = builder.build();
        }
    }
}
