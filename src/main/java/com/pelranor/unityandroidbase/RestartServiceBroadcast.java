package com.pelranor.unityandroidbase;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

// 本地推送：接收 pushMessage 设置的闹钟广播 UNITY_NOTIFICATOR，弹出通知
public class RestartServiceBroadcast extends BroadcastReceiver {
    // 下一条通知的 id；clearSendNotice 取消 m_nLastID..0 后清零
    public static int m_nLastID = 0;
    static final String CHANNEL_ID = "UNITY_NOTIFICATOR";

    @Override
    public void onReceive(Context context, Intent intent) {
        String strAppName = intent.getStringExtra("appname");
        String strTitle = intent.getStringExtra("title");
        String strContent = intent.getStringExtra("content");

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // API 26 起通知必须属于一个渠道（更低版本时此调用不做任何事）
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(strAppName).build());

        // 点击通知回到游戏
        Intent launch = new Intent(context, UnityPlayerPookActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, m_nLastID, launch, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setTicker(strAppName)
                .setContentTitle(strTitle)
                .setContentText(strContent)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .setAutoCancel(true);
        manager.notify(m_nLastID, builder.build());
        m_nLastID++;
    }
}
