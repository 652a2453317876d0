/*
 * Drives the management screens against the test tracking server: each test signs in, opens
 * Management from Main, follows into a sub-screen with next(), and then checks views, adapters and
 * toasts. Saved changes are checked by going back and reopening, so the values shown come from the
 * server again and not from the open form. With the server stopped, loads are expected to fill
 * nothing and saves to show nothing.
 */
package quadevik.indigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Waypoint list, change car plate and edit company, reached through Management. */
public class ManagementTest extends ServerTest {

    /**
     * Signs in with the given account and opens Management by calling Main's button handler
     * directly; the handlers get a null view, so they must not depend on it.
     */
    Management management(String username, String password) {
        MainActivity main = signIn(username, password);
        main.btnManagementClick(null);
        return next(main, Management.class);
    }

    @Test
    public void managementShowsTheRowOfTheAccountKind() {
        Management retail = management("retail", "retail123");
        // The retail account shows its own row and hides the other one as GONE, not INVISIBLE, so
        // the hidden row takes no space.
        assertEquals(View.VISIBLE, retail.findViewById(R.id.trRetail).getVisibility());
        assertEquals(View.GONE, retail.findViewById(R.id.trNoRetail).getVisibility());
    }

    @Test
    public void waypointListShowsTheChosenCompanysWaypoints() {
        // Adds a company record to the server data; the test later selects spinner position 2 and
        // expects a company there with no waypoints.
        server.seed("company|12|1|Sinar Baru|Jl. Thamrin 1, Jakarta|0215550105|baru@sinar.example|7|14|10|80|100");
        Management management = management("retail", "retail123");
        management.btnWaypointClick(null);
        Waypoint waypoint = next(management, Waypoint.class);

        // Position 1 is expected to hold exactly one waypoint; idle() lets the load's result reach
        // the list before it is read.
        select(waypoint, R.id.ddCompany, 1);
        waypoint.btnLoadDataClick(null);
        idle();

        ListView list = (ListView) waypoint.findViewById(R.id.lvRealtimePosition);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gudang Asia Afrika", ((WaypointObject) list.getAdapter().getItem(0)).wp_name);

        select(waypoint, R.id.ddCompany, 2);
        waypoint.btnLoadDataClick(null);
        idle();
        // A company with no waypoints leaves the ListView with no adapter at all rather than an
        // empty one, so getAdapter() can be null here.
        assertNull(list.getAdapter());
    }

    @Test
    public void loadAndSaveDoNothingWhenTheServiceCantBeReached() {
        Management management = management("retail", "retail123");
        // Stopped after sign-in, so only the requests made from here on fail.
        server.stop();
        management.btnWaypointClick(null);
        Waypoint waypoint = next(management, Waypoint.class);
        waypoint.btnLoadDataClick(null);
        // A failed load sets no adapter.
        assertNull(((ListView) waypoint.findViewById(R.id.lvRealtimePosition)).getAdapter());

        management.btnChangePlateClick(null);
        ChangeCarPlate plate = next(management, ChangeCarPlate.class);
        type(plate, R.id.etNewPlate, "B 7777 SL");
        type(plate, R.id.etGSM, "0811000007");
        // Clears earlier toasts so that the null below shows the failed save raised none.
        ShadowToast.reset();
        plate.btnSaveClick(null);
        assertNull(toast());
    }

    @Test
    public void changeCarPlatePrefillsRefusesEmptyAndSaves() {
        // For the fleet account, the first vehicle's plate and GSM number fill the form as soon as
        // it opens.
        Management management = management("fleet", "fleet123");
        management.btnChangePlateClick(null);
        ChangeCarPlate plate = next(management, ChangeCarPlate.class);
        assertEquals("L 9012 AT", text(plate, R.id.etNewPlate));
        assertEquals("0822000001", text(plate, R.id.etGSM));

        // Picking the vehicle at position 1 refills the new-plate field with that vehicle's plate.
        select(plate, R.id.ddOldPlate, 1);
        assertEquals("L 3456 AT", text(plate, R.id.etNewPlate));

        // A single space counts as empty, so the input is trimmed before the check.
        type(plate, R.id.etNewPlate, " ");
        plate.btnSaveClick(null);
        assertEquals("Please Fill New Car Plate !", toast());

        type(plate, R.id.etNewPlate, "L 7777 AT");
        plate.btnSaveClick(null);
        idle();
        assertEquals("Car Plate L 7777 AT Updated Successfully", toast());
        // After the save, position 1 of the old-plate spinner must carry the new plate, not the
        // plate loaded when the screen opened.
        Spinner spinner = (Spinner) plate.findViewById(R.id.ddOldPlate);
        assertEquals("L 7777 AT", ((VehicleObject) spinner.getAdapter().getItem(1)).getCarPlate());
    }

    @Test
    public void editCompanyLoadsRefusesGmt15AndSaves() {
        Management management = management("fleet", "fleet123");
        management.btnCompanyClick(null);
        EditCompany company = next(management, EditCompany.class);
        assertEquals("Armada Timur", text(company, R.id.etCompanyName));

        // An empty GMT is reported before its range is checked.
        type(company, R.id.etGMT, "");
        company.btnSaveClick(null);
        assertEquals("Please Fill GMT !", toast());

        // 15 is refused as out of range, while 8 below is accepted.
        type(company, R.id.etGMT, "15");
        company.btnSaveClick(null);
        assertEquals("GMT must be smaller than 15", toast());

        type(company, R.id.etGMT, "8");
        type(company, R.id.etCompanyName, "Armada Barat");
        company.btnSaveClick(null);
        idle();
        assertEquals("Company Armada Barat Saved Successfully", toast());

        // Going back and reopening reads the company again, so the new name and GMT show that the
        // save reached the server.
        company.btnBackClick(null);
        Management back = next(company, Management.class);
        back.btnCompanyClick(null);
        EditCompany reloaded = next(back, EditCompany.class);
        assertEquals("Armada Barat", text(reloaded, R.id.etCompanyName));
        assertEquals("8", text(reloaded, R.id.etGMT));
    }
}
