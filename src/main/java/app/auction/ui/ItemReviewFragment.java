/*
 * Builds an item review screen from fixed content: a title, a one-image pager, an estimate and a
 * short description. An action button, when the layout has one, opens a dialog that lists three
 * account names. The artist, provenance, size, exhibited, literature and condition sections are
 * hidden, so only the title, image, value and description show.
 */
package app.auction.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentazo.auctions.util.BaseFragment;
import com.fentazo.auctions.vanzantauctions.R;

public class ItemReviewFragment extends BaseFragment {

    public static final String TAG = ItemReviewFragment.class.getSimpleName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_review, container, false);

        Button btn = ((Button) view.findViewById(R.id.btnAction));
        // The action button is optional in the layout. Its text and its click handler are set only
        // when it is found.
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setText("Join the Flash Auction");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] accounts = new String[] { "dummy1", "dummy2", "dummy3" };

                    // The dialog lists the account names as selectable items, and it is built from
                    // the fragment's activity at click time.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Choose Test Account")
                            .setItems(accounts, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                        .show();
                }
            });
        }

        ((TextView) view.findViewById(R.id.lblTitle)).setText("6 Bottles of Dominus 1983");

        ViewPager viewPager = ((ViewPager) view.findViewById(R.id.viewPager));
        // The pager adapter always reports a single page, so the pager shows one image and cannot
        // be swiped to another.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // This identity check works because instantiateItem returns the ImageView itself
                // as the page key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The image is created per page and added to the container, and it fills its space
                // with center crop.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(R.drawable.wine);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // This removes the same view that instantiateItem added, which keeps the adding
                // and removing of pages balanced.
                container.removeView((View) object);
            }
        });

        ((TextView) view.findViewById(R.id.lblValue)).setText("$2000 - $3000");

        View descriptionHeader = view.findViewById(R.id.lblDescriptionHeader);
        TextView descriptionView = ((TextView) view.findViewById(R.id.lblDescription));
        View readMore = view.findViewById(R.id.lblReadMore);

        // Hardcoded description and other details
        String description = "6 Bottles of Dominus in excellent condition";
        // The description header and text are forced visible, whatever the layout sets them to.
        descriptionHeader.setVisibility(View.VISIBLE);
        descriptionView.setText(description);
        descriptionView.setVisibility(View.VISIBLE);
        // The read-more view is optional in the layout, unlike the views around it, which are used
        // without null checks.
        if (readMore != null) {
            readMore.setVisibility(View.VISIBLE);
        }

        TextView artistTitle = (TextView) view.findViewById(R.id.lblTitleArtist);
        // From here on, each section's views are looked up without null checks and hidden. The
        // layout must define all these ids, or the lookups throw a NullPointerException.
        artistTitle.setVisibility(View.GONE);

        View artistContainer = view.findViewById(R.id.containerArtist);
        artistContainer.setVisibility(View.GONE);

        View provenanceHeader = view.findViewById(R.id.lblProvenanceHeader);
        TextView provenance = ((TextView) view.findViewById(R.id.lblProvenance));
        provenanceHeader.setVisibility(View.GONE);
        provenance.setVisibility(View.GONE);

        View sizeHeader = view.findViewById(R.id.lblSizeHeader);
        TextView size = ((TextView) view.findViewById(R.id.lblSize));
        sizeHeader.setVisibility(View.GONE);
        size.setVisibility(View.GONE);

        View exhibitedHeader = view.findViewById(R.id.lblExhibitedHeader);
        TextView exhibited = ((TextView) view.findViewById(R.id.lblExhibited));
        exhibitedHeader.setVisibility(View.GONE);
        exhibited.setVisibility(View.GONE);

        View literatureHeader = view.findViewById(R.id.lblLiteratureHeader);
        TextView literature = ((TextView) view.findViewById(R.id.lblLiterature));
        literatureHeader.setVisibility(View.GONE);
        literature.setVisibility(View.GONE);

        View conditionHeader = view.findViewById(R.id.lblConditionHeader);
        TextView condition = ((TextView) view.findViewById(R.id.lblCondition));
        conditionHeader.setVisibility(View.GONE);
        condition.setVisibility(View.GONE);

        return view;
    }

    @Override
    public String getAnalyticsScreenName() {
        // Name reported to analytics for this screen.
        return "FlashAuctionItemReview";
    }

}
