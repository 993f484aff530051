/*
 * Keeps the signed-in user's state in public, mutable fields that screens and jobs read and write
 * directly, plus a map of the customer's bids. Profile refreshes are queued on the JobManager and
 * answer by event, not by return value. getRegistration searches the cached profile. logout clears
 * the user fields but leaves the bid map, the time-check flag and the realtime settings as they
 * were.
 */
package com.fentazo.auctions.controller;

import android.content.Context;

import com.fentazo.auctions.svc.job.user.GetUserProfileJob;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.ItemEntry;
import com.fentazo.auctions.svc.node.RegistrationEntry;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.vanzantauctions.R;
import com.path.android.jobqueue.JobManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's data: the cached profile, and the flags that the screens and the
 * foreground time check share.
 */
public class UserController {

    public final Context context;
    public final JobManager jobManager;

    /** The last profile the backend returned (its _timestampOfRequest tells its age); null when signed out. */
    public CustomerDetailRecord userProfile;
    /** The account's buyer numbers, from the app's own sign-in or an outside one (Azure AD, Auth0). */
    public List<String> buyerNumbers = Collections.emptyList();
    /** Set while a GetCurrentTimeUtcJob is queued or running. */
    public boolean isFetchingCurrentTime;
    /** Set when the last profile refresh came from the app coming to the foreground. */
    public boolean refreshedFromForeground;
    /** Whether logout() asks for a LogoutEvent on the bus (the realtime services listen for it). */
    public boolean shouldNotifyLogout = true;
    /** The signed-in customer (from the profile GetUserProfileJob loads); null when signed out. */
    public ItemEntry currentUser;
    /** The timed auction realtime messages come over Ably instead of the plain websocket. */
    public boolean useAblyRealtime;
    /** The tenant id the Ably channels are scoped by (v1:tenant:<id>:...), the ably_tenant_id string. */
    public String userId;

    public UserController(Context context, JobManager jobManager) {
        this.context = context;
        this.jobManager = jobManager;
        // Read once at construction and kept across logout.
        this.userId = context.getString(R.string.ably_tenant_id);
        // The feature flag is sampled once, here, so later changes to the build rules do not reach
        // this instance.
        this.useAblyRealtime = DefaultBuildRules.getInstance().isFeatureAblyRealtime();
    }

    /** Asks the backend for the profile; UserProfileRefreshedEvent or UserProfileRefreshErrorEvent follows. */
    public void refreshUserProfile() {
        // Queues the job and returns at once, before userProfile changes.
        jobManager.addJobInBackground(new GetUserProfileJob());
    }

    /** Refreshes the customer record, which is the user profile (refreshUserProfile). */
    public void refreshCustomerRecord() {
        refreshUserProfile();
    }

    /** The profile's registration for the auction; null when there is none or no profile. */
    public RegistrationEntry getRegistration(String auctionId) {
        // Any missing piece (the profile, its registration list, or the id) gives null rather than
        // an exception.
        if (userProfile == null || userProfile.getRegistrations() == null || auctionId == null) return null;
        for (RegistrationEntry registration : userProfile.getRegistrations()) {
            // The first registration with an equal auction id wins. Registrations whose auction id
            // is null never match, because equals is called on the argument.
            if (auctionId.equals(registration.getAuctionId())) return registration;
        }
        return null;
    }

    /** The customer's bids by auction and lot id ("auction/lot"), as the live room took them. */
    public final Map<String, BidEntry> bidEntries = new HashMap<>();

    /** The customer's bid on the lot; null when none is known. */
    public BidEntry getBidEntry(String auctionId, String lotId) {
        // The key joins the two ids with a slash: auction "12", lot "7" gives "12/7". A null id
        // becomes the text "null" inside the key.
        return bidEntries.get(auctionId + "/" + lotId);
    }

    public void putBidEntry(String auctionId, String lotId, BidEntry bid) {
        // Replaces any earlier bid for the same pair. A null bid is stored and reads back as null.
        bidEntries.put(auctionId + "/" + lotId, bid);
    }

    /** Forgets the signed-in user's data. */
    public void logout() {
        userProfile = null;
        currentUser = null;
        // Reset to an empty list rather than null, so readers can iterate without a check.
        buyerNumbers = Collections.emptyList();
        refreshedFromForeground = false;
    }
}
