/*
 * Message from the live room naming the group, whether this bidder won it, and how many lots may
 * be taken. It has only getters, so its fields come from deserialisation. Like
 * SelectingLotsFinishedMessage, it parcels itself as one Java-serialized value through
 * writeSerializable and readSerializable.
 */
package com.fentazo.auctions.lot_group.selection.messages;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The live room asks the winner of a group of lots to choose the lots they take (at most
 * lotsToTake); the other bidders are told that the choice is being made.
 */
public class StartSelectingLotsMessage implements Serializable, Parcelable {

    private String groupId;
    /**
     * True only for the bidder who won the group; the other bidders receive the message with
     * false.
     */
    private boolean winner;
    /**
     * The upper bound on checked lots that SelectLotsFragment enforces and shows in its title.
     */
    private int lotsToTake;

    public String getGroupId() {
        return groupId;
    }

    public boolean isWinner() {
        return winner;
    }

    public int getLotsToTake() {
        return lotsToTake;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<StartSelectingLotsMessage> CREATOR = new Creator<StartSelectingLotsMessage>() {
        @Override
        public StartSelectingLotsMessage createFromParcel(Parcel source) {
            return (StartSelectingLotsMessage) source.readSerializable();
        }

        @Override
        public StartSelectingLotsMessage[] newArray(int size) {
            return new StartSelectingLotsMessage[size];
        }
    };
}
