/*
 * Stand-in for Auth0's account settings (com.auth0.android, the Auth0 sign-in service, not served
 * here): the client id and domain the Lock signs in for.
 */
package com.auth0.android;

public class Auth0 {

    private final String clientId;
    private final String domain;

    public Auth0(String clientId, String domain) {
        this.clientId = clientId;
        this.domain = domain;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDomain() {
        return domain;
    }
}
