/*
 * Carries the lot, or group of lots, currently on the live room's block between screens. It has
 * only getters, so its fields are filled by Gson when it is read back from JSON, not by app code
 * here. Parcelling writes the whole object as one JSON string and CREATOR reads it back the same
 * way, so the nested lots and the room state travel with it.
 */
package com.fentazo.auctions.lot_group.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.GroupEntry;
import com.fentazo.auctions.svc.node.RTState;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The live room's lot on the block: a single lot, or a group of lots sold together (lots, with
 * the group's mode, how many lots the winner may take and "times the money"), with the room's
 * state and whether the customer won it. The id is the lot's, or the group's.
 */
public class LotWrapper implements Serializable, Parcelable {

    private String id;
    /**
     * True when this wraps a group, in which case lots and the group fields apply; otherwise the
     * single lot does.
     */
    private boolean group;
    private boolean won;
    private String mode;
    private int takeBetween;
    private boolean timesTheMoney;
    private GroupEntry groupItem;
    private AuctionLotDetailEntry lot;
    private List<AuctionLotDetailEntry> lots;
    private RTState state;

    public String getId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isWon() {
        return won;
    }

    public String getMode() {
        return mode;
    }

    public int getTakeBetween() {
        return takeBetween;
    }

    public boolean isTimesTheMoney() {
        return timesTheMoney;
    }

    public GroupEntry getGroupItem() {
        return groupItem;
    }

    public AuctionLotDetailEntry getLot() {
        return lot;
    }

    public List<AuctionLotDetailEntry> getLots() {
        return lots;
    }

    public RTState getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // As JSON: the lots (AuctionLotDetailEntry) are Parcelable records, not Serializable.
        dest.writeString(GSON.toJson(this));
    }

    /**
     * Shared by writeToParcel and CREATOR. Because it is static, it is set when the class loads,
     * even though it is declared after writeToParcel.
     */
    private static final Gson GSON = new Gson();

    public static final Creator<LotWrapper> CREATOR = new Creator<LotWrapper>() {
        @Override
        public LotWrapper createFromParcel(Parcel source) {
            // Reads back the single string that writeToParcel wrote; any field missing from the
            // JSON stays null, false or zero.
            return GSON.fromJson(source.readString(), LotWrapper.class);
        }

        @Override
        public LotWrapper[] newArray(int size) {
            return new LotWrapper[size];
        }
    };
}
