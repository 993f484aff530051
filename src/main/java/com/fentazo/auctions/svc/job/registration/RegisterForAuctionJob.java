/*
 * Posts the registration request to the auction's registrations path and reports on the default
 * bus. The auction id rides on both the success event and the error event, so a screen can match a
 * reply to the auction it shows.
 */
package com.fentazo.auctions.svc.job.registration;

import com.fentazo.auctions.event.AuctionRegistrationErrorEvent;
import com.fentazo.auctions.event.AuctionRegistrationSuccessEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.AuctionRegistrationRequest;
import com.fentazo.auctions.svc.node.RegistrationEntry;

import de.greenrobot.event.EventBus;

/**
 * Sends the signed-in customer's bidder registration for an auction;
 * AuctionRegistrationSuccessEvent or AuctionRegistrationErrorEvent follows.
 */
public class RegisterForAuctionJob extends BaseApiJob {

    public final String auctionId;
    public final AuctionRegistrationRequest request;

    public RegisterForAuctionJob(String auctionId, AuctionRegistrationRequest request) {
        this.auctionId = auctionId;
        this.request = request;
    }

    @Override
    protected void run() throws Exception {
        // The whole request object is the body, and the reply is read as the new
        // RegistrationEntry.
        RegistrationEntry registration = RestClient.send("POST",
                "/v1/auctions/" + auctionId + "/registrations", request, RegistrationEntry.class);
        EventBus.getDefault().post(new AuctionRegistrationSuccessEvent(auctionId, registration));
    }

    @Override
    protected void onError(Throwable error) {
        // The raw throwable is passed on unwrapped.
        EventBus.getDefault().post(new AuctionRegistrationErrorEvent(auctionId, error));
    }
}
