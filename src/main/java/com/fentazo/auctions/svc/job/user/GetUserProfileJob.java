/*
 * Fetches the profile and stamps it with the time the request started. It stores the profile on
 * the UserController together with a minimal current user built from the profile's id, both before
 * UserProfileRefreshedEvent goes out.
 */
package com.fentazo.auctions.svc.job.user;

import com.fentazo.auctions.event.UserProfileRefreshErrorEvent;
import com.fentazo.auctions.event.UserProfileRefreshedEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.ItemEntry;
import com.fentazo.auctions.util.BaseApplication;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * Fetches the signed-in customer's profile and keeps it on the UserController.
 */
public class GetUserProfileJob extends BaseApiJob {

    @Override
    protected void run() throws Exception {
        // Stamped before the call, as UpdateCustomerJob does, so both sources of the profile
        // record the request time.
        final Date requested = new Date();
        final CustomerDetailRecord profile = RestClient.get("/v1/customer/profile", CustomerDetailRecord.class);
        profile._timestampOfRequest = requested;
        // currentUser holds only the id; no other ItemEntry field is set here.
        final ItemEntry user = new ItemEntry();
        user.id = profile.getId();
        BaseApplication.getAppInstance().getUserController().userProfile = profile;
        BaseApplication.getAppInstance().getUserController().currentUser = user;
        EventBus.getDefault().post(new UserProfileRefreshedEvent(profile));
    }

    @Override
    protected void onError(Throwable error) {
        EventBus.getDefault().post(new UserProfileRefreshErrorEvent(error));
    }
}
