/*
 * Shared setup for activity tests: each test gets a freshly started backend server reached through
 * RESTServerPrefs, and helpers sign in, launch activities, read the server's data and requests,
 * and poll the main looper. Before each test the default EventBus and queued Croutons are reset,
 * so nothing carries over from the last test. After each test every launched activity is paused,
 * then the build rules are restored, the job manager stopped and the server shut down. Subclasses
 * open screens with launch and drive them with type, text and error.
 */
package com.fentazo.auctions.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fentazo.auctions.svc.job.user.GetUserProfileJob;
import com.fentazo.auctions.svc.job.user.LoginJob;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.RESTServerPrefs;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** Starts the backend stand-in, signs a customer in and launches the screens under test. */
abstract class BackendActivityTestBase {

    BackendServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // A fresh default bus: the last test's pending main-thread delivery died with its looper.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Messages queued for the last test's screens would hold back this test's.
        Crouton.cancelAllCroutons();
        server = new BackendServer();
        RESTServerPrefs.getInstance().setServerURL(server.start(0));
    }

    @After
    public void stopBackend() {
        for (ActivityController<?> controller : controllers) {
            // Every activity launched through launch is paused before the server stops.
            controller.pause();
        }
        DefaultBuildRules.setInstance(null);
        BaseApplication.getAppInstance().getJobManager().stop();
        server.stop();
    }

    /**
     * Searches core.customers in the server's data and throws an AssertionError naming any id that
     * is not found.
     */
    JsonObject customer(String id) {
        for (JsonElement element : server.data.getAsJsonObject("core").getAsJsonArray("customers")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** Signs in through the app's login job and loads the profile as the app does. */
    void signIn(String email, String password) {
        // onRun runs each job on the calling thread, so the session and profile exist when signIn
        // returns.
        new LoginJob(email, password, null).onRun();
        new GetUserProfileJob().onRun();
        assertTrue(BaseApplication.getAppInstance().getUserController().userProfile != null);
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() drives the activity to resumed. Its controller is kept so stopBackend can pause
        // it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    boolean requested(String request) {
        // Locks on the server object, the same lock open() in the registration test holds while it
        // launches a screen.
        synchronized (server) {
            return server.requests.contains(request);
        }
    }

    /** Runs the main looper until the condition holds (the jobs answer from their own threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Works like the timed-service helper: up to 500 rounds of idling and a 20 ms sleep, but
        // its failure carries no message.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static String error(TextView view) {
        // String.valueOf makes a missing error read as "null" rather than throwing.
        return String.valueOf(view.getError());
    }

    static void type(EditText field, String text) {
        // Appends one character at a time, so text watchers see each keystroke; the phone
        // formatting tests rely on this.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }
}
