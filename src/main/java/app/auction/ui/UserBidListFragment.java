/*
 * Shows the current user's lots in one auction as a paged list, with an auction header, a
 * declined-registration notice and an editable spending limit. onCreate reads the auction, mode
 * and upcoming flag from saved state or arguments, and binds the timed auction service for timed
 * auctions. onActivityCreated wires the views, builds the lots URL and creates the pagination
 * helper. onResume calls refresh, which sends a lot query; the response arrives through an
 * EventBus handler that accepts it only if its URL matches pendingQueryUrl. Rows on screen are
 * registered with the timed service, and realtime bid, outbid, lot end, extended time and auction
 * end events update the adapter's rows in place.
 */
package app.auction.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.auction.ui.controller.AuctionController;
import app.auction.ui.controller.BidController;
import app.auction.ui.controller.LotController;
import app.auction.ui.lots.LotSelectionListener;
import app.auction.ui.service.jobs.registration.PlaceBidJob;
import app.auction.ui.timed.lot.LotTimerListener;

import com.fentazo.auctions.BidListFragment;
import com.fentazo.auctions.adapter.lots.LotListAdapterFactory;
import com.fentazo.auctions.adapter.lots.LotListRecyclerAdapter;
import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.databinding.FragmentUserAuctionBidsBinding;
import com.fentazo.auctions.event.AuctionRequestErrorEvent;
import com.fentazo.auctions.event.AuctionResponseEvent;
import com.fentazo.auctions.event.LotQueryErrorEvent;
import com.fentazo.auctions.event.LotQueryResponseEvent;
import com.fentazo.auctions.event.UpdateMaxSpendableErrorEvent;
import com.fentazo.auctions.event.UpdateMaxSpendableResponseEvent;
import com.fentazo.auctions.event.UserProfileRefreshErrorEvent;
import com.fentazo.auctions.event.UserProfileRefreshedEvent;
import com.fentazo.auctions.event.WatchItemFailedEvent;
import com.fentazo.auctions.svc.OrderByField;
import com.fentazo.auctions.svc.OrderValue;
import com.fentazo.auctions.svc.StatusField;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiURLs;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiUrlParamBuilder;
import com.fentazo.auctions.svc.api.timed.TimedAuctionEvent;
import com.fentazo.auctions.svc.api.timed.TimedAuctionService;
import com.fentazo.auctions.svc.err.ClientErrorWrapper;
import com.fentazo.auctions.svc.job.auction.GetAuctionJob;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.svc.node.CurrencyValue;
import com.fentazo.auctions.svc.node.Fieldset;
import com.fentazo.auctions.svc.node.GroupEntry;
import com.fentazo.auctions.svc.node.LotTimerUpdateAuctionItems;
import com.fentazo.auctions.svc.node.QueryInfo;
import com.fentazo.auctions.svc.node.RTAuctionEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotGroupExtendedEndTime;
import com.fentazo.auctions.svc.node.RTAuctionParticularLotExtendedEndTime;
import com.fentazo.auctions.svc.node.RTOutbid;
import com.fentazo.auctions.svc.node.RTRegisterAuctionLotsMap;
import com.fentazo.auctions.svc.node.RTTimedBid;
import com.fentazo.auctions.svc.node.RegistrationEntry;
import com.fentazo.auctions.ui.ItemReviewSinglePaneActivity;
import com.fentazo.auctions.ui.UserAuctionBidsActivity;
import com.fentazo.auctions.ui.widget.EmptyViewLayout;
import com.fentazo.auctions.ui.widget.fastscroller.VerticalFastScroller;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartPaginationHelper;
import com.fentazo.auctions.util.AuctionMessagesUtils;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.CurrencyUtils;
import com.fentazo.auctions.util.DateUtils;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.TimedResponseCache;
import com.fentazo.auctions.util.Utils;
import com.fentazo.auctions.vanzantauctions.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is its own listener for group selection, clicks, watch taps and place-bid taps. The
 * adapter and views it creates in onActivityCreated call back into these methods.
 */
public class UserBidListFragment extends BidListFragment implements LotSelectionListener.GroupSelectionListener,
																	View.OnClickListener,
																	LotListRecyclerAdapter.WatchLotItemListener,
																	LotListRecyclerAdapter.PlaceBidItemListener {

    /**
     * Holds the bound service, set in onServiceConnected and cleared in onServiceDisconnected.
     * Every registerLots call checks it for null first.
     */
    public TimedAuctionService timedAuctionService;
    /**
     * Set true on connection. It stays true until onDestroy unbinds, even after the service
     * disconnects, so onDestroy still releases the binding.
     */
    public boolean serviceBound;
    /**
     * Set when a scanned row has no lot id. The next lot query response clears it and runs the
     * registration again.
     */
    public boolean missingLotId;
    /**
     * First adapter index scanned by registerVisibleLots, derived from firstPosition.
     */
    public int startIndex;
    /**
     * visibleLots, auctionEntries and registrationMaps are scratch lists that registerVisibleLots
     * clears and rebuilds on each call; onDestroy clears visibleLots and registrationMaps.
     */
    public ArrayList<AuctionLotSummaryEntry> visibleLots;
    public List<AuctionSummaryEntry> auctionEntries;
    public List<RTRegisterAuctionLotsMap> registrationMaps;
    /**
     * The first cached auction end for this auction that onResume replays. Once it is set, later
     * resumes replay no further auction end.
     */
    public RTAuctionEnd lastAuctionEnd;

    public View auctionInfoContainer;

    public EmptyViewLayout emptyMessageView;
    public View progressView;
    public BidListListener bidListListener;
    public AuctionInfoListener auctionInfoListener;
    public TextView auctionTitleView;
    public BidActionListener bidActionListener;
    public TextView auctionTimeView;

    public TextView saleTotalView;

    public AuctionSummaryEntry auction;
    public RegistrationEntry registration;
    public String auctionId;

    public boolean upcomingAuction;
    /**
     * Selects the query filter in buildLotsUrl: 1 is won only, 2 is lost only, 3 is active status
     * over all lots, and any other value is all lots. Mode 3 also hides the auction header, counts
     * as upcoming, and hides the empty view's button.
     */
    public int bidListMode = 0;

    public SmartPaginationHelper paginationHelper;
    /**
     * URL of the outstanding lot query. A LotQueryResponseEvent whose queryUrl differs is dropped,
     * so replies to an older query cannot fill the list.
     */
    public String pendingQueryUrl;
    public RecyclerView recyclerView;

    public EmptyViewLayout emptyView;
    public LotController lotQueryService;
    /**
     * Base lots URL from buildLotsUrl. It is null when a needed registration is missing, and
     * refresh then sends no query.
     */
    public String lotsUrl;

    public Button saveButton;
    public Button editButton;
    public EditText maxSpendableInput;
    public TextView maxSpendableLabel;
    /**
     * True while the spending limit input is being edited, so onPause knows to hide the keyboard.
     */
    public boolean editingMaxSpendable;
    /**
     * lastPosition and firstPosition bound the scan of registerVisibleLots; updateVisibleRange
     * sets both from the layout manager.
     */
    public int lastPosition;
    public int firstPosition;

    /**
     * The connection is passed to bindService and later to unbindService, so the same instance
     * must be used for both.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            TimedAuctionService.LocalBinder binder = (TimedAuctionService.LocalBinder) service;
            timedAuctionService = binder.getService();
            serviceBound = true;
            // Rows may already be loaded before the service connects, so registration runs as soon
            // as the binder is available.
            registerVisibleLots();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the reference is cleared. The null check in registerVisibleLots then skips
            // registration until the next connection.
            timedAuctionService = null;
        }
    };

    /**
     * Reads the current first and last visible rows from the pagination helper's layout manager,
     * then registers those rows with the timed service.
     */
    public static void updateVisibleRange(UserBidListFragment userBidListFragment) {
        userBidListFragment.lastPosition = userBidListFragment.paginationHelper.layoutManager.findLastVisibleItemPosition();
        userBidListFragment.firstPosition = userBidListFragment.paginationHelper.layoutManager.findFirstVisibleItemPosition();
        userBidListFragment.registerVisibleLots();
    }

    @Override
    public void onGroupSelected(GroupEntry group) {
        if (bidListListener != null) {
            // The adapter's first row is passed along with the group, so the adapter must hold at
            // least one item when a group is selected.
            bidListListener.onLotGroupSelected(group,paginationHelper.adapter.getItem(0) );
        }

    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. This is called from onCreate and
     * again after each lot response for timed auctions, always with the same connection.
     */
    public final void doBindService() {
        Intent intent = new Intent(getContext(), TimedAuctionService.class);
        requireActivity().bindService(intent, serviceConnection, Activity.BIND_AUTO_CREATE);
    }

    @Override
    public void onLotChanged(int position,AuctionLotSummaryEntry changedEntry) {
        // The registration and lotsUrl are read again before the row is replaced, so a later
        // refresh queries with the current registration.
        registration = getBaseApplication().getUserController().getRegistration(auction.getId());
        lotsUrl = buildLotsUrl();
        paginationHelper.adapter.setItem(position, changedEntry);
    }

    /**
     * Collects the lots visible in the bid list and registers them with the
     * timed auction service, so that changes to those lots are received.
     */
    public final void registerVisibleLots() {
        // Only timed and timed-then-live auctions are registered; other auctions leave the scratch
        // lists untouched.
        if (auction != null && (auction.isTimedAuction() || auction.isTimedThenLiveAuction())) {
            visibleLots.clear();
            auctionEntries.clear();
            registrationMaps.clear();
            boolean hasAuctionHeader = DefaultBuildRules.getInstance().hasBidListAuctionHeader();
            List<AuctionLotSummaryEntry> items = paginationHelper.adapter.getItems();
            ArrayList<AuctionSummaryEntry> auctions = new ArrayList<>();
            // The scan starts at the first row on screen: firstPosition 10 gives startIndex 10, and
            // -1 (no row shown) gives 0.
            int startPosition = firstPosition + 1;
            startIndex = startPosition;
            startIndex = startPosition <= 0 ? 0 : startPosition - 1;
            if (items.size() > 0) {
                // lastPosition becomes the end bound of the scan. With the header flag on,
                // firstPosition 1 and the premium layout, the stored value grows by one on each
                // call. Otherwise it is one past the last row on screen, so with rows 10 to 14
                // shown i runs from 10 to 14, and a repeated call keeps that range.
                if (hasAuctionHeader && firstPosition == 1
                        && DefaultBuildRules.getInstance().hasPremiumLayout()) {
                    lastPosition++;
                } else {
                    lastPosition = paginationHelper.layoutManager.findLastVisibleItemPosition() + 1;
                }
                // The scan stops at the first row without a lot id. Rows after it are not
                // registered now; missingLotId makes the next lot response run the scan again.
                // Null rows are skipped.
                for (int i = startIndex; i < lastPosition; i++) {
                    if (items.get(i) != null) {
                        String lotId = items.get(i).getId();
                        // The row's auction is collected before the id check, so the auction of a
                        // row with an empty id still gets a map.
                        auctions.add(items.get(i).getAuction());
                        if (TextUtils.isEmpty(lotId)) {
                            missingLotId = true;
                            break;
                        }
                        visibleLots.add(items.get(i));
                    }
                }
            }

            // Removes duplicate auctions by id or by equals, and skips nulls. Example: rows from
            // auction A, A, B and A give auctionEntries [A, B].
            for (AuctionSummaryEntry checkDuplicateEntry : auctions) {
                boolean inList = false;
                for (AuctionSummaryEntry entry : auctionEntries) {
                    if ((checkDuplicateEntry != null) && (entry != null) &&
                            (entry.getId() != null)
                            && (entry.getId().equals(checkDuplicateEntry.getId())
                            || entry.equals(checkDuplicateEntry))) {
                        inList = true;
                        break;
                    }
                }
                if (!inList) {
                    if (checkDuplicateEntry != null) {
                        auctionEntries.add(checkDuplicateEntry);
                    }
                }
            }
            // Register auction lots for timed auction
            if ((auctionEntries != null) && !auctionEntries.isEmpty()) {
                for (int i = 0; i < auctionEntries.size(); i++) {
                    AuctionSummaryEntry auctionEntry = auctionEntries.get(i);
                    RTRegisterAuctionLotsMap map = new RTRegisterAuctionLotsMap();
                    ArrayList<String> lotArrayIds = new ArrayList<>();
                    map.setAuctionId(auctionEntries.get(i).getId());
                    for (int j = 0; j < visibleLots.size(); j++) {
                        if (auctionEntry.getId()
                                .equalsIgnoreCase(visibleLots.get(j).getAuction().getId())
                                && !auctionEntry.isEffectiveEndTimePassed()) {
                            lotArrayIds.add(visibleLots.get(j).getId());
                            map.setLotIds(lotArrayIds);
                        }
                    }
                    registrationMaps.add(map);
                }
                // Sends the maps only when the service is connected and bound, at least one lot is
                // visible, and the fragment is still attached to an activity.
                if (timedAuctionService != null && visibleLots.size() > 0 && serviceBound
                        && getActivity() != null) {
                    // An empty user id is sent when nobody is signed in.
                    String userGUID = getUserController().currentUser != null
                            ? getUserController().currentUser.getId() : "";
                    timedAuctionService.registerLots(registrationMaps, userGUID);
                }
            }

        }
    }

    /**
     * Returns early when the label or input is missing. Otherwise it swaps the edit and save
     * buttons and the input and label. Only entering edit mode sets editingMaxSpendable; the save
     * click clears it.
     */
    public final void setEditMode(boolean editMode) {
        if ((maxSpendableLabel == null) || (maxSpendableInput == null)) return;
        editButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        saveButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        maxSpendableInput.setVisibility(editMode ? View.VISIBLE : View.GONE);
        maxSpendableLabel.setVisibility(!editMode ? View.VISIBLE : View.GONE);

        if (editMode) {
            maxSpendableInput.requestFocus();
            // Puts the cursor at the end of the current limit text before the keyboard opens.
            maxSpendableInput.setSelection(maxSpendableInput.getText().length());
            showKeyboard();
            editingMaxSpendable = true;
        }
    }

    /**
     * The title is set whenever an auction is loaded, but the time line is set only when a start
     * time exists. The premium layout shows the date only; other layouts show date and time. A
     * non-empty location is appended, for example "<time text> - Main Hall".
     */
    public void updateAuctionHeader () {
        // choose a text to display for the auction time
        if (auction != null) {
            auctionTitleView.setText(Utils.getStringFromHtml(auction.getTitle()));
            Date auctionDate = auction.getStartTime();
            if (auctionDate != null) {
                String dateStr = DateUtils.convertDateToString(auctionDate);
                String auctionTimeString;
                if (DefaultBuildRules.getInstance().hasPremiumLayout()) {
                    auctionTimeString = BaseApplication.getAppInstance().getResources()
                            .getString(R.string.auction_time, dateStr);
                }else{

                    String timeStr = DateUtils.convertDateToTime(auctionDate);
                    auctionTimeString = BaseApplication.getAppInstance().getResources()
                            .getString(R.string.auction_date_time, dateStr, timeStr);
                }
                String locationName = auction.getLocationName();
                String timeText = ((locationName!=null)&&(!TextUtils.isEmpty(locationName)))
                        ? String.format("%1$s - %2$s", auctionTimeString, locationName)
                        : auctionTimeString;
                auctionTimeView.setText(timeText);
            }
        }
    }

    /**
     * Returns null when a registration is needed but absent. Only when both brand rules hold does
     * it use the fragment's own auctionId, so it works without a registration. Results are sorted
     * by bid group, then lot number, both ascending.
     */
    public String buildLotsUrl() {
        String lotsUrl = null;
        if (DefaultBuildRules.getInstance().isBonhamsBrand()) {
            if (DefaultBuildRules.getInstance().shouldShowEmptyViewWithoutRegistration()) {
                lotsUrl = AuctionsApiURLs.getAuctionLotsUrl(auctionId);
            } else {
                if (registration == null) return null;
                lotsUrl = AuctionsApiURLs.getAuctionLotsUrl(registration.getAuctionId());
            }
        } else {
            if (registration == null) return null;
            lotsUrl = AuctionsApiURLs.getAuctionLotsUrl(registration.getAuctionId());
        }

        AuctionsApiUrlParamBuilder builder = new AuctionsApiUrlParamBuilder(lotsUrl);
        builder = builder.orderBy(OrderByField.BID_GROUP, OrderValue.ASC);
        builder = builder.orderBy(OrderByField.LOT_NUMBER, OrderValue.ASC);
        Fieldset[] fieldsets = DefaultBuildRules.getInstance().getLotQueryFieldsets();
        // When the build rules give no fieldsets, a null list is passed to the builder.
        List<Fieldset> fieldsetList = fieldsets != null ? Arrays.asList(fieldsets) : null;
        builder = builder.setFieldset(fieldsetList);

        switch (bidListMode) {
            case 2:
                builder.setLostOnly();
                break;
            case 1:
                builder.setWonOnly();
                break;
            default:
                // Mode 3 adds an active-status filter on top of the all-lots query.
                if (bidListMode == 3) {
                    builder.setStatus(StatusField.ACTIVE);
                }
                builder.setAllLots();
        }

        return builder.build();
    }

    /**
     * Uses the loaded auction's id, falling back to the id from arguments. A null limit shows the
     * unlimited text on the label and leaves the input empty.
     */
    public final void refreshMaxSpendable () {
        String auctionId = (auction == null) ? this.auctionId : auction.getId();
        RegistrationEntry entry = getUserController().getRegistration(auctionId);
        if ((entry == null) || (maxSpendableLabel == null) || (maxSpendableInput == null)) return;
        String maxSpendable = entry.getMaxSpendable();
        maxSpendableLabel.setText(maxSpendable == null ? getString(R.string.spending_limit_unlimited) : maxSpendable);
        maxSpendableInput.setText(maxSpendable);
    }

    /**
     * Must run before onResume, because refresh there uses the pagination helper, lotsUrl and
     * progressView that are created here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        auctionInfoContainer = findViewById(R.id.auction_bids_auction_info_container);
        // The header is hidden when the build rules disable it or the list is in mode 3.
        if (!DefaultBuildRules.getInstance().hasBidListAuctionHeader() ||
                (bidListMode==3)) {
            auctionInfoContainer.setVisibility(View.GONE);
        }
        auctionTitleView = (TextView) findViewById(R.id.auction_bids_auction_title);
        auctionTimeView = (TextView) findViewById(R.id.auction_bids_auction_time);

        emptyMessageView = (EmptyViewLayout) findViewById(R.id.bid_list_empty_msg);
        emptyMessageView.setOnClickListener(this);
        progressView = findViewById(R.id.bid_list_progress);
        editButton = (Button) findViewById(R.id.btnEdit);
        saveButton = (Button) findViewById(R.id.btnSave);
        maxSpendableInput = (EditText) findViewById(R.id.inputMaxSpendable);
        maxSpendableLabel = (TextView) findViewById(R.id.lblMaxSpendable);
        saveButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        // The spending limit panel appears only for upcoming auctions with the feature enabled;
        // otherwise the whole panel is hidden.
        if (upcomingAuction && DefaultBuildRules.getInstance().isMaxSpendableFeatureEnabled()) {
            refreshMaxSpendable();
        } else {
            findViewById(R.id.view_max_spendable).setVisibility(View.GONE);
        }

        auctionInfoContainer.setOnClickListener(this);
        updateAuctionHeader();
        lotsUrl = buildLotsUrl();

        emptyView = (EmptyViewLayout) findViewById(R.id.bid_list_empty_msg);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        progressView = findViewById(R.id.bid_list_progress);
        // The premium layout always uses two columns; other layouts read the column count from
        // resources.
        int draweeNumGridColumns = DefaultBuildRules.getInstance().hasPremiumLayout()
            ? 2
            : getResources().getInteger(R.integer.lot_list_number_of_columns);

        // The auction may still be null here when only an id was passed, and it is fetched later
        // in onResume.
        LotListRecyclerAdapter listAdapter = LotListAdapterFactory.createAdapterInstance(
            getActivity(), getChildFragmentManager(), auction, 0);

        listAdapter.setWatchLotItemListener(this);
        listAdapter.setPlaceBidItemListener(this);
        listAdapter.groupSelectionListener = this;

        // The helper owns the adapter from here on. All later row reads and writes go through
        // paginationHelper.adapter.
        paginationHelper =
            new SmartPaginationHelper(getActivity(),recyclerView,draweeNumGridColumns,listAdapter);
        paginationHelper.setPaginationListener(new PaginationListener(this));
        LotItemClickListener itemClickListener = new LotItemClickListener(this);
        paginationHelper.itemClickListener = itemClickListener;
        paginationHelper.adapter.setOnItemClickListener(itemClickListener);
        paginationHelper.adapter.setSmartAdapterPaginationListener(paginationHelper.paginationListener);
        VerticalFastScroller fastScroller = (VerticalFastScroller)getView().findViewById(R.id.fastscroll);
        fastScroller.setRecyclerView(recyclerView);
        lotQueryService = getLotController();

        // The scroll listener receives the fragment, so it can act on this fragment's fields and
        // methods.
        recyclerView.addOnScrollListener(new ScrollStateListener(this));
    }

    /**
     * Each listener is stored only if the activity implements it. The others stay null and are
     * checked before each use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BidListListener) {
            bidListListener = (BidListListener) activity;
        }
        if (activity instanceof AuctionInfoListener) {
            auctionInfoListener = (AuctionInfoListener) activity;
        }
        if (activity instanceof BidActionListener) {
            bidActionListener = (BidActionListener) activity;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bid_list_empty_msg:
                if (bidListListener != null) {
                    bidListListener.onEmptyViewClick();
                }
                if (bidActionListener != null) {
                    bidActionListener.onEmptyMessageClick();
                }
                break;
            case R.id.btnDeclinedInfo:
                // Builds the declined-registration dialog. It always has an OK button, and it gets
                // contact buttons only when the build rules give a phone number or an email
                // address.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.registration_declined_title)
                        .setMessage(getString(R.string.registration_declined_dialog_message,
                                getString(R.string.app_name)))
                        .setNeutralButton(R.string.btnOK, null);
                boolean hasPhone = DefaultBuildRules.getInstance().getContactPhoneNumber() != null;
                boolean hasEmail = DefaultBuildRules.getInstance().getContactEmailAddress() != null;
                DialogInterface.OnClickListener phoneClickListener = new ContactPhoneClickListener(this);
                DialogInterface.OnClickListener emailClickListener = new ContactEmailClickListener(this);

                // A phone number takes the positive button. An email takes it only when there is
                // no phone. Example: phone and email give positive phone and negative email; email
                // alone gives one positive email button.
                if (hasPhone || hasEmail) {
                    builder.setPositiveButton(
                            hasPhone ? R.string.registration_contact_us : R.string.registration_contact_us_email,
                            hasPhone ? phoneClickListener : emailClickListener);

                    // If we have both phone and email, add email as the secondary option
                    if (hasPhone && hasEmail) {
                        builder.setNegativeButton(R.string.registration_contact_us_email, emailClickListener);
                    }
                }
                builder.show();
                break;
            case R.id.btnEdit:
                setEditMode(true);
                break;
            case R.id.btnSave:
                // pendingMaxSpendableUpdates holds auction ids with an update in flight, so
                // repeated taps start only one job. The text is sent as typed. The panel leaves
                // edit mode when UserProfileRefreshedEvent arrives.
                BidController controller = getBaseApplication().getBidController();
                String limitText = maxSpendableInput.getText().toString();
                String auctionId = (auction == null) ? this.auctionId : auction.getId();
                if (!controller.pendingMaxSpendableUpdates.contains(auctionId)) {
                    controller.pendingMaxSpendableUpdates.add(auctionId);
                    controller.jobManager.addJobInBackground(new PlaceBidJob(auctionId, limitText));
                }
                hideKeyboard();
                editingMaxSpendable = false;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments;
        // Saved state is preferred over the arguments. onSaveInstanceState writes the same keys,
        // so both bundles are read the same way.
        if (savedInstanceState != null) {
            arguments = savedInstanceState;
        } else {
            arguments = getArguments();
        }
        if (arguments != null) {
            auctionEntries = new ArrayList<>();
            auction = arguments.getParcelable("auction");
            auctionEntries.add(auction);
            // Without a parcelled auction, the id comes from "key_auction_id", and onResume later
            // fetches the auction by that id.
            String auctionItemId = auction != null ? auction.getId() : arguments.getString("key_auction_id");
            registration = getBaseApplication().getUserController()
                    .getRegistration(auctionItemId);
            auctionId = auctionItemId;
            bidListMode = arguments.getInt("mode");
            // Mode 3 is treated as upcoming, so the spending limit panel and the upcoming empty
            // message apply to it.
            upcomingAuction = arguments.getBoolean("isUpcoming")
                    || (bidListMode == 3);
            // auctionEntries is replaced by a new empty list here. It is filled later by
            // registerVisibleLots or by an AuctionResponseEvent.
            visibleLots = new ArrayList<>();
            auctionEntries = new ArrayList<>();
            registrationMaps = new ArrayList<>();

            // A bundle without the "auction" key leaves auction null, so no binding happens until
            // a lot response for a timed auction arrives.
            if (auction != null && (auction.isTimedAuction() || auction.isTimedThenLiveAuction())) {
                doBindService();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through data binding so the layout can take its colours from the branding
        // controller's colour manager.
        ColorManager colorManager = brandingController.getColorManager();
        FragmentUserAuctionBidsBinding binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_user_auction_bids,
                container,
                false);
        binding.setColorManager(colorManager);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lots are released only for purely timed auctions. The binding is released whenever
        // one is recorded.
        if (timedAuctionService != null && auction != null && auction.isTimedAuction()) {
            visibleLots.clear();
            registrationMaps.clear();
            String userGUID = "";
            // The user id stays empty when no user is signed in.
            if (getUserController().currentUser != null) {
                userGUID = getUserController().currentUser.getId();
            }
            timedAuctionService.registerLots(registrationMaps, userGUID);
        }
        // Only unbinds when a connection was recorded. Android throws when unbinding a connection
        // that is not registered.
        if (serviceBound) {
            requireActivity().unbindService(serviceConnection);
            serviceBound = false;
        }

    }

    /**
     * Handle incoming <code>TimedAuctionEvent.Bid</code> messages.
     */
    public void onEventMainThread(TimedAuctionEvent.Bid event) {
        // Applies the bid to its own row first, then asks for a fresh user profile. After that it
        // applies any timer extensions the bid carries to other rows.
        this.timedBidEventHandler(event.rtTimedBid);
        getUserController().refreshUserProfile();
        RTTimedBid timedBid = event.rtTimedBid;
        Iterator<AuctionLotSummaryEntry> iterator = paginationHelper.adapter.getItems().iterator();
        if (timedBid != null) {
            List<LotTimerUpdateAuctionItems> timerUpdates = timedBid.getLotTimerUpdateAuctionItems();
            if (timerUpdates != null && timerUpdates.size() > 0) {
                // indexToUpdate advances once per adapter row, so it always equals the row's
                // position. Each row takes the first timer update with a matching id.
                int indexToUpdate = 0;
                while (iterator.hasNext()) {
                    AuctionLotSummaryEntry entry = iterator.next();
                    for (LotTimerUpdateAuctionItems timerUpdate : timerUpdates) {
                        if (Utils.equals(timerUpdate.getId(), entry.getId())) {
                            entry.setExtendedEndTime(timerUpdate.getExtendedEndTime());
                            updateItem(indexToUpdate, entry);
                            break;
                        }
                    }
                    indexToUpdate++;
                }
                // Inside the item review screen, the countdown follows the first row's extended
                // time left, provided that screen's current fragment is a lot timer listener.
                if (getActivity() instanceof ItemReviewSinglePaneActivity) {
                    List<AuctionLotSummaryEntry> items = paginationHelper.adapter.getItems();
                    ItemReviewSinglePaneActivity itemReviewActivity = (ItemReviewSinglePaneActivity) getActivity();
                    if (itemReviewActivity.currentFragment instanceof LotTimerListener && !items.isEmpty()) {
                        itemReviewActivity.updateTimeLeft(items.get(0).getExtendedTimeLeftInMillis());
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard and restores the label, so the panel does not stay in edit mode after
        // the fragment pauses.
        if (editingMaxSpendable) {
            hideKeyboard();
            setEditMode(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending request set prevents a second GetAuctionJob for the same id while one is
        // running. The result arrives as an AuctionResponseEvent.
        if (auction == null) {
            String auctionId = getArguments().getString("key_auction_id");
            AuctionController auctionController = getBaseApplication().getAuctionController();
            if (!auctionController.pendingAuctionRequests.contains(auctionId)) {
                auctionController.pendingAuctionRequests.add(auctionId);
                auctionController.jobManager.addJobInBackground(new GetAuctionJob(auctionId));
            }
        }

        // A list that is already loaded is kept on resume; only an empty or missing list is
        // queried again.
        if (paginationHelper.adapter.getItems() == null || paginationHelper.adapter.getItems().size() == 0) {
            refresh();
        }

        synchronized (this) {
            // Replays cached socket events for a purely timed auction once rows exist, in order:
            // outbids, bids, group extensions, lot ends, then the auction end. This brings rows
            // loaded after those events up to date.
            if (auction != null && paginationHelper.adapter.getItems() != null && !paginationHelper.adapter.getItems().isEmpty() && auction.isTimedAuction()) {
				/*
				 * Replay the cached timed auction events
				 */
                List<RTOutbid> outbidList =
                    TimedResponseCache.getInstance().getRTOutbidList();
                synchronized (Collections.unmodifiableList(outbidList)) {
                    for (RTOutbid outbid : outbidList) {
                        onEventMainThread(new TimedAuctionEvent.Outbid(outbid));
                    }
                }
                List<RTTimedBid> rtTimedBidList =
                    TimedResponseCache.getInstance().getRTTimedBidList();
                synchronized (Collections.unmodifiableList(rtTimedBidList)) {
                    for (RTTimedBid timedBid : rtTimedBidList) {
                        onEventMainThread(new TimedAuctionEvent.Bid(timedBid));
                    }
                }
                List<RTAuctionLotGroupExtendedEndTime> timeList =
                    TimedResponseCache.getInstance().getRTAuctionLotGroupExtendedEndTimeList();
                synchronized (Collections.unmodifiableList(timeList)) {
                    for (RTAuctionLotGroupExtendedEndTime time : timeList) {
                        onEventMainThread(new TimedAuctionEvent.AuctionLotGroupExtendedEndTime(time));
                    }
                }
                List<RTAuctionLotEnd> rtAuctionLotEndList =
                    TimedResponseCache.getInstance().getRTAuctionLotEndList();
                synchronized (Collections.unmodifiableList(rtAuctionLotEndList)) {
                    for (RTAuctionLotEnd lotEnd : rtAuctionLotEndList) {
                        onEventMainThread(new TimedAuctionEvent.AuctionLotEnd(lotEnd));
                    }
                }
                List<RTAuctionEnd> rtAuctionEndList =
                    TimedResponseCache.getInstance().getRTAuctionEndList();
                synchronized (Collections.unmodifiableList(rtAuctionEndList)) {
                    for (RTAuctionEnd rtAuctionEnd : rtAuctionEndList) {
                        // Only an auction end whose row id equals this auction's id is replayed,
                        // and only the first such match per fragment instance.
                        if ((lastAuctionEnd == null) && (rtAuctionEnd.getRowId()
                                .equals(auction.getId()))) {
                            onEventMainThread(new TimedAuctionEvent.AuctionEnd(rtAuctionEnd));
                            lastAuctionEnd = rtAuctionEnd;
                        }
                    }
                }
            }
        }
        // Registers again with the maps kept from the last registerVisibleLots call. An empty list
        // is sent if no scan has run yet.
        String userGUID = "";
        if (timedAuctionService != null && auction != null && auction.isTimedAuction()) {
            if (getUserController().currentUser != null) {
                userGUID = getUserController().currentUser.getId();
            }
            timedAuctionService.registerLots(registrationMaps, userGUID);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved keys are the same ones onCreate reads, so a restored fragment rebuilds the
        // same auction, id and upcoming flag.
        super.onSaveInstanceState(outState);
        // "mode" is written too, so after a restore onCreate lists the same lots (won, lost, active
        // or all) as before.
        outState.putParcelable("auction", auction);
        outState.putInt("mode", bidListMode);
        outState.putBoolean("isUpcoming", upcomingAuction);
        outState.putString("key_auction_id", auctionId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both buses are registered here and unregistered in onStop, so the event handlers run
        // only while the fragment is started.
        EventBus.getDefault().register(this);
        //also listen on the timed auction socket event bus
        BaseApplication.get(getActivity()).getTimedAuctionSocketEventBus()
            .register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        BaseApplication.get(getActivity()).getTimedAuctionSocketEventBus()
            .unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The declined notice and its info button are shown only for a registration whose pending
        // state is declined.
        if ((registration != null)
                && (registration.getPendingRegistrationState() == RegistrationEntry.PendingRegistrationState.DECLINED)) {
            findViewById(R.id.viewAuctionDeclined).setVisibility(View.VISIBLE);
            findViewById(R.id.btnDeclinedInfo).setOnClickListener(this);
        }
    }

    @Override
    public void onWatchLotItemClick(int position, AuctionLotSummaryEntry entry) {
        // Watch taps are handed to the activity's bid list listener; without one they are ignored.
        if (bidListListener != null) {
            bidListListener.onWatchLotItemClick(position,entry);
        }

    }

    @SuppressWarnings("deprecation")
    public void refresh() {
        // Clears the loaded rows first, so a refresh always starts from an empty list, even when
        // no query is sent.
        if (paginationHelper.adapter.getItems() != null) {
            paginationHelper.adapter.removeAll();
        }

        pendingQueryUrl = null;
        if (pendingQueryUrl == null) {
            String queryUrl = lotsUrl;

            // With no lotsUrl, nothing is queried and the list stays empty without a progress
            // indicator.
            if (queryUrl != null) {
                if (paginationHelper.adapter.getCount() == 0) {
                    //  show a progress indicator while the list is empty
                    progressView.setVisibility(View.VISIBLE);
                }
                recyclerView.setVisibility(View.VISIBLE);
                EmptyViewLayout.Helper.hide(emptyView);

                pendingQueryUrl = queryUrl;

                // The fieldsets are applied again, and the final built URL is stored. That exact
                // string is what LotQueryResponseEvent compares against.
                AuctionsApiUrlParamBuilder builder = new AuctionsApiUrlParamBuilder(queryUrl);
                Fieldset[] fieldsets = DefaultBuildRules.getInstance().getLotQueryFieldsets();
                if (fieldsets != null) {
                    builder.setFieldset(Arrays.asList(fieldsets));
                }
                queryUrl = builder.build();
                pendingQueryUrl = queryUrl;
                if (lotQueryService != null) {
                    lotQueryService.queryLots(queryUrl, true);
                }
            }
        }
    }

    /**
     * Shared by bid and outbid events. It finds the row whose id matches the message's lot id and
     * applies the bid, the extended end time and the live bid count. If the message carries an
     * auction-level extended end time, it also moves the auction's end and the bids activity's
     * countdown.
     */
    public final void timedBidEventHandler(RTTimedBid rtTimedBid) {
        List<AuctionLotSummaryEntry> items = paginationHelper.adapter.getItems();
        // The items are read before the null check, so the adapter must already exist even for a
        // null message.
        if (rtTimedBid == null) return;
        int indexToUpdate = 0;
        AuctionLotSummaryEntry updatedEntry = null;
        for (AuctionLotSummaryEntry entry : items) {
            if (Utils.equals(entry.getId(),
                             AuctionMessagesUtils.getAuctionLotId(rtTimedBid))) {
                updatedEntry = entry;
                updatedEntry.setTimedAuctionBid(rtTimedBid.getBid());
                updatedEntry.setExtendedEndTime(
                    rtTimedBid.getAuctionLot().getExtendedEndTimeString());
                updatedEntry.setSoldPrice(updatedEntry.getSoldPriceValue());
                updatedEntry.setWinning_bid_id(updatedEntry.getWinningBidId());
                updatedEntry.setStatus(updatedEntry.getStatus());
                updatedEntry
                    .setLiveBidTimedCount(rtTimedBid.getAuctionLot().getLiveBidTimedCount());
                break;
            }
            indexToUpdate++;
        }
        if (updatedEntry != null) {
            updateItem(indexToUpdate, updatedEntry);
        }
        AuctionSummaryEntry auctionEntry = rtTimedBid.getAuctionSummaryEntry();
        if (auctionEntry != null) {
            if (auction != null && auction.getStartTime() != null) {
                if (!TextUtils
                    .isEmpty(auctionEntry.getExtendedEndTimeString())) {
                     auction.setExtendedEndTime(
                         auctionEntry.getExtendedEndTimeString());
                    // The time left is computed from the message's end time against this auction's
                    // start time.
                    final long diffInMillis = auctionEntry
                        .getTimeLeftInMillis(auction.getStartTime());
                    if (getActivity() instanceof UserAuctionBidsActivity) {
                        UserAuctionBidsActivity userAuctionBidsActivity =
                            (UserAuctionBidsActivity) getActivity();
                        if (userAuctionBidsActivity != null) {
                            userAuctionBidsActivity.updateTimeLeft(diffInMillis);
                        }
                    }
                }

            }

        }
    }

    /**
     * Writes through the adapter so the row at that position is redrawn.
     */
    public void updateItem (int indexToUpdate, AuctionLotSummaryEntry updatedEntry) {
        paginationHelper.adapter.setItem(indexToUpdate, updatedEntry);
    }

    /**
     * Handle incoming <code>TimedAuctionEvent.Outbid</code> messages.
     */
    public void onEventMainThread(TimedAuctionEvent.Outbid event) {
        this.timedBidEventHandler(event.rtOutbid);
    }

    /**
     * Handle incoming <code>TimedAuctionEvent.AuctionLotEnd</code> messages.
     */
    public final void onEventMainThread(TimedAuctionEvent.AuctionLotEnd event) {
        RTAuctionLotEnd lotEnd = event.rtAuctionLotEnd;
        List<AuctionLotSummaryEntry> items = paginationHelper.adapter.getItems();
        int indexToUpdate = 0;
        AuctionLotSummaryEntry updatedEntry = null;
        for (AuctionLotSummaryEntry entry : items) {
            if (Utils.equals(entry.getId(),
                             lotEnd.getRowId())) {
                updatedEntry = entry;
                updatedEntry.setSoldPrice(lotEnd.getSoldPrice());
                updatedEntry.setWinning_bid_id(lotEnd.getWinningBidId());
                updatedEntry.setTimedAuctionBid(lotEnd.getWinningBid());
                updatedEntry.setStatus(lotEnd.getStatus());
                updatedEntry.setBuyersPremiumAmount(lotEnd.getBuyersPremiumAmount());
                break;
            }
            indexToUpdate++;
        }
        if (updatedEntry != null) {
            updateItem(indexToUpdate, updatedEntry);
        }
    }

    /**
     * Every row whose id matches a lot in the message is updated. The bid and winning bid id are
     * replaced only when the message's bid has a non-empty amount, so a lot without a bid keeps
     * its current bid.
     */
    public final void onEventMainThread(TimedAuctionEvent.AuctionParticularLotExtendedEndTime event) {
        if (event.rtAuctionParticularLotExtendedEndTime != null) {
            int indexToUpdate = 0;
            for (AuctionLotSummaryEntry entry : paginationHelper.adapter.getItems()) {
                for (RTAuctionParticularLotExtendedEndTime.AuctionLot lotEntry : event.rtAuctionParticularLotExtendedEndTime
                    .getAuctionLots()) {
                    if (Utils.equals(lotEntry.getRowId(), entry.getId())) {
                        entry.setExtendedEndTime(lotEntry.getExtendedEndTime());
                        entry.setStatus(lotEntry.getStatus());
                        entry.setSoldPrice(lotEntry.getSoldPrice());
                        if ((lotEntry.getTimedAuctionBid() != null) &&
                                !TextUtils.isEmpty(lotEntry.getTimedAuctionBid().getAmount(false))) {
                            entry.setTimedAuctionBid(lotEntry.getTimedAuctionBid());
                            entry.setWinning_bid_id(lotEntry.getTimedAuctionBid().getId());
                        }
                        updateItem(indexToUpdate, entry);
                    }
                }
                indexToUpdate++;
            }
        }
    }

    /**
     * Handle incoming <code>LotQueryResponseEvent</code> messages.
     */
    @SuppressWarnings("deprecation")
    public final synchronized void onEventMainThread(LotQueryResponseEvent event) {
        // Drops responses when no query is outstanding or when the reply belongs to another URL.
        if (pendingQueryUrl == null) return;
        if (pendingQueryUrl.equals(event.queryUrl) == false) return;

        QueryInfo queryInfo = event.queryInfo;
        Collection<AuctionLotSummaryEntry> items = event.lots;

        paginationHelper.adapter.getItemCount();
        // The total and page offset come from the response's query info, so the adapter can place
        // pages and know when to ask for more.
        paginationHelper.adapter.setTotalItems(queryInfo.total_num_results);
        paginationHelper.adapter.addItems((List<AuctionLotSummaryEntry>)items, queryInfo.page_start_offset);
        progressView.setVisibility(View.GONE);
        // The empty message follows this response's page size. A first page with no lots shows it.
        emptyMessageView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);

        if (items.size() == 0) {
            // Upcoming auctions show the no-placed-bids text, hiding its button in mode 3. Past
            // auctions show the no-past-bids text.
            if (upcomingAuction) {
                EmptyViewLayout.Helper.displayNoPlacedBids(emptyMessageView);
                emptyView.setButtonVisible(!(bidListMode == 3));
            } else {
                EmptyViewLayout.Helper.displayNoPastBids(emptyMessageView);
            }

        } else {
            // Sums the max bid of every loaded row and takes the currency of the last row.
            // Example: two rows with max bids 100 and 50.5 give "2 BIDS - Total spent: " followed
            // by the formatted 150.5.
            if (DefaultBuildRules.getInstance().isMyBidsTotalSpentHeaderEnabled()) {
                saleTotalView = (TextView) findViewById(R.id.lblSaleTotal);
                saleTotalView.setVisibility(View.VISIBLE);
                float totalSpent = 0;
                String currencyCode = null;
                for (AuctionLotSummaryEntry lot : paginationHelper.adapter.getItems()) {
                    BidEntry bidEntry = lot.getBidEntry();
                    if (bidEntry.getMaxBid(false) != null) {
                        totalSpent += Float.valueOf(bidEntry.getMaxBid(false));
                    }
                    currencyCode = lot.getCurrencyCode();
                }
                saleTotalView.setText(String.format("%1$s BIDS - Total spent: %2$s",
                                                    paginationHelper.adapter.getCount(),
                                                    CurrencyUtils.getSimpleCurrencyString(
                                                        new CurrencyValue(
                                                            String.valueOf(totalSpent),
                                                            currencyCode))));
            }
        }

        // Binds again after each response, using the same connection as onCreate.
        if (auction != null && (auction.isTimedAuction() || auction.isTimedThenLiveAuction())) {
            doBindService();
        }
        //register the new lots with timed auction service
        if (missingLotId) {
            missingLotId = false;
            registerVisibleLots();
        }
    }

    /**
     * Handle incoming AuctionSummary response messages
     */
    public void onEventMainThread(AuctionResponseEvent event) {
        // The new auction replaces the old one and becomes the only entry in auctionEntries until
        // the next scan. lotsUrl is not rebuilt here.
        auction = event.auction;
        auctionEntries.clear();
        auctionEntries.add(auction);
        updateAuctionHeader();
    }

    /**
     * Handle incoming error messages.
     */
    public void onEventMainThread(LotQueryErrorEvent event) {
        // Query failures only show an error crouton; the progress indicator and the list are left
        // as they are.
        ClientErrorWrapper.showErrorCrouton(getActivity(), event.getError());
    }

    /**
     * Hide the auction info view if the auction request failed
     */
    public void onEventMainThread(AuctionRequestErrorEvent event) {
        // Without auction data the header would stay blank, so its container is hidden instead.
        auctionInfoContainer.setVisibility(View.GONE);
    }

    /** A row's watch was refused: the row goes back to what the backend holds. */
    public void onEventMainThread(WatchItemFailedEvent event) {
        for (int i = 0; i < paginationHelper.adapter.getItemCount(); i++) {
            AuctionLotSummaryEntry lot = paginationHelper.adapter.getItem(i);
            if (lot != null && event.lotId.equals(lot.getId())) {
                // The flag is set to the opposite of the requested watch state. Example: a failed
                // request to watch gives false. onLotChanged then redraws the row and rebuilds
                // lotsUrl.
                lot.setItemIsWatched(!event.watch);
                onLotChanged(i, lot);
            }
        }
    }

    public void onEventMainThread(UpdateMaxSpendableResponseEvent event) {
        // A successful save asks for a fresh profile. Its UserProfileRefreshedEvent then updates
        // the label and leaves edit mode.
        getUserController().refreshUserProfile();
    }

    public void onEventMainThread(UserProfileRefreshedEvent event) {
        // The label is refreshed from the new registration before edit mode ends, so the label
        // shown matches the saved limit.
        refreshMaxSpendable();
        setEditMode(false);
    }

    public void onEventMainThread(UpdateMaxSpendableErrorEvent event) {
    }

    public void onEventMainThread(UserProfileRefreshErrorEvent event) {

    }

    /**
     * Refresh the list when the auction has ended.
     */
    public final void onEventMainThread(TimedAuctionEvent.AuctionEnd event) {
        // Only an end message for this fragment's auction reloads the list.
        if (AuctionMessagesUtils.isMessageForAuction(event, auction)) {
            refresh();
        }
    }

    /**
     * Every row matching a lot in the group gets that lot's status and extended end time. Rows
     * outside the group are left unchanged.
     */
    public final void onEventMainThread(TimedAuctionEvent.AuctionLotGroupExtendedEndTime event) {
        int indexToUpdate = 0;
        for (AuctionLotSummaryEntry entry : paginationHelper.adapter.getItems()) {
            for (AuctionLotSummaryEntry lotEntry : event.rtAuctionLotGroupExtendedEndTime.getLots()) {
                if (Utils.equals(lotEntry.getId(), entry.getId())) {
                    entry.setStatus(lotEntry.getStatus());
                    entry.setExtendedEndTime(lotEntry.getExtendedEndTimeString());
                    updateItem(indexToUpdate, entry);
                }
            }
            indexToUpdate++;
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        // Fixed screen name reported to analytics for this list.
        return "UserBidListScreen";
    }
}
