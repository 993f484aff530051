/*
 * Re-runs the fragment's applyInputFilters on every change of the pickup switch, in both
 * directions, so the phone field's filters follow the switch's new state.
 */
package app.auction.ui;

import android.widget.CompoundButton;

/**
 * The "pick up my purchases" switch: with pickup on the phone is not formatted (and the address
 * is not needed), so the phone filters are applied again.
 */
public class PickupCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final BidderRegistrationFragment fragment;

    public PickupCheckedListener(BidderRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.applyInputFilters();
    }
}
