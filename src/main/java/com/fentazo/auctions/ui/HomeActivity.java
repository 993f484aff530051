/*
 * Shows the launcher screen. showUser sets the name line and the sign-in and sign-out buttons from
 * AuthController and the loaded profile. It runs on every resume and again when the profile
 * arrives later through onUserProfileAvailable. Sign-in starts the sign-in flow, and sign-out
 * calls logout.
 */
package com.fentazo.auctions.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The launcher screen: a welcome, who is signed in, sign-in or sign-out, and the help and rate-us
 * menu.
 */
public class HomeActivity extends BaseActivity {

    private TextView txtUser;
    private View btnSignIn;
    private View btnSignOut;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        txtUser = findViewById(R.id.txtUser);
        btnSignIn = findViewById(R.id.btnSignIn);
        btnSignOut = findViewById(R.id.btnSignOut);
        btnSignIn.setOnClickListener(v -> startSignIn());
        btnSignOut.setOnClickListener(v -> {
            // The flag is set before logout() is called.
            setRequiredToOpenHomeActivity(true);
            logout();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the state on every return, so a sign-in or sign-out done on another screen shows
        // here.
        showUser();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public void onUserProfileAvailable(final CustomerDetailRecord userProfile) {
        showUser();
    }

    private void showUser() {
        final boolean registered = AuthController.getInstance().isRegistered();
        final CustomerDetailRecord profile = getUserProfile();
        // The name line shows only when signed in and the profile has loaded; otherwise it is
        // hidden.
        txtUser.setVisibility(registered && profile != null ? View.VISIBLE : View.GONE);
        // The text is set whenever a profile exists, even while the line is hidden.
        if (profile != null) {
            txtUser.setText(getString(R.string.home_signed_in_as, profile.getGivenName() + " " + profile.getFamilyName()));
        }
        // Exactly one of the two buttons shows, chosen by isRegistered().
        btnSignIn.setVisibility(registered ? View.GONE : View.VISIBLE);
        btnSignOut.setVisibility(registered ? View.VISIBLE : View.GONE);
    }
}
