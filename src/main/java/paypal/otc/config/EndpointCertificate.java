/*
 * Passes a request target, URL and certificate straight to the SDK's ConfigEndpoint constructor
 * and adds nothing of its own.
 */
package paypal.otc.config;

import com.paypal.android.sdk.onetouch.core.config.ConfigEndpoint;

public class EndpointCertificate extends ConfigEndpoint {
    public EndpointCertificate(String target, String url, String certificate) {
        super(target, url, certificate);
    }
}
