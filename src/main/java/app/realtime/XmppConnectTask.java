/*
 * Builds the service's XMPP connection on the first run, then connects it.
 */
package app.realtime;

import com.fentazo.auctions.svc.XmppService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;

/**
 * This class is used to perform the initial connection of the XMPP connection.
 */
public class XmppConnectTask implements Runnable {
    public final XmppService service;

    public XmppConnectTask(XmppService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // An existing connection is reused as is, so a changed host takes effect only once the
        // connection is cleared.
        if (this.service.connection == null) {
            // Port 5222, with the host also serving as the XMPP service name.
            ConnectionConfiguration config = new ConnectionConfiguration(this.service.host, 5222, this.service.host);
            config.setDebuggerEnabled(false);
            config.setSASLAuthenticationEnabled(true);
            // TLS is required; without it the connection does not proceed in plain text.
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            this.service.connection = new XMPPConnection(config);
        }
        // Called on every run, whether or not the connection was just built.
        this.service.connect();
    }
}
