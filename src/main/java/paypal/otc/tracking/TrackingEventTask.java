/*
 * A Runnable that posts its fixed payload to the tracking/events path through the sender's HTTP
 * client, on whatever thread runs it.
 */
package paypal.otc.tracking;

public class TrackingEventTask implements Runnable {

    public final TrackingEventSender sender;
    public final String payload;

    public TrackingEventTask(TrackingEventSender sender, String payload) {
        this.sender = sender;
        this.payload = payload;
    }

    @Override
    public void run() {
        sender.httpClient.post("tracking/events", payload, null);
    }
}
