/*
 * Builds the player view in code and initializes it with this fragment as the listener. On success
 * it keeps the player, attaches a FullscreenEventListener for the host activity and cues the first
 * video, which loads it without starting playback.
 */
package com.fentazo.auctions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.auction.ui.FullscreenEventListener;

import com.fentazo.auctions.svc.node.YoutubeVideoEntry;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;

/**
 * One YouTube player with the first of the lot's videos (ARG_VIDEOS) cued. Its fullscreen changes
 * are recorded on the host and posted as FullscreenStateChangedMessage (FullscreenEventListener).
 */
public class YoutubeFragment extends Fragment implements YouTubePlayer.OnInitializedListener {

    public static final String ARG_VIDEOS = "YoutubeFragment.videos";
    public static final String DEVELOPER_KEY = "youtube-player-key";

    /** The player went into or out of fullscreen. */
    public static class FullscreenStateChangedMessage {
        public final boolean isFullscreen;
        /** The video playing; null when not known. */
        public final String videoId;

        public FullscreenStateChangedMessage(boolean isFullscreen, String videoId) {
            this.isFullscreen = isFullscreen;
            this.videoId = videoId;
        }
    }

    /** The activity that holds the player, whose fullscreen state the player's changes set. */
    public static class FullscreenHost {
        public final FragmentActivity activity;

        public FullscreenHost(FragmentActivity activity) {
            this.activity = activity;
        }
    }

    public ArrayList<YoutubeVideoEntry> videos;
    /**
     * Null until initialization succeeds and after it fails, so callers must check for null before
     * using it.
     */
    public YouTubePlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before initialize is called, so videos is set before any callback; with no
        // arguments it stays null and nothing is cued.
        videos = getArguments() != null ? getArguments().<YoutubeVideoEntry>getParcelableArrayList(ARG_VIDEOS) : null;
        YouTubePlayerView playerView = new YouTubePlayerView(inflater.getContext());
        playerView.initialize(DEVELOPER_KEY, this);
        return playerView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // A new listener is built for the current activity on each successful initialization.
        player.setOnFullscreenListener(new FullscreenEventListener(new FullscreenHost(requireActivity())));
        // A restored player keeps its own video and position, so a video is cued only on a fresh
        // start; an empty or missing list leaves the player empty.
        if (!wasRestored && videos != null && !videos.isEmpty()) {
            player.cueVideo(videos.get(0).getVideoId());
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        player = null;
    }
}
