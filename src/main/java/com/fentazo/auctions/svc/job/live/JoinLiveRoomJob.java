/*
 * Posts a join request for one auction's live room and sends the outcome to two different buses.
 * The reply and its auction go to the default EventBus. A failure becomes a room message on the
 * application's live sales bus, so listeners of the room itself see join errors.
 */
package com.fentazo.auctions.svc.job.live;

import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.api.live.LiveSales;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.JoinRoomResponse;
import com.fentazo.auctions.util.BaseApplication;

import de.greenrobot.event.EventBus;

/**
 * Joins the auction's live room as the signed-in customer (a guest when signed out):
 * LiveSales.JoinRoomResponseEvent follows on the app's bus with the response and the auction as it
 * is now, or a join_error room message on the live sales bus.
 */
public class JoinLiveRoomJob extends BaseApiJob {

    public final String auctionId;

    public JoinLiveRoomJob(String auctionId) {
        this.auctionId = auctionId;
    }

    @Override
    protected void run() throws Exception {
        // No request body is sent; the path carries the auction id exactly as given, unencoded.
        JoinRoomResponse response = RestClient.send("POST", "/v1/live/auctions/" + auctionId + "/join", null, JoinRoomResponse.class);
        EventBus.getDefault().post(new LiveSales.JoinRoomResponseEvent(response, response.getAuction()));
    }

    @Override
    protected void onError(Throwable error) {
        LiveSales.ErrorMessage message = new LiveSales.ErrorMessage();
        message.code = "join";
        // The text is the throwable's message, which may be null.
        message.text = error.getMessage();
        BaseApplication.getAppInstance().getLiveSalesEventBus().post(new LiveSales.RoomMessageEvent("join_error", message));
    }
}
