/*
 * Stand-in for ADAL's PromptBehavior (Azure AD sign-in, not served here). Auto answers from the
 * token cache when it can and prompts otherwise; Always prompts.
 */
package com.microsoft.aad.adal;

public enum PromptBehavior {
    Auto,
    Always
}
