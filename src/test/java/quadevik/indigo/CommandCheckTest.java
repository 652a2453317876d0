/*
 * Checks the cases where command screens must send nothing: missing input, a stopped server and a
 * wrong confirmation password. It also covers the forgot-password replies for unknown and known
 * usernames. Each case asserts the toast text and that no further activity was started or command
 * recorded.
 */
package quadevik.indigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** What the command screens refuse, and forgot password. */
public class CommandCheckTest extends ServerTest {

    /**
     * Signs in with the test account and opens the command menu; each command test starts from
     * here.
     */
    CommandActivity commands() {
        MainActivity main = signIn("fleet", "fleet123");
        main.btnCommandClick(null);
        return next(main, CommandActivity.class);
    }

    @Test
    public void commandScreensRefuseMissingValues() {
        CommandActivity commands = commands();
        commands.btnSpyMonitoringClick(null);
        SpyMonitoring spy = next(commands, SpyMonitoring.class);
        // No monitoring number was typed, so the screen shows a toast and starts nothing.
        spy.btnSendClick(null);
        assertEquals("Please Fill  Monitoring Number", toast());
        assertNull(shadowOf(spy).getNextStartedActivity());

        commands.btnTimeClick(null);
        TimeTriggeredReport time = next(commands, TimeTriggeredReport.class);
        // Zero minutes and seconds, and then blank fields, are both refused as no interval.
        type(time, R.id.etMinutes, "0");
        type(time, R.id.etSeconds, "0");
        time.btnStartClick(null);
        assertEquals("Please Fill Time Interval !", toast());
        type(time, R.id.etMinutes, "");
        type(time, R.id.etSeconds, "");
        time.btnStartClick(null);
        assertEquals("Please Fill Time Interval !", toast());
        assertNull(shadowOf(time).getNextStartedActivity());
    }

    @Test
    public void commandScreensSendNothingWithoutAVehicleList() {
        CommandActivity commands = commands();
        // With the server stopped, the request each screen makes on opening fails, and the toast
        // ends in refused because IndigoService returns the exception text. Every send after that
        // must start no LoginPassword.
        server.stop();
        commands.btnSpyMonitoringClick(null);
        SpyMonitoring spy = next(commands, SpyMonitoring.class);
        assertTrue(toast().endsWith("refused"));
        type(spy, R.id.etPhone, "08129999");
        spy.btnSendClick(null);
        // Clears earlier toasts, so the next assertion sees only the toast from the screen opened
        // after it.
        ShadowToast.reset();
        commands.btnImmobilizationClick(null);
        Immobilization immobilization = next(commands, Immobilization.class);
        assertTrue(toast().endsWith("refused"));
        immobilization.btnSendClick(null);
        // Mobilization's toast is not asserted, only that its send starts nothing.
        commands.btnMobilizationClick(null);
        Mobilization mobilization = next(commands, Mobilization.class);
        mobilization.btnSendClick(null);
        ShadowToast.reset();
        commands.btnTimeClick(null);
        TimeTriggeredReport time = next(commands, TimeTriggeredReport.class);
        assertTrue(toast().endsWith("refused"));
        time.btnStartClick(null);
        time.btnStopClick(null);
        // None of the four screens may have moved on to LoginPassword or anywhere else.
        for (Activity screen : new Activity[] {spy, immobilization, mobilization, time}) {
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void wrongPasswordSendsNothing() {
        CommandActivity commands = commands();
        commands.btnImmobilizationClick(null);
        Immobilization immobilization = next(commands, Immobilization.class);
        immobilization.btnSendClick(null);
        LoginPassword confirm = next(immobilization, LoginPassword.class);

        type(confirm, R.id.txtPassword, "guess");
        confirm.btnSendClick(null);

        assertEquals("Wrong Password !", toast());
        // The server recorded no command at all.
        assertTrue(server.commands.isEmpty());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownUsernames() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPassword forgot = next(login, ForgotPassword.class);

        type(forgot, R.id.txtUsername, "nobody");
        // The reply for an unknown name is shown as it is.
        forgot.btnSendClick(null);
        idle();
        assertEquals("Username Not Found !", toast());

        // A fresh screen is started, since the first one went back to the login screen and
        // finished after its reply.
        ForgotPassword again = start(ForgotPassword.class, new Intent());
        type(again, R.id.txtUsername, "fleet");
        again.btnSendClick(null);
        idle();
        assertEquals("Your password has been sent to fleet@timur.example", toast());
        // The known name also ends by returning to LoginActivity.
        next(again, LoginActivity.class);
    }
}
