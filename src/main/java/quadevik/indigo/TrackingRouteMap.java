/*
 * Shows a vehicle's recorded route on a Google map. onCreate reads the session values, the chosen
 * vehicle and period, and a JSON array of position rows from the launching intent. onPostCreate
 * binds the map and starts an AsyncTask. Its background step downloads the two marker images; its
 * UI-thread step turns the rows into one blue line, puts a marker at the first and last point, and
 * fits the camera to all of them. The home and back handlers pass the session values on and finish
 * this activity.
 */
package quadevik.indigo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingRouteMap extends FragmentActivity {
    /**
     * Holds the JSON row currently being read in the drawing loop.
     */
    JSONObject c;

    String json;
    String acc;
    /**
     * Holds each row's point while the loop runs, so after it the last row's point, which places
     * the Stop marker; after that it is overwritten with the center of the route bounds.
     */
    LatLng latlon;
    boolean isFollow;
    boolean isAutoRefresh;
    boolean isChecked;
    String plate;
    String location;
    TextView tvHeader;
    Marker marker;
    String msisdn;
    Date gpstime;
    String sGpsTime;

    JSONArray jsonArray;

    /**
     * Used only in onPostExecute, on the UI thread; a gpstime string that does not match this
     * pattern makes parse throw, which stops the whole route from being drawn.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    URL url;
    Bitmap bmImg;
    Bitmap startIcon, stopIcon;
    /**
     * Written on the background thread when either download fails and read in onPostExecute;
     * AsyncTask makes values written in doInBackground visible there.
     */
    Exception iconError;
    public long agent_power;
    public long accountid;
    public String username;
    public String password;
    GoogleMap googleMap;
    LatLngBounds.Builder builder;
    LatLngBounds bounds;

    public int zoom;
    public int gmt;
    double lat;
    double lon;
    public int speed;
    String event;
    public int isRetail;
    PolylineOptions polylineOptions;
    public String company;
    public String Company;
    public String sStartDate, sStopDate;
    public long company_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracking_route_map_activity);

        // Intenting
        Bundle b = getIntent().getExtras();
        // The launching intent must carry extras; otherwise getExtras returns null and these reads
        // fail.
        accountid = b.getLong("accountid");
        isRetail = b.getInt("isRetail");
        gmt = b.getInt("gmt");
        zoom = b.getInt("zoom");
        username = b.getString("username");
        password = b.getString("password");

        msisdn = b.getString("msisdn");
        plate = b.getString("plate");
        // Expected to be a JSON array whose rows carry msisdn, plate, acc, events, position,
        // gpstime, lat, lon and speed; it is parsed only once the icon task has finished.
        json = b.getString("json");
        agent_power = b.getLong("agent_power");

        sStartDate = b.getString("sStartDate");
        sStopDate = b.getString("sStopDate");

        TextView lblPeriode = (TextView)findViewById(R.id.tvInfo);
        lblPeriode.setText(plate + ", Periode : " + sStartDate + " ~ " + sStopDate);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Built fresh here so the loop appends to an empty line; geodesic makes each segment
        // follow the earth's curve.
        polylineOptions = new PolylineOptions().width(3).color(Color.BLUE).geodesic(true);

        if (googleMap == null) {
            googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        }
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // The Start and Stop icons are fetched off the UI thread; the route is drawn once they are in.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    startIcon = icon("http://www.google.com/intl/en_ALL/mapfiles/icon-dd-play-trans.png");
                    stopIcon = icon("http://www.google.com/intl/en_ALL/mapfiles/icon-dd-stop-trans.png");
                } catch (Exception e) {
                    iconError = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try{
                    // A parse error, a missing key or a bad date anywhere jumps to the catch
                    // below, which shows the message as a toast; whatever was not yet added to the
                    // map stays off it.
                    jsonArray = new JSONArray(json);
                    builder = LatLngBounds.builder();
                    // An empty array draws nothing and leaves the camera where it was.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            c = jsonArray.getJSONObject(i);
                            msisdn = c.getString("msisdn");
                            plate = c.getString("plate");
                            acc = c.getString("acc");
                            event = c.getString("events");
                            location = c.getString("position");

                            sGpsTime = c.getString("gpstime");
                            gpstime = sdf.parse(sGpsTime);
                            lon = c.getDouble("lon");
                            lat = c.getDouble("lat");
                            speed = c.getInt("speed");

                            latlon = new LatLng(lat,lon);

                            polylineOptions.add(latlon);
                            builder.include(latlon);

                            // Start Marker
                            if (i == 0) {
                                // A failed download is rethrown on the first row, before any
                                // marker or line is added, so nothing of the route appears and the
                                // toast shows the download error.
                                if (iconError != null) {
                                    throw iconError;
                                }
                                bmImg = startIcon;
                                googleMap.addMarker(new MarkerOptions()
                                        .position(latlon)
                                        .title("Start")
                                        .snippet(sGpsTime)
                                        .icon(BitmapDescriptorFactory.fromBitmap(bmImg)));
                            }
                        }

                        // Stop Marker
                        // Stop marker at latlon and sGpsTime as left by the last row. With a single row,
                        // Start and Stop sit on the same point.
                        bmImg = stopIcon;
                        googleMap.addMarker(new MarkerOptions()
                                .position(latlon)
                                .title("Stop")
                                .snippet(sGpsTime)
                                .icon(BitmapDescriptorFactory.fromBitmap(bmImg)));
                        // Added once, after the loop has put every row's point into
                        // polylineOptions.
                        googleMap.addPolyline(polylineOptions);

                        bounds = builder.build();
                        latlon = bounds.getCenter();
                        // Fits every included point into a 400 by 400 pixel area with zero
                        // padding.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,400,400,0));
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null" instead of passing
                    // null to makeText.
                    Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()),
                            Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Downloads the image at address and decodes it, closing the stream in finally even when
     * decoding throws; an IOException from opening the connection goes up to doInBackground, which
     * keeps it in iconError.
     */
    private Bitmap icon(String address) throws IOException {
        url = new URL(address);
        InputStream in = url.openConnection().getInputStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Starts MainActivity with the session values (account, retail flag, credentials, agent power,
     * gmt, zoom) and finishes this activity; any exception is caught and dropped.
     */
    public void btnHomeClick(View v) {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            intent.putExtras(b);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Starts TrackingRouteMenu with the same session values and finishes; the vehicle, period and
     * route JSON are not passed back.
     */
    public void btnBackClick(View v) {
        Intent intent = new Intent(this, TrackingRouteMenu.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }
}
