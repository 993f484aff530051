/*
 * Stand-in for ADAL's AuthenticationException (Azure AD sign-in, not served here).
 */
package com.microsoft.aad.adal;

public class AuthenticationException extends Exception {

    private final ADALError code;

    public AuthenticationException(ADALError code) {
        super(code.name());
        this.code = code;
    }

    public ADALError getCode() {
        return code;
    }
}
