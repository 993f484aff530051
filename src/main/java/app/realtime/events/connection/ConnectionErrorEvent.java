/*
 * Wraps the failure's exception in one public final field for whoever receives the event.
 */
package app.realtime.events.connection;

/**
 * Posted on the timed auction bus when the realtime connection failed.
 */
public class ConnectionErrorEvent {

    public final Exception error;

    public ConnectionErrorEvent(Exception error) {
        this.error = error;
    }
}
