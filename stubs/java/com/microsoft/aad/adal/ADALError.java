/*
 * Stand-in for ADAL (com.microsoft.aad.adal, Azure AD sign-in), which is not served here:
 * the error codes the app reads.
 */
package com.microsoft.aad.adal;

public enum ADALError {
    AUTH_FAILED_CANCELLED,
    AUTH_FAILED_NO_TOKEN,
    AUTH_REFRESH_FAILED_PROMPT_NOT_ALLOWED,
    NO_NETWORK_CONNECTION_POWER_OPTIMIZATION
}
