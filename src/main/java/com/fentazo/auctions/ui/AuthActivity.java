/*
 * Handles the sign-in screen. A tap on sign in registers with FcmController, clears the old error
 * and queues a LoginJob in the background; the outcome comes back as an event on the main thread.
 * On success the screen refreshes the profile and closes, and on error it stays open and shows the
 * message.
 */
package com.fentazo.auctions.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.auction.ui.controller.FcmController;

import com.fentazo.auctions.RegisterFragment;
import com.fentazo.auctions.event.LoginErrorEvent;
import com.fentazo.auctions.event.LoginSuccessEvent;
import com.fentazo.auctions.svc.job.user.LoginJob;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The sign-in screen: email and password go to the backend with the device's installation id;
 * success loads the profile and closes the screen with RESULT_OK, failure shows the backend's message.
 * "Sign up" shows the registration form below, prefilled with the email.
 */
public class AuthActivity extends BaseActivity {

    /** Opened to sign in (from a screen that needs a signed-in customer). */
    public static final String EXTRA_LOGIN_FLAG = "login_flag";

    private EditText editEmail;
    private EditText editPassword;
    private TextView txtError;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        setTitle(R.string.auth_title);
        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        txtError = findViewById(R.id.txtError);
        findViewById(R.id.btnSignIn).setOnClickListener(v -> signIn());
        // The email typed so far, trimmed, prefills the registration form; the other three
        // arguments are left null.
        findViewById(R.id.btnSignUp).setOnClickListener(v -> onReplaceFragment(
            RegisterFragment.createInstance(editEmail.getText().toString().trim(), null, null, null), false));
    }

    private void signIn() {
        final FcmController fcmController = getFcmController();
        // register() runs before the installation id is read from the preferences below, where the
        // login job takes it from.
        fcmController.register();
        // Hides any earlier error while the new attempt runs.
        txtError.setVisibility(View.GONE);
        // The email is trimmed but the password is sent exactly as typed.
        getBaseApplication().getJobManager().addJobInBackground(new LoginJob(
            editEmail.getText().toString().trim(), editPassword.getText().toString(),
            fcmController.preferences.getString(FcmController.KEY_INSTALLATION_ID)));
    }

    public void onEventMainThread(final LoginSuccessEvent event) {
        // The profile refresh is queued before the screen closes, so the screens behind can show
        // the customer.
        getUserController().refreshUserProfile();
        setResult(RESULT_OK);
        finish();
    }

    public void onEventMainThread(final LoginErrorEvent event) {
        // Stays on the screen so the customer can correct the input and try again.
        txtError.setText(event.getError().getMessage());
        txtError.setVisibility(View.VISIBLE);
    }
}
