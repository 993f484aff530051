/*
 * Shows the static help layout.
 */
package com.fentazo.auctions.ui;

import android.os.Bundle;

import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The help screen that the options menu's help item opens.
 */
public class HelpActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
