/*
 * Reacts when the YouTube player enters or leaves fullscreen. If the host activity is an
 * ItemReviewSinglePaneActivity, its isFullscreen flag is updated. A FullscreenStateChangedMessage
 * is then posted on the default EventBus in every case, with null as its second argument, so any
 * subscriber can follow the change.
 */
package app.auction.ui;

import androidx.fragment.app.FragmentActivity;

import com.fentazo.auctions.YoutubeFragment;
import com.fentazo.auctions.ui.ItemReviewSinglePaneActivity;
import com.google.android.youtube.player.YouTubePlayer;

import de.greenrobot.event.EventBus;

public final class FullscreenEventListener implements
        YouTubePlayer.OnFullscreenListener {
    private final YoutubeFragment.FullscreenHost host;

    public FullscreenEventListener(final YoutubeFragment.FullscreenHost host) {
        this.host = host;
    }

    @Override
    public void onFullscreen(final boolean isFullscreen) {
        FragmentActivity activity = this.host.activity;
        if (activity instanceof ItemReviewSinglePaneActivity) {
            ((ItemReviewSinglePaneActivity) activity).isFullscreen = isFullscreen;
        }

        EventBus.getDefault().post(new YoutubeFragment.FullscreenStateChangedMessage(isFullscreen, null));
    }
}
