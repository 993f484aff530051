package com.fentazo.auctions.util;

/**
 * The build's feature rules with their default values; a tenant's build overrides some of them
 * in TenantBuildRules, which getInstance() returns.
 */
public class DefaultBuildRules {

    private static DefaultBuildRules instance;

    public static synchronized DefaultBuildRules getInstance() {
        if (instance == null) {
            instance = new TenantBuildRules();
        }
        return instance;
    }

    /** Puts another set of rules in force (a build variant; tests use it to switch a rule). */
    public static synchronized void setInstance(DefaultBuildRules rules) {
        instance = rules;
    }

    /** Sign-in through Azure AD (ADAL) instead of the app's own. */
    public boolean isAzureLoginEnabled() {
        return false;
    }

    /** Sign-in through Auth0 Lock. */
    public boolean isFeatureAuth0Login() {
        return false;
    }

    /** Off: the screens are forced to English. */
    public boolean isSupportingMultiLanguage() {
        return false;
    }

    public boolean shouldColorizeToolbar() {
        return false;
    }

    public boolean hasPremiumLayout() {
        return false;
    }

    /**
     * The largest allowed difference in seconds between the device clock and the backend's; empty
     * or not positive turns the device-time check off.
     */
    public String getFeatureTimeSyncDifferenceInSeconds() {
        return "";
    }
}
