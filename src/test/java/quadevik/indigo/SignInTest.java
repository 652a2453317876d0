/*
 * Checks the login screen: the extras a successful sign-in hands to Main, the toasts for a wrong
 * password and for an account without access, and a remembered login that is kept in shared
 * preferences until sign-out.
 */
package quadevik.indigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends ServerTest {

    @Test
    public void signInHandsTheAccountToMainActivity() {
        MainActivity main = signIn("retail", "retail123");

        Bundle b = main.getIntent().getExtras();
        assertEquals(1, b.getLong("accountid"));
        assertEquals(1, b.getInt("isRetail"));
        assertEquals("retail", b.getString("username"));
        assertEquals(14, b.getInt("zoom"));
        assertEquals(1, main.agent_power);
    }

    @Test
    public void refusedLoginsSayWhy() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.txtUsername, "retail");
        type(login, R.id.txtPassword, "wrong");
        login.btnLoginClick(null);
        idle();
        assertEquals("Wrong Username Or Password !", toast());

        // A correct password for an account without access gets its own toast.
        type(login, R.id.txtUsername, "empty");
        type(login, R.id.txtPassword, "empty123");
        login.btnLoginClick(null);
        idle();
        assertEquals("No Access", toast());
        // Started activities queue up, so this null shows that neither attempt opened Main.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberedLoginSignsInByItselfUntilSignOut() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.txtUsername, "fleet");
        type(login, R.id.txtPassword, "fleet123");
        ((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(true);
        // With Remember ticked, the login is kept so the next login screen can sign in by itself.
        login.btnLoginClick(null);
        idle();
        MainActivity main = next(login, MainActivity.class);

        // The new login screen signs in by itself during setup; start() idles, so Main has already
        // been started.
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals("fleet", next(again, MainActivity.class).username);

        // Signing out clears the "remembered" flag in the user_data preferences and returns to
        // login, which then stays on screen.
        main.btnLogOutClick(null);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("remembered", false));
        LoginActivity afterSignOut = next(main, LoginActivity.class);
        assertNull(shadowOf(afterSignOut).getNextStartedActivity());
    }
}
