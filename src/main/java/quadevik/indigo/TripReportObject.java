/*
 * Holds one trip-report row: vehicle identifiers, location text and coordinates, start and stop
 * times, a type, a waypoint id and name, total kilometres and a duration text. All of it is set in
 * the constructor and read through the Get methods.
 */
package quadevik.indigo;

import java.util.Date;

public class TripReportObject {
    String car_plate;
    String car_msisdn;
    Date start_time;
    Date stop_time;
    double lat, lon;
    String tipe;
    String location;
    long wp_id;
    String wp_name;
    double total_km;
    String duration;

    /**
     * Longitude comes before latitude in the arguments; duration is stored as given text, not
     * worked out from start_time and stop_time.
     */
    public TripReportObject(String msisdn, String plate, String location,
                            Date start_time, Date stop_time,
                            double lon, double lat,
                            String tipe, long wp_id, String wp_name,
                            double total_km, String duration) {
        this.car_msisdn = msisdn;
        this.car_plate = plate;
        this.location = location;
        this.start_time = start_time;
        this.stop_time = stop_time;
        this.lat = lat;
        this.lon = lon;
        this.tipe = tipe;
        this.location = location;
        this.wp_id = wp_id;
        this.wp_name = wp_name;
        this.total_km = total_km;
        this.duration = duration;
    }


    public String GetPlate() {
        return car_plate;
    }

    public String GetMsisdn() {
        return car_msisdn;
    }
    public String GetLocation() {return location; };
    /**
     * Both time getters return the stored Date objects themselves, not copies.
     */
    public Date GetStartTime() {return start_time; };
    public Date GetStopTime() {return stop_time; };
    public double GetLat() {return lat; };
    public double GetLon() {return lon; };
    public String GetTipe() {return tipe; };
    public long GetWPID() {return wp_id; }
    public String GetWPName() {return wp_name; }
    public double GetTotalKM() {return total_km; }
    public String GetDuration() {return duration; }
}
