/*
 * Checks that the app launches into LoginActivity and that its login button names which fields are
 * still empty.
 */
package quadevik.indigo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherAsksForTheEmptyFields() {
        // The launcher intent for the package must resolve to LoginActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("quadevik.indigo");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Both fields are empty here, so the toast asks for both.
        login.btnLoginClick(null);

        assertEquals("Please Fill Username And Password !", ShadowToast.getTextOfLatestToast());

        // With only the password filled in, the message narrows to the username.
        ServerTest.type(login, R.id.txtPassword, "secret");
        login.btnLoginClick(null);
        assertEquals("Please Fill Username !", ShadowToast.getTextOfLatestToast());
    }
}
