/*
 * Shows one step of the sell process as a single scrollable image. Tapping the image calls
 * goToNextPage from the SellProcessStepFragment base to advance to the following step. The step
 * has no fields of its own, so its updateUI and updateRecord overrides do nothing.
 */
package app.auction.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.fentazo.auctions.util.ConsignmentRecordWrapper;
import com.fentazo.auctions.vanzantauctions.R;

public class SellProcessStep2Fragment extends SellProcessStepFragment {

    public static final String TAG = SellProcessStep2Fragment.class.getSimpleName();

    public SellProcessStep2Fragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built in code rather than inflated, and the scroll view lets an image
        // taller than the screen be scrolled.
        ScrollView scrollView = new ScrollView(inflater.getContext());

        ImageView image = new ImageView(inflater.getContext());
        // Matching the parent's width, wrapping the height and using center scaling keep the image
        // at its natural size inside the scroll view.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setImageResource(R.drawable.departments);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPage();
            }
        });

        scrollView.addView(image);

        return scrollView;
    }

    @Override
    public void updateUI(View pageView, ConsignmentRecordWrapper record) {

    }

    @Override
    public void updateRecord() {
    }

    @Override
    public String getAnalyticsScreenName() {
        // Name reported to analytics for this screen.
        return "SellProcessStep2";
    }

}
