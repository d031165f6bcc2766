/*
 * Reads the video address from the launching intent, anchors a MediaController to the VideoView,
 * shows the spinner and hands the address to the VideoView. Playback begins only in the prepared
 * callback, which also hides the spinner, while the error callback hides it and shows a Snackbar
 * on the root layout instead.
 */
package com.telsavik.amarhardware;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Plays a product's video, whose address comes in the "url" extra from ProdDescActivity, with
 * the framework's VideoView and its media controls. Back closes the player.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    RelativeLayout rlMain;
    ImageView ivBack;
    VideoView videoView;
    ProgressBar pbLoading;
    /**
     * Empty by default, so it still holds a value when the intent carries no extras.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        rlMain = findViewById(R.id.rlMainVideoPlayer);
        ivBack = findViewById(R.id.ivBackVideoPlayer);
        videoView = findViewById(R.id.vvVideoPlayer);
        pbLoading = findViewById(R.id.pbLoadingVideoPlayer);

        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra("url");
            Log.e("VIDEO URL>>>>", "" + url);
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // Registered before setVideoURI so it is in place when preparation finishes; start() waits
        // for this callback because the player can't play before it is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pbLoading.setVisibility(View.GONE);
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("VIDEO ERR>>>>", "" + what + " " + extra);
                pbLoading.setVisibility(View.GONE);
                Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not report completion.
                return true;
            }
        });

        // Stays visible until the prepared or error callback hides it.
        pbLoading.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(url));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
