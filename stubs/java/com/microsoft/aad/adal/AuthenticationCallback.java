/*
 * Stand-in for ADAL's AuthenticationCallback (Azure AD sign-in, not served here).
 */
package com.microsoft.aad.adal;

public interface AuthenticationCallback<T> {
    void onSuccess(T result);

    void onError(Exception exc);
}
