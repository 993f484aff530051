/*
 * Stand-in for ADAL's default token cache store (Azure AD sign-in, not served here): prefs is
 * the SharedPreferences file that holds the cached tokens, one per resource, client and user.
 */
package com.microsoft.aad.adal;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultTokenCacheStore {

    public final SharedPreferences prefs;

    public DefaultTokenCacheStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.microsoft.aad.adal.cache", Context.MODE_PRIVATE);
    }

    private static String key(String resource, String clientId, String userId) {
        return resource + "|" + clientId + "|" + userId;
    }

    public void put(String resource, String clientId, String userId, String token) {
        prefs.edit().putString(key(resource, clientId, userId), token).commit();
    }

    /** The cached token of that user, or of any user when userId is null. */
    public String[] find(String resource, String clientId, String userId) {
        String prefix = resource + "|" + clientId + "|";
        for (java.util.Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)
                    && (userId == null || entry.getKey().equals(key(resource, clientId, userId)))) {
                return new String[] {entry.getKey().substring(prefix.length()), (String) entry.getValue()};
            }
        }
        return null;
    }
}
