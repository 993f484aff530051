/*
 * Base activity for the app's screens. It tints the status bar and toolbar from branding colors,
 * can force an English locale, and registers each activity on the EventBus from onResume to
 * onPause so that its onEventMainThread handlers get user-profile, session, logout, device-detach
 * and time-check events. Logout queues an Azure logout job when that rule is on, then a background
 * device-detach job, then unregisters FCM and logs the UserController out; the detach result event
 * then clears tokens and may return to HomeActivity. Azure sign-in goes through a main-looper
 * Handler, where message 1 asks ADAL with an automatic prompt and message 2 forces the login UI. A
 * per-activity Foreground listener refreshes the profile and queues a current-time job unless
 * UserController already flags one in progress.
 */
package com.fentazo.auctions.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.auction.ui.controller.AuctionController;
import app.auction.ui.controller.BidController;
import app.auction.ui.controller.FcmController;
import app.auction.ui.job.DeviceDetachJob;
import app.strings.AppStringUtils;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.event.AzureLogoutSuccessEvent;
import com.fentazo.auctions.event.GetCurrentTimeUtcDismissDialogEvent;
import com.fentazo.auctions.event.GetCurrentTimeUtcShowDialogEvent;
import com.fentazo.auctions.event.LogoutErrorEvent;
import com.fentazo.auctions.event.LogoutEvent;
import com.fentazo.auctions.event.SessionErrorEvent;
import com.fentazo.auctions.event.UserProfileRefreshErrorEvent;
import com.fentazo.auctions.event.UserProfileRefreshedEvent;
import com.fentazo.auctions.fcm.DeviceDetachErrorEvent;
import com.fentazo.auctions.fcm.DeviceDetachSuccessEvent;
import com.fentazo.auctions.svc.job.GetCurrentTimeUtcJob;
import com.fentazo.auctions.svc.job.user.AzureUserLogoutJob;
import com.fentazo.auctions.svc.job.user.GetBuyerNumbersJob;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.DeviceDetachEntry;
import com.fentazo.auctions.ui.AuthActivity;
import com.fentazo.auctions.ui.HomeActivity;
import com.fentazo.auctions.vanzantauctions.R;
import com.microsoft.aad.adal.ADALError;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationException;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.PromptBehavior;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Subclasses plug in through getToolbar, useDataBinding and the onUserProfileAvailable and
 * onUserProfileError hooks. BaseFragment navigation requests are served against the R.id.fragment
 * container.
 */
public abstract class BaseActivity extends AppCompatActivity
                                   implements BaseFragment.NavigationRequestListener {

  /**
   * Maximum profile age in milliseconds (3,600,000 ms, which is one hour). For a request stamped
   * at 10:00:00.000, a start at 11:00:00.001 refreshes the profile, but a start at exactly
   * 11:00:00.000 does not, because the check uses a strict greater-than.
   */
  private static final int MAX_AGE_OF_USER_PROFILE = 3600000;
  private static final String TAG = BaseActivity.class.getSimpleName();

  private UserController userController;
  /**
   * A one-shot flag. clearTokenAndOpenHomeActivity reads it, resets it to false and only then
   * navigates home. The SessionErrorEvent handler clears it so that the detach result does not
   * also open HomeActivity.
   */
  private boolean isRequiredToOpenHomeActivity;

  /* Azure Active Directory variables */

  private AuthenticationContext mAuthContext;
  /**
   * Created only in onCreate, and only when the Azure login rule is on. Every sendEmptyMessage
   * call in this class depends on that same rule.
   */
  private Handler mAcquireTokenHandler;
  /**
   * Static, so all BaseActivity instances share it. The interactive callback sets it back to false
   * after an error and after a valid result.
   */
  private static AtomicBoolean sIntSignInInvoked = new AtomicBoolean();
  /**
   * Kept so that a new time-error dialog can replace the one already shown, and so that the
   * dismiss event can close it.
   */
  private AlertDialog dateAlertDialog;

  public BaseActivity() {
    super();
    // Taken from the application singleton while the activity object is built. onStart,
    // getUserProfile and the foreground listener use this field, while the other methods fetch the
    // controller again through getApplication.
    this.userController = BaseApplication.getAppInstance().getUserController();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When no current color manager exists, the status bar keeps its default color.
    final ColorManager colorManager = AppStringUtils.currentColorManager();
    if (colorManager != null) {
      setStatusBarColor(colorManager.getStatusBarColor());
    }
    Timber.tag("NAW_MANAGEMENT").d("%s was created", this.getClass().getSimpleName());
    // Every created activity adds its own listener and removes it in onDestroy. The
    // isFetchingCurrentTime guard below keeps the resulting callbacks from queuing duplicate time
    // jobs.
    Foreground.get(this.getApplication()).addListener(this.foregroundListener);

    // The sign-in handler exists only under the Azure rule. Its handleMessage runs on the main
    // thread, because ADAL's acquireToken needs an Activity to show its UI.
    if (DefaultBuildRules.getInstance().isAzureLoginEnabled()) {
      this.mAcquireTokenHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(final Message msg) {
          sIntSignInInvoked.set(false);
          if (sIntSignInInvoked.compareAndSet(false, true)) {
            // Message 1 comes from startSignIn and from failed silent acquisition, and it uses
            // PromptBehavior.Auto, which prompts only when needed. Message 2 follows
            // AUTH_FAILED_NO_TOKEN and uses PromptBehavior.Always to force the login screen.
            if (msg.what == 1) {
              BaseActivity.this.mAuthContext
                .acquireToken(BaseActivity.this.getActivity(), "https://graph.windows.net", "YOUR_AZURE_CLIENT_ID",
                  "exampleapp://azure/login", "", PromptBehavior.Auto, "",
                  BaseActivity.this.authInteractiveCallback());
            } else if (msg.what == 2) {
              BaseActivity.this.mAuthContext
                .acquireToken(BaseActivity.this.getActivity(), "https://graph.windows.net", "YOUR_AZURE_CLIENT_ID",
                  "exampleapp://azure/login", "", PromptBehavior.Always, "",
                  BaseActivity.this.authInteractiveCallback());
            }
          }
        }
      };
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The locale is reapplied on every resume, not only at creation.
    this.configureLanguageSupport();
    // The guard is needed because greenrobot EventBus throws if the same subscriber registers
    // twice. It pairs with the unregister in onPause, so only the resumed activity handles posted
    // events.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    BaseApplication.getAppInstance().startTimedSocketServiceIfNeeded();
  }

  @Override
  public void onDestroy() {

    // Pairs with the addListener in onCreate, so that Foreground stops holding a listener tied to
    // a destroyed activity.
    Foreground.get(this.getApplication()).removeListener(this.foregroundListener);
    CroutonWrapper.cleanup(this);
    super.onDestroy();
  }

  ///////////////////////////////////////////////////////
  // Configuration methods
  ///////////////////////////////////////////////////////
  @SuppressWarnings("deprecation")
  public void configureLanguageSupport() {
    // Runs only when multi-language support is off. It then sets English as both the JVM default
    // locale and this context's resource locale.
    if (!DefaultBuildRules.getInstance().isSupportingMultiLanguage()) {
      // Copies the current configuration, so that only the locale changes when it is written back
      // through the deprecated updateConfiguration.
      final Configuration config =
        new Configuration(this.getBaseContext().getResources().getConfiguration());
      final Locale locale = Locale.ENGLISH;

      Locale.setDefault(locale);
      config.setLocale(locale);

      this.getBaseContext().getResources().updateConfiguration(
        config,
        this.getBaseContext().getResources().getDisplayMetrics()
      );
    }
  }

  public void colorizeToolbar() {
    // Colors the toolbar only when the build rule allows it; otherwise nothing changes.
    if (DefaultBuildRules.getInstance().shouldColorizeToolbar()) {
      Utils.colorizeToolbar(this);
    }
  }

  public final BaseApplication getBaseApplication() {
    return (BaseApplication) this.getApplication();
  }

  public UserController getUserController() {
    return ((BaseApplication) getApplication()).getUserController();
  }

  public AuctionController getAuctionController() {
    return ((BaseApplication) getApplication()).getAuctionController();
  }

  public BidController getBidController() {
    return ((BaseApplication) getApplication()).getBidController();
  }

  public FcmController getFcmController() {
    return ((BaseApplication) getApplication()).getFcmController();
  }

  ///////////////////////////////////////////////////////
  // User Profile methods
  ///////////////////////////////////////////////////////
  public CustomerDetailRecord getUserProfile() {
    // May be null until a profile has loaded. onStart treats null as a reason to refresh.
    return this.userController.userProfile;
  }

  public void setDarkBackArrow() {
    final Toolbar toolbar = this.getToolbar();
    // getToolbar returns null here, so nothing happens unless a subclass supplies its toolbar.
    if (toolbar == null) {
      return;
    }
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    final ColorManager colorManager = BaseApplication.getAppInstance().getBrandingController().getColorManager();
    final Drawable upArrow = ContextCompat.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
    // The back arrow is tinted with the navigation-bar text color and set as the up indicator.
    // With no color manager, the default indicator stays.
    if (colorManager != null) {
      upArrow.setColorFilter(colorManager.getNavigationBarTextColor(), PorterDuff.Mode.SRC_ATOP);
      this.getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }
  }

  /**
   * Window.setStatusBarColor exists only from API 21, so the lint NewApi warning is suppressed
   * here.
   */
  @SuppressLint("NewApi")
  public void setStatusBarColor(@ColorInt final int color) {
    final int apiVersion = Build.VERSION.SDK_INT;
    final Window window = this.getWindow();
    // The status-bar color takes effect only when the window draws the system bar backgrounds and
    // translucent status is cleared.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.setStatusBarColor(color);
    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. On older devices only the color is
    // applied.
    if (apiVersion >= Build.VERSION_CODES.M) {
      final int visibilityFlags = this.getWindow().getDecorView().getSystemUiVisibility();
      final ColorManager colorManager = BaseApplication.getAppInstance().getBrandingController().getColorManager();

      final boolean shouldUseLightStatusBar = colorManager.isUsingLightStatusBar();
      // Sets or clears just the light-status-bar bit and keeps the others. For example, flags 0x0
      // with a light status bar become 0x2000, while 0x2004 with a dark one becomes 0x0004.
      final int updatedVisibilityFlags = (shouldUseLightStatusBar ? visibilityFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR :
                       visibilityFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

      // Assign the flags to the event window.
      this.getWindow().getDecorView().setSystemUiVisibility(updatedVisibilityFlags);
    }
  }

  /**
   * The base answer is false, and overriding this method is the only way to change it.
   */
  public boolean useDataBinding(final ViewGroup parent) {
    return false;
  }

  @Override
  public void onReplaceFragment(final Fragment fragment, final boolean addToBackStack) {
    // Replaces the content of R.id.fragment, passing addToBackStack through to FragmentUtils.
    FragmentUtils.commitFragment(this.getSupportFragmentManager(), R.id.fragment, fragment, addToBackStack);
  }

  @Override
  public void onAddFragment(final Fragment fragment, final boolean addToBackStack) {
    // Adds on top of the R.id.fragment content instead of replacing it.
    FragmentUtils.addFragment(this.getSupportFragmentManager(), R.id.fragment, fragment, addToBackStack);
  }

  @Override
  public void onStartActivity(final Intent intent) {
    this.startActivity(intent);
  }

  @Override
  public void showDialogFragment(final BaseDialogFragment dialogFragment) {
    // Every dialog fragment is shown under the same tag, "dialogs".
    dialogFragment.show(this.getSupportFragmentManager(), "dialogs");
  }

  @Override
  public void onStart() {
    super.onStart();
    // Pairs with activityStops in onStop.
    AnalyticsUtils.getInstance().activityStarts(this);

    // Only registered users get a profile refresh check.
    if (AuthController.getInstance().isRegistered()) {
      final CustomerDetailRecord userProfile = this.userController.userProfile;
      final Date currentDate = new Date();
      // When the profile is null the timestamp falls back to 0, but the null test that follows
      // short-circuits first, so a missing profile always refreshes.
      final long lastRequestTimeMillis = userProfile != null ? userProfile._timestampOfRequest.getTime() : 0;
      final boolean refreshRequired = userProfile == null || (currentDate.getTime() > (lastRequestTimeMillis + BaseActivity.MAX_AGE_OF_USER_PROFILE));
      if (refreshRequired) {
        Timber.i("userProfile is stale; refreshing...");
        this.userController.refreshUserProfile();
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    AnalyticsUtils.getInstance().activityStops(this);
  }

  ///////////////////////////////////////////////////////
  // Events coming from user controller.
  ///////////////////////////////////////////////////////

  public void onEventMainThread(final UserProfileRefreshedEvent event) {
    // Forwards the refreshed profile to the overridable hook.
    this.onUserProfileAvailable(event.userProfile);
  }

  /**
   * Empty by default; a subclass overrides it to react to a loaded profile.
   */
  public void onUserProfileAvailable(final CustomerDetailRecord userProfile) {
  }

  public void onEventMainThread(final UserProfileRefreshErrorEvent event) {
    this.onUserProfileError(event.getError());
  }

  /**
   * By default the failure is only logged.
   */
  public void onUserProfileError(final Throwable throwable) {
    Timber.e(throwable, "Failed to retrieve User Profile");
  }

  @Override
  public void onPause() {
    super.onPause();

    // After unregistering, events posted while the activity is paused do not reach it.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Returns the activity itself, for anonymous classes such as the handler, where this refers to
   * the inner object.
   */
  public Activity getActivity() {
    return this;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final int itemId = item.getItemId();
    switch (itemId) {
      case R.id.menu_help:
        // When no help activity is configured, nothing starts, but the item still counts as
        // handled.
        final Class helpActivityClass = DefaultBuildRules.getInstance().getHelpActivityClass();
        if (helpActivityClass != null) {
          this.startActivity(new Intent(this, helpActivityClass));
        }
        break;

      case R.id.menu_rateus:
        try {
          final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
          // Opens the store page for this package through a market URI. If no app handles that
          // URI, ActivityNotFoundException leads to the error dialog.
          marketIntent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
          this.startActivity(marketIntent);
        } catch (final ActivityNotFoundException e) {
          new AlertDialog.Builder(this)
            .setTitle(R.string.error_title_unknown)
            .setMessage(R.string.no_google_play)
            .setNeutralButton(R.string.btnOK, null)
            .show();
        }
        break;

      default:
        // Any other item, including home/up, goes to the framework's handling.
        return super.onOptionsItemSelected(item);
    }

    // Both handled items report true, so the event is consumed.
    return true;
  }

  /**
   * Returns null here, which makes setDarkBackArrow a no-op until a subclass returns its toolbar.
   */
  public Toolbar getToolbar() {
    return null;
  }

  /* Azure Login */

  public void logout() {

    // if the Azure login is enabled
    if (DefaultBuildRules.getInstance().isAzureLoginEnabled()) {
      /* For Azure Login we have to use different flow
          Azure logout job it will start the logout
          with different api
      */
      final AzureUserLogoutJob azureUserLogoutJob = new AzureUserLogoutJob();
      // addJob is used here, while the device-detach job below uses addJobInBackground.
      BaseApplication.getAppInstance().getJobManager().addJob(azureUserLogoutJob);
    }
    // Start the device detach flow
    this.detachDevice();
    // Cancel all shown notifications
    NotificationManagerCompat.from(this).cancelAll();
    ((BaseApplication) this.getApplication()).getFcmController().unregister();
    // By this point detachDevice has already read the installation id and queued its job. The
    // tokens are cleared later, by the detach success or error event.
    this.getUserController().logout();
    // LogoutEvent is posted only when the controller asks for it.
    if (this.getUserController().shouldNotifyLogout) {
      EventBus.getDefault().post(new LogoutEvent());
    }
  }

  public void onEventMainThread(final SessionErrorEvent event) {
    // Cleared first, so that the detach result from logout does not navigate to HomeActivity while
    // sign-in opens.
    this.setRequiredToOpenHomeActivity(false);
    this.logout();
    // The message is empty when there is no error. getMessage may also return null, which is why
    // both checks are needed before showing it.
    final String message = event.getError() != null ? event.getError().getMessage() : "";
    if (message != null && !message.isEmpty()) {
      CroutonWrapper.showText(this, event.getError().getMessage());
    }
    this.openSignIn();
  }

  /** The launcher's "Sign in": Azure AD (ADAL) with its rule on, else the session error's sign-in. */
  public void startSignIn() {
    if (DefaultBuildRules.getInstance().isAzureLoginEnabled()) {
      // A fresh authentication context is built on each sign-in, with authority validation on.
      // Message 1 then starts an Auto-prompt acquisition on the main thread.
      this.mAuthContext = new AuthenticationContext(this, "https://login.microsoftonline.com/YOUR_TENANT_ID", true);
      this.mAcquireTokenHandler.sendEmptyMessage(1);
    } else {
      this.openSignIn();
    }
  }

  private void openSignIn() {
    // The Auth0 lock screen is used only when that feature is on and the user is not yet
    // registered. In every other case AuthActivity opens.
    if (DefaultBuildRules.getInstance().isFeatureAuth0Login()
        && !AuthController.getInstance().isRegistered()) {
      this.startActivity(BaseApplication.getAppInstance().getAuthLogin().getLock().newIntent(this));
    } else {
      this.startActivity(new Intent(this, AuthActivity.class));
    }
  }

  /**
   * Method to detach the device from FCM.
   */
  private void detachDevice() {
    final DeviceDetachEntry deviceDetachEntry = new DeviceDetachEntry();
    // The installation id is read from FCM preferences when the detach entry is built.
    deviceDetachEntry.setInstallationId(this.getFcmController().preferences.getString("key_installation_id"));
    final DeviceDetachJob detachJob = new DeviceDetachJob(deviceDetachEntry);
    // Queued in the background, so logout does not wait for the network call. The outcome arrives
    // as DeviceDetachSuccessEvent or DeviceDetachErrorEvent.
    BaseApplication.getAppInstance().getJobManager().addJobInBackground(detachJob);

  }

  /**
   * Method pass the user to home activity.
   */
  private void closeActivity() {
    final Intent intent = new Intent(this, HomeActivity.class);
    // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are finished
    // and it comes to the front instead of a second copy.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.startActivity(intent);
  }

  /**
   * Events after Device detach API call.
   */
  public void onEventMainThread(final DeviceDetachSuccessEvent event) {
    // Success and failure are handled the same way, so the tokens are cleared and logout completes
    // even when detaching fails.
    this.clearTokenAndOpenHomeActivity();
    Log.d(BaseActivity.TAG, "Device detached");
  }

  /**
   * Events after Device detach API call.
   */
  public void onEventMainThread(final DeviceDetachErrorEvent event) {
    this.clearTokenAndOpenHomeActivity();
  }

  private void clearTokenAndOpenHomeActivity() {
    // Tokens are cleared on every detach result. Navigation happens only when the flag is set, and
    // resetting the flag first stops a second result from navigating again.
    AuthController.getInstance().clearTokens();
    if (this.isRequiredToOpenHomeActivity()) {
      this.setRequiredToOpenHomeActivity(false);
      this.closeActivity();
    }
  }

  /* Azure AD Login */

  public void onEventMainThread(final AzureLogoutSuccessEvent event) {
    /* Logged out success
       Start the silent authentication to clear the token
       NOTE:
       please make sure you pass the same resourceId,clientId and userId passed while
       integrated auth and pass redirectUri whichever has passed while register the app in Azure AAD portal
       else it will return the error.
    */
    this.mAuthContext =
      new AuthenticationContext(this, "https://login.microsoftonline.com/YOUR_TENANT_ID", true);
    // user_id is the value the interactive sign-in callback stored after a valid token.
    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this
                                                                                           .getApplicationContext());

    final String userid = sharedPrefs.getString("user_id", "");
    // Without a stored user id, no silent acquisition runs and nothing is cleared here.
    if(!TextUtils.isEmpty(userid)) {
      this.mAuthContext
        .acquireTokenSilentAsync("https://graph.windows.net", "YOUR_AZURE_CLIENT_ID", userid, this.getAuthSilentCallback());

      // The preference is removed right after the async call is queued, whether or not that call
      // later succeeds.
      AppStringUtils.removePreference(sharedPrefs, "user_id");
    }
  }

  public void onEventMainThread(final LogoutErrorEvent event){
    // Even though there was an error clear the data from the device.
    Log.d(TAG,event.getError().getLocalizedMessage());
    // Cookies and local user data are cleared even though the logout call failed.
    this.clearCookies();
    this.clearData();
  }

  private AuthenticationCallback<AuthenticationResult> authInteractiveCallback() {
    return new AuthenticationCallback<AuthenticationResult>() {
      // A result counts as valid only when it is non-null, its access token is non-empty and its status
      // is Succeeded.
      @Override
      public void onSuccess(final AuthenticationResult result) {
        /* Successfully got a token, call graph now */
        if (result == null || TextUtils.isEmpty(result.accessToken)
            || result.status != AuthenticationResult.AuthenticationStatus.Succeeded) {
          // An invalid result is only logged. No user id is stored and no buyer-numbers job
          // starts.
          Log.e(BaseActivity.TAG, "Authentication Result is invalid");
        } else {
          Log.d(BaseActivity.TAG, "Successfully authenticated");
          // Store the key for authenticated user in shared preferences
          SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(BaseActivity.this.getApplicationContext());
          // Stores the ADAL user id, which the AzureLogoutSuccessEvent handler later passes to the
          // silent acquisition.
          sharedPreferences.edit().putString("user_id", result.userInfo.userId).apply();

          // Initiate the get numbers
          BaseActivity.this.getBuyerNumbers(result.accessToken);
          // Reset only after the buyer-numbers job has been queued with the new access token.
          BaseActivity.sIntSignInInvoked.set(false);
        }
      }

      @Override
      public void onError(final Exception exc) {
        /* Failed to acquireToken */
        Log.e(BaseActivity.TAG, "Authentication failed: " + exc.toString());

        // Exceptions that are not AuthenticationException are only logged before the flag is
        // reset.
        if (exc instanceof AuthenticationException) {
          final ADALError ae = ((AuthenticationException) exc).getCode();

          if (ae == ADALError.AUTH_FAILED_CANCELLED) {
            /* Cancelled by user */
            Log.e(BaseActivity.TAG, "The user cancelled the authorization request");
          } else if (ae == ADALError.AUTH_FAILED_NO_TOKEN) {
            /* There is no token matching in the cache
               and sources stated are unable to provide a new token. */
            /* As we already try with Auto, this time prompt user to login */
            BaseActivity.this.mAcquireTokenHandler.sendEmptyMessage(2);
          } else if (ae == ADALError.NO_NETWORK_CONNECTION_POWER_OPTIMIZATION) {
            /* Device is in DOZE mode. */
            Log.e(BaseActivity.TAG, "Device is in doze mode or the app is in standby " +
                                    "mode");
          }
        }
        // Reset on every error path, including cancellation and the retry with message 2.
        BaseActivity.sIntSignInInvoked.set(false);
      }
    };
  }

  private AuthenticationCallback<AuthenticationResult> getAuthSilentCallback() {
    return new AuthenticationCallback<AuthenticationResult>() {
      @Override
      public void onSuccess(final AuthenticationResult result) {
        // Uses the same validity test as the interactive callback. An invalid result is only
        // logged.
        if (result == null || TextUtils.isEmpty(result.accessToken)
            || result.status != AuthenticationResult.AuthenticationStatus.Succeeded) {
          Log.d(BaseActivity.TAG,
            "Silent acquire token Authentication Result is invalid, retrying with interactive");
        } else {
          // Clear the preferences
          final SharedPreferences.Editor editor = BaseActivity.this.mAuthContext
                                                                                    .tokenCacheStore
                                                                                    .prefs
                                                    .edit();
          // Empties the ADAL token-cache preferences. commit writes synchronously, so the cache is
          // already empty when cookies and data are cleared and HomeActivity opens.
          editor.clear();
          editor.commit();
          // clear the Cookies and data
          BaseActivity.this.clearCookies();
          BaseActivity.this.clearData();
          // close the activity
          BaseActivity.this.closeActivity();
        }
      }

      @Override
      public void onError(final Exception exc) {

        // A null exception is ignored, with no log and no retry.
        if (exc == null) {
          return;
        }

        Log.e(BaseActivity.TAG, "Authentication failed: " + exc.toString());

        if (exc instanceof AuthenticationException) {
          final ADALError ae = ((AuthenticationException) exc).getCode();

          /* If failed with UI required, invoke interactive authentication */
          if (ae == ADALError.AUTH_REFRESH_FAILED_PROMPT_NOT_ALLOWED) {
            // When a refresh needs UI the silent path may not show, the flow retries interactively
            // with message 1 (Auto prompt).
            BaseActivity.this.mAcquireTokenHandler.sendEmptyMessage(1);
          } else if (ae == ADALError.NO_NETWORK_CONNECTION_POWER_OPTIMIZATION) {
            /* Device is in DOZE mode. */
            Log.e(BaseActivity.TAG, "Device is in doze mode or the app is in standby " +
                                    "mode");
          }
        } else {
          // Any error that is not an ADAL AuthenticationException also falls back to interactive
          // sign-in.
          BaseActivity.this.mAcquireTokenHandler.sendEmptyMessage(1);
        }
      }
    };
  }

  public boolean isRequiredToOpenHomeActivity() {
    return this.isRequiredToOpenHomeActivity;
  }

  private void clearCookies() {
    // CookieSyncManager.getInstance fails unless createInstance ran first. removeSessionCookie
    // drops only session cookies, and sync flushes the change.
    CookieSyncManager.createInstance(this.getApplicationContext());
    final CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeSessionCookie();
    CookieSyncManager.getInstance().sync();
  }

  /**
   * Method to clear the tokens and the data of the logged in user.
   */
  public void clearData() {
    // Tokens are always cleared. The FCM unregister and controller logout run only when a profile
    // is loaded, so a repeat call with no profile skips them.
    AuthController.getInstance().clearTokens();
    final UserController userController =
      ((BaseApplication) this.getApplication()).getUserController();
    if (userController.userProfile != null) {
      ((BaseApplication) this.getApplication()).getFcmController().unregister();
      userController.logout();
    }
  }

  public void setRequiredToOpenHomeActivity(final boolean requiredToOpenHomeActivity) {
    this.isRequiredToOpenHomeActivity = requiredToOpenHomeActivity;
  }

  /**
   * Checking whether the premium layout is used.
   *
   * @return boolean
   */
  public boolean isPremium() {
    // The answer comes straight from the build rules.
    return DefaultBuildRules.getInstance().hasPremiumLayout();
  }

  /**
   * API call to store buyerNumbers required for
   * the context of account.
   *
   * @param accessToken token required for API call.
   */
  private void getBuyerNumbers(final String accessToken) {
    final GetBuyerNumbersJob job = new GetBuyerNumbersJob(accessToken);
    // Queued with addJob, using the access token from a valid interactive sign-in.
    BaseApplication.getAppInstance().getJobManager().addJob(job);
  }

  /************************************************************************
   *                       GetCurrentTimeUtc Job
   ***********************************************************************/
  private Foreground.Listener foregroundListener = new Foreground.Listener() {
    @Override
    public void onBecameForeground() {
      // if user is logged in then get the user profile.
      if (AuthController.getInstance().isRegistered()) {
        userController.refreshUserProfile();
        // Set right after the refresh request, so the refresh can be told apart as one triggered
        // by a return to the foreground.
        userController.refreshedFromForeground = true;
      }

      // The feature is on only for a positive integer. For example, "30" queues the job, while "0"
      // or an empty value skip it; a value that is not a number makes parseInt throw
      // NumberFormatException.
      final String differenceInSeconds =
        DefaultBuildRules.getInstance().getFeatureTimeSyncDifferenceInSeconds();
      // Start the job only if feature is enabled.
      if (!TextUtils.isEmpty(differenceInSeconds) && Integer.parseInt(differenceInSeconds) > 0) {
        // Start only one time request at a time
        if (!userController.isFetchingCurrentTime) {
          // Set on the main thread before the job is queued, so the listeners of other activities
          // see the flag at once.
          userController.isFetchingCurrentTime = true;
          userController.jobManager.addJobInBackground(new GetCurrentTimeUtcJob());
        }
      }
    }

    @Override
    public void onBecameBackground() {

    }
  };

  public void onEventMainThread(final GetCurrentTimeUtcShowDialogEvent event) {
    // Posted from the current-time check, so the alert shows in whichever activity is registered.
    this.showDeviceTimeAlertDialog();
  }

  /**
   * Shows device time alert dialog with settings button.
   */
  public void showDeviceTimeAlertDialog() {
    // Dismissing the previous dialog keeps at most one time alert per activity.
    if (this.dateAlertDialog != null) {
      this.dateAlertDialog.dismiss();
    }
    // The dialog cannot be cancelled, and its only button opens the system date settings. The
    // button also closes the dialog, so it returns only when another show event arrives.
    this.dateAlertDialog = new AlertDialog.Builder(this)
      .setTitle(this.getString(R.string.app_name))
      .setMessage(this.getString(R.string.dialog_message_date_time_error))
      .setCancelable(false)
      .setPositiveButton(R.string.btnSettings, (dialog, which) -> {
        final Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
        this.startActivity(intent);
      })
      .show();
  }

  public void onEventMainThread(final GetCurrentTimeUtcDismissDialogEvent event) {
    // Posted once the device time is acceptable again.
    this.dismissDeviceTimeAlertDialog();
  }

  /**
   * Dismiss device time alert dialog.
   */
  public void dismissDeviceTimeAlertDialog() {
    // Does nothing when no dialog was created. The reference is kept afterwards.
    if (this.dateAlertDialog != null) {
      this.dateAlertDialog.dismiss();
    }
  }

  public final void showInfoDialog(final String msg) {
    // The dialog is not tracked, so each call shows a new one.
    new AlertDialog.Builder(this)
      .setMessage(msg)
      .setPositiveButton(R.string.btnOK, null)
      .show();
  }
}
