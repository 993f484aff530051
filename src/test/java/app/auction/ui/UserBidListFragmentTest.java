/*
 * Runs UserAuctionBidsActivity against a local stub backend and checks that UserBidListFragment
 * loads the auction and the customer's lots page by page, edits the max-spendable limit, shows the
 * right empty state, and keeps its rows current from timed-auction events. Each test starts from
 * setUp's signed-in session and a recording timed service that the fragment binds to, while two
 * tests swap in the real service talking to a stub socket server. Loading and saving finish off
 * the main thread, so checks go through await, which idles the main looper and sleeps in turn
 * until a condition holds. The backend keeps every request it receives, so tests count calls by
 * prefix.
 */
package app.auction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.auction.ui.timed.lot.LotTimerListener;

import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.api.timed.TimedAuctionEvent;
import com.fentazo.auctions.svc.api.timed.TimedAuctionService;
import com.fentazo.auctions.svc.job.user.GetUserProfileJob;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.ItemEntry;
import com.fentazo.auctions.svc.node.RTAuctionEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotGroupExtendedEndTime;
import com.fentazo.auctions.svc.node.RTAuctionParticularLotExtendedEndTime;
import com.fentazo.auctions.svc.node.RTOutbid;
import com.fentazo.auctions.svc.node.RTRegisterAuctionLotsMap;
import com.fentazo.auctions.svc.node.RTTimedBid;
import com.fentazo.auctions.ui.ItemReviewSinglePaneActivity;
import com.fentazo.auctions.ui.UserAuctionBidsActivity;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.RESTServerPrefs;
import com.fentazo.auctions.util.RealtimeServerPrefs;
import com.fentazo.auctions.util.TimedResponseCache;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.timed.TimedSocketServer;

/**
 * Uses a 1000dp-tall screen, because the row helpers need rows laid out and
 * findViewHolderForAdapterPosition gives no holder for a row that is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class UserBidListFragmentTest {

    /** The timed service as the fragment binds it, keeping the registrations instead of sending them. */
    public static class RecordingService extends TimedAuctionService {
        /**
         * Holds one entry per registerLots call, in call order, and tests read the last entry to
         * see the latest registration.
         */
        final List<List<RTRegisterAuctionLotsMap>> registered = new ArrayList<>();

        @Override
        public void registerLots(List<RTRegisterAuctionLotsMap> maps, String customerId) {
            // The list is copied, so later changes the caller makes to the same list do not alter
            // what was recorded.
            registered.add(new ArrayList<>(maps));
        }
    }

    private static final Gson GSON = new Gson();
    private final BaseApplication app = BaseApplication.getAppInstance();
    private BackendServer server;
    private RecordingService service;
    private ActivityController<UserAuctionBidsActivity> controller;

    @Before
    public void setUp() throws Exception {
        // start(0) lets the stub pick a free port and returns its URL, which must be set before
        // any RestClient call.
        server = new BackendServer();
        RESTServerPrefs.getInstance().setServerURL(server.start(0));
        // Logs in through the stub and stores the token, so the profile job and every later
        // request run as the signed-in customer.
        JsonObject login = RestClient.send("POST", "/v1/auth/login",
                Map.of("email", "ada@example.com", "password", "secret1"), JsonObject.class);
        AuthController.getInstance().setTokens(login.get("authToken").getAsString());
        // The job runs directly rather than queued, so the current user is loaded before any test
        // starts.
        new GetUserProfileJob().onRun();
        service = Robolectric.buildService(RecordingService.class).get();
        // Binds to TimedAuctionService now reach the recording service's binder instead of a real
        // connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimedAuctionService.class), service.binder);
    }

    @After
    public void tearDown() {
        // Tests that destroyed the activity themselves set controller to null, so it is not
        // destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        AuthController.getInstance().clearTokens();
        // Clears any build-rules override a test installed, so it does not carry into the next
        // test.
        DefaultBuildRules.setInstance(null);
    }

    private UserAuctionBidsActivity launch(Bundle extras) {
        Intent intent = new Intent(app, UserAuctionBidsActivity.class).putExtras(extras);
        // setup() takes the activity through to resumed, so the fragment is attached by the time
        // this returns.
        controller = Robolectric.buildActivity(UserAuctionBidsActivity.class, intent).setup();
        return controller.get();
    }

    private UserBidListFragment fragment() {
        return (UserBidListFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.user_auction_bids_container);
    }

    /**
     * Fetches the auction summary from the backend and passes it whole, so the fragment starts
     * with the auction in hand instead of loading it by id, as a bare key_auction_id launch does.
     */
    private Bundle auction(String id, boolean upcoming) throws Exception {
        Bundle extras = new Bundle();
        extras.putParcelable("auction", RestClient.get("/v1/auctions/" + id, AuctionSummaryEntry.class));
        extras.putBoolean("isUpcoming", upcoming);
        return extras;
    }

    /**
     * Polls up to 500 times, each round running queued main-thread work and then sleeping 20 ms,
     * so a condition gets roughly ten seconds plus idle time. If it still does not hold after
     * that, the final check fails the test with a message.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return controller.get().findViewById(id).getVisibility();
    }

    private List<String> lotIds() {
        List<String> ids = new ArrayList<>();
        // Returns the lot ids in adapter order, which is the order the rows are shown.
        for (AuctionLotSummaryEntry lot : fragment().paginationHelper.adapter.getItems()) {
            ids.add(lot.getId());
        }
        return ids;
    }

    /** The text of a row's view, as laid out. */
    private String row(int position, int id) {
        // Idles first so rows bound by the latest change are laid out, and a position with no
        // laid-out row throws here.
        shadowOf(Looper.getMainLooper()).idle();
        View item = fragment().recyclerView.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private int requests(String prefix) {
        int count = 0;
        // The request list is read under the server's monitor, and a prefix without a query string
        // counts every query on that path.
        synchronized (server) {
            for (String request : server.requests) {
                if (request.startsWith(prefix)) count++;
            }
        }
        return count;
    }

    @Test
    public void loadsTheAuctionAndMyLotsPageByPageAndSavesTheLimitOnce() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("key_auction_id", "A100");
        extras.putBoolean("isUpcoming", true);
        synchronized (server) { // the limit is saved before the auction has come
            launch(extras);
            controller.get().findViewById(R.id.btnEdit).performClick();
            controller.get().findViewById(R.id.btnSave).performClick();
        }
        // The queued limit update must drain before anything on screen is checked.
        await(() -> app.getBidController().pendingMaxSpendableUpdates.isEmpty());
        await(() -> text(R.id.auction_bids_auction_title).equals("Fine & Rare Wines"));
        await(() -> fragment().paginationHelper.adapter.getCount() >= 5);
        assertEquals("Lot 1: Chateau Margaux 1996", row(0, R.id.lot_row_title));
        assertEquals("My max bid: $1,200.00", row(0, R.id.lot_row_max_bid));

        // Scrolling to the fifth row asks for the next page, which starts at offset 5 and adds the
        // sixth lot.
        fragment().recyclerView.scrollToPosition(4);
        await(() -> fragment().paginationHelper.adapter.getCount() == 6);
        // The order follows bid group and then lot number, as the query asks, not the order of the
        // ids.
        assertEquals(Arrays.asList("L101", "L103", "L102", "L105", "L106", "L107"), lotIds());
        // Exactly one request for offset 5 shows that reaching the end of the list did not fetch
        // the same page twice.
        assertEquals(1, requests("GET /v1/auctions/A100/lots?order_by=bid_group:asc,lot_number:asc&my_bids=all&offset=5"));

        assertEquals("5000", text(R.id.lblMaxSpendable));
        controller.get().findViewById(R.id.btnEdit).performClick();
        EditText input = controller.get().findViewById(R.id.inputMaxSpendable);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("7500");
        synchronized (server) {
            // the backend answers nothing meanwhile, so the first update is still pending at the second tap
            controller.get().findViewById(R.id.btnSave).performClick();
            controller.get().findViewById(R.id.btnSave).performClick();
        }
        // Both taps reach the backend as separate PUTs even though the first is still unanswered
        // at the second, and the editor closes once the new limit is shown.
        await(() -> text(R.id.lblMaxSpendable).equals("7500"));
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(2, requests("PUT /v1/auctions/A100/registration/max-spendable"));
    }

    @Test
    public void anOutbidOnTheTimedStandInReachesTheSignedInCustomersRow() throws Exception {
        // The stub socket server works over the same backend data, so bids placed on it match the
        // lots the backend lists.
        TimedSocketServer timed = new TimedSocketServer(server.data, 0, 0);
        RealtimeServerPrefs.getInstance().setTimedSocketURL(timed.begin());
        // The cache outlives each test, so its started flag is reset here, and the lookup below
        // needs a start intent that carries the socket URL.
        TimedResponseCache.getInstance().setServiceStarted(false);
        ServiceController<TimedAuctionService> real = Robolectric.buildService(TimedAuctionService.class).create();
        // Binds now reach the real service instead of the recording one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimedAuctionService.class), real.get().binder);
        launch(auction("A100", false));
        // The start intent the app sent is delivered to the real service by hand, because
        // Robolectric does not run start commands on its own.
        real.withIntent(shadowOf(app).getAllStartedServices().stream() // the binds are listed too
                .filter(intent -> intent.hasExtra(TimedAuctionService.urlExtraKey)).findFirst().get()).startCommand(0, 1);
        // Waits for both the socket registration and the first page of rows before registering
        // again.
        await(() -> !timed.registers.isEmpty() && fragment().paginationHelper.adapter.getCount() >= 5);
        // Registers again now that the rows are loaded, and the wait below needs a message that
        // carries customer c1 and the auction.
        fragment().registerVisibleLots();
        await(() -> timed.registers.toString().contains("{\"customerId\":\"c1\",\"auctionIds\":[\"A100\"]}"));

        ItemEntry signedIn = app.getUserController().currentUser;
        int outbids = TimedResponseCache.getInstance().getRTOutbidList().size(); // the cache outlives each test
        // Customer c1 bids 1250 and c2 then bids 1300, so c1 is outbid once and the row's current
        // bid becomes 1300.
        timed.placeBid("A100", "L101", "c1", 1250);
        timed.placeBid("A100", "L101", "c2", 1300);
        // her own bid's profile refresh has also set her again, so it cannot undo the logout below
        await(() -> TimedResponseCache.getInstance().getRTOutbidList().size() == outbids + 1 && app.getUserController().currentUser != signedIn);
        assertEquals("Current bid: $1,300.00", row(0, R.id.lot_row_current_bid));

        // After logout the next registration still names the auction but with the customer id
        // cleared.
        app.getUserController().logout();
        fragment().registerVisibleLots();
        await(() -> timed.registers.toString().endsWith("{\"customerId\":\"\",\"auctionIds\":[\"A100\"]},\"type\":\"register\"}]"));
        real.destroy();
        timed.end();
    }

    @Test
    public void aRefusedLimitKeepsTheOldOneAndAnotherSaveGoesThrough() throws Exception {
        launch(auction("A100", true));
        await(() -> text(R.id.lblMaxSpendable).equals("5000"));
        controller.get().findViewById(R.id.btnEdit).performClick();
        EditText input = controller.get().findViewById(R.id.inputMaxSpendable);
        // The non-numeric limit is still sent, as the PUT count at the end shows, and its refusal
        // leaves the label at the old 5000.
        input.setText("lots");
        controller.get().findViewById(R.id.btnSave).performClick();
        await(() -> app.getBidController().pendingMaxSpendableUpdates.isEmpty());
        // One more idle after the queue drains lets the refusal reach the screen before the label
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5000", text(R.id.lblMaxSpendable));

        input.setText("6000");
        controller.get().findViewById(R.id.btnSave).performClick();
        await(() -> text(R.id.lblMaxSpendable).equals("6000"));
        assertEquals(2, requests("PUT /v1/auctions/A100/registration/max-spendable"));
    }

    @Test
    public void anUnknownAuctionHidesTheHeaderAndQueriesNoLots() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("key_auction_id", "A404");
        launch(extras);
        // An auction the backend does not know hides the header, and the path-only prefix shows
        // that no lot query of any kind was made.
        await(() -> visibility(R.id.auction_bids_auction_info_container) == View.GONE);
        assertEquals(0, requests("GET /v1/auctions/A404/lots"));
    }

    @Test
    public void anEmptyListShowsTheEmptyViewOfItsModeAndTheDeclinedInfo() throws Exception {
        // The contact details come from the build rules, so overriding them fixes what the
        // declined-info dialog offers, and tearDown resets the override.
        DefaultBuildRules.setInstance(new DefaultBuildRules() {
            @Override
            public String getContactPhoneNumber() {
                return "+12125550100";
            }

            @Override
            public String getContactEmailAddress() {
                return "bids@example.com";
            }
        });
        // The list comes back empty for A200, so the empty view shows the default mode's message
        // and a visible button.
        launch(auction("A200", false));
        await(() -> visibility(R.id.bid_list_empty_msg) == View.VISIBLE);
        EmptyViewLayoutText empty = new EmptyViewLayoutText();
        assertEquals("You placed no bids in this auction.", empty.message());
        assertEquals(View.VISIBLE, empty.buttonVisibility());
        assertEquals(View.GONE, visibility(R.id.view_max_spendable));

        assertEquals(View.VISIBLE, visibility(R.id.viewAuctionDeclined));
        controller.get().findViewById(R.id.btnDeclinedInfo).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call us", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Email us", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button dials the number from the overridden rules, and idling lets the
        // resulting activity start be recorded.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+12125550100", dial.getDataString());
        // The first activity is torn down by hand because launch replaces controller and tearDown
        // only destroys the last one.
        controller.pause().stop().destroy();

        Bundle active = auction("A200", false);
        // Mode 3 asks only for active lots, as the status=active query shows, and has its own
        // empty message, no button and no header.
        active.putInt("mode", 3);
        launch(active);
        await(() -> visibility(R.id.bid_list_empty_msg) == View.VISIBLE);
        assertEquals("You have not placed any bids in this auction yet.", empty.message());
        assertEquals(View.GONE, empty.buttonVisibility());
        assertEquals(View.GONE, visibility(R.id.auction_bids_auction_info_container));
        assertEquals("Unlimited", text(R.id.lblMaxSpendable));
        assertEquals(1, requests("GET /v1/auctions/A200/lots?order_by=bid_group:asc,lot_number:asc&status=active&my_bids=all"));
        controller.recreate(); // the mode is kept
        // The count reaching 2 proves the recreated fragment queried active lots again.
        await(() -> requests("GET /v1/auctions/A200/lots?order_by=bid_group:asc,lot_number:asc&status=active&my_bids=all") == 2);
    }

    /** The empty view's message and button, read from the current screen. */
    private class EmptyViewLayoutText {
        /**
         * Looks the view up on every call, so one instance reads whichever activity controller
         * currently holds.
         */
        String message() {
            return ((com.fentazo.auctions.ui.widget.EmptyViewLayout) controller.get().findViewById(R.id.bid_list_empty_msg))
                    .messageView.getText().toString();
        }

        int buttonVisibility() {
            return ((com.fentazo.auctions.ui.widget.EmptyViewLayout) controller.get().findViewById(R.id.bid_list_empty_msg))
                    .button.getVisibility();
        }
    }

    @Test
    public void registersTheScannedLotsAndTimedEventsChangeTheRows() throws Exception {
        launch(auction("A100", true));
        await(() -> fragment().paginationHelper.adapter.getCount() >= 5);
        UserBidListFragment fragment = fragment();
        assertTrue(fragment.serviceBound);
        // Moving the first visible position to 1 makes the registration start at the second row,
        // which skips L101.
        fragment.firstPosition = 1;
        fragment.registerVisibleLots();
        // Only the latest recorded registration is checked, since earlier entries may hold
        // registrations made while the rows were loading.
        List<RTRegisterAuctionLotsMap> maps = service.registered.get(service.registered.size() - 1);
        assertEquals(1, maps.size());
        assertEquals("A100", maps.get(0).getAuctionId());
        assertEquals(Arrays.asList("L103", "L102", "L105"), maps.get(0).getLotIds());

        EventBus timed = app.getTimedAuctionSocketEventBus();
        // Posted on the timed event bus from the main thread, this one bid event carries the lot's
        // bid and live count, another lot's timer, and the auction's new end, and all of them are
        // checked right after.
        timed.post(new TimedAuctionEvent.Bid(GSON.fromJson("{\"type\":\"bid\",\"bid\":{\"id\":\"B90\",\"amount\":1000,\"currencyCode\":\"USD\"},"
                + "\"auctionLot\":{\"id\":\"L101\",\"extendedEndTime\":\"2099-01-10T18:05:00Z\",\"liveBidTimedCount\":3},"
                + "\"auctionSummaryEntry\":{\"id\":\"A100\",\"extendedEndTime\":\"2025-01-10T19:00:00Z\"},"
                + "\"lotTimerUpdateAuctionItems\":[{\"id\":\"L103\",\"extendedEndTime\":\"2099-01-10T18:09:00Z\"}]}", RTTimedBid.class)));
        assertEquals("Current bid: $1,000.00", row(0, R.id.lot_row_current_bid));
        assertEquals(3, fragment.paginationHelper.adapter.getItem(0).getLiveBidTimedCount());
        assertEquals("2099-01-10T18:09:00Z", fragment.paginationHelper.adapter.getItem(1).getExtendedEndTimeString());
        assertEquals("2025-01-10T19:00:00Z", fragment.auction.getExtendedEndTimeString());
        assertEquals("Time left: 1:00:00", text(R.id.user_auction_bids_time_left));

        timed.post(new TimedAuctionEvent.Outbid(GSON.fromJson("{\"type\":\"outbid\",\"bid\":{\"id\":\"B92\",\"amount\":2700,\"currencyCode\":\"USD\"},"
                + "\"auctionLot\":{\"id\":\"L102\"}}", RTOutbid.class)));
        // An outbid changes only the current bid of the named lot, which here is the third row.
        assertEquals("Current bid: $2,700.00", row(2, R.id.lot_row_current_bid));

        // A lot end marks the row sold and shows the sold price in place of the current bid.
        timed.post(new TimedAuctionEvent.AuctionLotEnd(GSON.fromJson("{\"rowId\":\"L101\",\"status\":\"sold\",\"soldPrice\":\"1000\","
                + "\"winningBidId\":\"B90\",\"winningBid\":{\"id\":\"B90\",\"amount\":1000}}", RTAuctionLotEnd.class)));
        assertEquals("sold", row(0, R.id.lot_row_status));
        assertEquals("Sold: $1,000.00", row(0, R.id.lot_row_current_bid));

        // An extended end time for one lot also carries its leading bid, which sets both the row's
        // current bid and its winning bid id.
        timed.post(new TimedAuctionEvent.AuctionParticularLotExtendedEndTime(GSON.fromJson("{\"auctionLots\":[{\"rowId\":\"L103\","
                + "\"extendedEndTime\":\"2099-01-10T18:20:00Z\",\"status\":\"active\",\"timedAuctionBid\":{\"id\":\"B95\",\"amount\":\"350\",\"currencyCode\":\"USD\"}}]}",
                RTAuctionParticularLotExtendedEndTime.class)));
        assertEquals("Current bid: $350.00", row(1, R.id.lot_row_current_bid));
        assertEquals("B95", fragment.paginationHelper.adapter.getItem(1).getWinningBidId());

        // A group extension changes the status of each listed lot, here L105 in the fourth row.
        timed.post(new TimedAuctionEvent.AuctionLotGroupExtendedEndTime(GSON.fromJson("{\"lots\":[{\"id\":\"L105\",\"status\":\"extended\","
                + "\"extendedEndTime\":\"2099-01-10T18:30:00Z\"}]}", RTAuctionLotGroupExtendedEndTime.class)));
        assertEquals("extended", row(3, R.id.lot_row_status));

        int queries = requests("GET /v1/auctions/A100/lots");
        // An end for another auction is ignored, so no new lot query is made.
        timed.post(new TimedAuctionEvent.AuctionEnd(GSON.fromJson("{\"rowId\":\"A999\"}", RTAuctionEnd.class)));
        assertEquals(queries, requests("GET /v1/auctions/A100/lots"));
        timed.post(new TimedAuctionEvent.AuctionEnd(GSON.fromJson("{\"rowId\":\"A100\"}", RTAuctionEnd.class)));
        // Ending this auction reloads its lots from the backend, whose data shows 900 again for
        // the first row in place of the bid event's 1000.
        await(() -> requests("GET /v1/auctions/A100/lots") > queries && fragment.paginationHelper.adapter.getCount() >= 5);
        assertEquals("Current bid: $900.00", row(0, R.id.lot_row_current_bid));

        // a binding whose service has disconnected is still released
        fragment.serviceConnection.onServiceDisconnected(null);
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        controller = null;
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(fragment.serviceConnection));
    }

    @Test
    public void openedAtTheTopRegistersEveryLotOnTheTimedStandInAndABidOnTheThirdReachesItsRow() throws Exception {
        DefaultBuildRules.setInstance(new DefaultBuildRules() {
            @Override
            public boolean isFeatureWebSocketListenAuctionLotsMap() {
                return true;
            }
        });
        TimedSocketServer timed = new TimedSocketServer(server.data, 0, 0);
        Intent start = new Intent(app, TimedAuctionService.class).putExtra(TimedAuctionService.urlExtraKey, timed.begin());
        // The real service is built with the socket URL in its start intent and started by hand.
        TimedAuctionService real = Robolectric.buildService(TimedAuctionService.class, start).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimedAuctionService.class), real.binder);
        // One register reaches the stub before the screen opens, and the wait below then looks
        // only at the latest one.
        await(() -> timed.registers.size() == 1);
        launch(auction("A110", true));
        // Opened at the top, the fragment registers all three lots of A110 in one map.
        await(() -> timed.registers.get(timed.registers.size() - 1).toString()
                .contains("{\"auctionId\":\"A110\",\"lotIds\":[\"L111\",\"L112\",\"L113\"]}"));
        // A bid from another customer on the third lot must reach that row through the socket.
        timed.placeBid("A110", "L113", "c2", 500);
        await(() -> row(2, R.id.lot_row_current_bid).contains("500"));
        // The service was built outside any controller, so it is destroyed directly along with the
        // stub server.
        real.onDestroy();
        timed.end();
    }

    @Test
    public void aGroupLotsRowOpensItsLotAndARefusedRowWatchGoesBack() throws Exception {
        launch(auction("A110", true));
        await(() -> fragment().paginationHelper.adapter.getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a row starts the lot screen with that row's lot as its lot extra, so row 1 opens
        // L112.
        fragment().recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("L112", ((AuctionLotSummaryEntry) opened.getParcelableExtra("lot")).getId());

        // L111 is withdrawn on the backend, which refuses its watch.
        JsonArray lots = server.data.getAsJsonObject("myBids").getAsJsonArray("lots");
        lots.remove(lots.get(7));
        fragment().recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lot_row_watch).performClick();
        // The refused watch leaves exactly one PUT and puts the row's button back at Watch.
        await(() -> requests("PUT /v1/lots/L111/watch") == 1 && row(0, R.id.lot_row_watch).equals("Watch"));

        // the lot's screen holding my bids, still empty when a bid with timer updates comes
        ActivityController<ItemReviewSinglePaneActivity> lotScreen = Robolectric.buildActivity(ItemReviewSinglePaneActivity.class, opened).setup();
        // Sets a bare LotTimerListener as the lot screen's current fragment while the list added
        // beside it still has no rows.
        lotScreen.get().currentFragment = new Timer();
        UserBidListFragment list = new UserBidListFragment();
        list.setArguments(auction("A110", true));
        lotScreen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // There is no assertion here: the test passes as long as handling a timer update for a lot
        // the empty list does not hold throws nothing.
        list.onEventMainThread(new TimedAuctionEvent.Bid(GSON.fromJson("{\"lotTimerUpdateAuctionItems\":[{\"id\":\"L111\"}]}", RTTimedBid.class)));
        lotScreen.pause().stop().destroy();
    }

    /**
     * A bare fragment whose only role is being a LotTimerListener, and it adds no behaviour of its
     * own.
     */
    public static class Timer extends Fragment implements LotTimerListener {
    }
}
