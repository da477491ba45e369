/*
 * Handles push broadcasts by their action. It logs the registration id and any custom message. It
 * counts arriving notifications onto the launcher icon badge. When a notification is tapped, it
 * clears the badge and opens WelcomActivity. The count lives in a static field, so every receiver
 * instance in the process shares it, and it starts again at zero in a new process.
 */
package com.taltaza.brightseek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.taltaza.brightseek.activity.WelcomActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    /**
     * Static because a broadcast may be handled by a new receiver instance; an instance field
     * could not carry the count from one notification to the next.
     */
    private static int badgeCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "收到了通知");
            badgeCount++;
            ShortcutBadger.applyCount(context, badgeCount);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            badgeCount = 0;
            ShortcutBadger.applyCount(context, 0);
            Intent i = new Intent(context, WelcomActivity.class);
            // The receiver's context is not an Activity, so starting an Activity from it needs a
            // new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
}
