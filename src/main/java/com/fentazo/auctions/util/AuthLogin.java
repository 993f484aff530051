/*
 * Builds one Auth0 Lock per instance. When the user signs in, the access token from the
 * credentials is handed to a GetBuyerNumbersJob queued on the application's job manager;
 * cancelling does nothing.
 */
package com.fentazo.auctions.util;

import android.content.Context;

import com.auth0.android.Auth0;
import com.auth0.android.lock.AuthenticationCallback;
import com.auth0.android.lock.Lock;
import com.auth0.android.result.Credentials;
import com.fentazo.auctions.svc.job.user.GetBuyerNumbersJob;

/**
 * Sign-in through Auth0 Lock (the Auth0 build rule): the Lock's credentials start the app's
 * session through GetBuyerNumbersJob.
 */
public class AuthLogin {

    private final Lock lock;

    public AuthLogin(Context context) {
        lock = Lock.newBuilder(new Auth0("YOUR_AUTH0_CLIENT_ID", "YOUR_AUTH0_DOMAIN"), new AuthenticationCallback() {
            @Override
            public void onAuthentication(Credentials credentials) {
                // Queued in the background rather than run here, so the callback returns at once.
                BaseApplication.getAppInstance().getJobManager()
                    .addJobInBackground(new GetBuyerNumbersJob(credentials.getAccessToken()));
            }

            @Override
            public void onCanceled() {
            }
        }).build(context);
    }

    public Lock getLock() {
        return lock;
    }
}
