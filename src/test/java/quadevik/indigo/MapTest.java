/*
 * Checks the two map screens by reading the GoogleMap held by the map fragment: its marker and
 * polyline lists, its last camera update and its stored listener. The realtime path goes from Main
 * to the vehicle menu, where rows are ticked, and then to the map. The map's refresh normally runs
 * from a Timer; the test cancels it and runs the task by hand. The route path goes through the
 * tracking route menu for a single day and reads the drawn line and its start and stop markers.
 * Another test checks that destroying the map cancels its timer.
 */
package quadevik.indigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;

import java.util.Timer;
import java.util.TimerTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Realtime on map and tracking route on map, read off the Google Maps stand-in. */
public class MapTest extends ServerTest {

    /**
     * Signs in as the retail account and opens the vehicle menu for realtime on map.
     */
    RealtimeInMapMenuActivity realtimeMenu() {
        MainActivity main = signIn("retail", "retail123");
        main.btnRealtimeInMapClick(null);
        return next(main, RealtimeInMapMenuActivity.class);
    }

    @Test
    public void realtimeMapShowsFollowsAndRefreshesTheTickedVehicles() {
        RealtimeInMapMenuActivity menu = realtimeMenu();
        ListView vehicles = (ListView) menu.findViewById(R.id.lvVehicle);
        // Ticks the first two vehicles by clicking checkboxes in row views that the adapter builds
        // fresh and that are never shown, so the ticks must be stored outside these views.
        for (int i = 0; i < 2; i++) {
            vehicles.getAdapter().getView(i, null, vehicles).findViewById(R.id.chkCarPlate).performClick();
        }
        // Zoom position 4 with Follow ticked; after a refresh the camera is expected at zoom 16 on
        // the followed marker.
        select(menu, R.id.cboZoom, 4);
        ((CheckBox) menu.findViewById(R.id.chkFollow)).setChecked(true);
        menu.btnViewInMapClick(null);
        idle();
        RealtimeInMapActivity map = next(menu, RealtimeInMapActivity.class);
        // Stops the activity's own timer so that refreshes happen only when the test runs
        // myTimerTask below.
        map.timer.cancel();

        GoogleMap googleMap = map.googleMap;
        // One marker for each ticked vehicle.
        assertEquals(2, googleMap.markers.size());
        Marker first = googleMap.markers.get(0);
        assertEquals("B 1234 SL", first.title);
        assertEquals(106.84, first.position.longitude, 1e-9);
        // Before any marker is clicked, the header and info show the second vehicle; the info
        // joins time, speed and ACC with semicolons and puts the location on a new line.
        assertEquals("D 5678 MK", text(map, R.id.tvHeader));
        assertEquals("2026/12/15 10:00:00;Speed : 20;ACC : ON\nJl. Dago, Bandung", text(map, R.id.tvInfo));
        // The first view fits all markers, so the camera received a bounds update.
        assertNotNull(googleMap.camera.bounds);

        // Calls the stored listener directly, as a tap would, and the header switches to the
        // clicked vehicle.
        googleMap.onMarkerClickListener.onMarkerClick(first);
        assertEquals("B 1234 SL", text(map, R.id.tvHeader));

        // Map type position 2 maps to MAP_TYPE_HYBRID.
        select(map, R.id.cboMapType, 2);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.mapType);

        // A newer position for the first vehicle moves its longitude from 106.84 to 106.85.
        server.seed("point|628111000001|2026/12/15 03:00:00|-6.18000|106.85000|20|ON|45|Jl. Thamrin, Jakarta");
        // Runs one refresh by hand; idle() then delivers its result.
        map.myTimerTask.run();
        idle();
        // There are still two markers, so a refresh replaces the markers instead of adding new
        // ones.
        assertEquals(2, googleMap.markers.size());
        Marker moved = googleMap.markers.get(0);
        assertEquals("B 1234 SL", moved.title);
        assertEquals(106.85, moved.position.longitude, 1e-9);
        // With Follow on, the camera recentres on the followed marker at zoom 16 (zoom list
        // position 4) instead of fitting bounds.
        assertEquals(moved.position, googleMap.camera.target);
        assertEquals(16, googleMap.camera.zoom, 0);
    }

    @Test
    public void leavingTheMapStopsItsRefresh() {
        server.seed("vehicle|628111000009|B 9999 XX|0811000009|10");
        RealtimeInMapMenuActivity menu = realtimeMenu();
        ListView vehicles = (ListView) menu.findViewById(R.id.lvVehicle);
        vehicles.getAdapter().getView(0, null, vehicles).findViewById(R.id.chkCarPlate).performClick();
        menu.btnViewInMapClick(null);
        idle();
        // Built with a controller instead of next() so the test can destroy it.
        ActivityController<RealtimeInMapActivity> controller =
                Robolectric.buildActivity(RealtimeInMapActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        Timer timer = controller.get().timer;
        // java.util.Timer.schedule throws IllegalStateException on a cancelled timer, so this
        // shows that destroying the activity cancelled its timer.
        controller.destroy();
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));

        RealtimeInMapMenuActivity again = realtimeMenu();
        vehicles = (ListView) again.findViewById(R.id.lvVehicle);
        vehicles.getAdapter().getView(1, null, vehicles).findViewById(R.id.chkCarPlate).performClick();
        again.btnViewInMapClick(null);
        idle();
        // Back from this map must start the vehicle menu again.
        RealtimeInMapActivity noPosition = next(again, RealtimeInMapActivity.class);
        noPosition.btnBackClick(null);
        next(noPosition, RealtimeInMapMenuActivity.class);
    }

    @Test
    public void viewInMapWithNoVehicleTickedStartsNothing() {
        RealtimeInMapMenuActivity menu = realtimeMenu();
        menu.btnViewInMapClick(null);
        idle();
        // With no row ticked, the button starts no screen.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void routeMapDrawsTheDayWithStartAndStop() {
        MainActivity main = signIn("retail", "retail123");
        main.btnTrackingRouteClick(null);
        TrackingRouteMenu menu = next(main, TrackingRouteMenu.class);
        // Using the same start and stop date limits the route to one day.
        type(menu, R.id.txtStartDate, "2026/12/14");
        type(menu, R.id.txtStopDate, "2026/12/14");
        menu.btnMapViewClick(null);
        idle();

        // Only while the map screen starts, requests that honour the standard http.proxyHost and
        // http.proxyPort properties go through the test server's proxy port. The finally block
        // clears them even if starting throws, so later tests connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.proxyPort()));
        TrackingRouteMap map;
        try {
            map = next(menu, TrackingRouteMap.class);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        GoogleMap googleMap = map.googleMap;
        // One polyline through the five points of that day, the same five rows that ReportTest
        // lists as text.
        assertEquals(1, googleMap.polylines.size());
        assertEquals(5, googleMap.polylines.get(0).points.size());
        // Start sits at the first point with its time as the snippet, and Stop sits at the last
        // point; the Stop icon carries a bitmap.
        assertEquals(2, googleMap.markers.size());
        assertEquals("Start", googleMap.markers.get(0).title);
        assertEquals("2026/12/14 08:00:00", googleMap.markers.get(0).snippet);
        assertEquals("Stop", googleMap.markers.get(1).title);
        assertEquals(-6.19, googleMap.markers.get(1).position.latitude, 1e-9);
        assertNotNull(googleMap.markers.get(1).icon.bitmap);
        // The fitted bounds span latitudes -6.23 to -6.19, so the stop point at -6.19 lies on the
        // northern edge.
        assertEquals(-6.23, googleMap.camera.bounds.southwest.latitude, 1e-9);
        assertEquals(-6.19, googleMap.camera.bounds.northeast.latitude, 1e-9);
    }
}
