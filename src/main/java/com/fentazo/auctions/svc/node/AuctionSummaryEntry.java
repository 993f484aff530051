/*
 * Holds one auction as the backend lists it and turns its stored UTC time texts into Dates on
 * every call through DateUtils.parseServerDate. Nothing parsed is kept, so a setExtendedEndTime
 * call shows in the next getter. The end-time checks build on each other: getEffectiveEndTime
 * prefers the extended end, isEffectiveEndTimePassed and getTimeLeftInMillis read it, and
 * isAuctionClosed and isUpcoming wrap that check. The entry crosses Android components as a Parcel
 * written field by field, and can also be Java-serialized.
 */
package com.fentazo.auctions.svc.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentazo.auctions.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * An auction as the backend lists it. Times are the backend's UTC texts.
 */
public class AuctionSummaryEntry implements Parcelable, Serializable {

    /**
     * Compared with type by equals, so a null or unknown type makes every is...Auction check
     * false.
     */
    public static final String TYPE_TIMED = "timed";
    public static final String TYPE_TIMED_THEN_LIVE = "timed_then_live";

    private String id;
    private String title;
    /** timed, live or timed_then_live. */
    private String type;
    private String startTime;
    private String endTime;
    /** The end time after bids near the end extended it; null while not extended. */
    private String extendedEndTime;
    private String locationName;
    /** Backend paths of the auction with its details, and of the auction itself. */
    private String detailUrl;
    private String selfUrl;
    /** Purchases are only picked up (not shipped); pickupDetails tells where, as HTML. */
    private boolean pickupOnly;
    private String pickupDetails;
    /** Backend path of the auction's lots (the live room's timeline pages through it). */
    private String lotUrl;
    private String currencyCode;
    /** Bids are a percentage (e.g. of an estimate), not an amount. */
    private boolean percentageBidding;
    /** Bidder's choice sale: the room may ask no price (0) while the bidders choose. */
    private boolean biddersChoice;

    public AuctionSummaryEntry() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with booleans as ints.
     * Adding, removing or reordering a field in one method and not the other shifts every later
     * value.
     */
    protected AuctionSummaryEntry(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        extendedEndTime = in.readString();
        locationName = in.readString();
        detailUrl = in.readString();
        selfUrl = in.readString();
        // Any non-zero int counts as true; writeToParcel only ever writes 1 or 0.
        pickupOnly = in.readInt() != 0;
        pickupDetails = in.readString();
        lotUrl = in.readString();
        currencyCode = in.readString();
        percentageBidding = in.readInt() != 0;
        biddersChoice = in.readInt() != 0;
        // The two fields declared near the end of the class are read last, matching their place at
        // the end of writeToParcel.
        auctionCode = in.readString();
        liveAuctionStartTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(extendedEndTime);
        dest.writeString(locationName);
        dest.writeString(detailUrl);
        dest.writeString(selfUrl);
        dest.writeInt(pickupOnly ? 1 : 0);
        dest.writeString(pickupDetails);
        dest.writeString(lotUrl);
        dest.writeString(currencyCode);
        dest.writeInt(percentageBidding ? 1 : 0);
        dest.writeInt(biddersChoice ? 1 : 0);
        dest.writeString(auctionCode);
        dest.writeString(liveAuctionStartTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuctionSummaryEntry> CREATOR = new Creator<AuctionSummaryEntry>() {
        @Override
        public AuctionSummaryEntry createFromParcel(Parcel in) {
            return new AuctionSummaryEntry(in);
        }

        @Override
        public AuctionSummaryEntry[] newArray(int size) {
            return new AuctionSummaryEntry[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocationName() {
        return locationName;
    }

    /**
     * Parsed anew on each call; isStarted treats a null result as not started.
     */
    public Date getStartTime() {
        return DateUtils.parseServerDate(startTime);
    }

    public boolean isTimedAuction() {
        return TYPE_TIMED.equals(type);
    }

    public boolean isTimedThenLiveAuction() {
        return TYPE_TIMED_THEN_LIVE.equals(type);
    }

    public String getExtendedEndTimeString() {
        return extendedEndTime;
    }

    /**
     * Changes only the text. Since nothing parsed is kept, the effective end time and the checks
     * built on it see the new value on their next call.
     */
    public void setExtendedEndTime(String extendedEndTime) {
        this.extendedEndTime = extendedEndTime;
    }

    /** The extended end time when there is one, else the end time. */
    public Date getEffectiveEndTime() {
        // If extendedEndTime does not parse to a Date, the plain end time is used, so an unset
        // extension falls back without a separate check.
        Date extended = DateUtils.parseServerDate(extendedEndTime);
        return extended != null ? extended : DateUtils.parseServerDate(endTime);
    }

    public boolean isEffectiveEndTimePassed() {
        Date end = getEffectiveEndTime();
        // An unknown end counts as not passed, so an auction without any end time never reads as
        // closed. The comparison uses the device clock.
        return end != null && end.before(new Date());
    }

    /** Milliseconds from the given time to the effective end time; 0 when either is unknown. */
    public long getTimeLeftInMillis(Date from) {
        Date end = getEffectiveEndTime();
        // The value is not clamped at 0 and goes negative once the end is past. For example, an
        // end of 10:00:00 and a from of 10:00:05 give -5000.
        return (end == null || from == null) ? 0 : end.getTime() - from.getTime();
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getSelfUrl() {
        return selfUrl;
    }

    public boolean isPickupOnly() {
        return pickupOnly;
    }

    public String getPickupDetails() {
        return pickupDetails;
    }

    public String getLotUrl() {
        return lotUrl;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public boolean isPercentageBidding() {
        return percentageBidding;
    }

    public boolean isBiddersChoiceEnabled() {
        return biddersChoice;
    }

    public static final String TYPE_LIVE = "live";

    private String auctionCode;
    /** When the live part of a timed-then-live auction starts. */
    private String liveAuctionStartTime;

    public String getAuctionCode() {
        return auctionCode;
    }

    public Date getLiveAuctionStartTime() {
        return DateUtils.parseServerDate(liveAuctionStartTime);
    }

    public boolean isLiveAuction() {
        return TYPE_LIVE.equals(type);
    }

    /** The start time has passed. */
    public boolean isStarted() {
        Date start = getStartTime();
        // Using !after counts the exact start instant as started, so a start equal to now returns
        // true.
        return start != null && !start.after(new Date());
    }

    /** Not started yet, or still running: the auction's end has not passed. */
    public boolean isUpcoming() {
        // Also true when the end time is unknown, because isAuctionClosed is then false.
        return !isAuctionClosed();
    }

    /** The effective end time has passed. */
    public boolean isAuctionClosed() {
        return isEffectiveEndTimePassed();
    }
}
