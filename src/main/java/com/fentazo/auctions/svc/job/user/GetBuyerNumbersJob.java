/*
 * Exchanges an outside provider's access token for the app session. The reply first fills the
 * UserController's buyer numbers and then the AuthController's tokens, both before
 * LoginSuccessEvent goes out. It therefore ends in the same events as the email login.
 */
package com.fentazo.auctions.svc.job.user;

import com.fentazo.auctions.event.LoginErrorEvent;
import com.fentazo.auctions.event.LoginSuccessEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseApplication;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * Hands the access token of an outside sign-in (Azure AD, Auth0) to the backend, which answers
 * with the account's buyer numbers and the app's session token.
 */
public class GetBuyerNumbersJob extends BaseApiJob {

    static class Request {
        final String accessToken;

        Request(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    static class Reply {
        String authToken;
        List<String> buyerNumbers;
    }

    private final String accessToken;

    public GetBuyerNumbersJob(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    protected void run() throws Exception {
        // The token goes wrapped in Request, as the only field of the body.
        final Reply reply = RestClient.send("POST", "/v1/customer/buyer-numbers", new Request(accessToken), Reply.class);
        // A missing list becomes an empty one, so readers of buyerNumbers need no null check.
        BaseApplication.getAppInstance().getUserController().buyerNumbers =
            reply.buyerNumbers != null ? reply.buyerNumbers : Collections.<String>emptyList();
        AuthController.getInstance().setTokens(reply.authToken);
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

    @Override
    protected void onError(Throwable error) {
        // Failures post LoginErrorEvent with the raw throwable, as the email sign-in does.
        EventBus.getDefault().post(new LoginErrorEvent(error));
    }
}
