/*
 * Plays the Video passed in the intent's "Video" extra and reports the view to the backend once
 * per creation. The favourite button toggles the video's favourite state. Replies arrive on the
 * main thread because ApiClient posts its callbacks there, which lets the button label be set
 * directly.
 */
package com.priratix.odiasongs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.VideoView;

import com.priratix.odiasongs.model.Favourite;
import com.priratix.odiasongs.model.Video;
import com.priratix.odiasongs.service.ApiClient;
import com.priratix.odiasongs.service.ApiService;
import com.priratix.odiasongs.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // The intent must carry a Video under "Video"; without one, the url read below throws.
        Video video = (Video) getIntent().getSerializableExtra("Video");
        String userId = Util.getUserId(this);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(video.url));
        videoView.start();

        // Fire and forget: the reply and any failure are ignored.
        apiService.insertUserVideo(userId, video.id, video.categoryId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });

        Button favouriteButton = findViewById(R.id.favouriteButton);
        favouriteButton.setOnClickListener(v -> apiService.setFavouriteVideo(userId, video.id, getPackageName()).enqueue(new Callback<Favourite>() {
            @Override
            public void onResponse(Call<Favourite> call, Response<Favourite> response) {
                // The server's reply drives the label: favourite true shows the unfavourite text,
                // and a missing body leaves the label as it is.
                if (response.body() != null)
                    favouriteButton.setText(response.body().favourite ? R.string.unfavourite : R.string.favourite);
            }

            @Override
            public void onFailure(Call<Favourite> call, Throwable t) {
            }
        }));
    }
}
