/*
 * Premium variant of the lot review screen that adds branded buttons for watching the lot and
 * following its artist. bindLotDetails wires both buttons to onClick, stores the lot summary and
 * paints their starting state. Clicks then toggle the lot's watch flag or hand off to
 * toggleArtistWatch. Every watch or unwatch path in this class first passes
 * checkRegisteredOrPrompt, and only on success calls the superclass, flips lotSummary's watched
 * flag and repaints through onWatchStateChanged. Active colours come from the branding
 * controller's ColorManager, with grey resources for the inactive state.
 */
package com.fentazo.auctions;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.auction.ui.ItemReviewDetailsFragment;
import app.auction.ui.LoginPromptClickListener;

import com.fentazo.auctions.automation.BrandedString;
import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.svc.node.ArtistSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.Utils;
import com.fentazo.auctions.vanzantauctions.R;

public class LotItemReviewFragmentPremiumImpl extends ItemReviewDetailsFragment {

    @Override
    public void setWatchButtonState(TextView view, boolean curState) {
        // The passed view is replaced by a fresh lookup of lblFollow, so the follow label is
        // updated whatever TextView the caller hands in; getView() must be non-null here.
        super.setWatchButtonState(view, curState);
        final ColorManager colorManager = brandingController.getColorManager();
        view = (TextView) getView().findViewById(R.id.lblFollow);
        view.setText(getString(curState ? R.string.btnFollowStateFollowing : R.string.btnFollow));
        ImageView followImage = (ImageView) getView().findViewById(R.id.imgFollowArtist);

        BrandedString title = brandingController.getConfigurationManager().getTitleForArtist();
        Drawable drawable;
        Drawable follow_drawable;
        drawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_artist_active);
        follow_drawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_artist_active);

        // When the configured artist title's singular form is "make" in any letter case, the make
        // icon replaces the artist icon; a present title must return a non-null singular or this
        // throws.
        if( title != null && title.getSingular().equalsIgnoreCase("make") ){
            drawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_make_follow);
            follow_drawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_make_follow);
        }


        // Both drawables come from the same resource in each branch, so following is shown only by
        // the tint: the branded watch-star colour multiplied over the icon when true, grey_f6 when
        // false.
        if(curState) {
            followImage.setColorFilter(colorManager.getWatchStarColor(), PorterDuff.Mode.MULTIPLY);
        }else {
            followImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.grey_f6), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        followImage.setImageDrawable(curState?drawable:follow_drawable);

        view.setTextColor(curState ? colorManager.getWatchStarColor() :
                ContextCompat.getColor(getContext(),R.color.grey_55));
    }

    @Override
    public void onWatchStateChanged(boolean curState) {
        final ColorManager colorManager = brandingController.getColorManager();
        // true shows the watching text, the branded colour and a tinted ic_watched_white icon;
        // false shows the plain ic_watch icon with grey_55 text.
        TextView view = (TextView) getView().findViewById(R.id.lblWatch);
        view.setText(getString(curState ? R.string.btnWatchStateWatching : R.string.btnWatch));
        view.setTextColor(curState ? colorManager.getWatchStarColor() :
                ContextCompat.getColor(getContext(),R.color.grey_55));

        ImageView watchImage = (ImageView) getView().findViewById(R.id.imgWatch);
        Drawable drawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_watched_white);
        drawable.setColorFilter(colorManager.getWatchStarColor(), PorterDuff.Mode.MULTIPLY);
        Drawable old_drawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_watch);
        watchImage.setImageDrawable(curState?drawable:old_drawable);
    }

    public final boolean checkRegisteredOrPrompt() {
        // The login dialog appears only when the user is unregistered and a network is available,
        // so an unregistered user offline gets false with no prompt. The result re-reads the
        // registration state and does not wait for the dialog, because show() returns at once.
        final boolean hasInternet = Utils.isNetworkAvailable(getContext());
        if (!AuthController.getInstance().isRegistered() && hasInternet) {
            new AlertDialog.Builder(getActivity()).
                    setTitle(R.string.error_title_unknown).setMessage(getString(R.string.dialog_login_required_to_watch)).
                    setPositiveButton(R.string.btnLogin, new LoginPromptClickListener(this)).setNeutralButton(R.string.btnCancel, null).show();
        }
        return AuthController.getInstance().isRegistered();
    }

    @Override
    public void unwatchLot() {
        // The local flag and the icons change only when the check passes, so a refused call leaves
        // both as they were.
        if (checkRegisteredOrPrompt()) {
            super.unwatchLot();
            lotSummary.setItemIsWatched(false);
            onWatchStateChanged(false);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btnWatch) {
            // The current lotSummary flag decides the direction; each branch repeats the matching
            // override, with the registration check done once here before the superclass call.
            if (lotSummary.isWatched()) {
                if (checkRegisteredOrPrompt()) {
                    super.unwatchLot();
                    lotSummary.setItemIsWatched(false);
                    onWatchStateChanged(false);
                }
            } else {
                if (checkRegisteredOrPrompt()) {
                    super.watchLot();
                    lotSummary.setItemIsWatched(true);
                    onWatchStateChanged(true);
                }
            }
        } else if (id == R.id.btnFollow) {
           // Following the artist is handled by toggleArtistWatch, outside this method.
           toggleArtistWatch();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void bindLotDetails(AuctionLotDetailEntry entry) {
        super.bindLotDetails(entry);
        getView().findViewById(R.id.btnWatch).setOnClickListener(this);

        // This first paint uses isActive, but the later call below repaints from isWatched, so the
        // watched flag decides what the user finally sees.
        onWatchStateChanged(entry.isActive());

        final View btnFollow = getView().findViewById(R.id.btnFollow);
        btnFollow.setOnClickListener(this);
        // onClick, watchLot and unwatchLot all read and update this entry, so it must be set
        // before any of them run.
        lotSummary = entry;

        // The artist comes from the inherited lot, not from entry; with no artist the follow
        // button is hidden and its state painted as not following.
        final ArtistSummaryEntry artist = lot.getPrimaryArtist();
        final boolean artistWatched = artist != null && artist.isWatched();

        if (artist == null) {
            btnFollow.setVisibility(View.GONE);
        }

        setWatchButtonState((TextView)getView().findViewById(R.id.lblFollow), artistWatched);
        onWatchStateChanged(entry.isWatched());
        bindReserveStatus(entry);

        // The compact view hides the whole social button row after it has been bound.
        if (isCompactView) {
            getView().findViewById(R.id.layoutSocialButtons).setVisibility(View.GONE);
        }
    }

    @Override
    public void watchLot() {
        if (checkRegisteredOrPrompt()) {
            super.watchLot();
            lotSummary.setItemIsWatched(true);
            onWatchStateChanged(true);
        }
    }
}
