/*
 * Shows a list of YouTube videos in a ViewPager built in code. newInstance stores the list in the
 * arguments, and onCreate reads it back from there. onCreateView makes one PageItem per video, and
 * the adapter asks that PageItem for a new YouTubePlayerView each time its page is instantiated.
 * Each player view initializes asynchronously, and PageItemListener then stores the ready player
 * in its PageItem and cues the video.
 */
package app.auction.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentazo.auctions.YoutubeFragment;
import com.fentazo.auctions.svc.node.YoutubeVideoEntry;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;

/**
 * The lot's videos in a pager, one player per page. Leaving fullscreen on a page brings the screen
 * back to portrait (FullscreenOrientationListener).
 */
public class YoutubePagerFragment extends Fragment {

    public static final String ARG_VIDEOS = "YoutubePagerFragment.videos";

    /** One page: a player with its video cued. */
    public static class PageItem {
        public final Context context;
        public final Fragment fragment;
        public final YoutubeVideoEntry video;
        /**
         * Null until initialization succeeds and set back to null on failure; replaced each time
         * the page's view is created again.
         */
        public YouTubePlayer player;

        public PageItem(Context context, Fragment fragment, YoutubeVideoEntry video) {
            this.context = context;
            this.fragment = fragment;
            this.video = video;
        }

        /**
         * Makes a fresh player view on every call, so a page that the pager destroys and
         * re-creates initializes a new player.
         */
        public View createView() {
            YouTubePlayerView playerView = new YouTubePlayerView(context);
            playerView.initialize(YoutubeFragment.DEVELOPER_KEY, new PageItemListener(this));
            return playerView;
        }

        /** Takes the page's player when it is ready. */
        public static class PageItemListener implements YouTubePlayer.OnInitializedListener {
            public final PageItem pageItem;

            public PageItemListener(PageItem pageItem) {
                this.pageItem = pageItem;
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                pageItem.player = player;
                player.setOnFullscreenListener(new FullscreenOrientationListener(this));
                // A restored player already carries its video state, so cueing happens only on a
                // first initialization. cueVideo loads the video without starting playback.
                if (!wasRestored) {
                    player.cueVideo(pageItem.video.getVideoId());
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                pageItem.player = null;
            }
        }
    }

    public ArrayList<YoutubeVideoEntry> videos;
    public final ArrayList<PageItem> pages = new ArrayList<>();

    public static YoutubePagerFragment newInstance(ArrayList<YoutubeVideoEntry> videos) {
        YoutubePagerFragment fragment = new YoutubePagerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_VIDEOS, videos);
        fragment.setArguments(args);
        // Also set directly, though onCreate reads the list again from the arguments, which is
        // what survives recreation.
        fragment.videos = videos;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videos = requireArguments().getParcelableArrayList(ARG_VIDEOS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        // An id lets the ViewPager save and restore its state, such as the current page.
        pager.setId(R.id.youtubePager);
        // Cleared first, so a recreated view does not add a second set of pages.
        pages.clear();
        for (YoutubeVideoEntry video : videos) {
            pages.add(new PageItem(inflater.getContext(), this, video));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pages.get(position).createView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the pager drop pages that are far from the current one.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // the match.
                return view == object;
            }
        });
        return pager;
    }
}
