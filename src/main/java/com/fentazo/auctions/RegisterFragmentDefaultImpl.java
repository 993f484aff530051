/*
 * Binds the registration form, checks it in a fixed order and queues a SignUpJob in the
 * background. The result comes back as bus events, which are only received between onStart and
 * onStop. On success the profile is refreshed and the activity closes; on failure a toast shows
 * the error's message and the form keeps what was typed.
 */
package com.fentazo.auctions;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.fentazo.auctions.event.UserRegistrationErrorEvent;
import com.fentazo.auctions.event.UserRegistrationSuccessEvent;
import com.fentazo.auctions.svc.job.registration.SignUpJob;
import com.fentazo.auctions.util.ValidateUtil;
import com.fentazo.auctions.vanzantauctions.R;

import de.greenrobot.event.EventBus;

/**
 * The default registration screen, which RegisterFragment.createInstance gives when no branded
 * class exists: email, password, name and phone, prefilled from the factory's arguments.
 * register() checks them and creates the account (SignUpJob); the new customer is signed in and
 * the screen's activity closes.
 */
public class RegisterFragmentDefaultImpl extends RegisterFragment {

    public EditText emailField;
    public EditText passwordField;
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText phoneField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        emailField = view.findViewById(R.id.txtRegisterEmail);
        passwordField = view.findViewById(R.id.txtRegisterPassword);
        firstNameField = view.findViewById(R.id.txtRegisterFirstName);
        lastNameField = view.findViewById(R.id.txtRegisterLastName);
        phoneField = view.findViewById(R.id.txtRegisterPhone);
        // The arguments may be absent, and a missing prefill key gives null, which setText shows
        // as empty text.
        Bundle arguments = getArguments();
        if (arguments != null) {
            emailField.setText(arguments.getString(ARG_PREFILL_EMAIL));
            firstNameField.setText(arguments.getString(ARG_PREFILL_FIRST_NAME));
            lastNameField.setText(arguments.getString(ARG_PREFILL_LAST_NAME));
            phoneField.setText(arguments.getString(ARG_PREFILL_PHONENUM));
        }
        // Each field gets its own ClearErrorWatcher, bound to that field.
        for (EditText field : new EditText[]{emailField, passwordField, firstNameField, lastNameField, phoneField}) {
            field.addTextChangedListener(new ClearErrorWatcher(field));
        }
        // The fragment is the click listener, and onClick acts only on the register button's id.
        view.findViewById(R.id.btnRegister).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRegister) {
            register();
        }
    }

    /** Marks the first field that is missing or wrong; with none, sends the new account. */
    @Override
    public void register() {
        String email = emailField.getText().toString().trim();
        // The checks run in order and stop at the first failure, so only one field is marked at a
        // time.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ValidateUtil.setError(getActivity(), emailField, getString(R.string.register_valid_email_required));
        } else if (passwordField.getText().length() < 6) {
            ValidateUtil.setError(getActivity(), passwordField, getString(R.string.register_password_required));
        } else if (!ValidateUtil.validateTextFieldNonEmpty(firstNameField)) {
            ValidateUtil.setError(getActivity(), firstNameField, getString(R.string.bidder_registration_first_name_required));
        } else if (!ValidateUtil.validateTextFieldNonEmpty(lastNameField)) {
            ValidateUtil.setError(getActivity(), lastNameField, getString(R.string.bidder_registration_last_name_required));
        } else {
            // Reached only when all four checks pass, and the phone number is never checked, so it
            // may be empty. The job runs in the background, so this returns at once.
            getUserController().jobManager.addJobInBackground(new SignUpJob(email, passwordField.getText().toString(),
                    firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim(),
                    phoneField.getText().toString().trim()));
        }
    }

    public void onEventMainThread(UserRegistrationSuccessEvent event) {
        // Reloads the profile so the app reflects the newly signed-in customer before the screen
        // closes.
        getUserController().refreshUserProfile();
        requireActivity().finish();
    }

    public void onEventMainThread(UserRegistrationErrorEvent event) {
        // The form is left as typed so the customer can correct it and tap again.
        Toast.makeText(getActivity(), getString(R.string.register_failed, event.error.getMessage()), Toast.LENGTH_LONG).show();
    }
}
