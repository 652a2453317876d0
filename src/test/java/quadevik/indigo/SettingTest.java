/*
 * Covers the Setting sub-screens: standby parameters, alarm alerts with their list, and waypoint
 * alerts. Each test signs in, opens Setting, follows into a sub-screen, edits fields through the
 * shared helpers and saves. Saved values are checked by going back and reopening, so they are read
 * from the server again. Validation toasts are checked before the valid save. With the server
 * stopped, saves must change nothing and loads must show the connection error.
 */
package quadevik.indigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Standby parameter, alarm alert with its list, and waypoint alert, reached through Setting. */
public class SettingTest extends ServerTest {

    /**
     * Signs in with the given account and opens Setting from Main.
     */
    Setting setting(String username, String password) {
        MainActivity main = signIn(username, password);
        main.btnSettingClick(null);
        return next(main, Setting.class);
    }

    /**
     * setChecked runs the checkbox's change listener, so views tied to it react as they would to a
     * tap.
     */
    static void check(Activity activity, int id, boolean checked) {
        ((CheckBox) activity.findViewById(id)).setChecked(checked);
    }

    @Test
    public void standbyParameterLoadsSavesAndReloads() {
        Setting setting = setting("retail", "retail123");
        setting.btnStandbyParameterClick(null);
        StandbyParameter standby = next(setting, StandbyParameter.class);
        assertEquals("80", text(standby, R.id.etSpeed));
        // The zoom spinner is set from the loaded value, 14 for this account, which is the same
        // zoom that sign-in passes on.
        assertEquals("14", ((Spinner) standby.findViewById(R.id.cboZoom)).getSelectedItem());

        // An empty speed alone is enough to refuse the save.
        type(standby, R.id.etSpeed, "");
        standby.btnSaveClick(null);
        assertEquals("Please Fill All Parameters !", toast());

        type(standby, R.id.etSpeed, "95");
        type(standby, R.id.etRadius, "250");
        // Zoom position 4 reloads as 16, as the check below shows.
        select(standby, R.id.cboZoom, 4);
        standby.btnSaveClick(null);
        idle();
        assertEquals("Standby Parameter Saved Successfully", toast());

        standby.btnBackClick(null);
        Setting back = next(standby, Setting.class);
        back.btnStandbyParameterClick(null);
        StandbyParameter reloaded = next(back, StandbyParameter.class);
        assertEquals("95", text(reloaded, R.id.etSpeed));
        assertEquals("250", text(reloaded, R.id.etRadius));
        assertEquals("16", ((Spinner) reloaded.findViewById(R.id.cboZoom)).getSelectedItem());
    }

    @Test
    public void savesDoNothingWhenTheServiceCantBeReached() {
        Setting setting = setting("retail", "retail123");
        server.stop();
        setting.btnWaypointAlertClick(null);
        WaypointAlert alert = next(setting, WaypointAlert.class);
        // A failed save leaves the Save button enabled.
        alert.btnSaveClick(null);
        assertTrue(alert.findViewById(R.id.btnSave).isEnabled());

        setting.btnStandbyParameterClick(null);
        StandbyParameter standby = next(setting, StandbyParameter.class);
        // Opening the screen with the server down shows the connection error, which ends in
        // "refused".
        assertTrue(toast().endsWith("refused"));
        type(standby, R.id.etGMT, "7");
        type(standby, R.id.etSpeed, "80");
        type(standby, R.id.etIdleTime, "10");
        type(standby, R.id.etRadius, "100");
        standby.btnSaveClick(null);
        // Even with these four fields typed, the save is still refused with the missing-parameters
        // toast after the failed load.
        assertEquals("Please Fill All Parameters !", toast());
    }

    @Test
    public void waypointAlertSaysWhenItsAlertCantBeLoaded() {
        Setting setting = setting("retail", "retail123");
        setting.btnWaypointAlertClick(null);
        // Only create() is run; the server is stopped before the looper is idled, and the test
        // expects the load's failure toast.
        Robolectric.buildActivity(WaypointAlert.class, shadowOf(setting).getNextStartedActivity()).create();
        server.stop();
        idle();
        assertTrue(toast().endsWith("refused"));
    }

    @Test
    public void savedAlarmAlertIsListed() {
        Setting setting = setting("fleet", "fleet123");
        setting.btnAlarmAlertClick(null);
        AlarmAlert alert = next(setting, AlarmAlert.class);

        // Vehicle at position 1 and alarm type at position 2; the list below shows them as that
        // vehicle's plate and "SOS".
        select(alert, R.id.cboVehicle, 1);
        select(alert, R.id.cboAlarm, 2);
        type(alert, R.id.etPhone, "0812345678");
        type(alert, R.id.etEmail, "ops@timur.example");
        // Typed as text and read back from the list as the int 15.
        type(alert, R.id.etInterval, "15");
        alert.btnSaveClick(null);
        idle();
        assertEquals("Alarm Alert Saved Successfully", toast());

        alert.btnListClick(null);
        AlarmList list = next(alert, AlarmList.class);
        ListView rows = (ListView) list.findViewById(R.id.lvRealtimePosition);
        assertEquals(1, rows.getAdapter().getCount());
        AlarmAlertObject saved = (AlarmAlertObject) rows.getAdapter().getItem(0);
        assertEquals("L 3456 AT", saved.car_plate);
        assertEquals("SOS", saved.responsestatus);
        assertEquals(15, saved.interval_min);
    }

    @Test
    public void waypointAlertLoadsRefusesTwoNumbersSavesAndReloads() {
        Setting setting = setting("retail", "retail123");
        setting.btnWaypointAlertClick(null);
        WaypointAlert alert = next(setting, WaypointAlert.class);
        // With SMS unticked on load, the phone field is disabled.
        assertFalse(((CheckBox) alert.findViewById(R.id.chkSMS)).isChecked());
        assertFalse(alert.findViewById(R.id.etPhone).isEnabled());

        check(alert, R.id.chkSMS, true);
        // Two numbers split by a semicolon are refused; only one number is allowed.
        type(alert, R.id.etPhone, "0811;0812");
        alert.btnSaveClick(null);
        assertEquals("MAX 1 Phone Number !", toast());

        type(alert, R.id.etPhone, "0811");
        check(alert, R.id.chkEmail, true);
        type(alert, R.id.etEmail, "alert@sinar.example");
        // Alert type position 2 reloads as "IN/OUT".
        select(alert, R.id.cboAlertType, 2);
        alert.btnSaveClick(null);
        idle();
        assertEquals("Waypoint Alert Saved Successfully", toast());

        alert.btnBackClick(null);
        Setting back = next(alert, Setting.class);
        back.btnWaypointAlertClick(null);
        WaypointAlert reloaded = next(back, WaypointAlert.class);
        // The reload shows the SMS tick, the phone number and the email as saved.
        assertTrue(((CheckBox) reloaded.findViewById(R.id.chkSMS)).isChecked());
        assertEquals("0811", text(reloaded, R.id.etPhone));
        assertEquals("alert@sinar.example", text(reloaded, R.id.etEmail));
        assertEquals("IN/OUT", ((AlertTypeObject) ((Spinner) reloaded.findViewById(R.id.cboAlertType)).getSelectedItem()).getText());
    }
}
