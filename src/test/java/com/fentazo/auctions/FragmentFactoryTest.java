package com.fentazo.auctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {

    /** The fragment joins a running activity, keeping the arguments the factory set. */
    private static void addToActivity(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = fragment.getArguments();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "factory").commitNow();
        assertTrue(fragment.isAdded());
        assertSame(args, fragment.getArguments());
    }

    @Test
    public void registerFactoryGivesTheDefaultScreenWithThePrefill() {
        RegisterFragment fragment = RegisterFragment.createInstance("a@b.c", "Ann", null, "555");
        assertEquals(RegisterFragmentDefaultImpl.class, fragment.getClass());
        Bundle args = fragment.getArguments();
        assertEquals("a@b.c", args.getString("RegisterFragment.email"));
        assertEquals("Ann", args.getString(RegisterFragment.ARG_PREFILL_FIRST_NAME));
        assertTrue(args.containsKey(RegisterFragment.ARG_PREFILL_LAST_NAME));
        assertNull(args.getString(RegisterFragment.ARG_PREFILL_LAST_NAME));
        assertEquals("555", args.getString("RegisterFragment.phoneNum"));
        addToActivity(fragment);

        RegisterFragment plain = RegisterFragment.createInstance();
        assertEquals(RegisterFragmentDefaultImpl.class, plain.getClass());
        assertNull(plain.getArguments());
    }
}
