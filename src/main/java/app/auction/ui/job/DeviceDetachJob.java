/*
 * A background job that POSTs the detach entry to the device detach route and reports the outcome
 * on the default event bus. A success event follows once the request returns; onError posts an
 * error event carrying the throwable.
 */
package app.auction.ui.job;

import com.fentazo.auctions.fcm.DeviceDetachErrorEvent;
import com.fentazo.auctions.fcm.DeviceDetachSuccessEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.DeviceDetachEntry;

import de.greenrobot.event.EventBus;

/**
 * Detaches the device from the customer's account on the backend, which ends its session there.
 */
public class DeviceDetachJob extends BaseApiJob {

    private final DeviceDetachEntry entry;

    public DeviceDetachJob(DeviceDetachEntry entry) {
        this.entry = entry;
    }

    @Override
    protected void run() throws Exception {
        // The reply is read as a plain Object because only completion matters; a throw here skips
        // the success event.
        RestClient.send("POST", "/v1/devices/detach", entry, Object.class);
        EventBus.getDefault().post(new DeviceDetachSuccessEvent());
    }

    @Override
    protected void onError(Throwable error) {
        EventBus.getDefault().post(new DeviceDetachErrorEvent(error));
    }
}
