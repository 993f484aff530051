/*
 * Holds the state of a lot search filter screen and carries it between screens as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the
 * two must change together; otherwise every later field is read from the wrong slot. Booleans
 * travel as ints and the category list as one serializable value. The accessors are plain field
 * access, apart from the category pair.
 */
package com.fentazo.auctions.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentazo.auctions.svc.node.CategorySummaryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of a lot search: what to show (view type, list or grid), the sort code, and the
 * wine filters. Bottle types are joined with "+"; a null vintage year means that side is open.
 */
public class SearchFilterParameters implements Parcelable {

    private int viewType;
    private int viewMode;
    private int sortBy;
    private boolean cardboardOnlyLots;
    private boolean newLotsOnly;
    /**
     * Defaults to true only for a filter built with the no-argument constructor; a filter rebuilt
     * from a parcel takes the written value.
     */
    private boolean includeMixedLots = true;
    private boolean singleBottleLots;
    private boolean winesWithNoVintage;
    private boolean lotsWithNoCondition;
    private boolean lotsWithZeroNonCancellableBidsOnly;
    private String bottleType;
    private String minVintageYear;
    private String maxVintageYear;
    /**
     * Kept as an ArrayList so it can be written as one Serializable. Its entries must be
     * serializable too, or writing the parcel fails.
     */
    private ArrayList<CategorySummaryEntry> categories;
    private boolean timedAuction;
    private boolean timedInTTLAuction;

    public SearchFilterParameters() {
    }

    /**
     * Mirrors writeToParcel field by field; any field added there needs the same read at the same
     * position here.
     */
    protected SearchFilterParameters(Parcel in) {
        viewType = in.readInt();
        viewMode = in.readInt();
        sortBy = in.readInt();
        // Any non-zero int reads as true, matching the 1 or 0 written below.
        cardboardOnlyLots = in.readInt() != 0;
        newLotsOnly = in.readInt() != 0;
        includeMixedLots = in.readInt() != 0;
        singleBottleLots = in.readInt() != 0;
        winesWithNoVintage = in.readInt() != 0;
        lotsWithNoCondition = in.readInt() != 0;
        lotsWithZeroNonCancellableBidsOnly = in.readInt() != 0;
        bottleType = in.readString();
        minVintageYear = in.readString();
        maxVintageYear = in.readString();
        // readSerializable returns Object. The cast to ArrayList is checked at run time, but its
        // element type is not. A null list written out reads back as null.
        @SuppressWarnings("unchecked")
        ArrayList<CategorySummaryEntry> list = (ArrayList<CategorySummaryEntry>) in.readSerializable();
        categories = list;
        timedAuction = in.readInt() != 0;
        timedInTTLAuction = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(viewType);
        dest.writeInt(viewMode);
        dest.writeInt(sortBy);
        dest.writeInt(cardboardOnlyLots ? 1 : 0);
        dest.writeInt(newLotsOnly ? 1 : 0);
        dest.writeInt(includeMixedLots ? 1 : 0);
        dest.writeInt(singleBottleLots ? 1 : 0);
        dest.writeInt(winesWithNoVintage ? 1 : 0);
        dest.writeInt(lotsWithNoCondition ? 1 : 0);
        dest.writeInt(lotsWithZeroNonCancellableBidsOnly ? 1 : 0);
        dest.writeString(bottleType);
        dest.writeString(minVintageYear);
        dest.writeString(maxVintageYear);
        dest.writeSerializable(categories);
        // These two are written after the category list, so the reader must also take them after
        // readSerializable.
        dest.writeInt(timedAuction ? 1 : 0);
        dest.writeInt(timedInTTLAuction ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * The framework uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<SearchFilterParameters> CREATOR = new Creator<SearchFilterParameters>() {
        @Override
        public SearchFilterParameters createFromParcel(Parcel in) {
            return new SearchFilterParameters(in);
        }

        @Override
        public SearchFilterParameters[] newArray(int size) {
            return new SearchFilterParameters[size];
        }
    };

    /** 0 all lots, 1 the user's bids, 2 watched lots. */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /** 0 list, 1 grid. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * This is the only accessor for the view mode; any value other than 0 counts as not a list.
     */
    public boolean isViewModeList() {
        return viewMode == 0;
    }

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public boolean isCardboardOnlyLots() {
        return cardboardOnlyLots;
    }

    public void setCardboardOnlyLots(boolean cardboardOnlyLots) {
        this.cardboardOnlyLots = cardboardOnlyLots;
    }

    public boolean isNewLotsOnly() {
        return newLotsOnly;
    }

    public void setNewLotsOnly(boolean newLotsOnly) {
        this.newLotsOnly = newLotsOnly;
    }

    public boolean isIncludeMixedLots() {
        return includeMixedLots;
    }

    public void setIncludeMixedLots(boolean includeMixedLots) {
        this.includeMixedLots = includeMixedLots;
    }

    public boolean isSingleBottleLots() {
        return singleBottleLots;
    }

    public void setSingleBottleLots(boolean singleBottleLots) {
        this.singleBottleLots = singleBottleLots;
    }

    public boolean isWinesWithNoVintage() {
        return winesWithNoVintage;
    }

    public void setWinesWithNoVintage(boolean winesWithNoVintage) {
        this.winesWithNoVintage = winesWithNoVintage;
    }

    public boolean isLotsWithNoCondition() {
        return lotsWithNoCondition;
    }

    public void setLotsWithNoCondition(boolean lotsWithNoCondition) {
        this.lotsWithNoCondition = lotsWithNoCondition;
    }

    public boolean isLotsWithZeroNonCancellableBidsOnly() {
        return lotsWithZeroNonCancellableBidsOnly;
    }

    public void setLotsWithZeroNonCancellableBidsOnly(boolean lotsWithZeroNonCancellableBidsOnly) {
        this.lotsWithZeroNonCancellableBidsOnly = lotsWithZeroNonCancellableBidsOnly;
    }

    public String getBottleType() {
        return bottleType;
    }

    public void setBottleType(String bottleType) {
        this.bottleType = bottleType;
    }

    public String getMinVintageYear() {
        return minVintageYear;
    }

    public void setMinVintageYear(String minVintageYear) {
        this.minVintageYear = minVintageYear;
    }

    public String getMaxVintageYear() {
        return maxVintageYear;
    }

    public void setMaxVintageYear(String maxVintageYear) {
        this.maxVintageYear = maxVintageYear;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through it alter this filter and
     * what it will parcel.
     */
    public List<CategorySummaryEntry> getCategories() {
        return categories;
    }

    public void setCategories(List<CategorySummaryEntry> categories) {
        // Copies the caller's list, so the caller's later changes do not reach this filter; null
        // clears the categories.
        this.categories = categories == null ? null : new ArrayList<>(categories);
    }

    public boolean isTimedAuction() {
        return timedAuction;
    }

    public void setTimedAuction(boolean timedAuction) {
        this.timedAuction = timedAuction;
    }

    public boolean isTimedInTTLAuction() {
        return timedInTTLAuction;
    }

    public void setTimedInTTLAuction(boolean timedInTTLAuction) {
        this.timedInTTLAuction = timedInTTLAuction;
    }
}
