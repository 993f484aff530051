/*
 * Runs LiveSalesActivity against a local REST backend and a live-room socket server that share one
 * JSON data tree. Settings a test writes into backend.data are therefore seen by both, while room
 * calls such as bidFrom, fairWarning, lastCall, close and next push live frames to the screen.
 * setUp resets the EventBus default and starts both servers on free ports, pointing the app prefs
 * at them, and tearDown stops the screen, the service, the job manager and both servers. enter()
 * signs in, joins the room over REST and builds the activity. It then starts by hand the
 * LiveAuctionService the activity asked for, because Robolectric only records started services.
 * Tests slide the bid control or push room events and poll with await() until the views show each
 * change.
 */
package com.fentazo.auctions.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.api.live.LiveAuctionService;
import com.fentazo.auctions.svc.job.user.GetUserProfileJob;
import com.fentazo.auctions.svc.job.user.LoginJob;
import com.fentazo.auctions.svc.node.JoinRoomResponse;
import com.fentazo.auctions.util.AuctionSummaryEntryDataHolder;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.RESTServerPrefs;
import com.fentazo.auctions.util.RealtimeServerPrefs;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.gson.JsonElement;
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

import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.live.LiveRoomServer;

@RunWith(RobolectricTestRunner.class)
public class LiveSalesActivityTest {

    /**
     * The auction id used in the join path, in every room call and in the registration lookup.
     */
    private static final String AUCTION = "A500";

    private BackendServer backend;
    private LiveRoomServer room;
    private ActivityController<LiveSalesActivity> controller;
    private ServiceController<LiveAuctionService> service;
    /**
     * The screen built by enter(). text() and slide() read it.
     */
    private LiveSalesActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clearing EventBus's static default instance gives each test a fresh bus. Subscribers
        // left over from an earlier test's activity or service then receive nothing from this one.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        backend = new BackendServer();
        // Port 0 lets the server pick a free port. start() returns the URL the app is pointed at.
        RESTServerPrefs.getInstance().setServerURL(backend.start(0));
        // The room reads the backend's data tree, so changes to backend.data reach both servers.
        room = new LiveRoomServer(backend.data, 0);
        RealtimeServerPrefs.getInstance().setLiveSocketURL(room.begin());
    }

    @After
    public void tearDown() throws Exception {
        // The screen is paused and stopped before the service is destroyed. The job manager is
        // stopped so that no background job outlives the servers shut down next.
        if (controller != null) controller.pause().stop();
        if (service != null) service.destroy();
        BaseApplication.getAppInstance().getJobManager().stop();
        room.end();
        backend.stop();
    }

    /** Joins the room as the customer (null: a guest) and starts the service the screen asked for. */
    private void enter(String email, String password) throws Exception {
        if (email != null) {
            // Calling onRun() directly runs login and then the profile load on this thread, with
            // no job queue, so both are finished before the join.
            new LoginJob(email, password, null).onRun();
            new GetUserProfileJob().onRun();
        }
        // With nobody signed in, this same request joins as a guest. The response carries the
        // auction and, for a customer, the user details.
        JoinRoomResponse join = RestClient.send("POST", "/v1/live/auctions/" + AUCTION + "/join", null, JoinRoomResponse.class);
        // The auction is put in the data holder before the activity is built.
        AuctionSummaryEntryDataHolder.setData(join.getAuction());
        Intent intent = new Intent(BaseApplication.getAppInstance(), LiveSalesActivity.class)
                .putExtra(LiveAuctionService.JOIN_ROOM_RESPONSE_KEY, join);
        controller = Robolectric.buildActivity(LiveSalesActivity.class, intent).setup();
        activity = controller.get();
        // The activity's start request is only recorded. The service is built from that exact
        // intent and started with flags 0 and start id 1.
        Intent started = shadowOf((Application) BaseApplication.getAppInstance()).getNextStartedService();
        service = Robolectric.buildService(LiveAuctionService.class, started).create().startCommand(0, 1);
        // "Lot 1" only appears once the service has connected to the room and the first lot has
        // reached the screen.
        await(() -> text(R.id.txtCurrentLotNumber).equals("Lot 1"));
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 20 ms, which is about 10
     * seconds. Work posted to the main looper from other threads gets to run between checks. The
     * final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as empty instead of throwing, so waits on views that appear later
        // keep polling.
        return view == null ? "" : view.getText().toString();
    }

    /** Slides the control all the way, as a finger does. */
    private void slide() {
        // Presses at x = 1, moves to width - 1, and lifts there, all at half the height and 0, 50
        // and 100 ms apart.
        View slider = activity.findViewById(R.id.slideActionView);
        long now = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, slider.getWidth() - 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, slider.getWidth() - 1, y, 0));
    }

    /**
     * Scans every frame the room received and keeps the message of the last one of type "bid". The
     * result is null when no bid was sent.
     */
    private JsonObject lastBid() {
        JsonObject bid = null;
        for (JsonObject frame : room.received) {
            if (frame.get("type").getAsString().equals("bid")) bid = frame.getAsJsonObject("message");
        }
        return bid;
    }

    @Test
    public void joinsBidsWinsAndLeavesTheRoom() throws Exception {
        enter("ada@example.com", "secret1");
        assertEquals("Paddle 1001", text(R.id.txtPaddleNumber));
        assertEquals("Slide to bid $100.00", activity.presenter.getSlideActionView().getText().toString());
        assertEquals("Asking price $100.00", text(R.id.txtMessagePopup));
        // The timeline holds six lots, and the first is current.
        await(() -> activity.paginationHelper.adapter.getItemCount() == 6 && activity.currentLotIndex == 0);

        // Customer c2 bids at the asking $100. Highest becomes $100 and the next asking price
        // $110, a $10 step.
        room.bidFrom(AUCTION, "c2");
        await(() -> text(R.id.txtHighestBid).equals("Highest bid $100.00"));
        assertEquals("Paddle 1002 bid $100.00", text(R.id.txtMessagePopup));
        assertEquals("Slide to bid $110.00", activity.presenter.getSlideActionView().getText().toString());

        slide();
        await(() -> text(R.id.txtLotStatus).equals("You are the highest bidder"));
        // The bid frame carries the amount as the string "110".
        assertEquals("110", lastBid().get("amount").getAsString());
        assertTrue(activity.presenter.isHighestBidder());
        assertEquals("You bid $110.00", text(R.id.txtMessagePopup));

        // The warning shows the seconds given by the room, 5 here.
        room.fairWarning(AUCTION, 5);
        await(() -> text(R.id.txtWarning).equals("Fair warning (5 s)"));
        room.close(AUCTION);
        await(() -> text(R.id.txtMessagePopup).equals("You won the lot for $110.00"));

        // Leaving the screen makes the service stop itself and closes its room connection.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        await(() -> room.connectionCount(AUCTION) == 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLotWithoutBidsPassesAfterTheLastCallAndTheNextOneShowsInTheTimeline() throws Exception {
        enter("ada@example.com", "secret1");
        // A last call followed by a close with no bid passes the lot and disables the slider.
        room.lastCall(AUCTION);
        await(() -> text(R.id.txtWarning).equals("Last call"));
        room.close(AUCTION);
        await(() -> text(R.id.txtMessagePopup).equals("The lot passed"));
        assertTrue(!activity.presenter.getSlideActionView().isEnabled());

        // On the next lot, the timeline marks lot 1 "passed" and bidding reopens at lot 2's $200
        // asking price.
        room.next(AUCTION);
        await(() -> text(R.id.txtCurrentLotNumber).equals("Lot 2") && activity.currentLotIndex == 1);
        assertEquals("passed", activity.paginationHelper.adapter.getItem(0).getStatus());
        assertEquals("Slide to bid $200.00", activity.presenter.getSlideActionView().getText().toString());
        assertTrue(activity.presenter.getSlideActionView().isEnabled());
    }

    @Test
    public void aBidBelowTheNewAskingPriceIsRefusedAsOutbid() throws Exception {
        enter("ada@example.com", "secret1");
        room.bidFrom(AUCTION, "c2");
        slide();    // still at $100: the other bid has not reached the screen
        // The room refuses the $100 bid as outbid. The highest bid stays c2's $100, and the slider
        // is enabled again for another try.
        await(() -> text(R.id.txtInfoLabel).equals("You have been outbid"));
        assertEquals("100", lastBid().get("amount").getAsString());
        await(() -> text(R.id.txtHighestBid).equals("Highest bid $100.00"));
        assertTrue(activity.presenter.getSlideActionView().isEnabled());
    }

    @Test
    public void aHeldBidShowsSentUntilTheAuctioneerTakesIt() throws Exception {
        // With manualBidding on, the room holds a bid until acceptPendingBid(). Until then
        // pendingBid is true and the slider stays disabled.
        backend.data.getAsJsonObject("live").getAsJsonArray("auctions").get(0).getAsJsonObject()
                .addProperty("manualBidding", true);
        enter("ada@example.com", "secret1");
        slide();
        await(() -> activity.pendingBid);
        assertEquals("Your bid has been sent", text(R.id.txtInfoLabel));
        assertTrue(!activity.presenter.getSlideActionView().isEnabled());

        room.acceptPendingBid(AUCTION);
        await(() -> text(R.id.txtLotStatus).equals("You are the highest bidder"));
        // The "sent" label is hidden once the held bid is taken.
        assertEquals(View.GONE, activity.findViewById(R.id.txtInfoLabel).getVisibility());
    }

    @Test
    public void aRefusedBidLeavesBiddingOpen() throws Exception {
        // Finds c1's registration for A500 by matching the serialized JSON text of each entry.
        JsonObject registration = null;
        for (JsonElement element : backend.data.getAsJsonObject("live").getAsJsonArray("registrations")) {
            if (element.toString().contains("\"customerId\":\"c1\",\"auctionId\":\"A500\"")) registration = element.getAsJsonObject();
        }
        // A spending limit of 50, below the $100 asking price, makes the room refuse the bid.
        registration.addProperty("maxSpendable", "50");
        enter("ada@example.com", "secret1");
        slide();
        // Right after the slide, before the room answers, the highest bid already reads $100.
        assertEquals("Highest bid $100.00", text(R.id.txtHighestBid));
        await(() -> !activity.bidSubmitted);
        // A second of looper time lets the screen finish resetting after the refusal. The highest
        // bid then reads empty again, the label is hidden and the slider is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.presenter.getSlideActionView().isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.txtInfoLabel).getVisibility());
        assertEquals("", text(R.id.txtHighestBid));

        // The room reads the limit live from the shared data, so raising it to 1000 lets the next
        // slide go through.
        registration.addProperty("maxSpendable", "1000");
        slide();
        await(() -> text(R.id.txtLotStatus).equals("You are the highest bidder"));
    }

    @Test
    public void theSlideHintShownAgainStaysItsFullSecondsAfterTheSecondShowing() throws Exception {
        enter("ada@example.com", "secret1");
        View slider = activity.findViewById(R.id.slideActionView);
        // Two hint showings two seconds apart, at t = 0 and t = 2 s.
        for (int i = 0; i < 2; i++) {   // a touch that slides nothing shows the hint
            long now = SystemClock.uptimeMillis();
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
        // At t = 4.5 s, which is 4.5 s after the first showing but 2.5 s after the second, the
        // hint is still shown. The first showing's timer therefore did not hide the second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("Slide all the way to place your bid.", text(R.id.txtMessagePopup));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtMessagePopup).getVisibility());
        // At t = 6.5 s, 4.5 s after the second showing, the hint is gone.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.txtMessagePopup).getVisibility());
    }

    @Test
    public void theNextLotStartsClean() throws Exception {
        // Bids are held by the room, so a bid can still be pending when the lot closes.
        backend.data.getAsJsonObject("live").getAsJsonArray("auctions").get(0).getAsJsonObject()
                .addProperty("manualBidding", true);
        enter("ada@example.com", "secret1");
        room.bidFrom(AUCTION, "c2");
        await(() -> text(R.id.txtHighestBid).equals("Highest bid $100.00")
                && activity.presenter.getSlideActionView().getText().toString().equals("Slide to bid $110.00"));
        slide();
        await(() -> activity.pendingBid);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        room.lastCall(AUCTION);
        await(() -> text(R.id.txtWarning).equals("Last call"));
        room.close(AUCTION);   // ada's held $110 is never taken
        // The held $110 is dropped, and the shown highest bid stays c2's $100.
        await(() -> text(R.id.txtMessagePopup).equals("The lot is closed"));
        assertEquals("Highest bid $100.00", text(R.id.txtHighestBid));
        assertEquals(View.GONE, activity.findViewById(R.id.txtInfoLabel).getVisibility());
        // On the next lot, the highest bid, warning and info label are all cleared and the slider
        // is enabled.
        room.next(AUCTION);
        await(() -> text(R.id.txtCurrentLotNumber).equals("Lot 2"));
        assertEquals("", text(R.id.txtHighestBid));
        assertEquals(View.GONE, activity.findViewById(R.id.txtWarning).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtInfoLabel).getVisibility());
        assertTrue(activity.presenter.getSlideActionView().isEnabled());

        await(() -> activity.presenter.getSlideActionView().getText().toString().equals("Slide to bid $200.00"));
        slide();
        await(() -> activity.pendingBid);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // With only a held bid and none taken, the lot passes and no highest bid is shown.
        room.close(AUCTION);   // no bid taken: the lot passes
        await(() -> text(R.id.txtMessagePopup).equals("The lot passed"));
        assertEquals("", text(R.id.txtHighestBid));
        assertEquals(View.GONE, activity.findViewById(R.id.txtInfoLabel).getVisibility());
    }

    @Test
    public void aGuestOnlyWatches() throws Exception {
        // offIncrement is on for the auction, yet a guest gets offIncrementAllowed false and no
        // half-increment button.
        backend.data.getAsJsonObject("live").getAsJsonArray("auctions").get(0).getAsJsonObject()
                .addProperty("offIncrement", true);
        enter(null, null);
        await(() -> !activity.offIncrementAllowed);
        assertEquals(View.GONE, activity.findViewById(R.id.btnHalfIncrement).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spectatorContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.biddingContainer).getVisibility());
        assertEquals("You are watching. Sign in to bid.", text(R.id.txtSpectatorInfo));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLoginToBid).getVisibility());

        // back from signing in: the room is joined again as the customer, who may bid
        new LoginJob("ada@example.com", "secret1", null).onRun();
        new GetUserProfileJob().onRun();
        controller.pause();
        // Request code 101 with RESULT_OK stands for the return from signing in. Wrapping it in
        // pause and resume follows the order of a real return to the screen.
        activity.onActivityResult(101, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.biddingContainer).getVisibility());
        // The screen stops the guest's service and starts a new one whose join response names
        // customer c1.
        await(() -> shadowOf(activity).peekNextStartedService() != null);
        assertEquals(LiveAuctionService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        JoinRoomResponse join = shadowOf(activity).getNextStartedService().getParcelableExtra(LiveAuctionService.JOIN_ROOM_RESPONSE_KEY);
        assertEquals("c1", join.getUserDetails().getId());
    }

    @Test
    public void aTapOnTheTimelineOpensTheLotAndTheLiveLotGoesBack() throws Exception {
        enter("ada@example.com", "secret1");
        // Waits until timeline row 1 is laid out, so it can be clicked.
        await(() -> activity.timelineRecyclerView.findViewHolderForAdapterPosition(1) != null);
        // A tap on row 1 moves the lot pager to page 1 and loads lot 2's details into the review
        // fragment.
        activity.timelineRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, activity.presenter.getLotsViewPager().getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lot 2", text(R.id.txtDetailsLotNumber));
        await(() -> activity.getLotItemReviewFragment() != null && activity.getLotItemReviewFragment().getLotDetail() != null
                && "Krug Clos du Mesnil 2002".equals(activity.getLotItemReviewFragment().getLotDetail().getTitle()));
        // Back returns the pager to the live lot, page 0, and leaves the screen open.
        activity.onBackPressed();
        assertEquals(0, activity.presenter.getLotsViewPager().getCurrentItem());
        assertTrue(!activity.isFinishing());
        activity.timelineRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping row 0 after row 1 also returns to page 0.
        activity.timelineRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, activity.presenter.getLotsViewPager().getCurrentItem());
    }

    @Test
    public void theAllLotsMenuListsTheLotsAndBackClosesIt() throws Exception {
        enter("ada@example.com", "secret1");
        // The menu item is delivered straight to the options handler.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_lots));
        await(() -> activity.presenter.getItems().size() == 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.allLotsContainer).getVisibility());
        assertEquals(View.GONE, activity.paddleContainer.getVisibility());
        // Back closes the all-lots list and shows the paddle again, without finishing the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.allLotsContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.paddleContainer.getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theWinnerOfAGroupChoosesItsLots() throws Exception {
        enter("ada@example.com", "secret1");
        // Closing and advancing twice passes lots 1 and 2 and reaches the group lot 3A.
        for (int lot = 1; lot <= 2; lot++) {
            room.close(AUCTION);
            room.next(AUCTION);
        }
        await(() -> text(R.id.txtCurrentLotNumber).equals("Lot 3A"));
        android.widget.LinearLayout group = activity.findViewById(R.id.groupLotsContainer);
        await(() -> group.getChildCount() == 3);
        await(() -> activity.presenter.getSlideActionView().getText().toString().equals("Slide to bid $50.00"));
        slide();
        await(() -> activity.presenter.isHighestBidder());
        room.close(AUCTION);
        await(() -> activity.findViewById(R.id.selectLotsContainer) != null);
        android.widget.LinearLayout boxes = activity.findViewById(R.id.selectLotsContainer);
        // A click on each of the three boxes leaves the third unchecked, because the winner may
        // take two lots at most.
        for (int i = 0; i < 3; i++) boxes.getChildAt(i).performClick();
        assertTrue(!((android.widget.CheckBox) boxes.getChildAt(2)).isChecked());   // two lots at most
        assertEquals("2 selected", text(R.id.txtSelectedLotCount));
        activity.findViewById(R.id.btnConfirmSelection).performClick();
        await(() -> text(R.id.txtSelectionConfirm).equals("Your lots: 3A, 3B"));
        // The room's fifth lot is checked for the "passed" status after the choice is confirmed.
        assertEquals("passed", room.lots(AUCTION).get(4).get("status").getAsString());
    }

    @Test
    public void aLostConnectionOffersToReconnect() throws Exception {
        enter("ada@example.com", "secret1");
        // Ending the room drops the socket, and the screen shows its connection-error block.
        room.end();
        await(() -> activity.findViewById(R.id.connectionErrorContainer).getVisibility() == View.VISIBLE);
        // A new room on a new port. Its URL is set before the reconnect tap, so the reconnect uses
        // it.
        room = new LiveRoomServer(backend.data, 0);
        RealtimeServerPrefs.getInstance().setLiveSocketURL(room.begin());
        // The new room's lot message names the first lot of the loaded timeline: it is found there.
        int pages = backend.requests.size();
        // Setting the index to 5 means only the new room's lot message can bring it back to 0.
        activity.currentLotIndex = 5;
        activity.findViewById(R.id.btnReconnect).performClick();
        await(() -> room.connectionCount(AUCTION) == 1);
        await(() -> activity.findViewById(R.id.connectionErrorContainer).getVisibility() == View.GONE);
        await(() -> activity.currentLotIndex == 0);
        // The request count is unchanged, so reconnecting fetched no further lot pages from the
        // backend.
        assertEquals(pages, backend.requests.size());
    }
}
