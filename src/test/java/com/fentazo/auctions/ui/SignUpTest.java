/*
 * Walks one sign-up from the sign-in screen. The email typed there is carried into the
 * registration form, and each press of register is checked against the first field that fails, in
 * the order email, password, last name. A complete form first uses an address that already has an
 * account, which gives a toast and leaves the app unregistered. A new address then registers,
 * finishes the activity and stores the given name and phone in the server's customer data.
 */
package com.fentazo.auctions.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentazo.auctions.RegisterFragmentDefaultImpl;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.vanzantauctions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up from the sign-in screen (RegisterFragment's default screen), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends BackendActivityTestBase {

    @Test
    public void signUpFromTheSignInScreenCreatesASignedInAccount() throws Exception {
        AuthActivity activity = launch(AuthActivity.class, null);
        type(activity.findViewById(R.id.editEmail), "grace@example");
        activity.findViewById(R.id.btnSignUp).performClick();
        // The registration form replaces the sign-in screen in R.id.fragment asynchronously, so
        // the test polls until the container holds a fragment.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
        RegisterFragmentDefaultImpl fragment = (RegisterFragmentDefaultImpl)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals("grace@example", text(fragment.emailField));
        fragment.firstNameField.setText("Grace");
        fragment.phoneField.setText("555 0142");
        // A lambda, so each attempt looks up the register button in the fragment's current view
        // and clicks it.
        Runnable send = () -> fragment.getView().findViewById(R.id.btnRegister).performClick();

        send.run();
        // The carried email is the first error reported, ahead of the password, which is still
        // empty at this point.
        assertEquals("Enter a valid email address", error(fragment.emailField));
        fragment.emailField.setText("ada@example.com");
        // Changing the field clears its error at once, without another submit.
        assertNull(fragment.emailField.getError());
        fragment.passwordField.setText("hop");
        send.run();
        // "hop" has 3 characters against the 6 in the message; "hopper1" below has 7 and passes.
        assertEquals("The password needs at least 6 characters", error(fragment.passwordField));
        fragment.passwordField.setText("hopper1");
        send.run();
        assertEquals("Last name is required", error(fragment.lastNameField));
        fragment.lastNameField.setText("Hopper");
        send.run();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The first valid address already belongs to an account in the server data, so the server
        // refuses it and the reason is appended to the toast.
        assertEquals("The account was not created: An account with this email already exists.", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthController.getInstance().isRegistered());

        fragment.emailField.setText("grace@example.com");
        send.run();
        await(() -> activity.isFinishing());
        assertTrue(AuthController.getInstance().isRegistered());
        // The new account is expected under id c3 in the server's customer data, holding the name
        // and phone typed into the form.
        assertEquals("Grace", customer("c3").get("givenName").getAsString());
        assertEquals("555 0142", customer("c3").get("phoneNumber").getAsString());
    }
}
