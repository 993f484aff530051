/*
 * Callbacks through which a fragment tells its host activity that it paused or resumed.
 */
package com.fentazo.auctions.util;

import androidx.fragment.app.Fragment;

/**
 * An activity that wants to know when its fragments pause and resume.
 */
public interface FragmentLifecycleListener {

    void onPauseFragment(Fragment fragment);

    void onResumeFragment(Fragment fragment);
}
