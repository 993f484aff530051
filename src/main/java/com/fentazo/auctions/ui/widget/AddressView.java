/*
 * Address form view that copies an AddressEntry into its fields and builds a new one back from
 * them. The country is not typed. The host opens its own picker from the country click listener
 * and feeds the choice back through setCountry. setCountry stores the name and code that
 * getAddressEntry, shouldUseStateSpinner and validateFields read. The entry last set is kept only
 * for its address name, which is carried into each entry getAddressEntry returns.
 */
package com.fentazo.auctions.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.util.ValidateUtil;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Address form: street lines, city, state, postal code and a country that is picked elsewhere
 * (a tap on the country goes to the listener set with setCountryClickListener).
 */
public class AddressView extends LinearLayout {

    private final EditText line1Field;
    private final EditText line2Field;
    private final EditText cityField;
    private final EditText stateField;
    private final EditText postalCodeField;
    private final TextView countryView;

    /**
     * The last entry passed to setAddressEntry, which may be null; only its address name is used
     * afterwards.
     */
    private AddressEntry addressEntry;
    /**
     * The name shown in countryView and written into entries; null until setCountry runs or an
     * entry with a country is set.
     */
    private String country;
    /**
     * Written into entries and used to decide whether the state field is required.
     */
    private String countryCode;

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_address, this, true);
        line1Field = (EditText) findViewById(R.id.txtAddressLine1);
        line2Field = (EditText) findViewById(R.id.txtAddressLine2);
        cityField = (EditText) findViewById(R.id.txtCity);
        stateField = (EditText) findViewById(R.id.txtState);
        postalCodeField = (EditText) findViewById(R.id.txtPostalCode);
        countryView = (TextView) findViewById(R.id.txtCountry);
    }

    public void setCountryClickListener(OnClickListener listener) {
        countryView.setOnClickListener(listener);
    }

    public void setCountry(String country, String countryCode) {
        this.country = country;
        this.countryCode = countryCode;
        countryView.setText(country);
    }

    /** Fills the form from the entry; its country, when it has one, replaces the current one. */
    public void setAddressEntry(AddressEntry entry) {
        // Stored before the null check, so passing null also drops the carried address name while
        // leaving the fields as they were.
        addressEntry = entry;
        if (entry == null) {
            return;
        }
        line1Field.setText(entry.getLine1());
        line2Field.setText(entry.getLine2());
        cityField.setText(entry.getCity());
        stateField.setText(entry.getState());
        postalCodeField.setText(entry.getPostalCode());
        // An entry with a null or empty country keeps the country already picked.
        if (entry.getCountry() != null && !entry.getCountry().isEmpty()) {
            setCountry(entry.getCountry(), entry.getCountryCode());
        }
    }

    /** A new entry with the form's values (and the name of the entry it was filled from). */
    public AddressEntry getAddressEntry() {
        // Always a new object built from the current field values.
        AddressEntry entry = new AddressEntry();
        if (addressEntry != null) {
            entry.setAddressName(addressEntry.getAddressName());
        }
        entry.setLine1(line1Field.getText().toString());
        entry.setLine2(line2Field.getText().toString());
        entry.setCity(cityField.getText().toString());
        entry.setState(stateField.getText().toString());
        entry.setPostalCode(postalCodeField.getText().toString());
        entry.setCountry(country);
        entry.setCountryCode(countryCode);
        return entry;
    }

    /** US and Canadian addresses need a state (or province) and take North American phones. */
    public boolean shouldUseStateSpinner() {
        // A case-insensitive match on the stored code; a null code, as before any country is set,
        // gives false.
        return "US".equalsIgnoreCase(countryCode) || "CA".equalsIgnoreCase(countryCode);
    }

    /** Marks the first missing field with its error; true when none is missing. */
    public boolean validateFields() {
        // Null when the view's context is not an Activity, and passed to ValidateUtil.setError
        // that way.
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        if (!ValidateUtil.validateTextFieldNonEmpty(line1Field)) {
            ValidateUtil.setError(activity, line1Field, getContext().getString(R.string.address_line1_required));
        } else if (!ValidateUtil.validateTextFieldNonEmpty(cityField)) {
            ValidateUtil.setError(activity, cityField, getContext().getString(R.string.address_city_required));
        } else if (shouldUseStateSpinner() && !ValidateUtil.validateTextFieldNonEmpty(stateField)) {
            ValidateUtil.setError(activity, stateField, getContext().getString(R.string.address_state_required));
        } else if (!ValidateUtil.validateTextFieldNonEmpty(postalCodeField)) {
            ValidateUtil.setError(activity, postalCodeField, getContext().getString(R.string.address_postal_code_required));
        } else if (!ValidateUtil.validateTextFieldNonEmpty(countryView)) {
            ValidateUtil.setError(activity, countryView, getContext().getString(R.string.address_country_required));
        } else {
            return true;
        }
        return false;
    }
}
