/*
 * Runs TimedAuctionService in Robolectric against a local timed-socket server, checking
 * registration, how each kind of message is posted and cached, heartbeat timing and failure
 * handling. startService starts the service the way the app does and builds it from the recorded
 * intent. It then waits for the first register, which the server records in its registers list.
 * Every test reads results from three places: server.registers, the Recorder on the timed auction
 * bus, and the TimedResponseCache singleton. await and maps are package-level statics that the
 * Ably test reuses.
 */
package com.fentazo.auctions.svc.api.timed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.realtime.events.connection.ConnectionErrorEvent;
import app.realtime.events.connection.HighLatencyEvent;

import com.fentazo.auctions.svc.node.RTRegisterAuctionLotsMap;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.RealtimeServerPrefs;
import com.fentazo.auctions.util.TimedResponseCache;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.timed.TimedSocketServer;

@RunWith(RobolectricTestRunner.class)
public class TimedAuctionServiceTest {

    /**
     * Collects every event posted on the bus it is registered with. The list is copy-on-write, so
     * await can read it on the test thread while events are added elsewhere.
     */
    public static class Recorder {
        public final List<Object> events = new CopyOnWriteArrayList<>();

        public void onEvent(Object event) {
            events.add(event);
        }

        <T> List<T> of(Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    found.add(type.cast(event));
                }
            }
            return found;
        }
    }

    private TimedSocketServer server;
    private ServiceController<TimedAuctionService> controller;
    private TimedAuctionService service;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Only the data of this BackendServer is used; it is never started here.
        server = new TimedSocketServer(new BackendServer().data, 0, 0);
        RealtimeServerPrefs.getInstance().setTimedSocketURL(server.begin());
        BaseApplication.getAppInstance().getTimedAuctionSocketEventBus().register(recorder);
        // TimedResponseCache is a singleton shared across tests, so the started flag is reset
        // before each one.
        TimedResponseCache.getInstance().setServiceStarted(false);
    }

    @After
    public void tearDown() throws Exception {
        BaseApplication.getAppInstance().getTimedAuctionSocketEventBus().unregister(recorder);
        // Restores the default build rules after tests that replaced them.
        DefaultBuildRules.setInstance(null);
        if (controller != null) {
            controller.destroy();
        }
        server.end();
    }

    /**
     * Polls up to 500 times with a 20 ms sleep, about ten seconds in all. It idles the main looper
     * each round, so posts to the main thread are delivered while waiting. If the condition never
     * holds, the final assert fails the test.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Returns a one-element list of mutable ArrayLists. With no lot ids, the map has an empty lot
     * list.
     */
    static List<RTRegisterAuctionLotsMap> maps(String auctionId, String... lotIds) {
        RTRegisterAuctionLotsMap map = new RTRegisterAuctionLotsMap();
        map.setAuctionId(auctionId);
        map.setLotIds(new ArrayList<>(Arrays.asList(lotIds)));
        return new ArrayList<>(Arrays.asList(map));
    }

    /** Starts the service the way the app does, with the websocket URL extra, and waits for its registration. */
    private void startService() throws InterruptedException {
        // Robolectric only records the start request, so the recorded intent, with its websocket
        // URL extra, is used to build the service and run onStartCommand with startId 1.
        BaseApplication.getAppInstance().startTimedSocketServiceIfNeeded();
        Intent intent = shadowOf(BaseApplication.getAppInstance()).getNextStartedService();
        controller = Robolectric.buildService(TimedAuctionService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        // The first register carries no "message", because no lots have been registered yet.
        await(() -> server.registers.size() == 1);
    }

    @Test
    public void connectsRegistersOnFirstHeartbeatAndPostsServerBids() throws Exception {
        startService();
        assertTrue(TimedResponseCache.getInstance().isServiceStarted());
        assertNull(server.registers.get(0).get("message"));

        service.registerLots(maps("A100", "L102"), "c1");
        // Every registerLots call sends a further register, so the count goes from 1 to 2.
        await(() -> server.registers.size() == 2);

        server.placeBid("A100", "L102", "c2", 2700);
        await(() -> !recorder.of(TimedAuctionEvent.Bid.class).isEmpty());
        TimedAuctionEvent.Bid bid = recorder.of(TimedAuctionEvent.Bid.class).get(0);
        assertEquals("L102", bid.rtTimedBid.getAuctionLot().getId());
        assertEquals("2700", bid.rtTimedBid.getBid().getAmount(false));
        assertTrue(TimedResponseCache.getInstance().getRTTimedBidList().contains(bid.rtTimedBid));

        BaseApplication.getAppInstance().getTimedAuctionSocketEventBus().post(new TimedAuctionEvent.Disconnect());
        // Disconnect on the timed bus closes the socket and clears the cache's started flag.
        // Connect opens one connection and registers again, which makes three registers.
        await(() -> server.connectionCount() == 0 && !TimedResponseCache.getInstance().isServiceStarted());
        BaseApplication.getAppInstance().getTimedAuctionSocketEventBus().post(new TimedAuctionEvent.Connect());
        await(() -> server.connectionCount() == 1 && server.registers.size() == 3);
    }

    @Test
    public void eachMessageIsPostedAndCachedByItsKind() throws Exception {
        startService();
        // Registers the auction with no lot ids.
        service.registerLots(maps("A100"), "c1");
        await(() -> server.registers.size() == 2);
        TimedResponseCache cache = TimedResponseCache.getInstance();

        server.placeBid("A100", "L102", "c1", 2700);
        server.placeBid("A100", "L101", "c2", 1000);
        // These two bids yield exactly one Outbid and one Bid. The Outbid is cached only in the
        // outbid list, never in the timed bid list.
        await(() -> recorder.of(TimedAuctionEvent.Outbid.class).size() == 1);
        TimedAuctionEvent.Outbid outbid = recorder.of(TimedAuctionEvent.Outbid.class).get(0);
        assertEquals(1, recorder.of(TimedAuctionEvent.Bid.class).size());
        assertTrue(cache.getRTOutbidList().contains(outbid.rtOutbid));
        assertFalse(cache.getRTTimedBidList().contains(outbid.rtOutbid));

        // The group list's size is saved first, to show that a one-lot extension is not added to
        // it.
        int groupExtensions = cache.getRTAuctionLotGroupExtendedEndTimeList().size();
        server.extendLots("A100", 60000, "L102");
        await(() -> recorder.of(TimedAuctionEvent.AuctionParticularLotExtendedEndTime.class).size() == 1);
        assertEquals(groupExtensions, cache.getRTAuctionLotGroupExtendedEndTimeList().size());

        server.extendLots("A100", 60000, "L102", "L103");
        server.endLots("A100", "L101");
        server.endAuction("A100");
        // Waiting for AuctionEnd, the last message sent, before checking the earlier ones assumes
        // the messages arrive in order.
        await(() -> recorder.of(TimedAuctionEvent.AuctionEnd.class).size() == 1);
        assertTrue(cache.getRTAuctionLotGroupExtendedEndTimeList().contains(
                recorder.of(TimedAuctionEvent.AuctionLotGroupExtendedEndTime.class).get(0).rtAuctionLotGroupExtendedEndTime));
        assertTrue(cache.getRTAuctionLotEndList().contains(
                recorder.of(TimedAuctionEvent.AuctionLotEnd.class).get(0).rtAuctionLotEnd));
        // Ending one lot also posts exactly one AuctionLotGroupEndMessage, alongside the
        // AuctionLotEnd.
        assertEquals(1, recorder.of(TimedAuctionEvent.AuctionLotGroupEndMessage.class).size());
        assertTrue(cache.getRTAuctionEndList().contains(
                recorder.of(TimedAuctionEvent.AuctionEnd.class).get(0).rtAuctionEnd));
    }

    @Test
    public void registerLotsSendsAuctionIdsOrTheLotsMapsByBuildRule() throws Exception {
        startService();
        service.registerLots(maps("a1", "l1", "l2"), "c1");
        await(() -> server.registers.size() == 2);
        JsonObject byIds = server.registers.get(1).getAsJsonObject("message");
        // With default rules only the auction ids are sent, so lots l1 and l2 do not appear in the
        // message.
        assertEquals("[\"a1\"]", byIds.get("auctionIds").toString());
        assertFalse(byIds.has("listenAuctionLotsMap"));

        // Swapped in after the first call: the same running service sends the lots map on the next
        // call, so the rule is read on each registerLots.
        DefaultBuildRules.setInstance(new DefaultBuildRules() {
            @Override
            public boolean isFeatureWebSocketListenAuctionLotsMap() {
                return true;
            }
        });
        service.registerLots(maps("a1", "l2"), "c1");
        await(() -> server.registers.size() == 3);
        JsonObject byMaps = server.registers.get(2).getAsJsonObject("message");
        assertFalse(byMaps.has("auctionIds"));
        assertEquals("[{\"auctionId\":\"a1\",\"lotIds\":[\"l2\"]}]", byMaps.get("listenAuctionLotsMap").toString());
    }

    @Test
    @Config(instrumentedPackages = "com.fentazo.auctions.svc.api.timed") // its clock is Robolectric's
    public void lateHeartbeatPostsHighLatencyAndSilenceReconnects() throws Exception {
        startService();
        // Advances the service handler's looper by 20 simulated seconds with no heartbeat; no
        // HighLatencyEvent is posted yet.
        shadowOf(service.handler.getLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(recorder.of(HighLatencyEvent.class).isEmpty());

        shadowOf(service.handler.getLooper()).idleFor(Duration.ofSeconds(2));
        // By 22 seconds HighLatencyEvent has been posted, and there is still only one register, so
        // no reconnect has happened yet.
        assertFalse(recorder.of(HighLatencyEvent.class).isEmpty());
        assertEquals(1, server.registers.size());

        // At 62 seconds in all, the old connection is gone, and the new one registers on its first
        // heartbeat.
        shadowOf(service.handler.getLooper()).idleFor(Duration.ofSeconds(40));
        // A new connection, and its first heartbeat registers again.
        await(() -> server.registers.size() == 2 && server.connectionCount() == 1);
    }

    @Test
    public void socketErrorPostsConnectionErrorAndStopsTheService() throws Exception {
        // Points the socket at a local address the test expects to refuse the connection.
        RealtimeServerPrefs.getInstance().setTimedSocketURL("ws://127.0.0.1:1");
        BaseApplication.getAppInstance().startTimedSocketServiceIfNeeded();
        Intent intent = shadowOf(BaseApplication.getAppInstance()).getNextStartedService();
        controller = Robolectric.buildService(TimedAuctionService.class, intent).create().startCommand(0, 1);

        await(() -> !recorder.of(ConnectionErrorEvent.class).isEmpty());
        assertFalse(TimedResponseCache.getInstance().isServiceStarted());
        // After the error the websocket handler is null, and the service has stopped itself rather
        // than being stopped by the controller.
        assertNull(controller.get().webSocketHandler);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
