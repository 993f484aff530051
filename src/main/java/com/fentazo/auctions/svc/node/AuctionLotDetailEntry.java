/*
 * Extends the lot summary with the detail fields of the lot screen. It derives the customer's
 * standing from the two bids the summary holds: the customer's own bid and the current one. Time
 * left comes from the summary's end times. Parcelling reuses the summary's JSON form, and this
 * class's CREATOR reads it back as a detail. Most getters return fields as sent, null when absent;
 * only images and artists are never null.
 */
package com.fentazo.auctions.svc.node;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A lot with its details, as the backend and the live room send it.
 */
public class AuctionLotDetailEntry extends AuctionLotSummaryEntry {

    /** The description, HTML. */
    private String description;

    public String getDescription() {
        return description;
    }

    /** The full details text of the lot screen, HTML. */
    private String details;
    private LotImageRecord[] images;
    private CurrencyValue estimateLow;
    private CurrencyValue estimateHigh;
    private List<CurrencyValue> additionalEstimateLow;
    private List<CurrencyValue> additionalEstimateHigh;
    private CurrencyValue startingPrice;
    /** Buy now: the price at which the lot sells at once. */
    private CurrencyValue minimumAutoSellPrice;
    private String lotLocation;
    private String printer;
    private String provenance;
    /**
     * Zero when the backend omits it, as for any int field filled from JSON.
     */
    private int quantity;
    private String dimensions;
    private String exhibited;
    private String literature;
    private String condition;
    private String signature;
    private String medium;
    /** Errata: changes made to the lot's text after publishing, HTML. */
    private String changelog;
    /** The url of the non-disclosure agreement to agree to before the documents; none when empty. */
    private String nda;
    private String spincarURL;
    /** Null means enabled. */
    private Boolean biddingEnabled;
    private ArrayList<DocumentEntry> documentRepository;
    private List<ArtistSummaryEntry> artists;
    private ArrayList<CategorySummaryEntry> categories;
    private ArrayList<YoutubeVideoEntry> youtubeVideos;

    public String getDetails() {
        return details;
    }

    /** Never null. */
    public LotImageRecord[] getImages() {
        // A fresh empty array is built on each call while the field is null, so callers cannot
        // rely on getting the same array back.
        return images != null ? images : new LotImageRecord[0];
    }

    public CurrencyValue getEstimateLow() {
        return estimateLow;
    }

    public CurrencyValue getEstimateHigh() {
        return estimateHigh;
    }

    public List<CurrencyValue> getAdditionalEstimateLow() {
        return additionalEstimateLow;
    }

    public List<CurrencyValue> getAdditionalEstimateHigh() {
        return additionalEstimateHigh;
    }

    public CurrencyValue getStartingPrice() {
        return startingPrice;
    }

    public CurrencyValue getMinimumAutoSellPrice() {
        return minimumAutoSellPrice;
    }

    public String getLotLocation() {
        return lotLocation;
    }

    public String getPrinter() {
        return printer;
    }

    public String getProvenance() {
        return provenance;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getDimensions() {
        return dimensions;
    }

    public String getExhibited() {
        return exhibited;
    }

    public String getLiterature() {
        return literature;
    }

    public String getCondition() {
        return condition;
    }

    public String getSignature() {
        return signature;
    }

    public String getMedium() {
        return medium;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getNda() {
        return nda;
    }

    public String getSpincarURL() {
        return spincarURL;
    }

    public boolean isBiddingEnabled() {
        // Null and true both give true; only an explicit false gives false.
        return biddingEnabled == null || biddingEnabled;
    }

    public ArrayList<DocumentEntry> getDocumentRepository() {
        return documentRepository;
    }

    public ArrayList<CategorySummaryEntry> getCategories() {
        return categories;
    }

    public ArrayList<YoutubeVideoEntry> getYoutubeVideos() {
        return youtubeVideos;
    }

    /** Never null. */
    public List<ArtistSummaryEntry> getArtistRecords() {
        return artists != null ? artists : Collections.<ArtistSummaryEntry>emptyList();
    }

    /** The first artist; null when the lot has none. */
    public ArtistSummaryEntry getPrimaryArtist() {
        // Goes through getArtistRecords, so a null artists field counts as no artists instead of
        // failing.
        return getArtistRecords().isEmpty() ? null : getArtistRecords().get(0);
    }

    public String getArtistName() {
        ArtistSummaryEntry artist = getPrimaryArtist();
        return artist != null ? artist.getName() : null;
    }

    /** The customer's bid is the current (highest) bid. */
    public boolean isUserWinning() {
        // Both bids and the customer's bid id must be present; after that it is an id match. For
        // example, customer bid b7 against current bid b7 gives true, and against b9 gives false.
        // A null current bid id never matches.
        return getBidEntry() != null && getTimedAuctionBid() != null
                && getBidEntry().getId() != null && getBidEntry().getId().equals(getTimedAuctionBid().getId());
    }

    /** The customer bid, and another bid is the current one. */
    public boolean isUserOutbid() {
        // Needs both bids, so a customer bid with no current bid, or no customer bid at all, is
        // neither winning nor outbid.
        return getBidEntry() != null && getTimedAuctionBid() != null && !isUserWinning();
    }

    /** Part of a group of lots sold together. */
    public boolean isInGroup() {
        return getAuctionLotGroup() != null;
    }

    public boolean hasExtendedTime() {
        // An empty string counts as not extended, the same as null.
        return getExtendedEndTimeString() != null && !getExtendedEndTimeString().isEmpty();
    }

    /** Milliseconds until the lot ends (its extended end time when extended). */
    public long getTimeLeftInMillis() {
        // Negative once the end has passed, and 0 when neither end time parses. For example, an
        // extended end of 10:05 read at 10:04 gives 60000.
        return getExtendedTimeLeftInMillis();
    }

    /** Milliseconds until the lot's auction ends; 0 without an auction. */
    public long getAuctionTimeLeftInMillis() {
        return getAuction() == null ? 0 : getAuction().getTimeLeftInMillis(new Date());
    }

    /** Open for bidding and, in a timed auction, not yet at its end. */
    public boolean isAuctionLotInProgress() {
        // A live auction, one that is not timed, needs only the active status. A timed one also
        // needs time left. An active lot ending at 10:05 read at 10:06 gives -60000, so false;
        // with no parsable end time the 0 also gives false.
        return isActive() && (!isTimedAuction() || getTimeLeftInMillis() > 0);
    }

    /**
     * Hides the summary's CREATOR, so the JSON written by writeToParcel is read back as a detail
     * and the detail fields return. Reading through the summary's CREATOR instead keeps only the
     * summary fields.
     */
    public static final Creator<AuctionLotDetailEntry> CREATOR = new Creator<AuctionLotDetailEntry>() {
        @Override
        public AuctionLotDetailEntry createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), AuctionLotDetailEntry.class);
        }

        @Override
        public AuctionLotDetailEntry[] newArray(int size) {
            return new AuctionLotDetailEntry[size];
        }
    };
}
