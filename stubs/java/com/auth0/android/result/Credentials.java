/*
 * Stand-in for Auth0's Credentials (the Auth0 sign-in service, not served here).
 */
package com.auth0.android.result;

public class Credentials {

    private final String idToken;
    private final String accessToken;

    public Credentials(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
