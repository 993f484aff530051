/*
 * Posts the Azure sign-out to the backend with no body and reads no reply. Success gets an
 * Azure-specific event, while failure reuses the general LogoutErrorEvent.
 */
package com.fentazo.auctions.svc.job.user;

import com.fentazo.auctions.event.AzureLogoutSuccessEvent;
import com.fentazo.auctions.event.LogoutErrorEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;

import de.greenrobot.event.EventBus;

/**
 * Signs the Azure AD user out on the backend.
 */
public class AzureUserLogoutJob extends BaseApiJob {

    @Override
    protected void run() throws Exception {
        RestClient.send("POST", "/v1/azure/logout", null);
        EventBus.getDefault().post(new AzureLogoutSuccessEvent());
    }

    @Override
    protected void onError(Throwable error) {
        EventBus.getDefault().post(new LogoutErrorEvent(error));
    }
}
