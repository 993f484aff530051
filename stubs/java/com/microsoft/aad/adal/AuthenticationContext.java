/*
 * Stand-in for ADAL's AuthenticationContext (Azure AD sign-in, not served here), with the token
 * cache store the app clears at sign-out. Interactive sign-in opens the stand-in's
 * AuthenticationActivity, where the user types the account; silent sign-in answers from the
 * cache. Its tokens are unsigned JWTs carrying upn, aud and appid, which the backend stand-in reads.
 */
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AuthenticationContext {

    /** The interactive request waiting for AuthenticationActivity; one at a time. */
    static Request pending;

    static class Request {
        final DefaultTokenCacheStore cache;
        final String resource;
        final String clientId;
        final AuthenticationCallback<AuthenticationResult> callback;

        Request(DefaultTokenCacheStore cache, String resource, String clientId, AuthenticationCallback<AuthenticationResult> callback) {
            this.cache = cache;
            this.resource = resource;
            this.clientId = clientId;
            this.callback = callback;
        }

        /** The user signed in as upn: a token is issued, cached and handed to the caller. */
        void signedIn(String upn) {
            String token = issueToken(upn, resource, clientId);
            cache.put(resource, clientId, upn, token);
            callback.onSuccess(new AuthenticationResult(token, upn));
        }
    }

    public final DefaultTokenCacheStore tokenCacheStore;
    public final String authority;

    public AuthenticationContext(Context context, String authority, boolean validateAuthority) {
        this.tokenCacheStore = new DefaultTokenCacheStore(context);
        this.authority = authority;
    }

    /** Auto answers from the cache when it holds a token for the resource; else the prompt opens. */
    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri, String loginHint,
                             PromptBehavior prompt, String extraQueryParameters,
                             AuthenticationCallback<AuthenticationResult> callback) {
        String[] cached = prompt == PromptBehavior.Auto
                ? tokenCacheStore.find(resource, clientId, loginHint == null || loginHint.isEmpty() ? null : loginHint) : null;
        if (cached != null) {
            callback.onSuccess(new AuthenticationResult(cached[1], cached[0]));
            return;
        }
        pending = new Request(tokenCacheStore, resource, clientId, callback);
        activity.startActivity(new Intent(activity, AuthenticationActivity.class)
                .putExtra(AuthenticationActivity.EXTRA_LOGIN_HINT, loginHint));
    }

    /** The cached token of the user, or AUTH_REFRESH_FAILED_PROMPT_NOT_ALLOWED. */
    public void acquireTokenSilentAsync(String resource, String clientId, String userId, AuthenticationCallback<AuthenticationResult> callback) {
        String[] cached = tokenCacheStore.find(resource, clientId, userId);
        if (cached != null) {
            callback.onSuccess(new AuthenticationResult(cached[1], userId));
        } else {
            callback.onError(new AuthenticationException(ADALError.AUTH_REFRESH_FAILED_PROMPT_NOT_ALLOWED));
        }
    }

    static String issueToken(String upn, String resource, String clientId) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String payload = "{\"upn\":\"" + upn + "\",\"aud\":\"" + resource + "\",\"appid\":\"" + clientId
                + "\",\"iat\":" + System.currentTimeMillis() / 1000 + "}";
        return encoder.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
