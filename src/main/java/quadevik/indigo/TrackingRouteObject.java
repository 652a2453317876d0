/*
 * Holds one recorded vehicle position: identifiers, acc text, event, location text, GPS time,
 * coordinates and speed, all set in the constructor and read through the Get methods.
 */
package quadevik.indigo;

import java.util.Date;

public class TrackingRouteObject {
    String car_plate;
    String car_msisdn;
    String acc;
    String event;
    String location;
    Date gpstime;
    double lat, lon;
    int speed;
    String Direction;


    /**
     * Takes lon before lat, the reverse of the field declaration, so callers must pass longitude
     * first.
     */
    public TrackingRouteObject(String msisdn, String plate, String acc,
                               String event, String location, Date gpstime,
                                double lon, double lat, int speed) {
        this.car_msisdn = msisdn;
        this.car_plate = plate;
        this.acc = acc;
        this.event = event;
        this.location = location;
        this.gpstime = gpstime;
        this.lat = lat;
        this.lon = lon;
        this.speed = speed;

    }

    public String GetPlate() {
        return car_plate;
    }

    public String GetMsisdn() {
        return car_msisdn;
    }

    public String GetAcc() {
        return acc;
    }

    public String GetEvent() { return event; };

    public String GetLocation() { return location; };

    /**
     * Returns the stored Date itself, so a caller that changes it changes this object's time.
     */
    public Date GetGPStime() { return gpstime; };

    public double GetLat() { return lat; };

    public double GetLon() { return lon; };

    public int GetSpeed() { return speed; };

}
