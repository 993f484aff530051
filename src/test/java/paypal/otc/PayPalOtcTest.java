/*
 * Covers PayPal One Touch support code. RecipeJsonParser fills recipe targets, intent actions and
 * package lists and adds named OAuth2 endpoints from JSON, and the tests check both the filled
 * values and which missing or malformed keys throw. TrackingEventTask sends a tracking payload
 * through TrackingEventSender and PayPalHttpClient, checked against a local MockWebServer.
 * PayPalOtcStorage and SessionToken are checked for the context and preferences they keep and for
 * the id and expiry they create.
 */
package paypal.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.paypal.android.sdk.onetouch.core.config.CheckoutRecipe;
import com.paypal.android.sdk.onetouch.core.config.ConfigEndpoint;
import com.paypal.android.sdk.onetouch.core.config.OAuth2Recipe;
import com.paypal.android.sdk.onetouch.core.enums.RequestTarget;
import com.paypal.android.sdk.onetouch.core.network.PayPalHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import paypal.otc.config.RecipeJsonParser;
import paypal.otc.storage.PayPalOtcStorage;
import paypal.otc.tracking.SessionToken;
import paypal.otc.tracking.TrackingEventSender;
import paypal.otc.tracking.TrackingEventTask;

@RunWith(RobolectricTestRunner.class)
public class PayPalOtcTest {

    private final RecipeJsonParser parser = new RecipeJsonParser();

    @Test
    public void recipeAndEndpointAreFilledFromJson() throws Exception {
        OAuth2Recipe recipe = new OAuth2Recipe();
        // A full recipe: target, protocol, intent action, packages and supported locales.
        parser.configureRecipe(recipe, new JSONObject("{\"target\":\"wallet\",\"protocol\":\"3\","
                + "\"intent_action\":\"com.paypal.android.lib.authenticator.activity.v3.TOUCH\","
                + "\"packages\":[\"first.app\",\"second.app\"],\"supported_locales\":[\"en_US\"]}"));
        // The lower-case target string maps to the RequestTarget constant of the same name.
        assertEquals(RequestTarget.wallet, recipe.getTarget());
        assertEquals("com.paypal.android.lib.authenticator.activity.v3.TOUCH", recipe.getTargetIntentAction());
        // Packages come back in the order they are listed in the JSON.
        assertEquals(Arrays.asList("first.app", "second.app"), recipe.getTargetPackagesInReversePriorityOrder());

        // The endpoint is stored under the name passed in, not a name read from the JSON.
        parser.addOAuth2Endpoint(recipe, "live", new JSONObject("{\"url\":\"https://pay.example/oauth\",\"certificate\":\"CERT\"}"));
        ConfigEndpoint endpoint = recipe.getEndpoint("live");
        assertEquals("live", endpoint.name);
        assertEquals("https://pay.example/oauth", endpoint.url);
        assertEquals("CERT", endpoint.certificate);
    }

    @Test
    public void optionalKeysMayBeMissingButRequiredOnesThrow() throws Exception {
        CheckoutRecipe recipe = new CheckoutRecipe();
        // intent_action and supported_locales may be left out; a missing intent action reads back
        // as null, and an empty packages array as an empty list.
        parser.configureRecipe(recipe, new JSONObject("{\"target\":\"browser\",\"protocol\":\"1\",\"packages\":[]}"));
        assertNull(recipe.getTargetIntentAction());
        assertTrue(recipe.getTargetPackagesInReversePriorityOrder().isEmpty());

        try {
            // A missing protocol throws JSONException.
            parser.configureRecipe(new CheckoutRecipe(), new JSONObject("{\"target\":\"browser\",\"packages\":[]}"));
            fail("protocol is required");
        } catch (JSONException expected) {
        }
        try {
            // "Browser" matches no RequestTarget constant by exact case, so the enum lookup throws
            // IllegalArgumentException rather than JSONException.
            parser.configureRecipe(new CheckoutRecipe(), new JSONObject("{\"target\":\"Browser\",\"protocol\":\"1\",\"packages\":[]}"));
            fail("target must match case");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // An endpoint without a certificate throws JSONException.
            parser.addOAuth2Endpoint(new OAuth2Recipe(), "live", new JSONObject("{\"url\":\"https://pay.example\"}"));
            fail("certificate is required");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void trackingTaskPostsThePayloadUnchanged() throws Exception {
        // try-with-resources shuts the server down even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            server.start();
            PayPalHttpClient client = new PayPalHttpClient();
            // Every request the client makes goes to the local server.
            client.setBaseUrl(server.url("/").toString());
            PayPalOtcStorage storage = new PayPalOtcStorage(RuntimeEnvironment.getApplication());
            // run() is called directly, so the request has been sent before takeRequest waits for
            // it.
            new TrackingEventTask(new TrackingEventSender(storage, client), "{\"event\":\"start\"}").run();

            // takeRequest waits up to 10 seconds and returns null if nothing arrives.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("/tracking/events", request.getPath());
            // The body is the payload string exactly as given, with nothing added.
            assertEquals("{\"event\":\"start\"}", request.getBody().readUtf8());
        }
    }

    @Test
    public void storageKeepsTheApplicationContextAndItsPrivatePreferences() {
        Context app = RuntimeEnvironment.getApplication();
        // An activity context is passed in; the assertions check that the storage keeps the
        // application context instead.
        PayPalOtcStorage storage = new PayPalOtcStorage(Robolectric.buildActivity(Activity.class).get());
        storage.preferences.edit().putString("k", "v").commit();
        assertSame(app, storage.context);
        // The value written through storage.preferences lands in the application's private
        // "PayPalOTC" preferences.
        assertEquals("v", app.getSharedPreferences("PayPalOTC", Context.MODE_PRIVATE).getString("k", null));
    }

    @Test
    public void sessionTokenIsEightDigitsValidForThirtyMinutes() {
        long before = System.currentTimeMillis();
        SessionToken token = new SessionToken();
        // The session id is exactly eight decimal digits.
        assertTrue(token.sessionId.matches("[0-9]{8}"));
        // timestamp is an expiry 30 minutes (1,800,000 ms) after creation, so it must lie between
        // the times read before and after construction plus that span.
        assertTrue(token.timestamp >= before + 30 * 60 * 1000L);
        assertTrue(token.timestamp <= System.currentTimeMillis() + 30 * 60 * 1000L);
    }
}
