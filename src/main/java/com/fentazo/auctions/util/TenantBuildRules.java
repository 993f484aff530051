package com.fentazo.auctions.util;

/**
 * This tenant's rules: the defaults, save the ones overridden here.
 */
public class TenantBuildRules extends DefaultBuildRules {
}
