package quadevik.indigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Realtime list, tracking route as text and trip report. */
public class ReportTest extends ServerTest {

    @Test
    public void realtimeListShowsEachVehicleNewestPosition() {
        MainActivity main = signIn("retail", "retail123");
        main.btnRealtimePositionClick(null);
        RealtimePositionActivity realtime = next(main, RealtimePositionActivity.class);

        realtime.btnLoadDataClick(null);
        idle();

        ListView list = (ListView) realtime.findViewById(R.id.lvRealtimePosition);
        assertEquals(2, list.getAdapter().getCount());
        GPSMarkerObject first = (GPSMarkerObject) list.getAdapter().getItem(0);
        assertEquals("B 1234 SL", first.getPlate());
        assertEquals("Jl. Kebon Sirih, Jakarta", first.getLocation());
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
        type(menu, R.id.txtStopDate, "2026/12/15");

        menu.btnViewClick(null);
        idle();
        trip_report report = next(menu, trip_report.class);

        ListView list = (ListView) report.findViewById(R.id.lvTrip);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("running", ((TripReportObject) list.getAdapter().getItem(1)).GetTipe());
        TextView standby = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.col1);
        assertTrue(standby.getText().toString().endsWith("\nDepot Gatot Subroto"));
        assertEquals("4", text(report, R.id.col_footer2));
    }
}
