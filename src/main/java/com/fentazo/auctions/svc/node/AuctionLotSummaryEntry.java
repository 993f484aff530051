/*
 * Lot record filled from JSON, with status predicates that test the status text and a time-left
 * value parsed from the end times. It is Parcelable by writing itself as one JSON string with a
 * shared Gson, which is also how subclasses such as AuctionLotDetailEntry travel. Whichever
 * CREATOR reads the string decides the class that comes back. Setters let callers change status,
 * bids, prices, group and flags after loading.
 */
package com.fentazo.auctions.svc.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentazo.auctions.lot_group.entities.AuctionLotGroup;
import com.fentazo.auctions.util.DateUtils;
import com.google.gson.Gson;

import java.util.Date;

/**
 * A lot as a lot query lists it, with the customer's bid on it. Times are the backend's UTC texts.
 */
public class AuctionLotSummaryEntry implements Parcelable {

    private String id;
    private String lotNumber;
    private String title;
    /** e.g. active, sold, passed. */
    private String status;
    private String currencyCode;
    /**
     * End times are texts in the backend's format, read through DateUtils.parseServerDate.
     */
    private String endTime;
    private String extendedEndTime;
    /**
     * Prices stay as text as sent; nothing here turns them into numbers.
     */
    private String soldPrice;
    private String winningBidId;
    private String buyersPremiumAmount;
    private int liveBidTimedCount;
    /** The current (highest) bid of a timed auction. */
    private TimedAuctionBidEntry timedAuctionBid;
    /** The customer's own bid. */
    private BidEntry bid;
    private AuctionSummaryEntry auction;
    private boolean fake;
    private boolean watched;
    /** The group of lots sold together that this lot is part of, in the live room. */
    private AuctionLotGroup auctionLotGroup;

    public String getId() {
        return id;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** On the block in the live room (bidding open). */
    public boolean isBiddingOpen() {
        // Same test as isActive; both are true only for the exact text active.
        return "active".equals(status);
    }

    /** On the block in the live room, bidding open or paused. */
    public boolean isLive() {
        // Paused counts as live but not as bidding open.
        return "active".equals(status) || "paused".equals(status);
    }

    /** Bids are taken: on the block, or still to come (left in advance). */
    public boolean isBiddingAvailable() {
        // For example, active and upcoming give true, while paused and sold give false.
        return isBiddingOpen() || "upcoming".equals(status);
    }

    public boolean isPassed() {
        return "passed".equals(status);
    }

    /** Sold subject to the house's approval of the highest bid. */
    public boolean hasStatusSubjectTo() {
        // An exact text match; isSubjectToHighestBidder gives the same answer.
        return "subject_to".equals(status);
    }

    public boolean isSubjectToHighestBidder() {
        return hasStatusSubjectTo();
    }

    /** What tells this lot apart from the other lots of its auction, as shown: its lot number. */
    public String getLotIdentity() {
        // May be null when the backend sends no lot number.
        return lotNumber;
    }

    /** A placeholder of the timeline, not a lot. */
    public boolean isFake() {
        return fake;
    }

    public void setBidEntry(BidEntry bid) {
        this.bid = bid;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setItemIsWatched(boolean watched) {
        this.watched = watched;
    }

    public AuctionLotGroup getAuctionLotGroup() {
        return auctionLotGroup;
    }

    public void setAuctionLotGroup(AuctionLotGroup auctionLotGroup) {
        this.auctionLotGroup = auctionLotGroup;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public AuctionSummaryEntry getAuction() {
        return auction;
    }

    public BidEntry getBidEntry() {
        return bid;
    }

    public TimedAuctionBidEntry getTimedAuctionBid() {
        return timedAuctionBid;
    }

    public void setTimedAuctionBid(TimedAuctionBidEntry timedAuctionBid) {
        this.timedAuctionBid = timedAuctionBid;
    }

    public String getSoldPriceValue() {
        return soldPrice;
    }

    public void setSoldPrice(String soldPrice) {
        this.soldPrice = soldPrice;
    }

    public String getWinningBidId() {
        return winningBidId;
    }

    /**
     * Sets the same winningBidId field despite the setter's spelling.
     */
    public void setWinning_bid_id(String winningBidId) {
        this.winningBidId = winningBidId;
    }

    public String getBuyersPremiumAmount() {
        return buyersPremiumAmount;
    }

    public void setBuyersPremiumAmount(String buyersPremiumAmount) {
        this.buyersPremiumAmount = buyersPremiumAmount;
    }

    public int getLiveBidTimedCount() {
        return liveBidTimedCount;
    }

    public void setLiveBidTimedCount(int liveBidTimedCount) {
        this.liveBidTimedCount = liveBidTimedCount;
    }

    public String getExtendedEndTimeString() {
        return extendedEndTime;
    }

    public void setExtendedEndTime(String extendedEndTime) {
        this.extendedEndTime = extendedEndTime;
    }

    /** Milliseconds until the extended end time, or the end time when not extended; 0 when unknown. */
    public long getExtendedTimeLeftInMillis() {
        // The extended end is used when it parses, and the plain end is only the fallback. For
        // example, extended 10:05 and end 10:00 read at 10:04 give 60000. After the end the result
        // goes negative, so callers compare it with 0.
        Date end = DateUtils.parseServerDate(extendedEndTime);
        if (end == null) end = DateUtils.parseServerDate(endTime);
        // A lot exactly at its end also gives 0, so 0 alone cannot tell an unknown end from an
        // ended lot.
        return end == null ? 0 : end.getTime() - System.currentTimeMillis();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the result is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // As JSON, so subclasses (AuctionLotDetailEntry) and the nested records travel whole.
        dest.writeString(GSON.toJson(this));
    }

    /**
     * Always builds a summary; when the JSON came from a detail, its extra keys are dropped on the
     * way back.
     */
    public static final Creator<AuctionLotSummaryEntry> CREATOR = new Creator<AuctionLotSummaryEntry>() {
        @Override
        public AuctionLotSummaryEntry createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), AuctionLotSummaryEntry.class);
        }

        @Override
        public AuctionLotSummaryEntry[] newArray(int size) {
            return new AuctionLotSummaryEntry[size];
        }
    };

    /**
     * One instance is shared, and a Gson instance can safely be used from several threads. CREATOR
     * reads it only when called, so declaring it after CREATOR leaves nothing null during class
     * setup.
     */
    protected static final Gson GSON = new Gson();

    private String commodityType;
    private String highlightHeader;
    /** The backend path of the lot with its details. */
    private String detailUrl;
    /** Null when the backend does not tell (no reserve, or not shown). */
    private Boolean reserveMet;

    /** Bidding on the lot is open. */
    public boolean isActive() {
        return "active".equals(status);
    }

    public boolean isTimedAuction() {
        // False without an auction.
        return auction != null && auction.isTimedAuction();
    }

    public String getCommodityType() {
        return commodityType;
    }

    public String getHighlightHeader() {
        return highlightHeader;
    }

    public void setHighlightHeader(String highlightHeader) {
        this.highlightHeader = highlightHeader;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public Boolean isReserveMet() {
        return reserveMet;
    }

    public void setReserveMet(Boolean reserveMet) {
        this.reserveMet = reserveMet;
    }

}
