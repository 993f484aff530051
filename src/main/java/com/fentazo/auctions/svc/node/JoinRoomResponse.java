/*
 * Holds what joining the live room returns and passes it between Android components as one JSON
 * string written by Gson, with the nested auction and customer included. Reading it back parses
 * that string into a new JoinRoomResponse, so only fields Gson writes survive. setUserDetails lets
 * the customer be replaced after joining.
 */
package com.fentazo.auctions.svc.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * What joining an auction's live room gives: the auction, the customer (none for a guest) and
 * whether they may bid off the increment.
 */
public class JoinRoomResponse implements Parcelable {

    /**
     * Static, so Gson leaves it out of the JSON; one instance serves every write and read.
     */
    private static final Gson GSON = new Gson();

    private AuctionSummaryEntry auction;
    private CustomerDetailRecord userDetails;
    private boolean offIncrementBidding;

    public JoinRoomResponse() {
    }

    public JoinRoomResponse(AuctionSummaryEntry auction, CustomerDetailRecord userDetails, boolean offIncrementBidding) {
        this.auction = auction;
        this.userDetails = userDetails;
        this.offIncrementBidding = offIncrementBidding;
    }

    public AuctionSummaryEntry getAuction() {
        return auction;
    }

    public CustomerDetailRecord getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(CustomerDetailRecord userDetails) {
        this.userDetails = userDetails;
    }

    public boolean canUserBidOffIncrement() {
        return offIncrementBidding;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The auction's and customer's own Parcelable code is bypassed here. Transient fields,
        // such as the customer's request timestamp, come back null.
        dest.writeString(GSON.toJson(this));
    }

    public static final Creator<JoinRoomResponse> CREATOR = new Creator<JoinRoomResponse>() {
        @Override
        public JoinRoomResponse createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), JoinRoomResponse.class);
        }

        @Override
        public JoinRoomResponse[] newArray(int size) {
            return new JoinRoomResponse[size];
        }
    };
}
