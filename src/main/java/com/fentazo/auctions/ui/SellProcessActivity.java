/*
 * Hosts a two-page ViewPager for the sell flow and owns the single ConsignmentRecordWrapper that
 * its pages share. The page fragments reach the record through getRecord and advance through
 * goToNextPage. The record is created with the activity instance and not restored in onCreate, so
 * a recreated activity starts with a fresh record.
 */
package com.fentazo.auctions.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentazo.auctions.util.ConsignmentRecordWrapper;
import com.fentazo.auctions.vanzantauctions.R;

import app.auction.ui.SellProcessImagesFragment;
import app.auction.ui.SellProcessStep2Fragment;

/**
 * Host of the sell process: pages through the steps and keeps the record they fill.
 */
public class SellProcessActivity extends AppCompatActivity {

    private final ConsignmentRecordWrapper record = new ConsignmentRecordWrapper();

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_process);
        pager = (ViewPager) findViewById(R.id.sell_process_pager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; the other
        // page is held at STARTED.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the step-2 form and any other position is the images page; with
                // getCount at 2, only positions 0 and 1 occur.
                return position == 0 ? new SellProcessStep2Fragment() : new SellProcessImagesFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    public ConsignmentRecordWrapper getRecord() {
        return record;
    }

    public void goToNextPage() {
        // There is no bound check here; ViewPager clamps an index past the last page, so calling
        // this on the images page leaves the pager there.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}
