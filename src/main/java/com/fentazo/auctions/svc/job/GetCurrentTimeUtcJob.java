/*
 * Fetches the backend's UTC time, clears UserController's fetching flag whatever the outcome, and
 * compares the server time with the device clock to post either the show or the dismiss event for
 * the device-time dialog.
 */
package com.fentazo.auctions.svc.job;

import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.event.GetCurrentTimeUtcDismissDialogEvent;
import com.fentazo.auctions.event.GetCurrentTimeUtcShowDialogEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;

import de.greenrobot.event.EventBus;

/**
 * Compares the device clock with the backend's: a difference above the time-sync rule's seconds
 * asks for the device-time dialog, a smaller one for its dismissal. A failed request changes
 * nothing.
 */
public class GetCurrentTimeUtcJob extends BaseApiJob {

    static class CurrentTime {
        long utcMillis;
    }

    @Override
    protected void run() throws Exception {
        final long serverMillis;
        try {
            serverMillis = RestClient.get("/v1/time", CurrentTime.class).utcMillis;
        } finally {
            // Cleared before the events go out, so the next foreground check may start at once.
            userController().isFetchingCurrentTime = false;
        }
        // The rule is a seconds string, e.g. "30" gives 30000 ms; a non-numeric value throws, and
        // the failure ends in the empty onError, so no dialog event is posted.
        final long allowedMillis =
            Long.parseLong(DefaultBuildRules.getInstance().getFeatureTimeSyncDifferenceInSeconds()) * 1000;
        // Uses the absolute difference, so a device 45 s ahead and one 45 s behind both exceed a
        // 30 s rule, while exactly 30000 ms still dismisses.
        if (Math.abs(System.currentTimeMillis() - serverMillis) > allowedMillis) {
            EventBus.getDefault().post(new GetCurrentTimeUtcShowDialogEvent());
        } else {
            EventBus.getDefault().post(new GetCurrentTimeUtcDismissDialogEvent());
        }
    }

    /**
     * Empty: failures post nothing, and run's finally has already cleared the fetching flag.
     */
    @Override
    protected void onError(Throwable error) {
    }

    private static UserController userController() {
        return BaseApplication.getAppInstance().getUserController();
    }
}
