/*
 * Exercises BidderRegistrationFragment inside BidderRegistrationActivity against the backend
 * server. open stores the auction where the activity reads it, launches the screen and returns its
 * first fragment. Tests fill the fields, click Next and check field errors, toasts, the finishing
 * activity and the customer and registration records in the server's data. Build-rule overrides
 * switch on age confirmation, pickup, the phone country picker and pickup-only auctions;
 * BackendActivityTestBase resets them after each test. The last test reaches the same screen from
 * the live room and checks the registration on the next join.
 */
package com.fentazo.auctions.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.auction.ui.BidderRegistrationFragment;

import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.api.live.LiveAuctionService;
import com.fentazo.auctions.svc.job.registration.SignUpJob;
import com.fentazo.auctions.svc.job.user.GetUserProfileJob;
import com.fentazo.auctions.svc.node.JoinRoomResponse;
import com.fentazo.auctions.svc.node.RegistrationEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.util.AuctionSummaryEntryDataHolder;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bidder registration in BidderRegistrationActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BidderRegistrationActivityTest extends BackendActivityTestBase {

    /**
     * The request line the server records for a submitted registration to auction A100, used to
     * prove no request was sent.
     */
    private static final String SEND_A100 = "POST /v1/auctions/A100/registrations";

    private BidderRegistrationActivity activity;

    private BidderRegistrationFragment open(AuctionSummaryEntry auction) {
        // The activity reads its auction from AuctionSummaryEntryDataHolder, so the auction is
        // stored before launch.
        AuctionSummaryEntryDataHolder.setData(auction);
        // The backend waits until the screen is up: the fragment asks for the auction in
        // onCreateView but listens for the answer only from onStart.
        synchronized (server) {
            activity = launch(BidderRegistrationActivity.class, null);
        }
        return (BidderRegistrationFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private BidderRegistrationFragment open(String auctionId) throws Exception {
        // Fetches the auction through the REST client on the test thread.
        return open(RestClient.get("/v1/auctions/" + auctionId, AuctionSummaryEntry.class));
    }

    private static void fillAddress(View root) {
        ((EditText) root.findViewById(R.id.txtAddressLine1)).setText("1 Main St");
        ((EditText) root.findViewById(R.id.txtCity)).setText("Springfield");
        ((EditText) root.findViewById(R.id.txtState)).setText("IL");
        ((EditText) root.findViewById(R.id.txtPostalCode)).setText("62701");
    }

    private static void next(BidderRegistrationFragment fragment) {
        fragment.getView().findViewById(R.id.btnNext).performClick();
    }

    private JsonObject lastRegistration() {
        JsonArray registrations = server.data.getAsJsonObject("myBids").getAsJsonArray("registrations");
        // The newest registration is the last entry in myBids.registrations.
        return registrations.get(registrations.size() - 1).getAsJsonObject();
    }

    @Test
    public void completeFormIsRegisteredByTheBackend() throws Exception {
        signIn("alan@example.com", "secret2");
        BidderRegistrationFragment fragment = open("A100");
        // The first name is prefilled from the signed-in profile.
        assertEquals("Alan", text(fragment.firstNameField));
        type(fragment.phoneField, "5551234567");
        // Ten typed digits are shown in 3-3-4 groups with dashes. The backend stores the bare
        // digits, as checked below.
        assertEquals("555-123-4567", text(fragment.phoneField));
        fillAddress(fragment.getView());
        fragment.termsCheckBox.setChecked(true);
        next(fragment);

        await(() -> activity.isFinishing());
        JsonObject registration = lastRegistration();
        assertEquals("A100", registration.get("auctionId").getAsString());
        assertEquals("PENDING", registration.get("pendingRegistrationState").getAsString());
        JsonObject alan = customer("c2");
        assertEquals("5551234567", alan.get("phoneNumber").getAsString());
        JsonObject address = alan.getAsJsonObject("shippingAddress");
        assertEquals("Alan", address.get("addressName").getAsString());
        // The shipping address takes the profile's first name as its address name and US as its
        // country.
        assertEquals("US", address.get("countryCode").getAsString());
    }

    @Test
    public void eachMissingFieldShowsItsErrorAndARefusalShowsTheBackendsReason() throws Exception {
        signIn("ada@example.com", "secret1");
        BidderRegistrationFragment fragment = open("A100");
        // A whitespace-only first name counts as missing. Each Next reports only the first failing
        // field, in the order first name, last name, phone, address, terms.
        fragment.firstNameField.setText(" ");
        next(fragment);
        assertEquals("First name is required", error(fragment.firstNameField));
        fragment.firstNameField.setText("Ada");
        fragment.lastNameField.setText("");
        next(fragment);
        assertEquals("Last name is required", error(fragment.lastNameField));
        fragment.lastNameField.setText("Lovelace");
        next(fragment);
        assertEquals("Phone number is required", error(fragment.phoneField));
        type(fragment.phoneField, "555123");
        // After six digits the second dash is already shown.
        assertEquals("555-123-", text(fragment.phoneField));
        next(fragment);
        assertEquals("Enter a valid 10-digit phone number", error(fragment.phoneField));
        // "555-123-" plus "4567" makes ten digits, so the phone check passes and the address is
        // checked next.
        type(fragment.phoneField, "4567");
        next(fragment);
        EditText line1 = fragment.getView().findViewById(R.id.txtAddressLine1);
        assertEquals("Address is required", error(line1));
        fillAddress(fragment.getView());
        next(fragment);
        assertEquals("Please accept the terms to continue", ShadowToast.getTextOfLatestToast());
        // None of the failed checks sent a registration.
        assertFalse(requested(SEND_A100));
        fragment.termsCheckBox.setChecked(true);
        next(fragment);
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Registration failed"));
        // The backend refuses this customer, and the toast prefixes its reason with "Registration
        // failed: ". The activity stays open.
        assertEquals("Registration failed: You are already registered for this auction.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Opened without a customer, the form starts empty.
        BidderRegistrationFragment blank = new BidderRegistrationFragment();
        // A fragment created directly, without a customer, replaces the form; its phone field
        // starts empty.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, blank).commitNow();
        assertEquals("", text(blank.phoneField));
    }

    @Test
    public void ageRuleNeedsTheAgeBoxAndPickupLeavesTheAddressOutWithThePhonePicker() throws Exception {
        DefaultBuildRules.setInstance(new DefaultBuildRules() {
            @Override public boolean hasAuctionRegistrationAgeConfirmation() { return true; }
            @Override public boolean isFeatureAuctionRegistrationPickup() { return true; }
            @Override public boolean isFeatureEnableCountryPickerFields() { return true; }
        });
        signIn("alan@example.com", "secret2");
        BidderRegistrationFragment fragment = open("A100");
        assertEquals(View.VISIBLE, fragment.ageCheckBox.getVisibility());
        assertEquals("I confirm I am at least 18 years old", text(fragment.ageCheckBox));

        // Picking DE in the phone country picker also sets the address country.
        fragment.phoneCountryPicker.setCountryForNameCode("DE");
        assertEquals("DE", fragment.addressView.getAddressEntry().getCountryCode());
        fragment.pickupSwitch.setChecked(true);
        type(fragment.phoneField, "5551234567");
        // With DE picked, the digits are left unformatted.
        assertEquals("5551234567", text(fragment.phoneField));
        fragment.termsCheckBox.setChecked(true);
        next(fragment);
        // When the age rule is on, the terms box alone gets the same terms toast.
        assertEquals("Please accept the terms to continue", ShadowToast.getTextOfLatestToast());
        fragment.ageCheckBox.setChecked(true);
        next(fragment);
        await(() -> activity.isFinishing());
        // With pickup on, no shipping address is saved, but the phone number's country is.
        assertFalse(customer("c2").has("shippingAddress"));
        assertEquals("DE", customer("c2").get("phoneNumberCountry").getAsString());
        assertEquals("A100", lastRegistration().get("auctionId").getAsString());
    }

    @Test
    public void pickedCountryFillsTheAddressAndEndsNorthAmericanFormatting() throws Exception {
        signIn("alan@example.com", "secret2");
        BidderRegistrationFragment fragment = open("A100");
        // With the United States picked again, a deleted digit still takes its dash along.
        for (String[] country : new String[][] {{"United States", "US"}, {"Germany", "DE"}}) {
            // "5551" is shown as "555-1". delete(4, 5) removes the "1", and the text ends as "555"
            // with the dash gone.
            type(fragment.phoneField, "5551");
            fragment.phoneField.getText().delete(4, 5);
            assertEquals("555", text(fragment.phoneField));
            // The country field starts SelectCountryActivity for a result. The result is fed back
            // with the name and code extras.
            fragment.getView().findViewById(R.id.txtCountry).performClick();
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(SelectCountryActivity.class.getName(), request.getComponent().getClassName());
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("key_country_name", country[0]).putExtra("key_country_code", country[1]));
        }

        assertEquals("Germany", text(fragment.getView().findViewById(R.id.txtCountry)));
        // Each country pick clears the phone field, so each round of the loop starts typing from
        // empty.
        assertEquals("", text(fragment.phoneField));
        assertFalse(fragment.isNorthAmericaSelected());
        // Outside North America, nine digits are accepted and shown without dashes.
        type(fragment.phoneField, "301234567");
        assertEquals("301234567", text(fragment.phoneField));
        fillAddress(fragment.getView());
        fragment.termsCheckBox.setChecked(true);
        next(fragment);
        await(() -> activity.isFinishing());
        assertEquals("DE", customer("c2").getAsJsonObject("shippingAddress").get("countryCode").getAsString());
    }

    @Test
    public void pickupOnlyAuctionShowsItsPickupBlockAndAFailedFetchStillShowsTheAddress() throws Exception {
        DefaultBuildRules.setInstance(new DefaultBuildRules() {
            @Override public boolean hasFeaturePickupOnly() { return true; }
        });
        signIn("alan@example.com", "secret2");
        BidderRegistrationFragment fragment = open("A400");
        // The shipping section becomes visible only after the auction fetch answers, so the test
        // waits for it.
        await(() -> fragment.shippingAddressLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fragment.pickupOnlyLayout.getVisibility());
        assertEquals("Pick up at our warehouse, 12 Dock Street", text(fragment.pickupAddressView));
        assertEquals("Primary address", text(fragment.shippingHeaderView));

        // An auction built locally, whose fetch the test expects to fail, still shows the address
        // section but hides the pickup block.
        BidderRegistrationFragment missing = open(RestClient.GSON.fromJson(
                "{\"id\": \"A999\", \"selfUrl\": \"/v1/auctions/A999\"}", AuctionSummaryEntry.class));
        await(() -> missing.shippingAddressLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.pickupOnlyLayout.getVisibility());
    }

    @Test
    public void aNewCustomerRegistersFromTheLiveRoomAndTheNextJoinShowsIt() throws Exception {
        // Signs up a new customer, which signs them in; their first join shows no registration.
        new SignUpJob("grace@example.com", "hopper1", "Grace", "Hopper", null).onRun();
        new GetUserProfileJob().onRun();
        JoinRoomResponse join = RestClient.send("POST", "/v1/live/auctions/A500/join", null, JoinRoomResponse.class);
        assertNull(join.getUserDetails().getAuctionRegistration());
        // Stores the joined auction in the data holder before the room launches.
        AuctionSummaryEntryDataHolder.setData(join.getAuction());
        LiveSalesActivity room = launch(LiveSalesActivity.class, new Intent(BaseApplication.getAppInstance(), LiveSalesActivity.class)
                .putExtra(LiveAuctionService.JOIN_ROOM_RESPONSE_KEY, join));
        room.findViewById(R.id.btnRegisterToBid).performClick();
        // Robolectric only records the started activity, so the test opens the registration screen
        // itself, using the auction in the data holder.
        assertEquals(BidderRegistrationActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        BidderRegistrationFragment fragment = open(AuctionSummaryEntryDataHolder.getData());
        type(fragment.phoneField, "5551234567");
        fillAddress(fragment.getView());
        fragment.termsCheckBox.setChecked(true);
        next(fragment);

        await(() -> activity.isFinishing());
        join = RestClient.send("POST", "/v1/live/auctions/A500/join", null, JoinRoomResponse.class);
        // After the form is submitted, a new join reports the registration as PENDING.
        assertEquals(RegistrationEntry.PendingRegistrationState.PENDING, join.getUserDetails().getAuctionRegistration().getPendingRegistrationState());
    }
}
