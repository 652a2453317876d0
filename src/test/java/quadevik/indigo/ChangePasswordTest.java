/*
 * Takes a user signed in with Remember ticked from the main screen into ChangePassword. It checks
 * that a mismatched confirmation is refused by a toast, and that a matching one succeeds, stores
 * the new password in the user_data preferences and lets the user sign in with it.
 */
package quadevik.indigo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChangePasswordTest extends ServerTest {

    @Test
    public void newPasswordSignsInAndIsRemembered() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.txtUsername, "fleet");
        type(login, R.id.txtPassword, "fleet123");
        ((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(true);
        login.btnLoginClick(null);
        idle();
        MainActivity main = next(login, MainActivity.class);
        main.btnChangePassword(null);
        ChangePassword change = next(main, ChangePassword.class);

        type(change, R.id.oldPass, "fleet123");
        type(change, R.id.newPass, "newsecret");
        // The confirmation differs from the new password, so only the mismatch toast is expected;
        // the retry below changes nothing but this field.
        type(change, R.id.newPass2, "other");
        change.btnChangePasswordClick(null);
        assertEquals("New Password And Confirm Password Not Match !", toast());

        type(change, R.id.newPass2, "newsecret");
        change.btnChangePasswordClick(null);
        idle();
        assertEquals("Change Password Successfuly !", toast());
        assertEquals("newsecret", RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("password", null));

        assertEquals("fleet", signIn("fleet", "newsecret").username);
    }
}
