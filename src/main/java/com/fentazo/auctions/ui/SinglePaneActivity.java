/*
 * Hosts one fragment in a single container. onCreatePane chooses the fragment, and the launching
 * intent's extras become its arguments. Subclasses override onCreatePane to fix the fragment; the
 * default builds the class named in EXTRA_FRAGMENT.
 */
package com.fentazo.auctions.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The plainest host of a fragment: one pane (R.id.fragment) showing the fragment whose class is
 * named by EXTRA_FRAGMENT, with the intent's extras as its arguments.
 */
public class SinglePaneActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pane);
        // On recreation the fragment manager restores the existing pane, so adding only on a fresh
        // start avoids a second copy.
        if (savedInstanceState == null) {
            Fragment pane = onCreatePane();
            pane.setArguments(getIntent().getExtras());
            // commitNow adds the pane at once, so R.id.fragment finds it as soon as onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, pane).commitNow();
        }
    }

    /** The fragment of the pane. */
    public Fragment onCreatePane() {
        // The FragmentFactory builds the fragment from its class name through the no-argument
        // constructor.
        return getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
    }
}
