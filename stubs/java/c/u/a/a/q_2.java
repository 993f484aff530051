/*
 * Stand-in for ADAL's default token cache store (Azure AD sign-in, not served here), under the
 * shrunk name the app uses: a.a is the SharedPreferences file that holds the cached tokens, one
 * per resource, client and user.
 */
package c.u.a.a;

import android.content.Context;
import android.content.SharedPreferences;

public class q_2 {

    /** The cache's preferences file (a). */
    public static class Prefs {
        public final SharedPreferences a;

        Prefs(Context context) {
            a = context.getSharedPreferences("com.microsoft.aad.adal.cache", Context.MODE_PRIVATE);
        }
    }

    public final Prefs a;

    public q_2(Context context) {
        a = new Prefs(context.getApplicationContext());
    }

    private static String key(String resource, String clientId, String userId) {
        return resource + "|" + clientId + "|" + userId;
    }

    public void put(String resource, String clientId, String userId, String token) {
        a.a.edit().putString(key(resource, clientId, userId), token).commit();
    }

    /** The cached token of that user, or of any user when userId is null. */
    public String[] find(String resource, String clientId, String userId) {
        String prefix = resource + "|" + clientId + "|";
        for (java.util.Map.Entry<String, ?> entry : a.a.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)
                    && (userId == null || entry.getKey().equals(key(resource, clientId, userId)))) {
                return new String[] {entry.getKey().substring(prefix.length()), (String) entry.getValue()};
            }
        }
        return null;
    }
}
