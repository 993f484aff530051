/*
 * The application object. onCreate stores itself in a static field and builds the job manager and
 * the controllers that use it, so their getters return null before onCreate runs. Other code
 * reaches these shared objects through getAppInstance or get(context). Two separate EventBus
 * instances keep timed-auction socket and live-sale messages off the default bus. The sign-in
 * helper is made on first use, and startTimedSocketServiceIfNeeded starts the realtime service
 * once until its started flag is cleared.
 */
package com.fentazo.auctions.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.auction.ui.controller.ArtistsController;
import app.auction.ui.controller.AuctionController;
import app.auction.ui.controller.BidController;
import app.auction.ui.controller.FcmController;
import app.auction.ui.controller.LotController;

import com.fentazo.auctions.automation.BrandingController;
import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.svc.api.timed.TimedAuctionService;
import com.fentazo.auctions.retail.shop.Shop;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class BaseApplication extends Application {

    /**
     * Set in onCreate and null before that.
     */
    private static BaseApplication appInstance;

    private JobManager jobManager;
    private BrandingController brandingController;
    private UserController userController;
    private AuctionController auctionController;
    private BidController bidController;
    private FcmController fcmController;
    private LotController lotController;
    private ArtistsController artistsController;
    private final Shop shop = new Shop();
    private AuthLogin authLogin;
    /** The timed-auction websocket's messages, apart from the app's default bus. */
    private final EventBus timedAuctionSocketEventBus = new EventBus();
    /** The live sale room's messages, apart from the app's default bus. */
    private final EventBus liveSalesEventBus = new EventBus();

    public static BaseApplication getAppInstance() {
        return appInstance;
    }

    /**
     * Casts the context's application context, so it works from any Activity or Service of this
     * app.
     */
    public static BaseApplication get(Context context) {
        return (BaseApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the controllers built below can already reach the application through
        // getAppInstance.
        appInstance = this;
        // Under Robolectric each test makes a new application in the same process: keep one tree.
        Timber.uprootAll();
        Timber.plant(new Timber.DebugTree());
        // Made before the controllers, which all take it in their constructors.
        jobManager = new JobManager(this);
        brandingController = new BrandingController(this);
        userController = new UserController(this, jobManager);
        auctionController = new AuctionController(this, jobManager);
        bidController = new BidController(this, jobManager);
        fcmController = new FcmController(this, jobManager);
        lotController = new LotController(this, jobManager);
        artistsController = new ArtistsController(this, jobManager);
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public BrandingController getBrandingController() {
        return brandingController;
    }

    public UserController getUserController() {
        return userController;
    }

    public AuctionController getAuctionController() {
        return auctionController;
    }

    public BidController getBidController() {
        return bidController;
    }

    public FcmController getFcmController() {
        return fcmController;
    }

    public LotController getLotController() {
        return lotController;
    }

    public ArtistsController getArtistsController() {
        return artistsController;
    }

    public EventBus getTimedAuctionSocketEventBus() {
        return timedAuctionSocketEventBus;
    }

    public EventBus getLiveSalesEventBus() {
        return liveSalesEventBus;
    }

    public Shop getShop() {
        return shop;
    }

    /** The Auth0 Lock sign-in (its build rule), made on first use. */
    public synchronized AuthLogin getAuthLogin() {
        // The method is synchronized so that two threads asking at once do not build two Locks.
        if (authLogin == null) {
            authLogin = new AuthLogin(this);
        }
        return authLogin;
    }

    /** Starts the timed-auction realtime service when it is not running (every screen asks on resume). */
    public void startTimedSocketServiceIfNeeded() {
        TimedResponseCache cache = TimedResponseCache.getInstance();
        // The flag is set before the service starts, so a second call made before the service runs
        // does not start it twice.
        if (!cache.isServiceStarted()) {
            // Marked here; the service clears it when it disconnects or fails.
            cache.setServiceStarted(true);
            Intent intent = new Intent(this, TimedAuctionService.class);
            // The socket address is read from RealtimeServerPrefs at the moment the service is
            // started.
            intent.putExtra(TimedAuctionService.urlExtraKey, RealtimeServerPrefs.getInstance().getTimedSocketURL());
            startService(intent);
        }
    }
}
