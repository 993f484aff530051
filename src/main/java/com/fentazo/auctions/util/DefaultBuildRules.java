/*
 * Answers which features and settings the build turns on, each as an overridable method with its
 * default. Screens ask the shared instance instead of checking build flags. getInstance creates
 * the tenant subclass on first use and setInstance swaps it; both are synchronized, so threads
 * share one instance. Most defaults are off; a few are on: the bid list header, the spending
 * limit, the terms link, the watch menu, comments, reserve status, artists and live sales. Contact
 * details default to null, and the client email and phone follow them unless overridden.
 */
package com.fentazo.auctions.util;

import com.fentazo.auctions.svc.node.CurrencyValue;
import com.fentazo.auctions.svc.node.Fieldset;
import com.fentazo.auctions.ui.HelpActivity;

/**
 * The build's feature rules with their default values; a tenant's build overrides some of them
 * in TenantBuildRules, which getInstance() returns.
 */
public class DefaultBuildRules {

    /**
     * Null until the first getInstance call, or after setInstance(null).
     */
    private static DefaultBuildRules instance;

    public static synchronized DefaultBuildRules getInstance() {
        if (instance == null) {
            // The tenant subclass, not this class, is the default, so tenant overrides always
            // apply unless setInstance replaces them.
            instance = new TenantBuildRules();
        }
        return instance;
    }

    /** Puts another set of rules in force (a build variant; tests use it to switch a rule). */
    public static synchronized void setInstance(DefaultBuildRules rules) {
        // Passing null makes the next getInstance build a new TenantBuildRules.
        instance = rules;
    }

    /** Bids are placed through the V2 screen (PlaceBidV2FragmentDefaultImpl) instead of the standard one. */
    public boolean usePlaceBidV2Fragment() {
        return false;
    }

    /** Sign-in through Azure AD (ADAL) instead of the app's own. */
    public boolean isAzureLoginEnabled() {
        return false;
    }

    /** Sign-in through Auth0 Lock. */
    public boolean isFeatureAuth0Login() {
        return false;
    }

    /** Off: the screens are forced to English. */
    public boolean isSupportingMultiLanguage() {
        return false;
    }

    /** The screen that the options menu's help item opens; null for none. */
    public Class getHelpActivityClass() {
        return HelpActivity.class;
    }

    /**
     * Toolbar colouring and premium layout are off here; a tenant override turns each on
     * separately.
     */
    public boolean shouldColorizeToolbar() {
        return false;
    }

    public boolean hasPremiumLayout() {
        return false;
    }

    /**
     * The largest allowed difference in seconds between the device clock and the backend's; empty
     * or not positive turns the device-time check off.
     */
    public String getFeatureTimeSyncDifferenceInSeconds() {
        // Returned as text, not a number, so callers have to parse it.
        return "";
    }

    /** Timed realtime registration sends the auction lots maps instead of the auction ids alone. */
    public boolean isFeatureWebSocketListenAuctionLotsMap() {
        return false;
    }

    /** Timed realtime messages come over Ably (AblyChannelClient) instead of the websocket; sets UserController.useAblyRealtime. */
    public boolean isFeatureAblyRealtime() {
        return false;
    }

    /** Lot search filters: sort by artist. */
    public boolean isSortByArtistEnabled() {
        return false;
    }

    /** Lot search filters: sort by current price, both ways. */
    public boolean isSortByCurrentPriceEnabled() {
        return false;
    }

    /** Lot search filters: sort by low and high estimate. */
    public boolean isSortByEstimateEnabled() {
        return false;
    }

    /** Lot search filters: sort by vintage, both ways, and the vintage range section. */
    public boolean isSortByVintageEnabled() {
        return false;
    }

    /** Lot search filters: numismatic order. */
    public boolean isNumismaticSortEnabled() {
        return false;
    }

    /** Lot search filters: most recently listed first. */
    public boolean isSortByMostRecentlyListedEnabled() {
        return false;
    }

    /** Lot search filters: sort by number of bids, both ways. */
    public boolean isSortByBidsEnabled() {
        return false;
    }

    /** Lot search filters: the category choice. */
    public boolean isCategoryFilterEnabled() {
        return false;
    }

    /** Lot search filters: lots with no non-cancellable bids, for timed auctions. */
    public boolean isFeatureFilterZeroBidTimedAuctionLots() {
        return false;
    }

    /** Lot search filters: the bottle size section. */
    public boolean filterByBottleSize() {
        return false;
    }

    /** Lot search filters: the other filters section (mixed lots, single bottles, ...). */
    public boolean filterByOtherOptions() {
        return false;
    }

    /** The my-bids list shows its auction's title and time above the lots. */
    public boolean hasBidListAuctionHeader() {
        return true;
    }

    /** The my-bids list of an upcoming auction shows the registration's spending limit, editable. */
    public boolean isMaxSpendableFeatureEnabled() {
        return true;
    }

    /** The my-bids list shows the number of bids and the sum of their maximums. */
    public boolean isMyBidsTotalSpentHeaderEnabled() {
        return false;
    }

    /**
     * Brand checks: each is false here and true only in its own tenant's override.
     */
    public boolean isBonhamsBrand() {
        return false;
    }

    /** With the Bonhams brand: list the auction's lots even without a registration. */
    public boolean shouldShowEmptyViewWithoutRegistration() {
        return false;
    }

    /** The fieldsets a lot query asks for; null for the backend's default fields. */
    public Fieldset[] getLotQueryFieldsets() {
        return null;
    }

    /** The auction house's phone number for customers; null when there is none. */
    public String getContactPhoneNumber() {
        return null;
    }

    /** The auction house's email address for customers; null when there is none. */
    public String getContactEmailAddress() {
        return null;
    }

    /** The country addresses start with (ISO code), until the customer picks another. */
    public String getDefaultCountryCode() {
        // The one place for the default country; getDefaultCountry derives its name from this
        // code, so an override changes both.
        return "US";
    }

    /** The name of getDefaultCountryCode() in the device's language. */
    public String getDefaultCountry() {
        // An empty language with the country code yields the country's name in the device
        // language, e.g. "US" gives United States on an English device; an unknown code comes back
        // as the code itself.
        return new java.util.Locale("", getDefaultCountryCode()).getDisplayCountry();
    }

    /** Phone (and fax) numbers are entered as a country picker plus a local number. */
    public boolean isFeatureEnableCountryPickerFields() {
        return false;
    }

    /** The registration's name fields are entered in capitals. */
    public boolean isFeatureEnableUppercaseAuctionRegistrationFields() {
        return false;
    }

    /** Registration goes on to card entry instead of asking for the terms and age checkboxes. */
    public boolean isAddingCreditCardEnabled() {
        return false;
    }

    /** The terms caption in the registration links to the terms page. */
    public boolean isTermsAvailable() {
        return true;
    }

    /** Registration also asks the bidder to confirm the minimum age. */
    public boolean hasAuctionRegistrationAgeConfirmation() {
        return false;
    }

    /** Registration offers "pick up my purchases", which makes the address optional. */
    public boolean isFeatureAuctionRegistrationPickup() {
        return false;
    }

    /** Registration first fetches the auction to show its pickup-only details. */
    public boolean hasFeaturePickupOnly() {
        return false;
    }

    /** The user details show and send the company name. */
    public boolean hasCompanyNameEnabled() {
        return false;
    }

    /** Spinners use the brand's item layout (spinner_custom_item). */
    public boolean shouldUseCustomItemForSpinner() {
        return false;
    }

    /** The user details ask for the birth year, kept in the custom fields. */
    public boolean isBirthYearSpinnerRequired() {
        return false;
    }

    /** With the Bonhams brand: the profile sends the title as shown. */
    public boolean isUsingProfileWithTitle() {
        return false;
    }

    /** The title (string resource) of the screen that edits the shipping address or user details. */
    public int editUserActivityToolbarTitle() {
        // Returns a string resource id, not text, so callers resolve it; an override must return
        // an id from the app's own resources.
        return com.fentazo.auctions.vanzantauctions.R.string.edit_shipping_address;
    }

    /** The user details hold identification references (in the custom fields). */
    public boolean isUsingIdentificationReferences() {
        return false;
    }

    /** Live room: bids may be half an increment (off-increment) where the room allows it. */
    public boolean isHalfIncrementEnabled() {
        return false;
    }

    public boolean isStacksBrand() {
        return false;
    }

    public boolean isPhillipsBrand() {
        return false;
    }

    /** Live room: the bid status takes a colour for winning and for others' bids. */
    public boolean isFeatureBidStatusCustomColorOverlay() {
        return false;
    }

    /** Live room: the fair warning counts its interval down with the amount. */
    public boolean hasFeatureShowFairWarningCountdownTimerEnable() {
        return false;
    }

    /**
     * Vibration on fair warning and on last call are separate switches, both off here.
     */
    public boolean isFairWarningVibrationEnabled() {
        return false;
    }

    public boolean isLastCallVibrationEnabled() {
        return false;
    }

    /** Live room: the custom slider, whose own-bid message tells the time of the bid. */
    public boolean isUsingCustomLiveSalesSlider() {
        return false;
    }

    /** Live room: others' bids are shown as internet bids, without their paddle. */
    public boolean isUsingAnonymousUserDescriptionInBiddingRoom() {
        return false;
    }

    /** Live room: the info menu item explains percentage bidding. */
    public boolean isUsingBiddingInfoDialog() {
        return false;
    }

    /** Live room: bids left in advance; the all-lots menu item stays hidden. */
    public boolean isAdvanceBiddingEnabled() {
        return false;
    }

    /** A web page for registering to bid (formatted with the auction id); null or empty for the app's own. */
    public String getFeatureAuctionRegistrationUrl() {
        return null;
    }

    /* Lot details screen (ItemReviewDetailsFragment) */

    /** The fieldsets the lot details request asks for; null for the backend's default fields. */
    public Fieldset[] getItemReviewFieldsets() {
        return null;
    }

    /** The lot details are pages that swipe from lot to lot. */
    public boolean isFeatureLotDetailsSwipeable() {
        return false;
    }

    /** Lots may have a Spincar 360-degree view. */
    public boolean isEnabledSpincar() {
        return false;
    }

    /** The email address that offers and lot questions go to; null for none. */
    public String getClientEmail() {
        // Follows getContactEmailAddress, so a tenant that sets only the contact address gets
        // both; override this method for a different address for offers and lot questions.
        return getContactEmailAddress();
    }

    /** The phone number that lot questions go to; null for none. */
    public String getClientPhoneNumber() {
        // Likewise follows getContactPhoneNumber unless overridden.
        return getContactPhoneNumber();
    }

    /** The lot screen's refresh menu item shows for every auction, not only timed ones. */
    public boolean showRefreshMenuOnLotItemReview() {
        return false;
    }

    /**
     * On by default, unlike the refresh item above.
     */
    public boolean showWatchMenuOnLotItemReview() {
        return true;
    }

    /** Lots have comments. */
    public boolean isUsingComments() {
        return true;
    }

    /** A winning bidder may raise the current bid to the maximum (jump the bid). */
    public boolean allowJumpIncrementBidding() {
        return false;
    }

    public boolean hideLotNumberAndBidButtonsWhenBiddingIsDisabled() {
        return false;
    }

    /** A lot's documents open in the documents screen (behind an NDA when the lot has one) instead of the inline list. */
    public boolean isFeatureDocumentRepository() {
        return false;
    }

    /**
     * Lot screen extras (image disclaimer, title strip, buy now, make an offer, contact buttons)
     * are all off here; a tenant turns each on separately.
     */
    public boolean isImageDisclaimerVisible() {
        return false;
    }

    public boolean isUsingTitleStripAboveTheVideo() {
        return false;
    }

    public boolean isFeatureEnableBuyNowButton() {
        return false;
    }

    /** An estimate as "low - high" in their currency; one of them alone when the other is missing. */
    public String getEstimateString(CurrencyValue low, CurrencyValue high) {
        // Each side is blanked when it is missing or not a number, so no exception reaches the
        // screen.
        String lowText = CurrencyUtils.isInvalidCurrencyValue(low) ? "" : CurrencyUtils.getSimpleCurrencyString(low);
        String highText = CurrencyUtils.isInvalidCurrencyValue(high) ? "" : CurrencyUtils.getSimpleCurrencyString(high);
        // Example on a US-English device: low 100 USD and high 200 USD give "$100.00 - $200.00";
        // with no low, the result is "$200.00"; with neither, the result has no text.
        if (lowText.isEmpty() || highText.isEmpty()) {
            return lowText + highText;
        }
        return lowText + " - " + highText;
    }

    /** The starting price shows for live auctions too. */
    public boolean shouldDisplayStartingPrice() {
        return false;
    }

    /** Timed lots tell whether their reserve is met. */
    public boolean showReserveMetStatus() {
        return true;
    }

    public boolean isMakeAnOfferButtonEnabled() {
        return false;
    }

    public boolean showContactUsButtonsOnLotReview() {
        return false;
    }

    /** Lots show their artists, who can be followed. */
    public boolean isArtistsEnabled() {
        return true;
    }

    /** A lot's videos show in a pager, one player per page, instead of one player. */
    public boolean isUsingYoutubeViewPager() {
        return false;
    }

    /** The app has live sale rooms. */
    public boolean isLiveSalesEnabled() {
        // On by default; only a tenant override turns the live rooms off.
        return true;
    }
}
