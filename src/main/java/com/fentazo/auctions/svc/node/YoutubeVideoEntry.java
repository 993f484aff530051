/*
 * Holds a lot's YouTube video id and title, and writes and reads them through a Parcel so the
 * entry can pass between screens. CREATOR rebuilds entries through the protected constructor.
 */
package com.fentazo.auctions.svc.node;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A YouTube video of a lot.
 */
public class YoutubeVideoEntry implements Parcelable {

    private String videoId;
    private String title;

    /**
     * Reads videoId and then title, the order writeToParcel writes them; changing one order
     * without the other swaps the two strings.
     */
    protected YoutubeVideoEntry(Parcel in) {
        videoId = in.readString();
        title = in.readString();
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<YoutubeVideoEntry> CREATOR = new Creator<YoutubeVideoEntry>() {
        @Override
        public YoutubeVideoEntry createFromParcel(Parcel in) {
            return new YoutubeVideoEntry(in);
        }

        @Override
        public YoutubeVideoEntry[] newArray(int size) {
            return new YoutubeVideoEntry[size];
        }
    };
}
