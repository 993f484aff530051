/*
 * Groups the storage, HTTP client and current session token used to send tracking events; session
 * stays null until a caller assigns it.
 */
package paypal.otc.tracking;

import com.paypal.android.sdk.onetouch.core.network.PayPalHttpClient;

import paypal.otc.storage.PayPalOtcStorage;

public class TrackingEventSender {

    public final PayPalOtcStorage store;
    public final PayPalHttpClient httpClient;

    public SessionToken session;

    public TrackingEventSender(PayPalOtcStorage store, PayPalHttpClient httpClient) {
        this.store = store;
        this.httpClient = httpClient;
    }
}
