/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (the API is not served). A
 * plain view whose player shows the id of the video cued, keeps the fullscreen state and tells
 * the fullscreen listener of each change; it plays nothing. initialize() answers at once.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView label;

    public YouTubePlayerView(Context context) {
        super(context);
        label = new TextView(context);
        addView(label);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private final class Player implements YouTubePlayer {
        private OnFullscreenListener fullscreenListener;
        private boolean fullscreen;

        @Override
        public void cueVideo(String videoId) {
            label.setText(videoId);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            this.fullscreenListener = listener;
        }
    }
}
