/*
 * Exercises the realtime position list, the tracking route text list and the trip report against
 * the test server. Each test signs in as the retail account, opens a menu from Main, fills in
 * dates or picks a company, clicks, idles the main looper, and then reads the ListView adapter of
 * the screen that opened. A further test stops the server after sign-in and expects no menu button
 * to open another screen.
 */
package quadevik.indigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Realtime list, tracking route as text and trip report. */
public class ReportTest extends ServerTest {

    @Test
    public void realtimeListShowsTheChosenCompanysNewestPositions() {
        // Adds a company record; at spinner position 2 the test expects a load that leaves no
        // adapter.
        server.seed("company|12|1|Sinar Baru|Jl. Thamrin 1, Jakarta|0215550105|baru@sinar.example|7|14|10|80|100");
        MainActivity main = signIn("retail", "retail123");
        main.btnRealtimePositionClick(null);
        RealtimePositionActivity realtime = next(main, RealtimePositionActivity.class);

        // Without a choice, the company at position 0 is loaded.
        realtime.btnLoadDataClick(null);
        idle();

        ListView list = (ListView) realtime.findViewById(R.id.lvRealtimePosition);
        // One row for each vehicle of the chosen company, holding its newest position.
        assertEquals(1, list.getAdapter().getCount());
        GPSMarkerObject first = (GPSMarkerObject) list.getAdapter().getItem(0);
        assertEquals("B 1234 SL", first.getPlate());
        assertEquals("Jl. Kebon Sirih, Jakarta", first.getLocation());

        select(realtime, R.id.ddCompany, 1);
        realtime.btnLoadDataClick(null);
        idle();
        assertEquals("D 5678 MK", ((GPSMarkerObject) list.getAdapter().getItem(0)).getPlate());

        select(realtime, R.id.ddCompany, 2);
        realtime.btnLoadDataClick(null);
        idle();
        assertNull(list.getAdapter());
        // The load button must be enabled again after a load that yields no rows.
        assertTrue(realtime.findViewById(R.id.btnLoadData).isEnabled());
    }

    @Test
    public void menusDoNothingWhenTheServiceCantBeReached() {
        MainActivity main = signIn("retail", "retail123");
        // Stopped after sign-in, so the menus still open but their requests fail.
        server.stop();

        main.btnRealtimePositionClick(null);
        RealtimePositionActivity realtime = next(main, RealtimePositionActivity.class);
        realtime.btnLoadDataClick(null);
        // getNextStartedActivity removes what it returns, so each null here covers only the clicks
        // since the last check.
        assertNull(shadowOf(realtime).getNextStartedActivity());

        main.btnTrackingRouteClick(null);
        TrackingRouteMenu route = next(main, TrackingRouteMenu.class);
        route.btnMapViewClick(null);
        // Both buttons are clicked before a single check, so one null covers both.
        route.btnTextViewClick(null);
        assertNull(shadowOf(route).getNextStartedActivity());

        main.btnTripReportClick(null);
        trip_report_menu trip = next(main, trip_report_menu.class);
        trip.btnViewClick(null);
        assertNull(shadowOf(trip).getNextStartedActivity());
    }

    @Test
    public void trackingRouteListsOnlyTheChosenDays() {
        MainActivity main = signIn("retail", "retail123");
        main.btnTrackingRouteClick(null);
        TrackingRouteMenu menu = next(main, TrackingRouteMenu.class);
        type(menu, R.id.txtStartDate, "2026/12/14");
        type(menu, R.id.txtStopDate, "2026/12/14");

        menu.btnTextViewClick(null);
        idle();
        TrackingRoute route = next(menu, TrackingRoute.class);

        ListView list = (ListView) route.findViewById(R.id.lvTrackingRoute);
        // Five rows for the day; the label joins the plate and the date range as plate, comma,
        // start, " - ", stop.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("B 1234 SL,2026/12/14 - 2026/12/14", text(route, R.id.lblPlate));
        assertEquals("Jl. Sudirman, Jakarta", ((TrackingRouteObject) list.getAdapter().getItem(2)).GetLocation());
    }

    @Test
    public void tripReportSumsTheKilometres() {
        MainActivity main = signIn("retail", "retail123");
        main.btnTripReportClick(null);
        trip_report_menu menu = next(main, trip_report_menu.class);
        type(menu, R.id.txtStartDate, "2026/12/14");
        // A two-day range gives four trip rows, and the second is a running segment.
        type(menu, R.id.txtStopDate, "2026/12/15");

        menu.btnViewClick(null);
        idle();
        trip_report report = next(menu, trip_report.class);

        ListView list = (ListView) report.findViewById(R.id.lvTrip);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("running", ((TripReportObject) list.getAdapter().getItem(1)).GetTipe());
        // A row's first column ends with a newline and the place name; getView builds the row
        // without attaching it to the list.
        TextView standby = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.col1);
        assertTrue(standby.getText().toString().endsWith("\nDepot Gatot Subroto"));
        // The second footer column shows the kilometre total for the listed rows, 4 here.
        assertEquals("4", text(report, R.id.col_footer2));
    }
}
