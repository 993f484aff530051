/*
 * Makes a bid group passable between Android components. The object is parceled as one
 * Java-serialized value, and the Creator casts that value back. With no fields of its own, the
 * Parcel carries only the object's class.
 */
package com.fentazo.auctions.svc.node;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A group of lots that are sold together (bid groups).
 */
public class GroupEntry implements Serializable, Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<GroupEntry> CREATOR = new Creator<GroupEntry>() {
        @Override
        public GroupEntry createFromParcel(Parcel source) {
            return (GroupEntry) source.readSerializable();
        }

        @Override
        public GroupEntry[] newArray(int size) {
            return new GroupEntry[size];
        }
    };
}
