/*
 * Drives LoginActivity and ResetPasswordActivity through their views against the local
 * DealerService that ServiceTest starts, and checks which screen each login opens. logIn fills the
 * two fields and taps the button; because ServiceTest runs AsyncTasks inline and idles the main
 * looper, it returns the intent that onPostExecute started, or null if none was started. The tests
 * check the session and the PreferenceManager flag that a login leaves behind, the toast for each
 * failure, and the reset screen's checks in the order they fire.
 */
package com.altadex.expressud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class LoginTest extends ServiceTest {

    /** Logs in through LoginActivity; gives the screen it opens, or null. */
    static Intent logIn(String dlrID, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.et_dlrid)).setText(dlrID);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.btn_login);
        // getNextStartedActivity gives null when nothing was started, which is how the failure
        // tests detect an outcome that only shows a toast.
        return shadowOf(login).getNextStartedActivity();
    }

    private static void enter(ResetPasswordActivity reset, String password, String retype) {
        ((TextView) reset.findViewById(R.id.et_newpassword)).setText(password);
        ((TextView) reset.findViewById(R.id.et_newpassword_retype)).setText(retype);
        click(reset, R.id.btn_send_passcode);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Matches both a login's extras, which come from the service reply, and the extras that
        // dealer() puts in.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("354", intent.getStringExtra("dlrID"));
        assertEquals("Rahman Motors", intent.getStringExtra("fullName"));
        assertEquals("12 Station Road, Bogura", intent.getStringExtra("address"));
    }

    @Test
    public void rightPasswordSavesTheSessionAndOpensResetFirstThenMain() {
        // A fresh install has no passwordSet flag, so the first login goes to
        // ResetPasswordActivity.
        assertOpens(ResetPasswordActivity.class, logIn("354", "12345"));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        HashMap<String, String> user = session.getUserDetails();
        assertEquals("Rahman Motors", user.get("name"));
        assertEquals("rahman.motors@example.com", user.get("email"));
        // Only checked for presence, because the test does not fix the token's value.
        assertNotNull(user.get("token"));

        // With the flag written as a completed reset would write it, the same credentials then
        // open MainActivity.
        new PreferenceManager(RuntimeEnvironment.getApplication()).writeSharedPreference();
        assertOpens(MainActivity.class, logIn("354", "12345"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldToastsAndSavesNothing() {
        // A wrong password starts no activity and leaves IS_LOGIN unset.
        assertNull(logIn("354", "wrong"));
        assertEquals("Login failed. Check the dealer ID and password.", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());

        // A single space is trimmed to empty, so this fails before any request is sent.
        assertNull(logIn("354", " "));
        assertEquals("Please fill all the fields.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterALoginTheSplashOpensMain() {
        logIn("354", "12345");
        // Relies on the session that logIn has just written.
        assertEquals(MainActivity.class.getName(), StartTest.splashAfterThreeSeconds().getComponent().getClassName());
    }

    @Test
    public void resetPasswordChecksShowsAndSetsTheNewPassword() {
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, logIn("354", "12345"));
        TextView password = reset.findViewById(R.id.et_newpassword);
        TextView retype = reset.findViewById(R.id.et_newpassword_retype);

        // The first tap shows both fields as plain text, with no transformation; the second tap
        // masks them again.
        click(reset, R.id.ckShowPassword);
        assertNull(password.getTransformationMethod());
        assertNull(retype.getTransformationMethod());
        click(reset, R.id.ckShowPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(retype.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The three failing inputs hit the checks in order (empty, mismatch, then a length under
        // 5), and each leaves the screen open.
        enter(reset, "", "");
        assertEquals("Please fill all the fields.", ShadowToast.getTextOfLatestToast());
        enter(reset, "secret1", "secret2");
        assertEquals("New Password and Retype New Password is not matched.", ShadowToast.getTextOfLatestToast());
        enter(reset, "abcd", "abcd");
        assertEquals("Password length will be minimun 5.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reset).getNextStartedActivity());

        // A valid pair opens MainActivity, sets the flag and changes the password on the service,
        // so the new password then logs in.
        enter(reset, "secret1", "secret1");
        assertOpens(MainActivity.class, shadowOf(reset).getNextStartedActivity());
        assertTrue(new PreferenceManager(reset).readSharedPreference());
        assertOpens(MainActivity.class, logIn("354", "secret1"));
    }

    @Test
    public void resetPasswordToastsAStatusOtherThanOne() {
        // dlrID "999" makes the service answer with a status other than one, which the screen
        // shows as a failure without opening anything.
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, dealer(ResetPasswordActivity.class, "999"));
        enter(reset, "secret1", "secret1");
        assertEquals("Password reset failed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
