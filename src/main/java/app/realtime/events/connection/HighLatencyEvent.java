package app.realtime.events.connection;

/**
 * Posted on the timed auction bus while the server's heartbeat is late (over 21 s).
 */
public class HighLatencyEvent {
}
