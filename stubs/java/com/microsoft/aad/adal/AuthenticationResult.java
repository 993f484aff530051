/*
 * Stand-in for ADAL's AuthenticationResult (Azure AD sign-in, not served here), under the
 * shrunk member names the app reads: d is the access token, q the status, m the user (m.a its id).
 */
package com.microsoft.aad.adal;

public class AuthenticationResult {

    public enum AuthenticationStatus {
        Cancelled,
        Failed,
        Succeeded
    }

    /** The signed-in user; a is the user id. */
    public static class UserInfo {
        public final String a;

        public UserInfo(String userId) {
            this.a = userId;
        }
    }

    public final String d;
    public final AuthenticationStatus q;
    public final UserInfo m;

    public AuthenticationResult(String accessToken, String userId) {
        this.d = accessToken;
        this.q = AuthenticationStatus.Succeeded;
        this.m = new UserInfo(userId);
    }
}
