/*
 * Edits one of three things for a customer record, chosen by an integer mode: the shipping address
 * (2), the user details (3), or the user details with identification references (4). newInstance
 * stores the record and the mode as arguments, and onCreate reads them back, preferring saved
 * state. onCreateView inflates the data-bound layout, reads the country-picker build flag and
 * shows only the sections the mode needs. onActivityCreated then fills the fields from the record.
 * The save click validates the visible fields and passes either an AddressEntry or an
 * UpdateCustomerRequest to the host activity through ShippingAddressCallback, which onAttach
 * requires. Country choice for the address goes through SelectCountryActivity and returns in
 * onActivityResult.
 */
package app.auction.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.automation.ConfigurationManager;
import com.fentazo.auctions.databinding.FragmentEditShippingAddressBinding;
import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.UpdateCustomerRequest;
import com.fentazo.auctions.ui.SelectCountryActivity;
import com.fentazo.auctions.ui.widget.AddressView;
import com.fentazo.auctions.ui.widget.IdentificationReferencesView;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.util.BaseFragment;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.SpinnerTitleLanguageUtil;
import com.fentazo.auctions.util.ValidateUtil;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import app.auction.ui.adapter.TitleSpinnerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditShippingAddressFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult. A
     * result with any other code is ignored there.
     */
    private static final int REQUEST_COUNTRY = 159;

    /**
     * Used as a key both in the arguments bundle and in the saved-state bundle, so either bundle
     * can be read the same way.
     */
    private static final String KEY_USER_RECORD = "user_record";

    private static final String KEY_MODE = "mode";

    /**
     * Set in onCreate. onActivityCreated dereferences it for most fields without a null check, so
     * the arguments must carry a record.
     */
    private CustomerDetailRecord customerRecord;

    private EditText nameField;

    private EditText surnameField;

    private EditText emailField;

    private EditText phoneField;

    private AddressView addressView;

    private Spinner titleSpinner;

    private Spinner birthYearSpinner;

    private CountryCodePicker phoneCountryPicker;

    private CountryCodePicker faxCountryPicker;

    private EditText phoneLocalField;

    private EditText faxField;

    private EditText companyField;
    /**
     * Assigned in onAttach and cleared in onDetach, so saves can reach the host only while the
     * fragment is attached.
     */
    private ShippingAddressCallback callback;
    /**
     * Boxed Boolean set in onCreateView and unboxed in onActivityCreated and onClick. Those calls
     * depend on onCreateView having run first, or the unboxing throws.
     */
    private Boolean isCountryPickerEnabled;
    /**
     * Values 2, 3 and 4 are handled. With any other value no section is hidden in onCreateView,
     * and a save validates the name, phone and address but passes nothing to the callback.
     */
    private int mode;

    /**
     * Looked up in onActivityCreated. onResume and the save path use it, so the layout must
     * contain identificationReferencesView.
     */
    private IdentificationReferencesView identificationReferences;

    /**
     * Whether the identification references were filled from the record. A recreated fragment
     * keeps the restored text, and a resume keeps what was typed.
     */
    private boolean referencesLoaded;

    /**
     * Storing the record and the mode as arguments lets onCreate read them again when the fragment
     * is recreated without saved state.
     */
    public static EditShippingAddressFragment newInstance(CustomerDetailRecord record, int mode) {
        EditShippingAddressFragment fragment = new EditShippingAddressFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_USER_RECORD, record);
        arguments.putInt(KEY_MODE, mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nameField = (EditText) findViewById(R.id.edit_shipping_address_name);
        nameField.setText(customerRecord.getGivenName());
        surnameField = (EditText) findViewById(R.id.edit_shipping_address_surname);
        surnameField.setText(customerRecord.getFamilyName());
        emailField = (EditText) findViewById(R.id.edit_shipping_address_email);
        emailField.setText(customerRecord.getEmail());
        phoneField = (EditText) findViewById(R.id.edit_shipping_address_phone);
        phoneField.setText(customerRecord.getPhoneNumber());

        phoneCountryPicker = (CountryCodePicker) findViewById(R.id.countryPickerPhone);
        faxCountryPicker = (CountryCodePicker) findViewById(R.id.countryPickerFax);
        faxField = (EditText) findViewById(R.id.txtFaxNumber);
        phoneLocalField = (EditText) findViewById(R.id.edtCountryCodePickerPhoneNumber);
        companyField = (EditText) findViewById(R.id.txt_company_name);

        // With the country picker enabled, the single phone field is hidden. The number is then
        // edited as a country from the picker plus a local number in phoneLocalField.
        if (isCountryPickerEnabled) {
            phoneField.setVisibility(View.GONE);

            if (phoneCountryPicker != null) {
                // A stored country code selects that country. With no stored code, the picker is
                // set to auto-detect the country from the device locale only.
                if (!TextUtils.isEmpty(customerRecord.getPhoneNumberCountry())) {
                    phoneCountryPicker.setCountryForNameCode(customerRecord.getPhoneNumberCountry());
                } else {
                    phoneCountryPicker.setCountryAutoDetectionPref(CountryCodePicker.AutoDetectionPref.LOCALE_ONLY);
                    phoneCountryPicker.setAutoDetectedCountry(true);
                }
            }

            if (!TextUtils.isEmpty(customerRecord.getPhoneNumberLocalNumber())) {
                phoneLocalField.setText(customerRecord.getPhoneNumberLocalNumber());
            } else {
                phoneLocalField.setText("");
            }

            // This listener is registered only after the initial country and local number are set.
            // After that, every country change empties the local number field.
            phoneCountryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                @Override
                public void onCountrySelected() {
                    phoneLocalField.setText("");
                }
            });

            // The fax picker and fax field are optional in the layout, so each is null-checked
            // before it is filled.
            if (faxCountryPicker != null) {
                if (!TextUtils.isEmpty(customerRecord.getFaxNumberCountry())) {
                    faxCountryPicker.setCountryForNameCode(customerRecord.getFaxNumberCountry());
                } else {
                    faxCountryPicker.setCountryAutoDetectionPref(CountryCodePicker.AutoDetectionPref.LOCALE_ONLY);
                    faxCountryPicker.setAutoDetectedCountry(true);
                }
            }

            if (faxField != null) {
                if (!TextUtils.isEmpty(customerRecord.getFaxNumberLocalNumber())) {
                    faxField.setText(customerRecord.getFaxNumberLocalNumber());
                } else {
                    faxField.setText("");
                }
            }

            if (!TextUtils.isEmpty(customerRecord.getCompanyName())) {
                companyField.setText(customerRecord.getCompanyName());
            } else {
                companyField.setText("");
            }
        } else {
            // Without the picker, the single field shows only the local number when both a country
            // and a local number are stored. Otherwise it shows the full phone number. For
            // example, a stored country with an empty local number falls through to
            // getPhoneNumber().
            phoneField.setVisibility(View.VISIBLE);
            if (customerRecord != null) {
                if (!TextUtils.isEmpty(customerRecord.getPhoneNumberCountry()) && !TextUtils.isEmpty(customerRecord.getPhoneNumberLocalNumber())) {
                    phoneField.setText(customerRecord.getPhoneNumberLocalNumber());
                } else {
                    phoneField.setText(customerRecord.getPhoneNumber());
                }
            }
        }

        // The company field is only ever made visible here, never hidden. When the rule is off, it
        // keeps the visibility set in the layout.
        if (DefaultBuildRules.getInstance().hasCompanyNameEnabled()) {
            companyField.setVisibility(View.VISIBLE);
        }

        addressView = (AddressView) findViewById(R.id.edit_shipping_address_address_view);
        // The shipping address is preferred. When it is null, the home address fills the view, but
        // the country below is set only from a shipping address.
        addressView.setAddressEntry(customerRecord.getShippingAddress() != null ? customerRecord.getShippingAddress() : customerRecord.getHomeAddress());
        AddressEntry addressEntry = customerRecord.getShippingAddress();
        if (addressEntry != null) {
            String countryCode = addressEntry.getCountryCode();
            addressEntry.setCountryCode(countryCode);
            addressView.setCountry(addressEntry.getCountry(), countryCode);
        }
        // Country taps in the address view reach onClick under R.id.txtCountry and open
        // SelectCountryActivity.
        addressView.setCountryClickListener(this);

        titleSpinner = (Spinner) findViewById(R.id.edit_shipping_title_spinner);

        String[] titles = getResources().getStringArray(R.array.title_array);
        // The wrapped adapter is given a hint string, and the selection is offset by one. So index
        // i in titles maps to spinner position i + 1, and the -1 default maps to position 0.
        int spinnerPosition = getSelectedTitlePosition(titles, customerRecord.getTitle(), -1);

        ArrayAdapter<String> adapter;
        // A build rule chooses between the app's own spinner item layout and the platform's simple
        // spinner layouts. Either way, the titles array is the same.
        if (DefaultBuildRules.getInstance().shouldUseCustomItemForSpinner()) {
            adapter = new ArrayAdapter<>(getBaseActivity(), R.layout.spinner_custom_item, titles);
            adapter.setDropDownViewResource(R.layout.spinner_custom_item);
        } else {
            adapter = new ArrayAdapter<>(getBaseActivity(), android.R.layout.simple_spinner_item, titles);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        titleSpinner.setAdapter(new TitleSpinnerAdapter(adapter, getString(R.string.spinner_title)));
        titleSpinner.setSelection(spinnerPosition + 1);

        LinearLayout llBirthYear = (LinearLayout) findViewById(R.id.llBirthYear);
        if (llBirthYear != null) {
            birthYearSpinner = (Spinner) findViewById(R.id.spnBirthYear);
            // The birth-year row is shown only when the spinner exists and the build rule requires
            // it. If the row exists but the rule is off, the row is hidden.
            if (birthYearSpinner != null && DefaultBuildRules.getInstance().isBirthYearSpinnerRequired()) {
                llBirthYear.setVisibility(View.VISIBLE);
                List<String> listYears = new ArrayList<>();
                final int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                // The list runs from the current year down to 120 years earlier, inclusive. For a
                // current year Y this gives 121 entries: Y, Y-1, …, Y-120.
                for (int i = thisYear; i >= (thisYear - 120); i--) {
                    listYears.add(Integer.toString(i));
                }

                ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, listYears);
                yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                birthYearSpinner.setAdapter(new TitleSpinnerAdapter(yearAdapter, getString(R.string.hint_birth_year)));

                // The stored birth_year is a Gson element whose toString() wraps a string value in
                // double quotes, so the quotes are stripped before the lookup. A year found at
                // index i selects position i + 1. A year missing from the list gives indexOf -1
                // and so selects position 0.
                if (customerRecord.getCustomFields().has("birth_year") && !TextUtils.isEmpty(customerRecord.getCustomFields().get("birth_year").toString().replace("\"", ""))) {
                    birthYearSpinner.setSelection(listYears.indexOf(customerRecord.getCustomFields().get("birth_year").toString().replace("\"", ""))+1);
                } else {
                    birthYearSpinner.setSelection(0);
                }
            } else {
                llBirthYear.setVisibility(View.GONE);
            }
        }
        // Save clicks are routed to onClick under R.id.edit_shipping_address_save.
        findViewById(R.id.edit_shipping_address_save).setOnClickListener(this);

        identificationReferences = (IdentificationReferencesView) findViewById(R.id.identificationReferencesView);
        findViewById(R.id.edit_shipping_address_save).setOnClickListener(this);

        identificationReferences = (IdentificationReferencesView) findViewById(R.id.identificationReferencesView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled country selection leaves the address view's
        // country unchanged, and a RESULT_OK with a null intent would fail at the first
        // getStringExtra.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_COUNTRY: {
                // These extra keys are read from the result intent that SelectCountryActivity
                // returns.
                String countryName = data.getStringExtra("key_country_name");
                String countryCode = data.getStringExtra("key_country_code");
                addressView.setCountry(countryName, countryCode);
                break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes implementing ShippingAddressCallback a hard requirement for any host
            // activity. A host that does not implement it fails at attach time with a message that
            // names the activity class.
            callback = (ShippingAddressCallback) activity;
        } catch (ClassCastException e) {
            throw new RuntimeException(activity.getClass().getSimpleName() + " must implement " + ShippingAddressCallback.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCountry:
                Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                startActivityForResult(intent, REQUEST_COUNTRY);
                break;
            case R.id.edit_shipping_address_save:
                // modes: 2 = shipping address, 3 = user details, 4 = user details with identification references
                if (mode != 2 && mode != 4) {
                    // For modes other than 2 and 4, fields are checked in a fixed order: first
                    // name, surname, birth year, then phone. The first field that fails shows its
                    // error and breaks out of the switch, so later fields are not checked on that
                    // click.
                    if (!ValidateUtil.validateTextFieldNonEmpty(nameField)) {
                        ValidateUtil.setError((Activity) getContext(), nameField, getString(R.string.bidder_registration_first_name_required));
                        break;
                    } else if (!ValidateUtil.validateTextFieldNonEmpty(surnameField)) {
                        ValidateUtil.setError((Activity) getContext(), surnameField, getString(R.string.bidder_registration_last_name_required));
                        break;
                    } else if (birthYearSpinner != null && DefaultBuildRules.getInstance().isBirthYearSpinnerRequired() && birthYearSpinner.getSelectedItem() == null) {
                        ValidateUtil.setError((Activity) getContext(), birthYearSpinner, getString(R.string.bidder_registration_birth_year_required));
                        break;
                    }

                    // Only the phone field that is visible is required: the local-number field
                    // when the picker is on, the single field when it is off.
                    if (isCountryPickerEnabled) {
                        if (!ValidateUtil.validateTextFieldNonEmpty(phoneLocalField)) {
                            ValidateUtil.setError((Activity) getContext(), phoneLocalField, getString(R.string.bidder_registration_phone_required));
                            break;
                        }
                    } else if (!ValidateUtil.validateTextFieldNonEmpty(phoneField)) {
                        ValidateUtil.setError((Activity) getContext(), phoneField, getString(R.string.bidder_registration_phone_required));
                        break;
                    }
                }
                // Modes 3 and 4 skip address validation, and mode 2 requires a valid address. Mode
                // 4 also requires the identification references to validate. For example, mode 2
                // with an invalid address leaves isValid false, and nothing is saved.
                boolean isValid = mode == 3 || mode == 4 || addressView.validateFields();
                isValid = isValid && (mode != 4 || identificationReferences.validate());
                if (isValid) {
                    UpdateCustomerRequest request = new UpdateCustomerRequest();
                    String surname = surnameField.getText().toString();
                    String name = nameField.getText().toString();
                    String company = companyField.getText().toString().trim();
                    request.given_name = name;
                    request.family_name = surname;

                    if (isCountryPickerEnabled) {
                        request.phone_number_country = phoneCountryPicker.getSelectedCountryNameCode();
                        request.phone_number_local_number = phoneLocalField.getText().toString();
                        if (faxCountryPicker != null) {
                            request.fax_number_country = faxCountryPicker.getSelectedCountryNameCode();
                        }

                        if (faxField != null) {
                            request.fax_number_local_number = faxField.getText().toString();
                        }
                        request.company_name = companyField.getText().toString();
                    } else {
                        request.phone_number = phoneField.getText().toString();
                    }

                    // When both build rules hold, the title is the selected spinner string as
                    // shown. Otherwise the spinner position is mapped through
                    // SpinnerTitleLanguageUtil, and that happens only when an item is selected.
                    if (DefaultBuildRules.getInstance().isBonhamsBrand() && DefaultBuildRules.getInstance().isUsingProfileWithTitle())
                        request.title = (String) titleSpinner.getSelectedItem();
                    else if (titleSpinner.getSelectedItem() != null) {
                        request.title = SpinnerTitleLanguageUtil.getTitle(titleSpinner.getSelectedItemPosition());
                    }
                    if (DefaultBuildRules.getInstance().hasCompanyNameEnabled() && !TextUtils.isEmpty(company)) {
                        request.company_name = company;
                    }
                    // The birth year is sent as a string under birth_year inside custom_fields.
                    if (birthYearSpinner != null && DefaultBuildRules.getInstance().isBirthYearSpinnerRequired()) {
                        JsonObject json = new JsonObject();
                        json.addProperty("birth_year", String.valueOf(birthYearSpinner.getSelectedItem()));
                        request.custom_fields = json;
                    }

                    // Mode 2 passes only the address entry to the callback. Mode 4 replaces
                    // custom_fields with the identification references JSON, so a birth year set
                    // above is not sent in that mode.
                    switch (mode) {
                        case 2: // shipping address
                            if (addressView.validateFields()) {
                                callback.saveAddress(addressView.getAddressEntry());
                            }
                            break;
                        case 4: // user details with identification references
                            if (identificationReferences.validate()) {
                                request.custom_fields = identificationReferences.getDataAsJson();
                                callback.saveCustomer(request);
                            }
                            break;
                        case 3: // user details
                            callback.saveCustomer(request);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to be computed before savedInstanceState is replaced by the arguments below,
        // which would make it non-null on a first creation too.
        referencesLoaded = savedInstanceState != null;
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // If neither bundle is present, customerRecord stays null and mode stays 0.
        if (savedInstanceState != null) {
            customerRecord = savedInstanceState.getParcelable(KEY_USER_RECORD);
            mode = savedInstanceState.getInt(KEY_MODE);
        }
    }

    @Override

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ColorManager colorManager = brandingController.getColorManager();
        ConfigurationManager configurationManager = brandingController.getConfigurationManager();

        FragmentEditShippingAddressBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_shipping_address, container, false);
        // The inflated layout binds colours and configuration from the branding controller's
        // managers.
        binding.setColorManager(colorManager);
        binding.setConfigurationManager(configurationManager);
        View view = binding.getRoot();

        // The flag is read here so that it is set before onActivityCreated and onClick unbox it.
        isCountryPickerEnabled = DefaultBuildRules.getInstance().isFeatureEnableCountryPickerFields();
        RelativeLayout rlAddPhone = (RelativeLayout) view.findViewById(R.id.rlAddPhone);

        (((BaseActivity) getActivity()).getSupportActionBar()).setTitle(DefaultBuildRules.getInstance().editUserActivityToolbarTitle());
        // Mode 2 shows only the address section. Mode 3 hides the address and references sections
        // and shows the phone row only when the picker is enabled. Mode 4 shows only the
        // references section. Modes 3 and 4 replace the toolbar title from the build rules with
        // the edit-user-information string.
        switch (mode) {
            case 2: // shipping address
                view.findViewById(R.id.edit_shipping_address_address_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.edit_shipping_address_userinfo_layout).setVisibility(View.GONE);
                view.findViewById(R.id.edit_identification_references).setVisibility(View.GONE);
                rlAddPhone.setVisibility(View.GONE);
                break;
            case 3: // user details
                view.findViewById(R.id.edit_shipping_address_address_layout).setVisibility(View.GONE);
                (((BaseActivity) getActivity()).getSupportActionBar()).setTitle(getString(R.string.edit_user_information));
                view.findViewById(R.id.edit_identification_references).setVisibility(View.GONE);
                rlAddPhone.setVisibility(isCountryPickerEnabled ? View.VISIBLE : View.GONE);

                break;
            case 4: // user details with identification references
                view.findViewById(R.id.edit_identification_references).setVisibility(View.VISIBLE);
                view.findViewById(R.id.edit_shipping_address_userinfo_layout).setVisibility(View.GONE);
                view.findViewById(R.id.edit_shipping_address_address_layout).setVisibility(View.GONE);
                (((BaseActivity) getActivity()).getSupportActionBar()).setTitle(getString(R.string.edit_user_information));
                rlAddPhone.setVisibility(View.GONE);

                break;
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detach keeps this fragment from holding on to the old
        // activity.
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view is filled from customerRecord's custom fields only on the first resume.
        if (DefaultBuildRules.getInstance().isUsingIdentificationReferences()) {
            if (!referencesLoaded) identificationReferences.loadJson(customerRecord.getCustomFields());
            referencesLoaded = true;
            // Edit mode is switched on at every resume, unlike the one-time load above. This whole
            // block is gated by a build rule, not by the mode.
            identificationReferences.setEditMode(true);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the record and the mode across recreation. onCreate reads them back before
        // looking at the arguments.
        outState.putParcelable(KEY_USER_RECORD, customerRecord);
        outState.putInt(KEY_MODE, mode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getAnalyticsScreenName() {
        // Name reported to analytics for this screen.
        return "EditShippingAddressFragment";

    }
}
