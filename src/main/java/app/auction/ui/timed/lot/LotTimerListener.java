package app.auction.ui.timed.lot;

/**
 * A lot screen that shows the time left of its lot, which its host keeps up to date.
 */
public interface LotTimerListener {
}
