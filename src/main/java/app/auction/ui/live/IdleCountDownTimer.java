/*
 * A CountDownTimer whose ticks do nothing; only the end matters, when it leaves the live room and
 * then finishes the activity. millisInFuture and countDownInterval pass straight to the platform
 * timer.
 */
package app.auction.ui.live;

import android.os.CountDownTimer;

import com.fentazo.auctions.ui.LiveSalesActivity;

/**
 * Counts down while the live room is in the background; at the end the room is left and closed.
 */
public class IdleCountDownTimer extends CountDownTimer {

    public final LiveSalesActivity activity;

    public IdleCountDownTimer(LiveSalesActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.leaveRoom();
        activity.finish();
    }
}
