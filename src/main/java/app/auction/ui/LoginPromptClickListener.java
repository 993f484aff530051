/*
 * Base for the prompt-specific log-in listeners, which only pass in their fragment. A click starts
 * AuthActivity from that fragment.
 */
package app.auction.ui;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fentazo.auctions.ui.AuthActivity;

/**
 * The "Log in" button of a sign-in prompt: opens the sign-in screen from the fragment.
 */
public class LoginPromptClickListener implements DialogInterface.OnClickListener {

    private final Fragment fragment;

    public LoginPromptClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.getActivity(), AuthActivity.class);
        // The login flag is set to true for every prompt that uses this class.
        intent.putExtra(AuthActivity.EXTRA_LOGIN_FLAG, true);
        fragment.startActivity(intent);
    }
}
