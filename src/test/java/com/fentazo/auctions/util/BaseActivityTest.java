/*
 * Exercises shared activity behaviour on HomeActivity and HelpActivity against a local
 * BackendServer: the sign-in and sign-out paths, the hourly profile refresh, session expiry, the
 * device clock check and the options menu. Each test starts with a new default EventBus and a
 * started server whose URL is written into RESTServerPrefs. Activities opened through launch are
 * kept in controllers, and tearDown pauses them before clearing the build rules and stopping the
 * job manager and the server. Work done on job threads is observed by polling with await, which
 * idles the main looper between checks, and by counting the request lines the server records.
 * Tenant behaviour is switched per test by installing an anonymous TenantBuildRules subclass
 * through rules.
 */
package com.fentazo.auctions.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.auction.ui.controller.FcmController;

import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.event.AzureLogoutSuccessEvent;
import com.fentazo.auctions.event.LogoutEvent;
import com.fentazo.auctions.svc.job.user.LoginJob;
import com.fentazo.auctions.ui.AuthActivity;
import com.fentazo.auctions.ui.HelpActivity;
import com.fentazo.auctions.ui.HomeActivity;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.gson.JsonObject;
import com.auth0.android.lock.LockActivity;
import com.fentazo.auctions.event.SessionErrorEvent;
import com.fentazo.auctions.event.UserProfileRefreshedEvent;
import com.microsoft.aad.adal.AuthenticationActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** BaseActivity's jobs on the app's HomeActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * The request line the server records for a profile refresh; requests counts exact matches of
     * it.
     */
    private static final String PROFILE = "GET /v1/customer/profile";

    private BackendServer server;
    private BaseApplication app;
    /**
     * Every activity started through launch, in launch order, so controllers.get(0) is the first
     * screen. Activities built directly inside a test are not added and are not paused in
     * tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh default bus: the last test's pending main-thread delivery died with its looper queue.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // Setting the static to null makes the next EventBus.getDefault() build a new bus, so no
        // subscriber registered in an earlier test is left on it.
        bus.setAccessible(true);
        bus.set(null, null);
        server = new BackendServer();
        app = BaseApplication.getAppInstance();
        // start(0) lets the server pick a free port; the returned URL becomes the app's server
        // address before any activity starts.
        RESTServerPrefs.getInstance().setServerURL(server.start(0));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Screens are paused, not destroyed, and this happens before the rules are reset and
            // the job manager and server stop.
            controller.pause();
        }
        // Undoes any rules a test installed through rules.
        DefaultBuildRules.setInstance(null);
        app.getJobManager().stop();
        server.stop();
    }

    private <T extends Activity> T launch(Class<T> type) {
        // setup() takes the activity through create, start and resume, so it is in the foreground
        // when returned.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the condition holds (the jobs answer from their own threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 20 ms sleep each, about 10 seconds plus idle time, before
        // giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so running out of rounds fails the test rather than
        // passing silently.
        assertTrue(condition.getAsBoolean());
    }

    private int requests(String request) {
        // Reads the request list under the server's monitor, the same lock the tests hold to delay
        // the server's answers.
        synchronized (server) {
            return (int) server.requests.stream().filter(r -> r.equals(request)).count();
        }
    }

    /** Signs Ada in through the app's login job, from this device. */
    private void signIn() {
        // Registering first puts an installation id into the FCM preferences, which the login job
        // below sends with the credentials.
        app.getFcmController().register();
        // onRun() is called directly, so the login finishes on the test thread before the first
        // activity starts.
        new LoginJob("ada@example.com", "secret1",
            app.getFcmController().preferences.getString(FcmController.KEY_INSTALLATION_ID)).onRun();
        assertTrue(AuthController.getInstance().isRegistered());
    }

    /**
     * A matching TextView that is hidden gives false for its own branch only; its siblings are
     * still searched.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The rules stay in force for the rest of the test, even for screens launched after this call;
     * tearDown resets them to null.
     */
    private static void rules(DefaultBuildRules rules) {
        DefaultBuildRules.setInstance(rules);
    }

    @Test
    public void appStartsOnTheHomeScreenSignedOut() {
        HomeActivity home = launch(HomeActivity.class);
        assertEquals("Welcome to the auctions", ((TextView) home.findViewById(R.id.txtWelcome)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btnSignOut).getVisibility());
        // With nobody signed in, launching the home screen makes no profile request.
        assertEquals(0, requests(PROFILE));
    }

    @Test
    public void profileIsRefreshedOnStartOnlyWhenOlderThanAnHour() throws Exception {
        // No profile yet, and the app comes to the foreground: both refresh.
        launchedSignedIn();
        HomeActivity home = (HomeActivity) controllers.get(0).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The two start refreshes that launchedSignedIn waited for; idling first flushes any
        // main-thread work still queued before counting.
        assertEquals(2, requests(PROFILE));
        assertEquals("Signed in as Ada Lovelace", ((TextView) home.findViewById(R.id.txtUser)).getText().toString());
        final UserController users = app.getUserController();
        assertTrue(users.refreshedFromForeground);

        // A profile 59 minutes old is still inside the hour, so opening this HelpActivity makes no
        // request.
        users.userProfile._timestampOfRequest = new Date(System.currentTimeMillis() - 59 * 60 * 1000);
        launch(HelpActivity.class);
        // At 61 minutes the profile is stale, so this launch refreshes it.
        users.userProfile._timestampOfRequest = new Date(System.currentTimeMillis() - 61 * 60 * 1000);
        launch(HelpActivity.class);
        // Waits until the refresh has renewed the timestamp to within the last minute.
        await(() -> users.userProfile._timestampOfRequest.getTime() > System.currentTimeMillis() - 60_000);
        // 2 from the start plus 1 for the stale profile.
        assertEquals(3, requests(PROFILE));

        // A closed screen no longer answers the app coming back: only the three open ones refresh.
        Robolectric.buildActivity(HelpActivity.class).setup().pause().stop().destroy();
        // Pausing the home screen and letting a second pass moves the app to the background, so
        // the resume below counts as coming back to the foreground.
        controllers.get(0).pause();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        controllers.get(0).resume();
        // 3 more, one each from the home screen and the two HelpActivity screens still open, for 3
        // + 3 = 6; the destroyed screen adds none.
        await(() -> requests(PROFILE) >= 6);
        // The extra wait gives a seventh refresh time to arrive, so the exact count below would
        // catch it.
        Thread.sleep(300);
        assertEquals(6, requests(PROFILE));
    }

    /** Records the events on the default bus. */
    public static class Recorder {
        final List<Object> events = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void onEvent(Object event) {
            events.add(event);
        }

        long count(Class<?> type) {
            // isInstance also counts subclasses of the given type.
            return events.stream().filter(type::isInstance).count();
        }
    }

    /** Waits for the two profile refreshes of the start (the missing profile, the foreground). */
    private Recorder launchedSignedIn() throws InterruptedException {
        Recorder recorder = new Recorder();
        // Registered before signIn, so no event sent during sign-in is missed.
        EventBus.getDefault().register(recorder);
        signIn();
        launch(HomeActivity.class);
        // Exactly two refresh events, one for the missing profile and one for the foreground; a
        // third would keep this waiting until it fails.
        await(() -> recorder.count(UserProfileRefreshedEvent.class) == 2);
        return recorder;
    }

    @Test
    public void logoutDetachesTheDeviceClearsTheTokensAndOpensHome() throws Exception {
        Recorder recorder = launchedSignedIn();
        HomeActivity home = (HomeActivity) controllers.get(0).get();
        home.findViewById(R.id.btnSignOut).performClick();
        await(() -> !AuthController.getInstance().isRegistered());

        // The device is detached exactly once, and the server keeps no sessions afterwards.
        assertEquals(1, requests("POST /v1/devices/detach"));
        assertEquals(0, server.data.getAsJsonObject("core").getAsJsonObject("sessions").size());
        assertNull(app.getFcmController().preferences.getString(FcmController.KEY_INSTALLATION_ID));
        assertNull(app.getUserController().userProfile);
        assertEquals(1, recorder.count(LogoutEvent.class));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP alone, not merely include it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertFalse(home.isRequiredToOpenHomeActivity());
    }

    @Test
    public void sessionErrorSignsOutAndOpensTheSignInScreen() throws Exception {
        launchedSignedIn();
        HomeActivity home = (HomeActivity) controllers.get(0).get();
        // The backend forgets the session: the next profile refresh gets a 401.
        server.data.getAsJsonObject("core").add("sessions", new JsonObject());
        // This refresh is the request that hits the emptied sessions.
        home.getUserController().refreshUserProfile();
        await(() -> !AuthController.getInstance().isRegistered());

        // The message must be on screen and visible, found by walking the window's view tree.
        await(() -> shows(home.getWindow().getDecorView(), "Your session has expired. Please sign in again."));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        // Only one activity is started, the sign-in screen, with nothing queued after it.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Expiry also detaches the device on the server.
        assertTrue(server.requests.contains("POST /v1/devices/detach"));
    }

    @Test
    public void sessionErrorWhenSignedOutOpensAuth0LockWhenItsRuleIsOn() throws Exception {
        rules(new TenantBuildRules() {
            @Override
            public boolean isFeatureAuth0Login() {
                return true;
            }
        });
        HomeActivity home = launch(HomeActivity.class);
        // Posted while signed out, with the rule on, the event opens the Lock screen rather than
        // the app's own sign-in screen.
        EventBus.getDefault().post(new SessionErrorEvent(new Exception("")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // The Lock activity is built from the captured intent; the first content child is its
        // form, whose first child takes the email and whose second child submits.
        android.view.ViewGroup form = (android.view.ViewGroup)
            ((android.view.ViewGroup) Robolectric.buildActivity(LockActivity.class, lock).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("ada@example.com");
        form.getChildAt(1).performClick();
        await(() -> AuthController.getInstance().isRegistered());
        // After the sign-in, the user controller holds the buyer numbers the server has for that
        // account.
        assertEquals(Arrays.asList("1001"), app.getUserController().buyerNumbers);
    }

    @Test
    public void homeSignInOpensTheSignInTheRulesPick() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.btnSignIn).performClick();
        // With default rules the home sign-in opens AuthActivity.
        assertEquals(AuthActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        rules(new TenantBuildRules() {
            @Override
            public boolean isFeatureAuth0Login() {
                return true;
            }
        });
        home.findViewById(R.id.btnSignIn).performClick();
        // The same button opens Lock once the Auth0 rule is on; the rules are read at click time,
        // not at launch.
        assertEquals(LockActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        rules(new TenantBuildRules() {
            @Override
            public boolean isAzureLoginEnabled() {
                return true;
            }
        });
        HomeActivity azure = launch(HomeActivity.class);
        azure.findViewById(R.id.btnSignIn).performClick();
        // The Azure prompt starts asynchronously, so the test waits for the intent before reading
        // it.
        await(() -> shadowOf(azure).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(azure).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), prompt.getComponent().getClassName());
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) Robolectric
            .buildActivity(AuthenticationActivity.class, prompt).setup().get().findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(1)).setText("ada@example.com");
        form.getChildAt(2).performClick();
        await(() -> AuthController.getInstance().isRegistered());
        assertEquals(Arrays.asList("1001"), app.getUserController().buyerNumbers);
    }

    @Test
    public void deviceTimeDialogShowsWhenTheClockIsOffAndGoesWhenItIsRight() throws Exception {
        rules(new TenantBuildRules() {
            @Override
            public String getFeatureTimeSyncDifferenceInSeconds() {
                return "60";
            }
        });
        // The server reports its time offset by clockOffsetSeconds from the device clock; 600
        // seconds is well past the 60 allowed.
        JsonObject core = server.data.getAsJsonObject("core");
        core.addProperty("clockOffsetSeconds", 600);
        // The screen joins the bus after the foreground check starts, so the backend answers only
        // once the screen is resumed.
        ActivityController<HomeActivity> controller;
        // Holding the server's lock through setup() keeps its answer to the time request back
        // until the screen has resumed.
        synchronized (server) {
            controller = Robolectric.buildActivity(HomeActivity.class).setup();
        }
        controllers.add(controller);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks that the open dialog is the date and time error and not some other alert.
        assertEquals(app.getString(R.string.dialog_message_date_time_error), shadowOf(dialog).getMessage().toString());

        // Back from the background with the clock right: the dialog goes.
        core.addProperty("clockOffsetSeconds", 30);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Again the answer is held back until the resumed screen is on the bus.
        synchronized (server) {
            controller.resume();
        }
        await(() -> !dialog.isShowing());
        // One time request per foreground: the first launch and this resume.
        assertEquals(2, requests("GET /v1/time"));
        // The fetching flag is cleared once the answer has been handled.
        assertFalse(app.getUserController().isFetchingCurrentTime);
    }

    @Test
    public void menuOpensHelpAndTheStoreOrSaysThereIsNone() {
        HomeActivity home = launch(HomeActivity.class);
        assertTrue(home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help)));
        assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With checkActivities on, starting an intent that no activity resolves fails, so the
        // rate-us item has no store to open.
        shadowOf(app).checkActivities(true);
        assertTrue(home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rateus)));
        // No activity is started; a dialog with the no-store message appears instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_google_play),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Registers a resolver for the app's market intent, so the same menu item now starts it.
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rateus));
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void azureSignInAndSignOutGoThroughAdal() throws Exception {
        rules(new TenantBuildRules() {
            @Override
            public boolean isAzureLoginEnabled() {
                return true;
            }
        });
        HomeActivity home = launch(HomeActivity.class);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A user id with no cached token: the silent sign-in fails and the interactive one opens.
        prefs.edit().putString("user_id", "someone@example.com").apply();
        // A stored user id with this event starts the ADAL sign-in, which falls back to the
        // interactive prompt checked below.
        EventBus.getDefault().post(new AzureLogoutSuccessEvent());
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), prompt.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AuthenticationActivity.class, prompt).setup().get();
        View form = ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) ((android.view.ViewGroup) form).getChildAt(1)).setText("alan@example.com");
        ((android.view.ViewGroup) form).getChildAt(2).performClick();
        await(() -> AuthController.getInstance().isRegistered());
        // The stored user id is replaced by the account signed in through the prompt.
        assertEquals("alan@example.com", prefs.getString("user_id", ""));
        // The buyer numbers are those the server has for the newly signed-in account.
        assertEquals(Arrays.asList("1002", "1003"), app.getUserController().buyerNumbers);

        // Sign-out: the backend signs out, the silent sign-in finds the token, everything is cleared.
        home.logout();
        // Waits for exactly one server logout call and for the stored user id to be emptied.
        await(() -> requests("POST /v1/azure/logout") == 1 && prefs.getString("user_id", "").isEmpty());
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Logout ends by restarting the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The ADAL token cache preferences are emptied as well.
        assertTrue(app.getSharedPreferences("com.microsoft.aad.adal.cache", 0).getAll().isEmpty());
        assertFalse(AuthController.getInstance().isRegistered());
    }
}
