/*
 * Builds the sign-up body in the constructor and posts it to the customers path. It then stores
 * the returned token through AuthController and only afterwards announces success, so subscribers
 * to the success event already run with the new session. Failures post the raw throwable.
 */
package com.fentazo.auctions.svc.job.registration;

import com.fentazo.auctions.event.UserRegistrationErrorEvent;
import com.fentazo.auctions.event.UserRegistrationSuccessEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.util.AuthController;

import de.greenrobot.event.EventBus;

/**
 * Creates a customer account; the backend signs the new customer in and answers with the session
 * token. UserRegistrationSuccessEvent or UserRegistrationErrorEvent follows.
 */
public class SignUpJob extends BaseApiJob {

    static class Request {
        final String email;
        final String password;
        final String givenName;
        final String familyName;
        final String phoneNumber;

        Request(String email, String password, String givenName, String familyName, String phoneNumber) {
            this.email = email;
            this.password = password;
            this.givenName = givenName;
            this.familyName = familyName;
            this.phoneNumber = phoneNumber;
        }
    }

    static class Reply {
        String authToken;
    }

    /**
     * Built once in the constructor, so every run sends the same details.
     */
    private final Request request;

    public SignUpJob(String email, String password, String givenName, String familyName, String phoneNumber) {
        this.request = new Request(email, password, givenName, familyName, phoneNumber);
    }

    @Override
    protected void run() throws Exception {
        // No separate sign-in call follows; the token in this reply is the session.
        final Reply reply = RestClient.send("POST", "/v1/customers", request, Reply.class);
        // The token is set before the event, so whoever handles UserRegistrationSuccessEvent finds
        // it already in place.
        AuthController.getInstance().setTokens(reply.authToken);
        EventBus.getDefault().post(new UserRegistrationSuccessEvent());
    }

    @Override
    protected void onError(Throwable error) {
        EventBus.getDefault().post(new UserRegistrationErrorEvent(error));
    }
}
