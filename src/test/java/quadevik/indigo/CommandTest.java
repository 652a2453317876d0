/*
 * Runs one end-to-end command per parameter row: sign in, open the command menu, press a button by
 * its method name, fill in the screen, send, confirm with the login password, then check the toast
 * and the last command the test server recorded. Each row pairs a menu button with the screen it
 * opens, that screen's send method and the expected cmd_name.
 */
package quadevik.indigo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Each command button's screen sends its command through LoginPassword to the server's record. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CommandTest extends ServerTest {

    /**
     * The time-triggered screen appears twice, once for start and once for stop; test names show
     * the button method.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> commands() {
        return Arrays.asList(new Object[][] {
                {"btnSpyMonitoringClick", SpyMonitoring.class, "btnSendClick", "spy_monitoring"},
                {"btnImmobilizationClick", Immobilization.class, "btnSendClick", "immobilization"},
                {"btnMobilizationClick", Mobilization.class, "btnSendClick", "mobilization"},
                {"btnTimeClick", TimeTriggeredReport.class, "btnStartClick", "start_time_trigger"},
                {"btnTimeClick", TimeTriggeredReport.class, "btnStopClick", "stop_time_trigger"},
                {"btnVehiclePositioningClick", VehiclePositioning.class, "btnSendClick", "vehicle_positioning"},
                {"btnActiveMileageClick", ActivityMileage.class, "btnSendClick", "active_mileage"},
                {"btnDeactiveMileageClick", DeactivateMileage.class, "btnSendClick", "deactivate_mileage"},
                {"btnOverSpeedClick", OverspeedSetting.class, "btnSendClick", "overspeed_setting"},
        });
    }

    final String button;
    final Class<? extends Activity> screen;
    final String send;
    final String command;

    public CommandTest(String button, Class<? extends Activity> screen, String send, String command) {
        this.button = button;
        this.screen = screen;
        this.send = send;
        this.command = command;
    }

    @Test
    public void commandReachesTheServer() throws Exception {
        MainActivity main = signIn("fleet", "fleet123");
        main.btnCommandClick(null);
        CommandActivity commands = next(main, CommandActivity.class);
        // Reflection calls the click handler by its name with a null View.
        CommandActivity.class.getMethod(button, View.class).invoke(commands, (View) null);
        Activity screen = next(commands, this.screen);
        // The expected plate and msisdn below belong to the vehicle at position 1 of the list.
        select(screen, R.id.cboVehicle, 1);
        if (screen instanceof SpyMonitoring) {
            type(screen, R.id.etPhone, "08129999");
        } else if (screen instanceof TimeTriggeredReport) {
            // 2 minutes and 5 seconds give sec = 2 * 60 + 5 = 125, which is checked below.
            type(screen, R.id.etMinutes, "2");
            type(screen, R.id.etSeconds, "5");
        }
        screen.getClass().getMethod(send, View.class).invoke(screen, (View) null);

        LoginPassword confirm = next(screen, LoginPassword.class);
        type(confirm, R.id.txtPassword, "fleet123");
        confirm.btnSendClick(null);
        idle();

        // The server's reply text, shown unchanged by LoginPassword.
        assertEquals("Command " + command + " Sent To L 3456 AT", toast());
        Map<String, Object> sent = server.commands.get(server.commands.size() - 1);
        assertEquals(command, sent.get("cmd_name"));
        assertEquals("628222000002", sent.get("msisdn"));
        // Only spy monitoring sends a phone number and only the time trigger sends a nonzero sec;
        // the other commands send "" and 0.
        assertEquals(screen instanceof SpyMonitoring ? "08129999" : "", sent.get("hp"));
        assertEquals(screen instanceof TimeTriggeredReport ? 125 : 0, sent.get("sec"));
        // Every recorded command carries speed 90, whichever screen sent it.
        assertEquals(90, sent.get("speed"));
        // LoginPassword ends by returning to the command menu.
        next(confirm, CommandActivity.class);
    }
}
