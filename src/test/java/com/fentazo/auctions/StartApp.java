/*
 * Starts local backend, live-room and timed-socket servers, plus an AblyServer with -Dably=true.
 * It points the app's server preferences at them, launches the activity named by system properties
 * and prints its visible view tree. Preferences are set before any job runs. An optional sign-in
 * runs the login and profile jobs. TimedAuctionService is started and bound before the activity,
 * so the screen finds it ready. Afterwards only LiveAuctionService among the started services is
 * run, and the main looper is idled so answers reach the UI before printing. The finally block
 * stops every server even when a step throws.
 */
package com.fentazo.auctions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.auction.ui.controller.FcmController;

import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.api.live.LiveAuctionService;
import com.fentazo.auctions.svc.api.timed.TimedAuctionService;
import com.fentazo.auctions.svc.job.user.GetUserProfileJob;
import com.fentazo.auctions.svc.job.user.LoginJob;
import com.fentazo.auctions.svc.node.JoinRoomResponse;
import com.fentazo.auctions.util.AuctionSummaryEntryDataHolder;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.RESTServerPrefs;
import com.fentazo.auctions.util.RealtimeServerPrefs;
import com.fentazo.auctions.util.TenantBuildRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;

import stubs.ably.AblyServer;
import stubs.backend.BackendServer;
import stubs.live.LiveRoomServer;
import stubs.timed.TimedSocketServer;

/**
 * The app's start: runs the backend stand-in, launches an activity of the app's manifest under
 * Robolectric and prints what the screen shows. Run only by name:
 *   mvn -q test -Dtest=StartApp [-Dactivity=com.fentazo.auctions.ui.HomeActivity] [-Dextras="name=text;name:int=3;name:json:com.x.Entry={...}"]
 *       [-Dsignin=email:password]   (signs in through the app's LoginJob first, e.g. ada@example.com:secret1)
 *       [-Dliveroom=A500]   (joins that auction's live room as the auction screen does, then opens LiveSalesActivity)
 *       [-Dably=true]   (the build rule isFeatureAblyRealtime on: timed messages over the Ably stand-in)
 * Services the screen starts are started, and the TimedAuctionService the screens bind is the one the app started, as Android does.
 * Extras types: text (default), int, long, bool, json:<class> (a Serializable or Parcelable built from JSON).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        // Port 0 lets the system pick a free port; start returns the URL the REST client must then
        // use.
        RESTServerPrefs.getInstance().setServerURL(server.start(0));
        // The realtime servers share the backend's data, so their rooms and lots agree with the
        // REST answers.
        LiveRoomServer room = new LiveRoomServer(server.data, 0);
        RealtimeServerPrefs.getInstance().setLiveSocketURL(room.begin());
        TimedSocketServer timed = new TimedSocketServer(server.data, 0, 10000);
        RealtimeServerPrefs.getInstance().setTimedSocketURL(timed.begin());
        // Boolean.getBoolean reads the system property, so only -Dably=true creates this server.
        AblyServer ably = Boolean.getBoolean("ably") ? new AblyServer(server.data, 0) : null;
        Application app = RuntimeEnvironment.getApplication();
        try {
            if (ably != null) {
                // The rule is installed before onCreate runs again, so application setup sees the
                // realtime flag on.
                DefaultBuildRules.setInstance(new TenantBuildRules() {
                    @Override
                    public boolean isFeatureAblyRealtime() {
                        return true;
                    }
                });
                app.onCreate(); // the application starts again, as a build with the rule on would
                RealtimeServerPrefs.getInstance().setAblyURL(ably.begin());
                // Timed messages are mirrored to the Ably server for the current user id, read
                // only after the restart.
                timed.alsoPublishTo(ably, BaseApplication.getAppInstance().getUserController().userId);
            }
            // A limit of 2 keeps any later colons in the password, e.g. "a:b:c" gives "a" and
            // "b:c"; with no colon the array has one element and sign-in is skipped.
            String[] signIn = System.getProperty("signin", "").split(":", 2);
            if (signIn.length == 2) {
                FcmController fcm = BaseApplication.getAppInstance().getFcmController();
                // Registration comes first because the login job is given the installation id from
                // the FCM preferences.
                fcm.register();
                // onRun is called directly, so both jobs finish on this thread before any screen
                // opens.
                new LoginJob(signIn[0], signIn[1], fcm.preferences.getString(FcmController.KEY_INSTALLATION_ID)).onRun();
                new GetUserProfileJob().onRun();
            }
            // Started and connected as by the screens before this one (BaseActivity.onResume); the screen finds it started and binds it.
            BaseApplication.getAppInstance().startTimedSocketServiceIfNeeded();
            // The intent the app just started is run through a real service instance, and its
            // binder is registered so later bindService calls for that component get it.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimedAuctionService.class), Robolectric.buildService(
                    TimedAuctionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get().binder);
            // Without Ably, loops until the timed server records a registration, idling the main
            // looper so the service's callbacks run; with Ably this wait is skipped.
            while (ably == null && timed.registers.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            String liveRoom = System.getProperty("liveroom", "");
            // An explicit -Dactivity wins; otherwise a live room picks LiveSalesActivity and no
            // room picks HomeActivity.
            Intent intent = new Intent(app, Class.forName(System.getProperty("activity",
                    liveRoom.isEmpty() ? "com.fentazo.auctions.ui.HomeActivity" : "com.fentazo.auctions.ui.LiveSalesActivity")));
            if (!liveRoom.isEmpty()) {
                // The room is joined over REST as the auction screen does, and the result goes
                // both into the data holder and into the intent extra.
                JoinRoomResponse join = RestClient.send("POST", "/v1/live/auctions/" + liveRoom + "/join", null, JoinRoomResponse.class);
                AuctionSummaryEntryDataHolder.setData(join.getAuction());
                intent.putExtra(LiveAuctionService.JOIN_ROOM_RESPONSE_KEY, join);
            }
            // An unset property splits into one empty string, which the check below skips.
            for (String extra : System.getProperty("extras", "").split(";")) {
                if (!extra.isEmpty()) {
                    putExtra(intent, extra);
                }
            }
            // activityClass reads the class name back from the intent's component, set when the
            // intent was built.
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // Drains every service intent the activity started; only LiveAuctionService is created
            // and started, the rest are dropped.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(LiveAuctionService.class.getName())) {
                    Robolectric.buildService(LiveAuctionService.class, started).create().startCommand(0, 1);
                }
            }
            settle();
            System.out.println("== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
            print(activity.getWindow().getDecorView(), "");
            // Only the latest dialog is printed, and only if it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
            // Peeks without consuming, to show any activity the screen asked to start during
            // setup.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                System.out.println("== started " + next);
            }
            System.out.println("== timed registrations " + timed.registers + (ably == null ? "" : ", ably " + ably.log));
        } finally {
            room.end();
            timed.end();
            if (ably != null) {
                ably.stop(1000);
            }
            server.stop();
        }
    }

    /**
     * The cast is unchecked because Class.forName returns Class<?>.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Runs the main looper while the app's background jobs answer. */
    private static void settle() throws InterruptedException {
        // 40 rounds of idle plus a 50 ms sleep give background work about 2 s to post its results
        // to the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void putExtra(Intent intent, String extra) throws Exception {
        // The name spec ends at the first '=', so a value may itself contain '='.
        int eq = extra.indexOf('=');
        // A limit of 3 keeps dotted class names whole: "e:json:com.x.Entry" gives name e, type
        // json and class com.x.Entry.
        String[] name = extra.substring(0, eq).split(":", 3);
        String value = extra.substring(eq + 1);
        String type = name.length > 1 ? name[1] : "text";
        switch (type) {
            case "int": intent.putExtra(name[0], Integer.parseInt(value)); break;
            case "long": intent.putExtra(name[0], Long.parseLong(value)); break;
            case "bool": intent.putExtra(name[0], Boolean.parseBoolean(value)); break;
            case "json":
                Object object = BackendServer.GSON.fromJson(value, Class.forName(name[2]));
                // Parcelable is tested first, so an object that is both goes in as a Parcelable.
                if (object instanceof Parcelable) {
                    intent.putExtra(name[0], (Parcelable) object);
                } else {
                    intent.putExtra(name[0], (Serializable) object);
                }
                break;
            // An unknown type, or a name with no type part, is stored as plain text.
            default: intent.putExtra(name[0], value);
        }
    }

    private static void print(View view, String indent) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // NO_ID and other non-positive ids skip the resource lookup.
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? resourceName(view) : "";
        String text = view instanceof TextView ? textOf((TextView) view) : "";
        if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
            text += " [checked]";
        }
        // A view with neither id nor text prints no line, but its children are still printed one
        // level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String textOf(TextView view) {
        CharSequence text = view.getText();
        if (text.length() > 0) {
            return " \"" + text + "\"";
        }
        // Empty text falls back to the hint, and to nothing when there is no hint.
        return view.getHint() != null ? " hint \"" + view.getHint() + "\"" : "";
    }

    private static String resourceName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
