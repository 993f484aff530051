/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (the API is not served): the
 * names the app calls, played by the plain player of YouTubePlayerView (a video id cued, the
 * fullscreen state, the fullscreen listener told of each change).
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** What gives a player: YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    void cueVideo(String videoId);

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);
}
