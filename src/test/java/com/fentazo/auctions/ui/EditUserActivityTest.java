/*
 * Drives EditUserActivity in the modes passed through EXTRA_MODE. Mode 2 hides the user-info
 * block, mode 3 hides the address block, and mode 4 shows the identification references. Each test
 * signs in, fills fields and presses the one save button. It then checks either a validation
 * message, with requested(SAVE_CUSTOMER) proving that nothing was sent, or, once the screen
 * finishes, customer record c1 as the backend now holds it. Optional requirements are switched on
 * by replacing DefaultBuildRules with an override before the screen opens. Some tests rebuild the
 * screen with Robolectric controllers, and the rebuilt instance must be put back into the activity
 * field.
 */
package com.fentazo.auctions.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.RESTServerPrefs;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shipping address and user details in EditUserActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditUserActivityTest extends BackendActivityTestBase {

    /**
     * Key that requested() looks for, made of the HTTP method and the path of the profile save.
     */
    private static final String SAVE_CUSTOMER = "PUT /v1/customer/profile";

    /**
     * field() and save() read this field. After a recreate() it must hold the new instance, or
     * they would reach into the destroyed one.
     */
    private EditUserActivity activity;

    private EditUserActivity open(int mode) {
        Intent intent = new Intent(BaseApplication.getAppInstance(), EditUserActivity.class);
        intent.putExtra(EditUserActivity.EXTRA_MODE, mode);
        activity = launch(EditUserActivity.class, intent);
        return activity;
    }

    /**
     * Returns the EditText with the given id on the current screen.
     */
    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * All three modes use this same button id to save.
     */
    private void save() {
        activity.findViewById(R.id.edit_shipping_address_save).performClick();
    }

    @Test
    public void shippingAddressWithAPickedCountryIsSaved() throws Exception {
        signIn("ada@example.com", "secret1");
        // Turned, the screen stays on the shipping address.
        activity = Robolectric.buildActivity(EditUserActivity.class, open(2).getIntent()).setup().recreate().get();
        assertEquals(View.GONE, activity.findViewById(R.id.edit_shipping_address_userinfo_layout).getVisibility());
        field(R.id.txtAddressLine1).setText("10 Bay St");
        field(R.id.txtCity).setText("Toronto");
        field(R.id.txtPostalCode).setText("M5J 2N8");
        // The country field starts SelectCountryActivity for a result. The test answers it
        // directly with a name and code, and the code is what gets saved.
        activity.findViewById(R.id.txtCountry).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(SelectCountryActivity.EXTRA_COUNTRY_NAME, "Canada")
                .putExtra(SelectCountryActivity.EXTRA_COUNTRY_CODE, "CA"));
        // Only the name is shown. The code "CA" is kept for the save and is checked at the end.
        assertEquals("Canada", text(activity.findViewById(R.id.txtCountry)));
        save();
        assertEquals("State / Province is required", error(field(R.id.txtState)));
        field(R.id.txtState).setText("ON");
        save();

        // The screen finishes only after a successful save, so the record read next holds the new
        // address.
        await(() -> activity.isFinishing());
        JsonObject address = customer("c1").getAsJsonObject("shippingAddress");
        assertEquals("CA", address.get("countryCode").getAsString());
        // Besides the server record, the in-app user profile held by the user controller now
        // carries the new state.
        assertEquals("ON", BaseApplication.getAppInstance().getUserController().userProfile.getShippingAddress().getState());
    }

    @Test
    public void userDetailsNeedNameSurnameAndPhoneAndAFailedSaveStays() throws Exception {
        signIn("ada@example.com", "secret1");
        open(3);
        assertEquals(View.GONE, activity.findViewById(R.id.edit_shipping_address_address_layout).getVisibility());
        assertEquals("Edit user information", activity.getSupportActionBar().getTitle().toString());
        // An empty name and, below, a surname of only a space are both rejected. The checks run
        // name, then surname, then phone, and each press reports only the first field that fails.
        field(R.id.edit_shipping_address_name).setText("");
        save();
        assertEquals("First name is required", error(field(R.id.edit_shipping_address_name)));
        field(R.id.edit_shipping_address_name).setText("Augusta");
        field(R.id.edit_shipping_address_surname).setText(" ");
        save();
        assertEquals("Last name is required", error(field(R.id.edit_shipping_address_surname)));
        field(R.id.edit_shipping_address_surname).setText("King");
        save();
        assertEquals("Phone number is required", error(field(R.id.edit_shipping_address_phone)));
        // None of the three refused saves reached the server.
        assertFalse(requested(SAVE_CUSTOMER));
        field(R.id.edit_shipping_address_phone).setText("555 0100");
        ((Spinner) activity.findViewById(R.id.edit_shipping_title_spinner)).setSelection(3);
        // The real URL is kept so it can be restored after the forced failure.
        String backend = RESTServerPrefs.getInstance().getServerURL();
        // Nothing listens on port 1 of the loopback address, so the save request fails.
        RESTServerPrefs.getInstance().setServerURL("http://127.0.0.1:1");
        save();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed save shows a toast that starts with "Saving failed: " and leaves the screen
        // open with its fields. Once the URL is restored, a second press succeeds.
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("Saving failed: "));
        assertFalse(activity.isFinishing());
        RESTServerPrefs.getInstance().setServerURL(backend);
        save();

        await(() -> activity.isFinishing());
        JsonObject ada = customer("c1");
        assertEquals("Augusta", ada.get("givenName").getAsString());
        assertEquals("555 0100", ada.get("phoneNumber").getAsString());
        // Spinner position 3, selected earlier, is saved as the title "Ms".
        assertEquals("Ms", ada.get("title").getAsString());
    }

    @Test
    public void identificationReferencesMustBeValidAndGoInTheCustomFields() throws Exception {
        // Turns on the identification-reference block, which mode 4 then shows.
        DefaultBuildRules.setInstance(new DefaultBuildRules() {
            @Override public boolean isUsingIdentificationReferences() { return true; }
        });
        // The stored document type is what the screen fills into txtIdentificationDocument.
        customer("c1").add("customFields", JsonParser.parseString("{\"identification_document\": \"Passport\"}"));
        signIn("ada@example.com", "secret1");
        // The controller is kept so that pause, resume and recreate can be applied to this same
        // screen later.
        ActivityController<EditUserActivity> screen = Robolectric.buildActivity(EditUserActivity.class, open(4).getIntent()).setup();
        activity = screen.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_identification_references).getVisibility());
        assertEquals("Passport", text(field(R.id.txtIdentificationDocument)));
        save();
        assertEquals("Identification number is required", error(field(R.id.txtIdentificationNumber)));
        // The missing number stops the save before any request is sent.
        assertFalse(requested(SAVE_CUSTOMER));
        field(R.id.txtIdentificationNumber).setText("X1234567");
        // Left and turned, the screen keeps the typed number.
        activity = screen.pause().resume().recreate().get();
        // Saving from the recreated screen only passes if the number typed before the recreate was
        // kept.
        save();

        await(() -> activity.isFinishing());
        JsonObject fields = customer("c1").getAsJsonObject("customFields");
        assertEquals("Passport", fields.get("identification_document").getAsString());
        // Both the document type and the number go into customFields under these keys, not into
        // top-level fields.
        assertEquals("X1234567", fields.get("identification_number").getAsString());
    }

    @Test
    public void customerRecordFillsTheFieldsAndTheBirthYearIsRequired() throws Exception {
        // Makes the birth-year spinner visible and its value required.
        DefaultBuildRules.setInstance(new DefaultBuildRules() {
            @Override public boolean isBirthYearSpinnerRequired() { return true; }
        });
        JsonObject ada = customer("c1");
        // The stored lowercase "mrs" appears as the spinner entry "Mrs".
        ada.addProperty("title", "mrs");
        ada.addProperty("phoneNumber", "555 0199");
        ada.add("shippingAddress", JsonParser.parseString(
                "{\"line1\": \"5 Rue Cler\", \"city\": \"Paris\", \"postalCode\": \"75007\", \"country\": \"France\", \"countryCode\": \"FR\"}"));
        // The birth year is read from customFields and selected in the spinner.
        ada.add("customFields", JsonParser.parseString("{\"birth_year\": \"1980\"}"));
        signIn("ada@example.com", "secret1");
        open(3);
        assertEquals("Ada", text(field(R.id.edit_shipping_address_name)));
        assertEquals("555 0199", text(field(R.id.edit_shipping_address_phone)));
        assertEquals("Mrs", ((Spinner) activity.findViewById(R.id.edit_shipping_title_spinner)).getSelectedItem());
        assertEquals("Paris", text(field(R.id.txtCity)));
        assertEquals("France", text(activity.findViewById(R.id.txtCountry)));
        Spinner years = activity.findViewById(R.id.spnBirthYear);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBirthYear).getVisibility());
        assertEquals("1980", years.getSelectedItem());

        // Position 0 counts as no year chosen. The refusal comes as a toast rather than a field
        // error.
        years.setSelection(0);
        save();
        assertEquals("Birth year is required", ShadowToast.getTextOfLatestToast());
        assertFalse(requested(SAVE_CUSTOMER));
    }
}
