/*
 * Runs the first step of bidder registration for an auction. It inflates a data-bound form, fills
 * it from the customer argument, and uses build rules to show or hide the phone country picker,
 * the terms and age checkboxes, the pickup switch and the shipping or pickup sections. When the
 * phone number is in US or Canada format, an input filter and one shared PhoneNumberWatcher
 * reshape typed digits into xxx-xxx-xxxx. A country change, from the picker listener or from the
 * country activity result, updates the address view, reapplies the filters and clears fields. The
 * Next button validates the fields and hands the customer update and the address to the host
 * activity's onRegister. While the fragment is started, EventBus events reveal the shipping
 * section once the auction request queued in onCreateView finishes or fails.
 */
package app.auction.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import app.auction.ui.adapter.TitleSpinnerAdapter;
import app.auction.ui.controller.AuctionController;
import app.strings.AppStringUtils;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.automation.ConfigurationManager;
import com.fentazo.auctions.automation.Configurations;
import com.fentazo.auctions.databinding.FragmentBidderRegistrationBinding;
import com.fentazo.auctions.event.AuctionRequestErrorEvent;
import com.fentazo.auctions.event.AuctionResponseEvent;
import com.fentazo.auctions.svc.job.auction.GetAuctionJob;
import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.svc.node.AuctionRegistrationRequest;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.UpdateCustomerRequest;
import com.fentazo.auctions.ui.SelectCountryActivity;
import com.fentazo.auctions.ui.widget.AddressView;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.SpinnerTitleLanguageUtil;
import com.fentazo.auctions.util.TextViewUtils;
import com.fentazo.auctions.util.ValidateUtil;
import com.fentazo.auctions.vanzantauctions.R;
import com.hbb20.CountryCodePicker;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BidderRegistrationFragment extends BaseRegistrationFragment implements View.OnClickListener {
  public static final int DEFAULT_INDEX = 0;

  /**
   * Starting country from the build rules. The phone picker listener and the country activity
   * result overwrite these, and onClick uses them to fill an address that has no country.
   */
  public String defaultCountryCode = DefaultBuildRules.getInstance().getDefaultCountryCode();
  public String defaultCountry = DefaultBuildRules.getInstance().getDefaultCountry();
  /**
   * Passed unchanged as the third argument of onRegister.
   */
  public String extraNote = "";

  /**
   * Request code for SelectCountryActivity, matched again in onActivityResult.
   */
  private static final int COUNTRY_REQUEST = 159;

  public AddressView addressView;
  public RegistrationCallbacks callbacks;
  public CustomerDetailRecord customer;
  public AuctionSummaryEntry auction;

  public TextView pickupAddressView;
  public TextView shippingHeaderView;

  public EditText firstNameField;
  public EditText lastNameField;
  public EditText postalCodeField;
  public EditText phoneField;
  public CountryCodePicker phoneCountryPicker;
  public RelativeLayout countryPickerLayout;
  /**
   * Set in onCreateView and read by isNorthAmericaSelected, clearPhoneFields and onClick. It must
   * not be read before onCreateView runs, because unboxing a null Boolean throws.
   */
  public Boolean useCountryPicker;

  public Switch pickupSwitch;
  public Spinner titleSpinner;
  public EditText companyNameField;
  public LinearLayout pickupLayout;

  public LinearLayout shippingAddressLayout;
  public LinearLayout pickupOnlyLayout;
  public CheckBox termsCheckBox;
  public CheckBox ageCheckBox;
  public TextView termsMessageView;

  /**
   * The field's last character as captured before each edit. onTextChanged skips the automatic
   * dash when this is "-".
   */
  public String lastTypedChar = "";
  /**
   * Used together with a 12-character length limit while phone formatting is on: 10 digits plus 2
   * dashes.
   */
  public final InputFilter characterFilter = PhoneCharacterFilter.INSTANCE;
  /**
   * The one formatting watcher, so applying the filters again does not add a second one.
   */
  public final PhoneNumberWatcher phoneNumberWatcher = new PhoneNumberWatcher();

  /**
   * The setup steps run in a fixed order. Views and the customer must be in place before fields
   * are filled, and applyInputFilters runs near the end, so the text set programmatically above it
   * is not reshaped by the watcher.
   */
  @NonNull
  @Override
  public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    final ColorManager colorManager = AppStringUtils.currentColorManager();
    ConfigurationManager configurationManager = brandingController.getConfigurationManager();

    FragmentBidderRegistrationBinding binding =
        DataBindingUtil.inflate(inflater, R.layout.fragment_bidder_registration, container, false);
    binding.setColorManager(colorManager);
    binding.setConfigurationManager(configurationManager);
    final View view = binding.getRoot();
    // Must be set before the phone block below, which branches on it and unboxes it.
    useCountryPicker = DefaultBuildRules.getInstance().isFeatureEnableCountryPickerFields();

    view.findViewById(R.id.btnNext).setOnClickListener(this);

    // retrieve arguments
    final Bundle arguments = getArguments();
    if(arguments != null) {
      // The argument values are cast directly, so a value of another type would throw here.
      customer = (CustomerDetailRecord) arguments.get(ARG_CUSTOMER);
      auction = (AuctionSummaryEntry) arguments.get(ARG_AUCTION);
    }
    if (customer == null) {
      // Without a customer argument the form starts from an empty record.
      customer = new CustomerDetailRecord();
    }

    firstNameField = (EditText) view.findViewById(R.id.txtFirstName);
    lastNameField = (EditText) view.findViewById(R.id.txtLastName);
    companyNameField = (EditText) view.findViewById(R.id.txt_company_name);
    phoneField = (EditText) view.findViewById(R.id.txtPhoneNumber);
    phoneCountryPicker = (CountryCodePicker) view.findViewById(R.id.countryPickerPhone);
    countryPickerLayout = (RelativeLayout) view.findViewById(R.id.rlCountryCodePickerLayout);
    addressView = (AddressView) view.findViewById(R.id.addressView);
    titleSpinner = (Spinner) view.findViewById(R.id.spinnerTitle);
    addressView.setCountryClickListener(this);
    addressView.setCountry(defaultCountry, defaultCountryCode);

    pickupSwitch = (Switch) view.findViewById(R.id.regSwitchPickMyPurchase);
    pickupLayout = (LinearLayout) view.findViewById(R.id.regLinearPickupMyPurchase);
    shippingHeaderView = (TextView) view.findViewById(R.id.lblShippingAddressHeader);
    pickupAddressView = (TextView) view.findViewById(R.id.pickupAddressText);
    pickupOnlyLayout = (LinearLayout) view.findViewById(R.id.linearPickupOnly);
    shippingAddressLayout = (LinearLayout) view.findViewById(R.id.linearShippingAddress);

    if(addressView != null) {
      // Looked up inside the address view so that clearPhoneFields can reset the postal code when
      // the country changes.
      postalCodeField = (EditText) addressView.findViewById(R.id.txtPostalCode);
    }

    // Always true here, because of the empty-record fallback above.
    if(customer != null) {
      final String firstName = customer.getGivenName();
      final String lastName = customer.getFamilyName();
      final String companyName = customer.getCompanyName();

      if (DefaultBuildRules.getInstance().isFeatureEnableUppercaseAuctionRegistrationFields()) {
        firstNameField.setText(!TextUtils.isEmpty(firstName) ? firstName.toUpperCase() : "");
        lastNameField.setText(!TextUtils.isEmpty(lastName) ? lastName.toUpperCase() : "");
        companyNameField.setText(!TextUtils.isEmpty(companyName) ? companyName.toUpperCase() : "");
      } else {
        firstNameField.setText(firstName);
        lastNameField.setText(lastName);
        companyNameField.setText(companyName);
      }

      AddressEntry shippingAddress;
      // The shipping address is preferred. The home address is used only when no shipping address
      // is set.
      if(customer.getShippingAddress() != null) {
        shippingAddress = customer.getShippingAddress();
      } else {
        shippingAddress = customer.getHomeAddress();
      }

      if(shippingAddress != null) {
        addressView.setAddressEntry(shippingAddress);
      }
    }

    String displayedPhone;
    // With the picker, a stored phone country selects that country and shows the local number.
    // Without one, the country is detected from the locale and the phone field starts empty.
    if (useCountryPicker) {
      countryPickerLayout.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(customer.getPhoneNumberCountry())) {
        phoneCountryPicker.setCountryForNameCode(customer.getPhoneNumberCountry());
        displayedPhone = customer.getPhoneNumberLocalNumber();
      } else {
        phoneCountryPicker.setCountryAutoDetectionPref(
            CountryCodePicker.AutoDetectionPref.LOCALE_ONLY);
        phoneCountryPicker.setAutoDetectedCountry(true);
        displayedPhone = "";
      }
      phoneCountryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
        @Override
        public void onCountrySelected() {
          // Turns the picker's country name code into a Locale, giving the code and the display
          // name in the device language. For example, "CA" yields the code "CA" and its localized
          // display name.
          Locale locale = new Locale("", phoneCountryPicker.getSelectedCountryNameCode());
          defaultCountryCode = locale.getCountry();
          defaultCountry = locale.getDisplayCountry();
          addressView.setCountry(defaultCountry, defaultCountryCode);
          applyInputFilters();
          clearPhoneFields();
        }
      });
    } else {
      countryPickerLayout.setVisibility(View.GONE);
      // Without the picker, the local number is shown if a phone country is stored. Otherwise the
      // full phone number is shown.
      if (!TextUtils.isEmpty(customer.getPhoneNumberCountry())) {
        displayedPhone = customer.getPhoneNumberLocalNumber();
      } else {
        displayedPhone = customer.getPhoneNumber();
      }
    }
    phoneField.setText(displayedPhone);
    //If no phone has preset, then clear phone field.
    if(addressView != null) {
      // For US or Canada, only a 10-character value with no '+' is kept, and it is split 3-3-4.
      // For example, "5551234567" becomes "555-123-4567", while "+15551234567" (12 characters) is
      // cleared.
      if (isNorthAmericaSelected()) {
        if (TextUtils.isEmpty(displayedPhone) ||
            (displayedPhone.length() != 10 || displayedPhone.contains("+"))) {
          phoneField.setText("");
        }
        if (!TextUtils.isEmpty(displayedPhone) &&
            (displayedPhone.length() == 10 && !displayedPhone.contains("+"))) {
          String phoneAreaCode = phoneField.getText().toString().substring(0, 3);
          String phonePrefix = phoneField.getText().toString().substring(3, 6);
          String phoneLastFourDigit = phoneField.getText().toString().substring(6, 10);
          String phoneLocalNum = String.format("%s-%s-%s", phoneAreaCode, phonePrefix, phoneLastFourDigit);
          phoneField.setText(phoneLocalNum);
        }
      }
    }

    // When adding a credit card is enabled, the checkboxes are hidden and never looked up.
    // termsCheckBox and ageCheckBox stay null, and onClick skips the checkbox test in that case.
    if (DefaultBuildRules.getInstance().isAddingCreditCardEnabled()) {
      View checkboxContainer = view.findViewById(R.id.registration_checkbox_layout);

      if (checkboxContainer != null) {
        checkboxContainer.setVisibility(View.GONE);
      }
    } else {
      termsCheckBox = (CheckBox) view.findViewById(R.id.registration_checkbox_terms);
      ageCheckBox = (CheckBox) view.findViewById(R.id.registration_checkbox_age);

      ConfigurationManager appConfigurationManager = BaseApplication.getAppInstance().getBrandingController().getConfigurationManager();
      Configurations configurations = appConfigurationManager.getConfigurations();
      String minAge;
      // The minimum age comes from the remote configuration when present, otherwise from a string
      // resource.
      if (configurations != null) {
        minAge = configurations.getAuctionRegistrationMinAge();
      } else {
        minAge = getResources().getString(R.string.min_age_requirement);
      }
      final String ageCheckboxMessage = getResources().getString(R.string.age_checkbox, minAge);
      if (ageCheckBox != null) {
        ageCheckBox.setText(ageCheckboxMessage);
      }

      final LinearLayout termsMessageLayout = (LinearLayout) view.findViewById(R.id.registration_layout_terms);
      termsMessageView = termsMessageLayout.findViewById(R.id.registration_terms_message);
      termsMessageView.setMovementMethod(LinkMovementMethod.getInstance());

      final String termsCheckboxCaption = getString(R.string.terms_and_conditions_checkbox);
      final String termsTypeCaption = getString(R.string.terms_and_conditions);
      final String termsCheckboxMessage = String.format("%s %s", termsCheckboxCaption, termsTypeCaption);
      final SpannableStringBuilder termsSpannableBuilder = new SpannableStringBuilder(termsCheckboxMessage);
      if (DefaultBuildRules.getInstance().isTermsAvailable()) {
        // The link covers only the second caption, after the joining space. For example, a first
        // caption of 14 characters and a second of 20 give a span from 15 to 35.
        int start = termsCheckboxCaption.length() + 1;
        int end = start + termsTypeCaption.length();
        termsSpannableBuilder.setSpan(new TermsClickableSpan(this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      termsMessageView.setText(termsSpannableBuilder);

      final Button registrationButton = (Button) view.findViewById(R.id.btnNext);
      registrationButton.setText(R.string.registration_btn_register);

      if (ageCheckBox != null && termsCheckBox != null) {
        // The age box is hidden when no age confirmation is required. onClick then accepts the
        // terms box alone.
        if (!DefaultBuildRules.getInstance().hasAuctionRegistrationAgeConfirmation()) {
          ageCheckBox.setVisibility(View.GONE);
        }
      }
    }

    //Set title spinner.
    final String[] titleEntries = getResources().getStringArray(R.array.title_array);

    // The title match ignores case. A match at i selects spinner position i + 1. A null or
    // unmatched title leaves index at -1 and selects position 0.
    int index = -1;
    String title = customer.getTitle();
    if (title != null) {
      for (int i = 0; i < titleEntries.length; i++) {
        if (titleEntries[i].equalsIgnoreCase(title)) {
          index = i;
          break;
        }
      }
    }

    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseActivity(),
        android.R.layout.simple_spinner_item, titleEntries);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    titleSpinner.setAdapter(
        new TitleSpinnerAdapter(adapter, getString(R.string.spinner_title)));
    //shift default index by 1 cause for spinning wheel
    titleSpinner.setSelection(index + 1);

    // The pickup switch listener is attached only when the pickup feature is on. Otherwise the
    // whole pickup row is hidden.
    if (DefaultBuildRules.getInstance().isFeatureAuctionRegistrationPickup()) {
      if (pickupLayout != null) {
        pickupLayout.setVisibility(View.VISIBLE);
      }
      if (pickupSwitch != null) {
        pickupSwitch.setOnCheckedChangeListener(new PickupCheckedListener(this));
      }
    } else {
      if (pickupLayout != null) {
        pickupLayout.setVisibility(View.GONE);
      }
    }

    // Reads pickupSwitch.isChecked(), so it relies on the switch found above.
    applyInputFilters();

    // In pickup-only mode the shipping layout is not shown here. The auction is fetched in the
    // background, preferring its detail URL over its self URL, and the onEventMainThread handlers
    // reveal the section on success or on error. With no application or auction, no request is
    // queued.
    if(!DefaultBuildRules.getInstance().hasFeaturePickupOnly()) {
      if(shippingAddressLayout != null) {
        shippingAddressLayout.setVisibility(View.VISIBLE);
      }
    } else {
      BaseApplication baseApplication = getBaseApplication();

      if (baseApplication != null && auction != null) {
        final String detailUrl = !TextUtils.isEmpty(auction.getDetailUrl())
            ? auction.getDetailUrl()
            : auction.getSelfUrl();

        // next, retrieve the auction
        AuctionController auctionController = baseApplication.getAuctionController();
        String id = auction.getId();

        // The URL is recorded in requestedUrls before the job is queued.
        auctionController.requestedUrls.add(detailUrl);
        auctionController.jobManager.addJobInBackground(new GetAuctionJob(id, detailUrl, true));
      }
    }

    return view;
  }

  /**
   * Formatting applies only to US or Canada, and only while the pickup switch is off.
   */
  public final boolean isPhoneFormatEnabled() {
    return isNorthAmericaSelected() && !pickupSwitch.isChecked();
  }

  /**
   * Removing the watcher before adding it keeps exactly one instance attached, however often this
   * runs. In the else branch the watcher stays attached, but each of its callbacks checks
   * isPhoneFormatEnabled first and does nothing. setFilters replaces every existing filter on a
   * field.
   */
  public final void applyInputFilters() {
    if (isPhoneFormatEnabled()) {
      phoneField.setFilters(new InputFilter[]{characterFilter, new InputFilter.LengthFilter(12)});
      phoneField.removeTextChangedListener(phoneNumberWatcher);
      phoneField.addTextChangedListener(phoneNumberWatcher);
    } else {
      phoneField.setFilters(new InputFilter[]{});
    }
    if(DefaultBuildRules.getInstance().isFeatureEnableUppercaseAuctionRegistrationFields()) {
      firstNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
      lastNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
      companyNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }
  }

  /**
   * With the picker, the phone field keeps its text. Without it, the phone is cleared. The postal
   * code is cleared whenever its field exists.
   */
  public final void clearPhoneFields() {
    if (!useCountryPicker) phoneField.setText("");
    if (postalCodeField != null) postalCodeField.setText("");
  }

  public final boolean isNorthAmericaSelected() {
    if (useCountryPicker) {
      // Compares display names in the default locale with the names of the US and Canada locales.
      return phoneCountryPicker.getSelectedCountryName().equals(Locale.US.getDisplayCountry())
          || phoneCountryPicker.getSelectedCountryName().equals(Locale.CANADA.getDisplayCountry());
    } else {
      // Without the picker, the address view decides through whether it uses a state spinner.
      return addressView.shouldUseStateSpinner();
    }
  }

  /**
   * Formats the phone as xxx-xxx-xxxx while it is typed. It inserts dashes after 3 and 7
   * characters, repairs a missing dash, and drops a trailing dash on deletion.
   */
  public class PhoneNumberWatcher implements TextWatcher {

    /**
     * The text after the last afterTextChanged, compared with the new text to detect a deletion.
     */
    public String previousText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      if(isPhoneFormatEnabled()) {
        int phoneFieldLength = phoneField.getText().toString().length();
        // A one-character field leaves lastTypedChar unchanged.
        if (phoneFieldLength > 1) {
          lastTypedChar = phoneField.getText().toString().substring(phoneFieldLength - 1);
        }
      }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

      if(isPhoneFormatEnabled()) {
        int phoneFieldLength = phoneField.getText().toString().length();

        if ((!lastTypedChar.equals("-"))) {
          // For example, typing the third digit turns "555" into "555-", and the seventh character
          // turns "555-123" into "555-123-".
          if (phoneFieldLength == 3) {
            phoneField.append("-");
          } else if (phoneFieldLength == 7) {
            phoneField.append("-");
          }
        }
        Pattern pattern = Pattern.compile("-");
        Matcher matcher = pattern.matcher(phoneField.getText().toString());
        /* Counting the no of '-' occurrences. */
        int dashCount = 0;
        while (matcher.find()) {
          dashCount++;
        }

        /* When deleted the last typed character, length of the string is 4(xxx-). */
        if (phoneField.getText().toString().length() == 4 && dashCount == 0) {
          phoneField.removeTextChangedListener(this);
          String newPhone = phoneField.getText().toString().substring(0, phoneFieldLength - 1)
              .concat("-" + s.charAt(s.length() - 1));
          phoneField.setText(newPhone);
          phoneField.setSelection(phoneField.getText().toString().length());
          phoneField.addTextChangedListener(this);

        /* When deleted the last typed character, length of the string is 8(xxx-xxx-). */
        } else if (phoneField.getText().toString().length() == 8 && dashCount == 1) {
          phoneField.removeTextChangedListener(this);
          String newPhone = phoneField.getText().toString().substring(0, phoneFieldLength - 1)
              .concat("-" + s.charAt(s.length() - 1));
          phoneField.setText(newPhone);
          phoneField.setSelection(phoneField.getText().toString().length());
          phoneField.addTextChangedListener(this);
        }
      }

    }

    @Override
    public void afterTextChanged(Editable s) {
      if (isPhoneFormatEnabled()) {
        phoneField.removeTextChangedListener(this);

        String phoneText = phoneField.getText().toString();
        // If the text just got shorter and now ends in a dash, the dash is removed too. For
        // example, deleting "1" from "555-1" leaves "555-", which becomes "555". The watcher is
        // detached so this setText does not trigger it.
        if (!TextUtils.isEmpty(previousText) &&
            previousText.length() > phoneText.length()) {
          int dashIndex = phoneText.lastIndexOf("-");
          if (phoneText.length() > 0 && dashIndex == phoneText.length() - 1) {
            phoneField.setText(phoneField.getText().toString()
                .substring(0, phoneField.getText().toString().length() - 1));

            phoneField.setSelection(phoneField.getText().toString().length());
          }
        }
        phoneField.addTextChangedListener(this);
        // Recorded after any trimming, so the next call compares against the text actually shown.
        previousText = phoneField.getText().toString();
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only between onStart and onStop, so the onEventMainThread handlers run only while
    // the fragment is started.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);

    // The host activity must implement RegistrationCallbacks. Attaching to any other activity
    // throws.
    if(activity instanceof RegistrationCallbacks) {
      callbacks = (RegistrationCallbacks) activity;
    } else {
      throw new UnsupportedOperationException(
          "Activity must implement BidderRegistrationFragment.Callbacks");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Applies the chosen country the same way as the phone picker listener: update the address
    // view, reapply the filters, then clear fields.
    if (requestCode == COUNTRY_REQUEST  && resultCode == Activity.RESULT_OK) {
      defaultCountry = data.getStringExtra("key_country_name");
      defaultCountryCode = data.getStringExtra("key_country_code");
      addressView.setCountry(defaultCountry, defaultCountryCode);
      applyInputFilters();
      clearPhoneFields();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared on detach. onClick checks callbacks for null before using it.
    callbacks = null;
  }

  /**
   * Validation stops at the first failure and shows an error on that field. The order is first
   * name, last name, phone, then for US or Canada at least 10 digits once dashes are removed
   * ("555-123" has 6 digits and fails), then the address unless pickup is on and switched on.
   */
  @Override
  public void onClick(final View view) {
    boolean proceed = false;
    switch(view.getId()) {
      case R.id.btnNext:
        if (!ValidateUtil.validateTextFieldNonEmpty(firstNameField)) {
          ValidateUtil.setError((Activity) getContext(), firstNameField,
              getString(R.string.bidder_registration_first_name_required));
        }
        else if (!ValidateUtil.validateTextFieldNonEmpty(lastNameField)) {
          ValidateUtil.setError((Activity) getContext(), lastNameField,
              getString(R.string.bidder_registration_last_name_required));
        }
        else if (!ValidateUtil.validateTextFieldNonEmpty(phoneField)) {
          ValidateUtil.setError((Activity) getContext(), phoneField,
              getString(R.string.bidder_registration_phone_required));
        }
        else if (isNorthAmericaSelected()
            && phoneField.getText().toString().replace("-", "").length() < 10) {
          ValidateUtil.setError((Activity) getContext(), phoneField,
              getString(R.string.bidder_registration_valid_phone_required));
        }
        else if ((DefaultBuildRules.getInstance().isFeatureAuctionRegistrationPickup()
                  && pickupSwitch.isChecked())
              || addressView.validateFields()) {
          if (!DefaultBuildRules.getInstance().isAddingCreditCardEnabled()) {
            final boolean checkAgeRequirement = DefaultBuildRules.getInstance().hasAuctionRegistrationAgeConfirmation();
            // Proceeds when both boxes are absent, when terms is checked and no age confirmation
            // is required, or when both are checked.
            if ((termsCheckBox == null && ageCheckBox == null)
                || (termsCheckBox.isChecked() && !checkAgeRequirement)
                || (termsCheckBox.isChecked() && checkAgeRequirement && ageCheckBox.isChecked())) {
              proceed = true;
            } else {
              showToast(getString(R.string.fill_all_fields));
            }
          } else {
            proceed = true;
          }
        }
        break;
      case R.id.txtCountry:
        // Opens the country list only while attached. The result returns through onActivityResult
        // with COUNTRY_REQUEST.
        if (callbacks != null) {
          Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
          startActivityForResult(intent, COUNTRY_REQUEST);
        }
        break;
    }

    if (proceed) {
      final AuctionRegistrationRequest registrationRequest = new AuctionRegistrationRequest();
      final UpdateCustomerRequest updateCustomerRequest = new UpdateCustomerRequest();
      updateCustomerRequest.given_name = firstNameField.getText().toString();
      updateCustomerRequest.family_name = lastNameField.getText().toString();

      updateCustomerRequest.company_name = companyNameField.getText().toString();
      if (useCountryPicker) {
        updateCustomerRequest.phone_number_country = phoneCountryPicker.getSelectedCountryNameCode();
        // Dashes are stripped before sending. For example, "555-123-4567" becomes "5551234567".
        updateCustomerRequest.phone_number_local_number = phoneField.getText().toString()
            .replace("-", "");
      } else {
        updateCustomerRequest.phone_number = phoneField.getText().toString().replace("-", "");
      }
      if (titleSpinner.getSelectedItem() != null) {
        // The title is resolved from the selected spinner position.
        updateCustomerRequest.title = SpinnerTitleLanguageUtil
            .getTitle(titleSpinner.getSelectedItemPosition());
      }

      final AddressEntry addressEntry = addressView.getAddressEntry();
      if (addressEntry != null) {
        // The address is named after the first name. A missing country or country code is filled
        // from the current defaults.
        addressEntry.setAddressName(firstNameField.getText().toString());
        if (addressEntry.getCountry() == null) {
          addressEntry.setCountry(defaultCountry);
        }
        if (addressEntry.getCountryCode() == null) {
          addressEntry.setCountryCode(defaultCountryCode);
        }
      }
      registrationRequest.updateCustomerRequest = updateCustomerRequest;
      registrationRequest.shippingAddress = addressEntry;

      if (callbacks != null) {
        callbacks.onRegister(updateCustomerRequest, addressEntry, extraNote);
      }
    }
  }

  @Override
  public String getAnalyticsScreenName() {
    return "Register to bid first step";
  }

  /**
   * A pickup-only auction with pickup details shows the pickup section, renders the details with
   * tappable links and renames the address header. The shipping section is shown in every case.
   */
  public void onEventMainThread(AuctionResponseEvent event) {
    AuctionSummaryEntry auction = event.auction;

    if (auction != null) {
      String details = auction.getPickupDetails();
      if (auction.isPickupOnly() && !TextUtils.isEmpty(details)) {
        if (pickupOnlyLayout != null) {
          pickupOnlyLayout.setVisibility(View.VISIBLE);
          if (pickupAddressView != null) {
            TextViewUtils.setTextViewHTMLLinksWithoutLineBreak(pickupAddressView, details,
                new PickupLinkListener(this));
          }
          if (shippingHeaderView != null) {
            shippingHeaderView.setText(getString(R.string.registration_header_primary_address));
          }
        }
      }
    }

    if(shippingAddressLayout != null)
      shippingAddressLayout.setVisibility(View.VISIBLE);
  }

  /**
   * A failed auction request still reveals the shipping section.
   */
  public void onEventMainThread(AuctionRequestErrorEvent event) {
    if(shippingAddressLayout != null)
      shippingAddressLayout.setVisibility(View.VISIBLE);
  }
}
