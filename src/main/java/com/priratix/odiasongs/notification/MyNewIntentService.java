/*
 * Fetches one video for the user and posts it as a notification that opens VideoPlayActivity.
 * IntentService runs onHandleIntent on a worker thread, which is why the blocking execute call is
 * used here. A network error or a null reply ends the run with no notification.
 */
package com.priratix.odiasongs.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.priratix.odiasongs.R;
import com.priratix.odiasongs.VideoPlayActivity;
import com.priratix.odiasongs.model.Video;
import com.priratix.odiasongs.service.ApiClient;
import com.priratix.odiasongs.service.ApiService;
import com.priratix.odiasongs.util.Util;

import java.io.IOException;

public class MyNewIntentService extends IntentService {

    public MyNewIntentService() {
        super("MyNewIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Video video;
        try {
            video = ApiClient.getClient().create(ApiService.class).getNotificationVideo(Util.getUserId(this)).execute().body();
        } catch (IOException e) {
            return;
        }
        if (video == null)
            return;

        NotificationManager manager = getSystemService(NotificationManager.class);
        // On Android 8 and later a channel must exist before posting to it, and re-creating an
        // existing channel is permitted.
        manager.createNotificationChannel(new NotificationChannel("videos", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed id 1 makes a newer notification replace the last one. FLAG_UPDATE_CURRENT
        // swaps the new video's extra into the reused PendingIntent.
        manager.notify(1, new Notification.Builder(this, "videos")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(video.title)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, VideoPlayActivity.class).putExtra("Video", video), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
