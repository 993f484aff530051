/*
 * Compound view that inflates the bid layout and turns its button taps into Callbacks events,
 * picking the proxy or regular event by the current Mode. The host sets the listener and mode. It
 * then calls showBidEntry and handleAuctionType with the lot to update the status text, the edit
 * button and the place button's label. Only PROXY_BID changes behaviour here; the other three
 * modes act alike in this class. Taps made before a listener is set are dropped.
 */
package com.fentazo.auctions.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The customer's bid on a lot (absentee, or proxy in PROXY_BID mode): shows the current one, and
 * lets the customer open bid placement, edit the bid, or type a maximum and submit it. Each
 * action goes to the Callbacks listener.
 */
public class AbsenteeBidView extends LinearLayout {

    public enum Mode {
        ABSENTEE_BID,
        PREMIUM_ABSENTEE_BID,
        PROXY_BID,
        DISABLE_ABSENTEE_BID
    }

    public interface Callbacks {
        void onDismissed();

        void onPlaceBidButtonClick();

        void onProxyBidButtonClick();

        void onAddToGroupButtonClick();

        void onEditButtonClick(boolean isProxy);

        void onSubmitBidButtonClick(BidEntry bid);
    }

    /**
     * Read at tap time, so a setMode made after construction changes which callback the buttons
     * fire.
     */
    public Mode mode = Mode.ABSENTEE_BID;
    public Callbacks listener;

    public final TextView lblBidStatus;
    public final EditText txtMaxBid;
    public final Button btnPlaceBid;
    public final Button btnSubmitBid;
    public final Button btnEditBid;

    public AbsenteeBidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_absentee_bid, this, true);
        lblBidStatus = findViewById(R.id.lblBidStatus);
        txtMaxBid = findViewById(R.id.txtMaxBid);
        btnPlaceBid = findViewById(R.id.btnPlaceBid);
        btnSubmitBid = findViewById(R.id.btnSubmitBid);
        btnEditBid = findViewById(R.id.btnEditBid);

        btnPlaceBid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set is ignored.
                if (listener == null) {
                    return;
                }
                if (mode == Mode.PROXY_BID) {
                    listener.onProxyBidButtonClick();
                } else {
                    listener.onPlaceBidButtonClick();
                }
            }
        });
        btnEditBid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditButtonClick(mode == Mode.PROXY_BID);
                }
            }
        });
        btnSubmitBid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty.
                String maxBid = txtMaxBid.getText().toString().trim();
                // Nothing typed, nothing sent.
                if (listener != null && !TextUtils.isEmpty(maxBid)) {
                    // The text goes into the BidEntry unparsed, and the proxy flag comes from the
                    // mode.
                    listener.onSubmitBidButtonClick(new BidEntry(maxBid, mode == Mode.PROXY_BID));
                    // The field is cleared only after a send, so text that was not sent stays in
                    // it.
                    txtMaxBid.setText("");
                }
            }
        });
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setListener(Callbacks listener) {
        this.listener = listener;
    }

    /** The customer's bid on the lot; null when there is none. */
    public BidEntry getInfoFromBids(AuctionLotDetailEntry lot) {
        return lot.getBidEntry();
    }

    /** Shows the customer's bid (its maximum) and the edit button, or neither when there is no bid. */
    public void showBidEntry(AuctionLotDetailEntry lot) {
        BidEntry bid = lot.getBidEntry();
        // A bid with no maximum counts as no bid, which hides both the label and the edit button.
        boolean hasBid = bid != null && bid.getMaxBid(false) != null;
        lblBidStatus.setVisibility(hasBid ? VISIBLE : GONE);
        btnEditBid.setVisibility(hasBid ? VISIBLE : GONE);
        if (hasBid) {
            lblBidStatus.setText(getContext().getString(R.string.absentee_bid_your_max_bid, bid.getFormattedMaxBid()));
        }
    }

    /** Live auctions take absentee bids left in advance; timed auctions take bids. */
    public void handleAuctionType(AuctionLotDetailEntry lot) {
        // A lot with no auction is treated as not live and gets the place label.
        boolean live = lot.getAuction() != null && lot.getAuction().isLiveAuction();
        btnPlaceBid.setText(live ? R.string.absentee_bid_leave : R.string.absentee_bid_place);
    }
}
