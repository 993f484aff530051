/*
 * Copies recipe settings from JSON objects onto one-touch SDK recipe builders. configureRecipe
 * sets the target, protocol, optional intent action, each package name and any supported locales
 * on a recipe. addOAuth2Endpoint registers an endpoint built from url and certificate on an OAuth2
 * recipe under a target name.
 */
package paypal.otc.config;

import com.paypal.android.sdk.onetouch.core.config.OAuth2Recipe;
import com.paypal.android.sdk.onetouch.core.config.Recipe;
import com.paypal.android.sdk.onetouch.core.enums.RequestTarget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeJsonParser {

    public final void addOAuth2Endpoint(OAuth2Recipe recipe, String target, JSONObject endpoint) throws JSONException {
        recipe.withEndpoint(target, new EndpointCertificate(target, endpoint.getString("url"), endpoint.getString("certificate")));
    }

    public final void configureRecipe(Recipe<?> recipe, JSONObject recipeJson) throws JSONException {
        // RequestTarget.valueOf needs the exact enum constant name, so any other text throws
        // IllegalArgumentException; a missing key throws JSONException from getString.
        recipe.target(RequestTarget.valueOf(recipeJson.getString("target")))
            .protocol(recipeJson.getString("protocol"));
        if (recipeJson.has("intent_action")) {
            recipe.targetIntentAction(recipeJson.getString("intent_action"));
        }
        // packages must be present, unlike intent_action and supported_locales, but an empty array
        // adds no packages.
        JSONArray jsonPackages = recipeJson.getJSONArray("packages");
        for (int i = 0; i < jsonPackages.length(); i++) {
            recipe.targetPackage(jsonPackages.getString(i));
        }
        if (recipeJson.has("supported_locales")) {
            JSONArray jsonLocales = recipeJson.getJSONArray("supported_locales");
            for (int i = 0; i < jsonLocales.length(); i++) {
                recipe.supportedLocale(jsonLocales.getString(i));
            }
        }
    }
}
