/*
 * Runs a replace or add transaction into a container, optionally records it on the back stack, and
 * commits it.
 */
package com.fentazo.auctions.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions into a container of the screen.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /** Puts the fragment in place of the container's current one. */
    public static void commitFragment(FragmentManager manager, int containerId, Fragment fragment, boolean addToBackStack) {
        commit(manager.beginTransaction().replace(containerId, fragment), addToBackStack);
    }

    /** Adds the fragment over the container's current one. */
    public static void addFragment(FragmentManager manager, int containerId, Fragment fragment, boolean addToBackStack) {
        commit(manager.beginTransaction().add(containerId, fragment), addToBackStack);
    }

    /**
     * The back-stack entry is unnamed, so Back pops exactly this transaction. commit() runs later
     * on the main thread and throws IllegalStateException once the activity has saved its state.
     */
    private static void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
