package com.fentazo.auctions.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentazo.auctions.RegisterFragment;
import com.fentazo.auctions.RegisterFragmentDefaultImpl;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.vanzantauctions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** RegisterFragment's default screen on the sign-in screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends BackendActivityTestBase {

    @Test
    public void prefilledFormIsCheckedAndCreatesASignedInAccount() throws Exception {
        AuthActivity activity = launch(AuthActivity.class, null);
        RegisterFragmentDefaultImpl fragment = (RegisterFragmentDefaultImpl)
                RegisterFragment.createInstance("grace@example", "Grace", null, "555 0142");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("Grace", text(fragment.firstNameField));
        assertEquals("555 0142", text(fragment.phoneField));
        Runnable send = () -> fragment.getView().findViewById(R.id.btnRegister).performClick();

        send.run();
        assertEquals("Enter a valid email address", error(fragment.emailField));
        fragment.emailField.setText("ada@example.com");
        assertNull(fragment.emailField.getError());
        fragment.passwordField.setText("hop");
        send.run();
        assertEquals("The password needs at least 6 characters", error(fragment.passwordField));
        fragment.passwordField.setText("hopper1");
        send.run();
        assertEquals("Last name is required", error(fragment.lastNameField));
        fragment.lastNameField.setText("Hopper");
        send.run();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The account was not created: An account with this email already exists.", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthController.getInstance().isRegistered());

        fragment.emailField.setText("grace@example.com");
        send.run();
        await(() -> activity.isFinishing());
        assertTrue(AuthController.getInstance().isRegistered());
        assertEquals("Grace", customer("c3").get("givenName").getAsString());
        assertEquals("555 0142", customer("c3").get("phoneNumber").getAsString());
    }
}
