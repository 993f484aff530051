/*
 * Stand-in for Auth0 Lock's AuthenticationCallback (the Auth0 sign-in service, not served here).
 */
package com.auth0.android.lock;

import com.auth0.android.result.Credentials;

public abstract class AuthenticationCallback {

    public abstract void onAuthentication(Credentials credentials);

    public abstract void onCanceled();
}
