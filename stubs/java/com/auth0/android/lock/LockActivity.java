/*
 * Stand-in for Auth0 Lock's LockActivity (the Auth0 sign-in screen, not served here): an email
 * field and a Log In button. Logging in hands credentials to the Lock's callback; leaving the
 * screen without it reports onCanceled.
 */
package com.auth0.android.lock;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.auth0.android.result.Credentials;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class LockActivity extends Activity {

    private Lock lock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lock = Lock.current;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button logIn = new Button(this);
        logIn.setText("Log In");
        logIn.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (address.isEmpty() || lock == null) {
                return;
            }
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            String token = encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + encoder.encodeToString(("{\"email\":\"" + address + "\",\"aud\":\"" + lock.account.getClientId() + "\"}")
                    .getBytes(StandardCharsets.UTF_8)) + ".";
            Lock done = lock;
            lock = null;
            done.callback.onAuthentication(new Credentials(token, token));
            finish();
        });
        layout.addView(email);
        layout.addView(logIn);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        if (lock != null) {
            lock.callback.onCanceled();
            lock = null;
        }
        super.onDestroy();
    }
}
