/*
 * Message from the live room with the group id and the chosen lot ids. It has only getters, so its
 * fields are filled by whatever deserialises it. It parcels itself by writing the whole object as
 * one Java-serialized value and reading it back with readSerializable, so both fields travel
 * together and the list it holds must itself be serializable.
 */
package com.fentazo.auctions.lot_group.selection.messages;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The live room took the winner's choice of lots from a group.
 */
public class SelectingLotsFinishedMessage implements Serializable, Parcelable {

    private String groupId;
    private List<String> selectedLotIds;

    public String getGroupId() {
        return groupId;
    }

    public List<String> getSelectedLotIds() {
        return selectedLotIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SelectingLotsFinishedMessage> CREATOR = new Creator<SelectingLotsFinishedMessage>() {
        @Override
        public SelectingLotsFinishedMessage createFromParcel(Parcel source) {
            return (SelectingLotsFinishedMessage) source.readSerializable();
        }

        @Override
        public SelectingLotsFinishedMessage[] newArray(int size) {
            return new SelectingLotsFinishedMessage[size];
        }
    };
}
