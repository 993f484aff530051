/*
 * Stand-in for Auth0 Lock (com.auth0.android.lock, the Auth0 sign-in screen, not served here):
 * newIntent opens the stand-in LockActivity, whose sign-in reaches the callback given to the
 * builder. Its tokens are unsigned JWTs carrying email and aud, which the backend stand-in reads.
 */
package com.auth0.android.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.auth0.android.Auth0;

public class Lock {

    /** The Lock whose screen is open; LockActivity reports to it. */
    static Lock current;

    final Auth0 account;
    final AuthenticationCallback callback;

    private Lock(Auth0 account, AuthenticationCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    public static Builder newBuilder(Auth0 account, AuthenticationCallback callback) {
        return new Builder(account, callback);
    }

    public Intent newIntent(Activity activity) {
        current = this;
        return new Intent(activity, LockActivity.class);
    }

    public static class Builder {
        private final Auth0 account;
        private final AuthenticationCallback callback;

        Builder(Auth0 account, AuthenticationCallback callback) {
            this.account = account;
            this.callback = callback;
        }

        public Lock build(Context context) {
            return new Lock(account, callback);
        }
    }
}
