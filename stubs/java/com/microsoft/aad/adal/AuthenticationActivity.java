/*
 * Stand-in for ADAL's AuthenticationActivity (the Azure AD sign-in page, not served here): an
 * account field and a Sign in button. Signing in completes the waiting acquireToken; leaving the
 * page without it reports AUTH_FAILED_CANCELLED.
 */
package com.microsoft.aad.adal;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthenticationActivity extends Activity {

    static final String EXTRA_LOGIN_HINT = "login_hint";

    private AuthenticationContext.Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = AuthenticationContext.pending;
        AuthenticationContext.pending = null;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with your work account");
        EditText account = new EditText(this);
        account.setHint("someone@example.com");
        account.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        account.setText(getIntent().getStringExtra(EXTRA_LOGIN_HINT));
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String upn = account.getText().toString().trim();
            if (upn.isEmpty() || request == null) {
                return;
            }
            AuthenticationContext.Request done = request;
            request = null;
            done.signedIn(upn);
            finish();
        });
        layout.addView(title);
        layout.addView(account);
        layout.addView(signIn);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.callback.onError(new AuthenticationException(ADALError.AUTH_FAILED_CANCELLED));
            request = null;
        }
        super.onDestroy();
    }
}
