/*
 * Holds three recipe lists, one each for OAuth2, checkout and billing agreement. They start empty;
 * the fields are final but the lists can be filled and changed by callers.
 */
package paypal.otc.config;

import com.paypal.android.sdk.onetouch.core.config.BillingAgreementRecipe;
import com.paypal.android.sdk.onetouch.core.config.CheckoutRecipe;
import com.paypal.android.sdk.onetouch.core.config.OAuth2Recipe;

import java.util.ArrayList;

public class RecipeLists {

    public final ArrayList<OAuth2Recipe> oauthRecipes = new ArrayList<>();
    public final ArrayList<CheckoutRecipe> checkoutRecipes = new ArrayList<>();
    public final ArrayList<BillingAgreementRecipe> billingAgreementRecipes = new ArrayList<>();

}
