/*
 * Reacts when a YouTube player page enters or leaves fullscreen. If the page item's context is an
 * ItemReviewSinglePaneActivity, its isFullscreen flag is updated. On leaving fullscreen, the page
 * item's fragment locks its activity to portrait.
 */
package app.auction.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.fentazo.auctions.ui.ItemReviewSinglePaneActivity;
import com.google.android.youtube.player.YouTubePlayer;

public final class FullscreenOrientationListener implements
        YouTubePlayer.OnFullscreenListener {
    private final YoutubePagerFragment.PageItem.PageItemListener owner;

    public FullscreenOrientationListener(final YoutubePagerFragment.PageItem.PageItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFullscreen(final boolean isFullscreen) {
        Context ctx = this.owner.pageItem.context;
        if (ctx instanceof ItemReviewSinglePaneActivity) {
            ((ItemReviewSinglePaneActivity) ctx).isFullscreen = isFullscreen;
        }
        if (!isFullscreen) {
            // requireActivity() throws if the page item's fragment is no longer attached when
            // fullscreen ends.
            this.owner.pageItem.fragment.requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
