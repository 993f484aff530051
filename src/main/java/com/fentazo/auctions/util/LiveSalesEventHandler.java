/*
 * Subscribes to the application's live sales EventBus and turns each posted event into a call on
 * the screen's message or error receiver. The bus picks an onEventMainThread method by the class
 * of the posted object and runs it on the main thread. Room messages carry a type string that
 * picks both the receiver method and the class the payload is cast to. Callers must call register
 * before any event can arrive and unregister when the screen is done, both times passing a Context
 * that BaseApplication.get resolves to the same bus.
 */
package com.fentazo.auctions.util;

import android.content.Context;

import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.lot_group.selection.messages.StartSelectingLotsMessage;
import com.fentazo.auctions.svc.api.live.LiveSales;
import com.fentazo.auctions.svc.err.BidAgainstSelfRTException;
import com.fentazo.auctions.svc.err.LowBidRTException;
import com.fentazo.auctions.svc.err.MaxSpendableException;
import com.fentazo.auctions.svc.err.RTServerException;
import com.fentazo.auctions.svc.err.ServerException;
import com.fentazo.auctions.svc.node.LiveBidResponse;
import com.fentazo.auctions.svc.node.RTBid;
import com.fentazo.auctions.svc.node.RTCurrentAbsenteeBid;
import com.fentazo.auctions.svc.node.RTLotStatusUpdate;
import com.fentazo.auctions.svc.node.RTOffIncrementBidding;
import com.fentazo.auctions.svc.node.RTPendingBid;
import com.fentazo.auctions.svc.node.RTPreviousLotsUpdate;
import com.fentazo.auctions.svc.node.RTState;

import de.greenrobot.event.EventBus;

/**
 * Listens on the live sales bus while registered and hands what LiveAuctionService posts to the
 * screen's message and error receivers, on the main thread.
 */
public class LiveSalesEventHandler {

    /**
     * Both receivers are fixed at construction; every handler below forwards to one of them and
     * keeps no state of its own.
     */
    public final LiveSalesMessageReceiver messageReceiver;
    public final LiveSalesErrorReceiver errorReceiver;

    public LiveSalesEventHandler(LiveSalesMessageReceiver messageReceiver, LiveSalesErrorReceiver errorReceiver) {
        this.messageReceiver = messageReceiver;
        this.errorReceiver = errorReceiver;
    }

    public void register(Context context) {
        EventBus bus = BaseApplication.get(context).getLiveSalesEventBus();
        // The isRegistered check lets register be called more than once without subscribing this
        // handler twice.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    public void unregister(Context context) {
        // Until this runs, the bus keeps a reference to this handler and goes on delivering events
        // to it.
        BaseApplication.get(context).getLiveSalesEventBus().unregister(this);
    }

    public void onEventMainThread(LiveSales.ConnectedEvent event) {
        // Only the fact of connecting is forwarded; none of the event's fields are read.
        messageReceiver.onConnected();
    }

    public void onEventMainThread(LiveSales.ConnectionErrorEvent event) {
        // The exception carried by the event reaches the screen unchanged.
        errorReceiver.onConnectionError(event.error);
    }

    public void onEventMainThread(LotWrapper wrapper) {
        // Lot and selection messages are posted as plain objects rather than as RoomMessageEvents,
        // so each gets its own handler keyed by class.
        messageReceiver.onLotMessage(wrapper);
    }

    public void onEventMainThread(StartSelectingLotsMessage message) {
        messageReceiver.onMessage(message);
    }

    public void onEventMainThread(LiveSales.RoomMessageEvent event) {
        Object message = event.message;
        // The type string decides which receiver method runs and what the payload is cast to. A
        // payload of another class throws ClassCastException here on the main thread. Types that
        // are not listed fall to default and are dropped.
        switch (event.type) {
            case "joined":
                LiveSales.JoinedMessage joined = (LiveSales.JoinedMessage) message;
                // One joined message supplies both the user's details and the video metadata.
                messageReceiver.onJoinRoom(joined.user, joined.video);
                break;
            case "join_error":
                // Join errors keep only their text and always become an RTServerException,
                // whatever their code.
                errorReceiver.onJoinRoomError(new RTServerException(((LiveSales.ErrorMessage) message).text));
                break;
            case "bid_error":
                // Bid errors are mapped by code through bidError, so the screen can tell kinds of
                // refusal apart by exception class.
                errorReceiver.onBidError(bidError((LiveSales.ErrorMessage) message));
                break;
            case "bid":
                messageReceiver.onNewBid((RTBid) message);
                break;
            case "bid_cancelled":
                messageReceiver.onCancelledBid((RTBid) message);
                break;
            case "bid_response":
                messageReceiver.onBidSent((LiveBidResponse) message);
                break;
            case "bid_rejected":
                // The payload is not read for rejected bids, nor for the passed and paused lots
                // below.
                messageReceiver.onRejectedBid();
                break;
            case "highest_bidder":
                messageReceiver.onHighestBidder((RTState) message);
                break;
            case "asking_price":
                messageReceiver.onAskingPriceChanged((RTState) message);
                break;
            case "fair_warning":
                messageReceiver.onFairWarning((RTState) message);
                break;
            case "last_call":
                messageReceiver.onLastCall((RTState) message);
                break;
            case "lot_closed":
                messageReceiver.onLotClosed((RTState) message);
                break;
            case "lot_won":
                messageReceiver.onLotWon((RTState) message);
                break;
            case "lot_passed":
                messageReceiver.onLotPassed();
                break;
            case "lot_subject_to":
                messageReceiver.onLotSubjectTo((RTState) message);
                break;
            case "lot_paused":
                messageReceiver.onLotPaused();
                break;
            case "lot_resumed":
                messageReceiver.onLotResumed((RTState) message);
                break;
            case "message":
                messageReceiver.onPlainMessage((RTState) message);
                break;
            case "pending_bid":
                messageReceiver.onPendingBids((RTPendingBid) message);
                break;
            case "absentee_bid":
                messageReceiver.onCurrentAbsenteeBid((RTCurrentAbsenteeBid) message);
                break;
            case "off_increment":
                messageReceiver.onOffIncrementBidding((RTOffIncrementBidding) message);
                break;
            case "lot_status_update":
                messageReceiver.onLotStatusUpdate((RTLotStatusUpdate) message);
                break;
            case "previous_lots_update":
                messageReceiver.onPreviousLotsUpdate((RTPreviousLotsUpdate) message);
                break;
            default:
                break;
        }
    }

    /** The exception for the refusal's code. */
    public static Exception bidError(LiveSales.ErrorMessage error) {
        // A null code becomes an empty string because a switch on a null String throws
        // NullPointerException. The empty string matches no case and ends in the default branch.
        String code = error.code == null ? "" : error.code;
        // Each known code gets its own exception class carrying the server's text. For example,
        // code "low_bid" gives a LowBidRTException, while an unlisted code such as "timeout" gives
        // an RTServerException.
        switch (code) {
            case "low_bid":
                return new LowBidRTException(error.text);
            case "bid_against_self":
                return new BidAgainstSelfRTException(error.text);
            case "max_spendable":
                return new MaxSpendableException(error.text);
            case "rejected":
                // The code "rejected" maps to the general ServerException, not to the RT variant
                // that unknown codes get.
                return new ServerException(error.text);
            default:
                return new RTServerException(error.text);
        }
    }
}
