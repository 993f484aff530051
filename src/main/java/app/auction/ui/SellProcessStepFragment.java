/*
 * Ties each sell step to its host activity. onViewCreated hands the host's record to updateUI, and
 * goToNextPage saves the step before the host advances.
 */
package app.auction.ui;

import android.os.Bundle;
import android.view.View;

import com.fentazo.auctions.ui.SellProcessActivity;
import com.fentazo.auctions.util.BaseFragment;
import com.fentazo.auctions.util.ConsignmentRecordWrapper;

/**
 * One page of the sell process, shown by SellProcessActivity. The page shows the host's record
 * once its view exists and writes its values back into the record before the host moves on.
 */
public abstract class SellProcessStepFragment extends BaseFragment {

    public SellProcessStepFragment() {
        super();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs every time the view is created, so a page whose view is rebuilt shows the record's
        // current values again.
        updateUI(view, getSellProcess().getRecord());
    }

    /**
     * Stores this step's values in the record and moves the host to the next step.
     */
    public void goToNextPage() {
        // Written first, so the record already holds this step's values when the host moves on.
        updateRecord();
        getSellProcess().goToNextPage();
    }

    private SellProcessActivity getSellProcess() {
        // Casts the activity, so the step must be attached to a SellProcessActivity for updateUI
        // and goToNextPage to reach the record.
        return (SellProcessActivity) getActivity();
    }

    /**
     * Shows the values of the record in this step's view.
     */
    public abstract void updateUI(View pageView, ConsignmentRecordWrapper record);

    /**
     * Writes the values of this step into the host's record.
     */
    public abstract void updateRecord();
}
