/*
 * Plays a YouTube video whose id comes from a youtu.be link shared in the intent's EXTRA_TEXT.
 * onCreate ties the player view to the activity lifecycle, attaches the full-screen and player
 * listeners, and goes full screen when the device is in landscape. onNewIntent stores the new
 * intent so that onResume can read its id and load the video when the id changed, starting from
 * position 0. Background playback is turned on in onCreate, onPause and onStop.
 */
package com.jallalor.design.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * YouTube activity class
 */
public class ActivityYoutube extends AppCompatActivity {
    private static final Logger LOG = LoggerFactory.getLogger(ActivityYoutube.class);

    String videoId;
    YouTubePlayer youTubePlayer;
    YouTubePlayerView playerView;

    /**
     * Written to the saved state under "timePos" and reset to 0 whenever onResume loads a
     * different video.
     */
    float playTime = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView = null;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (playerView != null) {
            playerView.enableBackgroundPlayback(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube);

        playerView = findViewById(R.id.youtube_player_view);
        playerView.enableBackgroundPlayback(true);

        // Лисенер fullscreen кнопки
        playerView.addFullScreenListener(new PlayerFullScreenListener(this));
        // Registering the view as a lifecycle observer lets the player library react to the
        // activity's lifecycle events.
        getLifecycle().addObserver(playerView);

        Intent intent = getIntent();
        // Null when the shared text has no youtu.be link, which is also the case for a launch
        // without EXTRA_TEXT.
        videoId = extractVideoId(intent);

        // savedInstanceState is null on a fresh launch and holds "timePos" after the activity is
        // recreated.
        playerView.addYouTubePlayerListener(new PlayerListener(this, savedInstanceState));

        // Включилось авто-разворачивание видоса в fullscreen...
        final int orientation = getResources().getConfiguration().orientation;
        // Landscape at creation time hides the status and navigation bars, and sticky immersive
        // mode keeps them hidden after a swipe; any other orientation leaves full screen.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Disable system UI
            View decorView = getWindow().getDecorView();
            // Hide the status and navigation bars.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            playerView.enterFullScreen();
        } else {
            playerView.exitFullScreen();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The value is put into the bundle before super runs.
        savedInstanceState.putFloat("timePos", playTime);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Проверка нового ID
        final Intent intent = getIntent();
        // A missing or non-youtu.be link gives null, and a link ending in "/" gives an empty id;
        // both return early and keep the current video.
        final String newVideoId = extractVideoId(intent);
        if (newVideoId == null) {
            return;
        }
        if (newVideoId.length() == 0) {
            return;
        }

        // todo видео загружается каждый раз с начала
        if (!newVideoId.equals(videoId)) {
            // videoId was set from the same intent in onCreate, so the first resume after creation
            // reloads nothing; only a different id from onNewIntent reaches this point.
            videoId = newVideoId;
            playTime = 0;
            youTubePlayer.loadVideo(videoId, playTime);
        }
    }

    /**
     * Extracts the video id from a shared youtu.be link.
     */
    private String extractVideoId(Intent intent) {
        final String videoUrlStr = intent.getStringExtra(Intent.EXTRA_TEXT);

        // StringUtils.contains returns false for a null string, so a missing extra returns null.
        // For example, "youtu.be/abc" yields "abc", the text after the last slash.
        if (StringUtils.contains(videoUrlStr, "youtu.be")) {
            final int index = videoUrlStr.lastIndexOf("/");
            return videoUrlStr.substring(index + 1);
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (playerView != null) {
            playerView.enableBackgroundPlayback(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntent in the following onResume return the new link
        // instead of the one the activity started with.
        setIntent(intent);
    }
}
