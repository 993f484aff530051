/*
 * Sends a PUT to one of two profile paths, chosen by the constructor that built the job. The reply
 * is treated as the full current profile: it is stamped with the request time, stored on the
 * UserController and then announced. Failures post the raw throwable.
 */
package com.fentazo.auctions.svc.job.registration;

import com.fentazo.auctions.event.CustomerUpdateErrorEvent;
import com.fentazo.auctions.event.CustomerUpdatedEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.UpdateCustomerRequest;
import com.fentazo.auctions.util.BaseApplication;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * Saves the signed-in customer's details or shipping address. The profile the backend returns
 * becomes the UserController's; CustomerUpdatedEvent or CustomerUpdateErrorEvent follows.
 */
public class UpdateCustomerJob extends BaseApiJob {

    public final String path;
    public final Object body;

    /**
     * Uses the details path with the request as the body; the other constructor targets the
     * shipping address path.
     */
    public UpdateCustomerJob(UpdateCustomerRequest request) {
        this.path = "/v1/customer/profile";
        this.body = request;
    }

    public UpdateCustomerJob(AddressEntry shippingAddress) {
        this.path = "/v1/customer/profile/shipping-address";
        this.body = shippingAddress;
    }

    @Override
    protected void run() throws Exception {
        // Taken before the call, so the stamp marks when the profile was asked for, not when the
        // reply arrived.
        final Date requested = new Date();
        CustomerDetailRecord profile = RestClient.send("PUT", path, body, CustomerDetailRecord.class);
        profile._timestampOfRequest = requested;
        BaseApplication.getAppInstance().getUserController().userProfile = profile;
        EventBus.getDefault().post(new CustomerUpdatedEvent(profile));
    }

    @Override
    protected void onError(Throwable error) {
        EventBus.getDefault().post(new CustomerUpdateErrorEvent(error));
    }
}
