/*
 * Runs TimedAuctionService in Robolectric against local backend, Ably and timed-socket servers,
 * with the timed server also republishing its messages over Ably, and checks which channels are
 * attached as lots, customer, login and logout change. setUp signs in and loads the profile, turns
 * on useAblyRealtime, and only then creates the service, so its first connection already has a
 * signed-in user. Each test drives the service through registerLots or bus events and polls with
 * the shared await helper, which also pumps the main looper. Bids reach the test through the
 * Recorder on the timed auction event bus.
 */
package com.fentazo.auctions.svc.api.timed;

import static com.fentazo.auctions.svc.api.timed.TimedAuctionServiceTest.await;
import static com.fentazo.auctions.svc.api.timed.TimedAuctionServiceTest.maps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.event.LoginSuccessEvent;
import com.fentazo.auctions.event.LogoutEvent;
import com.fentazo.auctions.svc.job.user.GetUserProfileJob;
import com.fentazo.auctions.svc.job.user.LoginJob;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.RESTServerPrefs;
import com.fentazo.auctions.util.RealtimeServerPrefs;
import com.fentazo.auctions.util.TimedResponseCache;

import de.greenrobot.event.EventBus;

import io.ably.lib.realtime.ChannelState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import stubs.ably.AblyServer;
import stubs.backend.BackendServer;
import stubs.timed.TimedSocketServer;

@RunWith(RobolectricTestRunner.class)
public class TimedAuctionServiceAblyTest {

    /**
     * Lot channels are the auction channel with ":lot:<id>" appended. The tests expect CUSTOMER
     * and CUSTOMER2 to be attached when registerLots is given "c1" and "c2".
     */
    private static final String AUCTION = "v1:tenant:vanzant:public:auction:A100";
    private static final String LOT1 = AUCTION + ":lot:L101";
    private static final String LOT2 = AUCTION + ":lot:L102";
    private static final String CUSTOMER = "v1:tenant:vanzant:customer:c1";
    private static final String CUSTOMER2 = "v1:tenant:vanzant:customer:c2";

    private BackendServer backend;
    private AblyServer ably;
    private TimedSocketServer timed;
    private ServiceController<TimedAuctionService> controller;
    private TimedAuctionService service;
    /**
     * Registered on the timed auction bus in setUp and unregistered in tearDown, so each test sees
     * only its own events.
     */
    private final TimedAuctionServiceTest.Recorder recorder = new TimedAuctionServiceTest.Recorder();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        // Each server starts before its URL goes into the prefs the app reads, so the service
        // created later connects to these servers.
        RESTServerPrefs.getInstance().setServerURL(backend.start(0));
        // All three servers share backend.data, so sessions and customers created through the REST
        // login are visible to the realtime servers.
        ably = new AblyServer(backend.data, 0);
        RealtimeServerPrefs.getInstance().setAblyURL(ably.begin());
        timed = new TimedSocketServer(backend.data, 0, 0);
        timed.begin();
        // Messages from the timed server are also published over Ably, which is how placeBid
        // reaches a service listening on Ably channels.
        timed.alsoPublishTo(ably, "vanzant");
        // The jobs run on the test thread through onRun, so the user is signed in and the profile
        // is loaded before the service is built.
        new LoginJob("ada@example.com", "secret1", null).onRun();
        new GetUserProfileJob().onRun();

        UserController user = BaseApplication.getAppInstance().getUserController();
        // Set before the service is created, so the service is built with the Ably path on.
        user.useAblyRealtime = true;
        BaseApplication.getAppInstance().getTimedAuctionSocketEventBus().register(recorder);
        controller = Robolectric.buildService(TimedAuctionService.class).create();
        service = controller.get();
        // Tests register lots only after the Ably server has logged the client's connect.
        await(() -> ably.log.contains("connect"));
    }

    @After
    public void tearDown() throws Exception {
        BaseApplication.getAppInstance().getTimedAuctionSocketEventBus().unregister(recorder);
        // The service is destroyed before the servers stop, so its connections close while the
        // servers are still running.
        controller.destroy();
        timed.end();
        ably.stop(1000);
        backend.stop();
    }

    /** Attached on the server and, as the client has heard back, on the client. */
    private boolean attached(String... channels) {
        for (String channel : channels) {
            // Requires exactly one server-side attach, so a channel attached twice also counts as
            // not attached. The client side is read from the service's own realtime channel state.
            // An empty argument list returns true.
            if (ably.attachedCount(channel) != 1
                    || service.ablySocket.realtime.channels.get(channel).state != ChannelState.attached) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void registerLotsSubscribesChannelsAndTheirMessagesReachTheTimedBus() throws Exception {
        service.registerLots(maps("A100", "L101"), "c1");
        // One lot with customer "c1" attaches three channels: the lot, its auction and the
        // customer.
        await(() -> attached(LOT1, AUCTION, CUSTOMER));

        timed.placeBid("A100", "L101", "c2", 1000);
        await(() -> !recorder.of(TimedAuctionEvent.Bid.class).isEmpty());
        // Checks for the same rtTimedBid object the bus delivered, so the service caches the bid
        // it posts.
        assertTrue(TimedResponseCache.getInstance().getRTTimedBidList().contains(
                recorder.of(TimedAuctionEvent.Bid.class).get(0).rtTimedBid));
    }

    @Test
    public void updateReleasesChannelsNoLongerWanted() throws Exception {
        service.registerLots(maps("A100", "L101", "L102"), "c1");
        await(() -> attached(LOT1, LOT2, AUCTION, CUSTOMER));

        service.registerLots(maps("A100", "L102"), "c1");
        // Dropping L101 detaches only that lot's channel. L102 stays attached exactly once rather
        // than being attached again.
        await(() -> ably.attachedCount(LOT1) == 0);
        assertEquals(1, ably.attachedCount(LOT2));
        assertFalse(service.ablySocket.subscribedChannels.contains(LOT1));

        // Another customer: the first one's channel is released.
        service.registerLots(maps("A100", "L102"), "c2");
        await(() -> ably.attachedCount(CUSTOMER) == 0 && attached(CUSTOMER2));

        // An empty list with an empty customer id releases every channel, the auction's included.
        service.registerLots(Collections.emptyList(), "");
        await(() -> ably.attachedCount(LOT2) == 0 && ably.attachedCount(AUCTION) == 0 && ably.attachedCount(CUSTOMER2) == 0);
    }

    @Test
    @Config(instrumentedPackages = "com.fentazo.auctions.svc.api.timed") // its clock is Robolectric's
    public void heartbeatSilenceReconnectsWithANewClient() throws Exception {
        service.registerLots(maps("A100", "L101"), "c1");
        await(() -> attached(CUSTOMER));
        // A heartbeat on the auction channel turns heartbeatActive on, which arms the silence
        // check.
        ably.publish(AUCTION, "heartbeat", "{\"type\":\"heartbeat\"}");
        await(() -> service.heartbeatActive);

        // Advances the service handler's looper by 62 simulated seconds with no further heartbeat.
        shadowOf(service.handler.getLooper()).idleFor(Duration.ofSeconds(62));
        // A connect logged after the first close means a new client connected after the old one
        // closed. The customer channel must be attached again on that new client.
        await(() -> ably.log.lastIndexOf("connect") > ably.log.indexOf("close") && attached(CUSTOMER));
    }

    @Test
    public void loginKeepsTheChannelsOnTheNewClientAndLogoutDropsThem() throws Exception {
        service.registerLots(maps("A100", "L101"), "c1");
        await(() -> attached(LOT1, AUCTION, CUSTOMER));

        // LoginSuccessEvent on the default bus closes the client and opens a new one, and all
        // three channels must be attached again on it.
        EventBus.getDefault().post(new LoginSuccessEvent());
        await(() -> ably.log.contains("close") && ably.log.lastIndexOf("connect") > ably.log.indexOf("close")
                && attached(LOT1, AUCTION, CUSTOMER));

        // As the app signs out: LogoutEvent comes before the device detach clears the ended session's token.
        BaseApplication.getAppInstance().getUserController().logout();
        backend.data.getAsJsonObject("core").getAsJsonObject("sessions").entrySet().clear();
        // Closes are counted before the event, so the wait below looks for exactly one more close.
        int closes = Collections.frequency(ably.log, "close");
        EventBus.getDefault().post(new LogoutEvent());
        await(() -> Collections.frequency(ably.log, "close") == closes + 1 && ably.attachedCount(LOT1) == 0);
        // After logout the service connects again, but with no channels kept and no customer
        // channel.
        await(() -> ably.log.lastIndexOf("connect") > ably.log.lastIndexOf("close"));
        assertTrue(service.ablySocket.subscribedChannels.isEmpty());
        assertEquals(0, ably.attachedCount(CUSTOMER));

        // An empty customer id attaches only the lot and auction channels. A bid from another
        // customer still reaches the bus on that anonymous client.
        service.registerLots(maps("A100", "L101"), "");
        await(() -> attached(LOT1, AUCTION));
        int bids = recorder.of(TimedAuctionEvent.Bid.class).size();
        timed.placeBid("A100", "L101", "c2", 1100);
        await(() -> recorder.of(TimedAuctionEvent.Bid.class).size() == bids + 1);
    }
}
