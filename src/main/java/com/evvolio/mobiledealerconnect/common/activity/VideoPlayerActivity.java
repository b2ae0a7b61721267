package com.evvolio.mobiledealerconnect.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;

/**
 * Plays the video passed with "KEY_BUNDLE_VIDEO", from its local file when there is one, else from its URL.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a Video under this key; the cast and getVideoPath below rely on
        // it.
        Video video = (Video) getIntent().getSerializableExtra("KEY_BUNDLE_VIDEO");
        // The VideoView is the whole content view, so no layout file is involved.
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // Gives the user play, pause and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(video.getVideoPath());
        videoView.start();
    }
}
