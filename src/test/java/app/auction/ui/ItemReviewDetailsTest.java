/*
 * Tests the lot detail screen under Robolectric against a local BackendServer started for each
 * test. The tests edit the server's JSON data beforehand and read it afterwards to confirm writes.
 * open() launches the screen for a lot summary and waits until the fragment holds both the lot and
 * its comments. await polls by idling the main looper, because requests finish off the main thread
 * and post their results back. signIn logs in synchronously, so later writes land under the
 * customer key c1 that list() reads. tearDown destroys the activity, stops the job manager and the
 * server, and clears the build rules.
 */
package app.auction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.auction.ui.controller.FcmController;

import com.fentazo.auctions.LotItemReviewFragment;
import com.fentazo.auctions.LotItemReviewFragmentPremiumImpl;
import com.fentazo.auctions.PlaceBidFragment;
import com.fentazo.auctions.YoutubeFragment;
import com.fentazo.auctions.event.WatchItemSuccessEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.api.timed.TimedAuctionEvent;
import com.fentazo.auctions.svc.api.timed.TimedAuctionService;
import com.fentazo.auctions.svc.job.user.LoginJob;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.RTAuctionEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotEnd;
import com.fentazo.auctions.svc.node.RTAuctionParticularLotExtendedEndTime;
import com.fentazo.auctions.svc.node.RTRegisterAuctionLotsMap;
import com.fentazo.auctions.ui.DocumentActivity;
import com.fentazo.auctions.ui.ItemReviewSinglePaneActivity;
import com.fentazo.auctions.ui.SinglePaneActivity;
import com.fentazo.auctions.ui.WebViewActivity;
import com.fentazo.auctions.ui.widget.AbsenteeBidView;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.RESTServerPrefs;
import com.fentazo.auctions.util.TenantBuildRules;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.timed.TimedSocketServer;

/** The lot screen, ItemReviewSinglePaneActivity launched with a lot, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ItemReviewDetailsTest {

    /**
     * Only ids, the detail URL, the status and the auction's type and times are given here; the
     * title, bids and documents asserted later come from the backend's answer to GET_LOT.
     */
    private static final String LOT = "{\"id\":\"L301\",\"detailUrl\":\"/v1/lots/L301\",\"status\":\"active\","
            + "\"auction\":{\"id\":\"A300\",\"type\":\"timed\",\"startTime\":\"2025-02-01T18:00:00Z\",\"endTime\":\"2099-02-01T18:00:00Z\"}}";
    /**
     * Matched exactly against the server's request log, so the tests can count how often the lot
     * was loaded.
     */
    private static final String GET_LOT = "GET /v1/lots/L301";

    private BackendServer server;
    private BaseApplication app;
    /**
     * Set by open(); tearDown skips it when it stays null, as in tests that never open the screen
     * or that build their own host.
     */
    private ActivityController<ItemReviewSinglePaneActivity> controller;
    private ItemReviewSinglePaneActivity activity;
    private ItemReviewDetailsFragment fragment;

    @Before
    public void setUp() throws Exception {
        // A fresh default bus: the last test's main-thread delivery went with its looper.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = new BackendServer();
        app = BaseApplication.getAppInstance();
        // The URL from start is stored before any screen is built, so every request made by the
        // app reaches this server.
        RESTServerPrefs.getInstance().setServerURL(server.start(0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the activity through the rest of its lifecycle before the job manager and the
            // server are stopped.
            controller.pause().stop().destroy();
        }
        DefaultBuildRules.setInstance(null);
        app.getJobManager().stop();
        server.stop();
    }

    /**
     * Polls up to 500 rounds with a 20 ms sleep each, roughly ten seconds plus idle time. The
     * condition is checked once more at the end, so a change that arrives late still passes, and
     * otherwise the test fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Idling runs callbacks that background work has posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Registers first so an installation id exists, then calls the login job's onRun directly on
     * the test thread, so the session is in place when signIn returns.
     */
    private void signIn() {
        app.getFcmController().register();
        new LoginJob("ada@example.com", "secret1",
                app.getFcmController().preferences.getString(FcmController.KEY_INSTALLATION_ID)).onRun();
    }

    private void open(String lot) throws InterruptedException {
        controller = Robolectric.buildActivity(ItemReviewSinglePaneActivity.class, ItemReviewSinglePaneActivity.createIntent(app,
                RestClient.GSON.fromJson(lot, AuctionLotSummaryEntry.class))).setup();
        activity = controller.get();
        fragment = (ItemReviewDetailsFragment) activity.currentFragment;
        // Waiting for the comments as well as the lot means the view assertions run only after
        // both loads have been bound.
        await(() -> fragment.lot != null && fragment.comments != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the log under the server's monitor. The embedded-mode test holds the same monitor to
     * delay the server's answers.
     */
    private int requests(String request) {
        synchronized (server) {
            return (int) server.requests.stream().filter(r -> r.equals(request)).count();
        }
    }

    /**
     * Follows lotDetails, then key, then customer in the server data; list("watches", "c1") is the
     * lot ids that customer c1 watches.
     */
    private JsonArray list(String key, String customer) {
        return server.data.getAsJsonObject("lotDetails").getAsJsonObject(key).getAsJsonArray(customer);
    }

    /**
     * Searches the view tree depth first for a TextView with exactly this text and returns that
     * view's isShown. A hidden match yields false, but the search still goes on through the
     * remaining siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theLotLoadsAndShows() throws Exception {
        open(LOT);
        assertEquals("Andy Warhol, Flowers", text(R.id.lblTitle));
        assertEquals("Current bid: $800.00", text(R.id.lblValue));
        assertEquals("Estimate: $1,000.00 - $2,000.00", text(R.id.lblOriginalEstimate));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.containerImageIndicators)).getChildCount());
        ImageView image = activity.findViewById(R.id.imgThumbnail);
        // The thumbnail loads asynchronously, so the test waits for a BitmapDrawable before
        // checking its 64-pixel width.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(text(R.id.lblDescription).startsWith("Screenprint in colours, 1970."));
        assertEquals("Prints, Pop Art", text(R.id.lblCategory));
        assertEquals("Andy Warhol", text(R.id.lblArtist));
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.documentView)).getChildCount());
        assertEquals("View all 3 comments", text(R.id.viewAllComments));
        assertEquals("Reserve not met", text(R.id.lblReserveMet));

        // Switching the lot summary reloads the screen in place; the wait on the lot id ensures
        // the one-image pager belongs to L302.
        fragment.setLotSummary(RestClient.GSON.fromJson("{\"id\":\"L302\",\"detailUrl\":\"/v1/lots/L302\"}", AuctionLotSummaryEntry.class), false);
        await(() -> "L302".equals(fragment.lot.getId()));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void aPercentageLotWithoutBidsShowsItsStartingBid() throws Exception {
        JsonObject data = server.data.getAsJsonObject("lotDetails");
        // Server data is changed before open, so the first load already sees a percentage auction
        // whose lot has no bid.
        data.getAsJsonArray("auctions").get(0).getAsJsonObject().addProperty("percentageBidding", true);
        data.getAsJsonArray("lots").get(0).getAsJsonObject().remove("timedAuctionBid");
        open(LOT);
        assertEquals("Starting bid 500%", text(R.id.lblValue));
    }

    @Test
    public void anotherHostTakesMessagesBeforeAndAfterTheLoadAndKeepsTheEmbeddedMode() throws Exception {
        ActivityController<SinglePaneActivity> host;
        ItemReviewDetailsFragment review;
        // While this block holds the server's monitor the server cannot answer, so the messages
        // below reach the fragment before its lot is loaded and must be handled with a null lot.
        synchronized (server) { // the backend holds its answers: the lot has not loaded yet
            host = Robolectric.buildActivity(SinglePaneActivity.class, new Intent(app, SinglePaneActivity.class)
                    .putExtra(SinglePaneActivity.EXTRA_FRAGMENT, ItemReviewDetailsFragment.class.getName())
                    .putExtra(LotItemReviewFragment.ARG_DETAIL_URL, "/v1/lots/L301").putExtra(LotItemReviewFragment.ARG_IS_EMBEDDED, true)).setup();
            review = (ItemReviewDetailsFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
            // The lot-end and auction-end messages match this lot and auction, while the watch
            // success names another lot.
            review.onEventMainThread(new TimedAuctionEvent.AuctionLotEnd(RestClient.GSON.fromJson("{\"rowId\":\"L301\"}", RTAuctionLotEnd.class)));
            review.onEventMainThread(new TimedAuctionEvent.AuctionEnd(RestClient.GSON.fromJson("{\"rowId\":\"A300\"}", RTAuctionEnd.class)));
            review.onEventMainThread(new WatchItemSuccessEvent("L999", true, -1));
        }
        await(() -> review.lot != null);
        // After the load, a watch success for another lot must still leave this lot unwatched.
        review.onEventMainThread(new WatchItemSuccessEvent("L999", true, -1));
        assertFalse(review.isWatched());
        review.onEventMainThread(new TimedAuctionEvent.AuctionParticularLotExtendedEndTime(RestClient.GSON.fromJson(
                "{\"auctionLots\":[{\"rowId\":\"L301\",\"extendedEndTime\":\"2099-02-01T18:10:00Z\"}]}", RTAuctionParticularLotExtendedEndTime.class)));
        assertEquals("2099-02-01T18:10:00Z", review.lot.getExtendedEndTimeString());
        // Recreating the host rebuilds the fragment, which must take its embedded flag back from
        // the arguments.
        host.recreate();
        assertTrue(((ItemReviewDetailsFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.fragment)).isEmbedded);
        // This host is not kept in controller, so the test destroys it itself.
        host.pause().stop().destroy();
    }

    @Test
    public void watchAndUnwatchChangeTheBackendAndTheMenuItem() throws Exception {
        signIn();
        open(LOT);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_watch));
        // Waits both for the backend write and for the activity's own details-updated flag.
        await(() -> list("watches", "c1").contains(new JsonPrimitive("L301")) && activity.lotDetailsUpdated);
        // Moves the looper clock forward so the delayed menu refresh runs before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(fragment.isWatched());
        assertEquals("Unwatch", activity.getToolbar().getMenu().findItem(R.id.menu_watch).getTitle().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_watch));
        // The request-in-progress flag has to drop as well, so the menu check that follows sees
        // the settled state.
        await(() -> list("watches", "c1").size() == 0 && !app.getLotController().watchRequestInProgress);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertFalse(fragment.isWatched());
        assertEquals("Watch", activity.getToolbar().getMenu().findItem(R.id.menu_watch).getTitle().toString());
    }

    @Test
    public void aWatchRefusedForAnEndedSessionLeavesTheMenuAndWatchesOnceSignedInAgain() throws Exception {
        signIn();
        open(LOT);
        // Removing every session makes the backend reject the next request that uses the current
        // token.
        server.data.getAsJsonObject("core").getAsJsonObject("sessions").entrySet().clear();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_watch));
        // the session error signs out: the device detach has cleared the tokens before the next sign-in
        await(() -> !app.getLotController().watchRequestInProgress && !fragment.isWatched()
                && !AuthController.getInstance().isRegistered());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("Watch", activity.getToolbar().getMenu().findItem(R.id.menu_watch).getTitle().toString());
        // After signing in again, a second watch request must succeed and reach the backend.
        signIn();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_watch));
        await(() -> list("watches", "c1").contains(new JsonPrimitive("L301")));
    }

    @Test
    public void premiumWatchAsksUnregisteredUsersToLogInAndWatchesForRegisteredOnes() throws Exception {
        // Installed before open, so the premium fragment is chosen; tearDown resets the rules.
        DefaultBuildRules.setInstance(new TenantBuildRules() {
            @Override
            public boolean hasPremiumLayout() {
                return true;
            }
        });
        open(LOT);
        assertTrue(fragment instanceof LotItemReviewFragmentPremiumImpl);
        assertEquals("Lot 12", activity.getTitle().toString());
        // Without a sign-in the click only shows the login prompt: no PUT reaches the backend and
        // the label keeps "Watch".
        activity.findViewById(R.id.btnWatch).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_login_required_to_watch), shadowOf(prompt).getMessage().toString());
        assertEquals(0, requests("PUT /v1/lots/L301/watch"));
        assertEquals("Watch", text(R.id.lblWatch));

        signIn();
        activity.findViewById(R.id.btnWatch).performClick();
        // Read right after the click, before the backend answers, so the label change does not
        // wait for the request.
        assertEquals("Watching", text(R.id.lblWatch));
        await(() -> list("watches", "c1").contains(new JsonPrimitive("L301")));
    }

    @Test
    public void followArtistFollowsForSignedInUsersAndPromptsTheOthers() throws Exception {
        open(LOT);
        // Without a sign-in the click only prompts, and no follow request is sent for the artist
        // AR1.
        activity.findViewById(R.id.btnWatchArtist).performClick();
        assertEquals(app.getString(R.string.dialog_login_required_to_watch_artist),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, requests("PUT /v1/artists/AR1/follow"));

        signIn();
        activity.findViewById(R.id.btnWatchArtist).performClick();
        assertEquals("Following", text(R.id.btnWatchArtist));
        await(() -> list("follows", "c1").contains(new JsonPrimitive("AR1")));
        assertTrue(fragment.isArtistWatched);
    }

    @Test
    public void aDocumentOpensItsUrlOrShowsTheNoUrlAlertAndViewAllOpensTheDocuments() throws Exception {
        open(LOT);
        ViewGroup documents = activity.findViewById(R.id.documentView);
        // This document has a URL, so the click asks for confirmation, and the positive button
        // starts an ACTION_VIEW intent for that URL.
        documents.getChildAt(1).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open the document?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://lot-documents.s3.amazonaws.com/L301/certificate.pdf", view.getDataString());

        // This document has no URL, so its message is shown; across both clicks exactly one
        // document URL lookup reaches the backend.
        documents.getChildAt(2).performClick();
        await(() -> shows(activity.getWindow().getDecorView(), "This document has no url to download from."));
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("GET /v1/documents/url")).count());

        // "View all" starts DocumentActivity, which is then built from that same intent and must
        // show the lot's title.
        activity.findViewById(R.id.documentViewAll).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), all.getComponent().getClassName());
        DocumentActivity screen = Robolectric.buildActivity(DocumentActivity.class, all).setup().get();
        assertEquals("Andy Warhol, Flowers", ((TextView) screen.findViewById(R.id.lblDocumentsLot)).getText().toString());
    }

    @Test
    public void placeBidGoesThroughTheListenerAndAnAbsenteeBidReachesTheBackend() throws Exception {
        signIn();
        open(LOT);
        // A timed lot takes proxy bids, not absentee ones.
        assertEquals(View.GONE, activity.findViewById(R.id.absenteeBidView).getVisibility());
        ((AbsenteeBidView) activity.findViewById(R.id.proxyBidView)).btnPlaceBid.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlaceBidFragment placement = (PlaceBidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(PlaceBidFragment.MODE_PROXY_BID, placement.getArguments().getInt(PlaceBidFragment.MODE_KEY));
        // Destroyed by hand because open() overwrites controller for the second lot.
        controller.pause().stop().destroy();

        open("{\"id\":\"L302\",\"detailUrl\":\"/v1/lots/L302\"}");
        // For this lot the proxy view is hidden and the absentee view is used instead.
        assertEquals(View.GONE, activity.findViewById(R.id.proxyBidView).getVisibility());
        AbsenteeBidView bidView = activity.findViewById(R.id.absenteeBidView);
        assertEquals("Leave an absentee bid", bidView.btnPlaceBid.getText().toString());
        bidView.txtMaxBid.setText("3500");
        // The submitted maximum is stored by the backend under bids, then lot, then customer, in a
        // maxBid field.
        bidView.btnSubmitBid.performClick();
        JsonObject bids = server.data.getAsJsonObject("lotDetails").getAsJsonObject("bids");
        await(() -> bids.has("L302") && bids.getAsJsonObject("L302").has("c1"));
        assertEquals("3500", bids.getAsJsonObject("L302").getAsJsonObject("c1").get("maxBid").getAsString());
    }

    @Test
    public void shareAndADescriptionLinkOpenTheirScreens() throws Exception {
        open(LOT);
        activity.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser whose EXTRA_INTENT carries the share text; its first
        // line holds the lot number, the title and the category.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Lot 12: Andy Warhol, Flowers, in Prints and Multiples", share.getStringExtra(Intent.EXTRA_TEXT).split("\n")[0]);

        TextView description = activity.findViewById(R.id.lblDescription);
        ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class)[0].onClick(description);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://catalogue.example.org/warhol-flowers", page.getStringExtra(WebViewActivity.ARG_PAGE));
    }

    /** Collects the fullscreen messages of the default bus. */
    public static class FullscreenMessages {
        final List<Boolean> states = new ArrayList<>();

        public void onEvent(YoutubeFragment.FullscreenStateChangedMessage message) {
            states.add(message.isFullscreen);
        }
    }

    @Test
    public void videoFullscreenIsRecordedAndPostedOrBringsBackPortraitInThePager() throws Exception {
        FullscreenMessages messages = new FullscreenMessages();
        // Registered before open and unregistered before the screen is destroyed, so only the one
        // switch to fullscreen is captured.
        EventBus.getDefault().register(messages);
        open(LOT);
        YoutubeFragment player = (YoutubeFragment) fragment.getChildFragmentManager().findFragmentById(R.id.youtubePlayerContainer);
        player.player.setFullscreen(true);
        EventBus.getDefault().unregister(messages);
        assertTrue(activity.isFullscreen);
        assertEquals(List.of(true), messages.states);
        controller.pause().stop().destroy();

        DefaultBuildRules.setInstance(new TenantBuildRules() {
            @Override
            public boolean isUsingYoutubeViewPager() {
                return true;
            }
        });
        open(LOT);
        YoutubePagerFragment pager = (YoutubePagerFragment) fragment.getChildFragmentManager().findFragmentById(R.id.youtubePlayerContainer);
        // The pager builds its pages and players asynchronously, so the test waits for two pages
        // and a player on the first one.
        await(() -> pager.pages.size() == 2 && pager.pages.get(0).player != null);
        pager.pages.get(0).player.setFullscreen(true);
        assertTrue(activity.isFullscreen);
        pager.pages.get(0).player.setFullscreen(false);
        assertFalse(activity.isFullscreen);
        // Leaving fullscreen inside the pager must clear the activity's flag and ask for portrait
        // orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void timedServiceMessagesUpdateTheScreenAndTheBackendReadsTheSame() throws Exception {
        // The socket server shares the REST server's data, so bids it places can also be read
        // through RestClient.
        TimedSocketServer timed = new TimedSocketServer(server.data, 0, 0);
        ServiceController<TimedAuctionService> service = Robolectric.buildService(TimedAuctionService.class, new Intent(app,
                TimedAuctionService.class).putExtra(TimedAuctionService.urlExtraKey, timed.begin())).create().startCommand(0, 1);
        open(LOT);
        // Opening the lot registers with the socket once; the manual registerLots call must
        // produce a second registration.
        await(() -> timed.registers.size() == 1);
        RTRegisterAuctionLotsMap auction = new RTRegisterAuctionLotsMap();
        auction.setAuctionId("A300");
        service.get().registerLots(new ArrayList<>(List.of(auction)), "c1");
        await(() -> timed.registers.size() == 2);

        timed.placeBid("A300", "L301", "c1", 1200);
        await(() -> text(R.id.lblValue).equals("Current bid: $1,200.00"));
        timed.placeBid("A300", "L301", "c2", 1500);
        await(() -> text(R.id.lblValue).equals("Current bid: $1,500.00"));
        // Even at 1500 the reserve remains unmet.
        assertEquals("Reserve not met", text(R.id.lblReserveMet));
        assertEquals("1500", RestClient.get("/v1/lots/L301", AuctionLotSummaryEntry.class).getTimedAuctionBid().getAmount(false));

        // 600000 ms is ten minutes, which matches the extended end time awaited next.
        timed.extendLots("A300", 600000, "L301");
        await(() -> "2099-02-01T18:10:00Z".equals(fragment.lot.getExtendedEndTimeString()));
        assertTrue(text(R.id.lblTimeLeft).startsWith("Time left: "));

        timed.endLots("A300", "L301");
        await(() -> text(R.id.lblValue).equals("Sold for $1,500.00"));
        // The request count is taken before the auction ends, so the wait can require exactly one
        // more lot load.
        int loads = requests(GET_LOT);
        timed.endAuction("A300");
        // The auction end triggers one reload, after which the auctionEnded flag is clear again
        // and the sold label stays.
        await(() -> requests(GET_LOT) == loads + 1 && !fragment.auctionEnded);
        assertEquals("Sold for $1,500.00", text(R.id.lblValue));
        // The service and the socket server are not known to tearDown, so they are stopped here.
        service.destroy();
        timed.end();
    }

    @Test
    public void aLotDetailsErrorShowsItsMessage() throws Exception {
        // Built without open(), because open would wait for a lot that this unknown id never
        // returns; the error text must appear and the lot must stay null.
        controller = Robolectric.buildActivity(ItemReviewSinglePaneActivity.class, ItemReviewSinglePaneActivity.createIntent(app,
                RestClient.GSON.fromJson("{\"id\":\"L999\",\"detailUrl\":\"/v1/lots/L999\"}", AuctionLotSummaryEntry.class))).setup();
        activity = controller.get();
        await(() -> shows(activity.getWindow().getDecorView(), "Oops, something went wrong."));
        assertNull(((ItemReviewDetailsFragment) activity.currentFragment).lot);
    }
}
