/*
 * Sends the email, password and installation id in one body to the login path. From the reply it
 * stores the buyer numbers on the UserController, then the token through AuthController, and only
 * then posts LoginSuccessEvent, so listeners see a complete signed-in state. Failures post
 * LoginErrorEvent with the raw throwable.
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
 * Signs in with email and password; the backend attaches the device and answers with the session
 * token and the account's buyer numbers.
 */
public class LoginJob extends BaseApiJob {

    static class Request {
        final String email;
        final String password;
        final String installationId;

        Request(String email, String password, String installationId) {
            this.email = email;
            this.password = password;
            this.installationId = installationId;
        }
    }

    static class Reply {
        String authToken;
        List<String> buyerNumbers;
    }

    /**
     * Built once in the constructor, so every run sends the same credentials.
     */
    private final Request request;

    public LoginJob(String email, String password, String installationId) {
        this.request = new Request(email, password, installationId);
    }

    @Override
    protected void run() throws Exception {
        final Reply reply = RestClient.send("POST", "/v1/auth/login", request, Reply.class);
        BaseApplication.getAppInstance().getUserController().buyerNumbers =
            reply.buyerNumbers != null ? reply.buyerNumbers : Collections.<String>emptyList();
        AuthController.getInstance().setTokens(reply.authToken);
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

    @Override
    protected void onError(Throwable error) {
        EventBus.getDefault().post(new LoginErrorEvent(error));
    }
}
