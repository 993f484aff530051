/*
 * Stand-in for ADAL's AuthenticationResult (Azure AD sign-in, not served here): the access
 * token, the status and the signed-in user.
 */
package com.microsoft.aad.adal;

public class AuthenticationResult {

    public enum AuthenticationStatus {
        Cancelled,
        Failed,
        Succeeded
    }

    public static class UserInfo {
        public final String userId;

        public UserInfo(String userId) {
            this.userId = userId;
        }
    }

    public final String accessToken;
    public final AuthenticationStatus status;
    public final UserInfo userInfo;

    public AuthenticationResult(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.status = AuthenticationStatus.Succeeded;
        this.userInfo = new UserInfo(userId);
    }
}
