/*
 * Holds one vehicle's GPS report for map display: position, plate, phone number, time, heading,
 * speed, alarm and load flags and status text, together with the Marker drawn for it and its info
 * window text. All values are set once in the constructor and read back through plain getters.
 */
package quadevik.indigo;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class GPSMarkerObject {
	String status;
	String car_msisdn;
	String car_plate;
	double lat;
	double lng;
	int course;
	long speed;
	int isAlarm;
	int isHeavy;
	long unitId;
	/**
	 * Derived once in the constructor from lat and lng; later changes to those two fields do not
	 * update it.
	 */
	LatLng latlng;
	String gpstime;
	String Status;
	String location;
	String acc;
	String Direction;
	Marker marker;
	Bitmap icon;
	int type;
	String infoWindow;

	/**
	 * Takes longitude before latitude, which is the reverse of LatLng's order. For example,
	 * (106.8, -6.2, ...) gives lng 106.8 and lat -6.2. The type is always set to 1.
	 */
	public GPSMarkerObject(double lon, double lat, String car_plate,
			String car_msisdn, String time, int course,  int isHeavy, long speed,
			int isAlarm, String status, String location, String acc, String direction, 
			Marker marker, String infoWindow) {
		this.lng = lon;
		this.lat = lat;
		this.latlng = new LatLng(this.lat, this.lng);
		this.car_plate = car_plate;
		this.gpstime = time;
		this.course = course;
		this.car_msisdn = car_msisdn;
		this.isHeavy = isHeavy;
		this.speed = speed;
		this.isAlarm = isAlarm;
		this.status = status;
		this.Direction = direction;
		this.type = 1;
		this.location = location;
		this.acc = acc;
		this.marker = marker;
		this.infoWindow = infoWindow;
	}
	
	public String getMsisdn() {
        return this.car_msisdn;
    }
	
	public String getPlate() {
        return this.car_plate;
    }
	
	public String getLocation() {
        return this.location;
    }
	
	public String getGPSTime() {
        return this.gpstime;
    }
	
	public String getAcc() {
        return this.acc;
    }
	
	public String getStatus() {
        return this.status;
    }
	
	public long getSpeed() {
        return this.speed;
    }
	
	public double getLon() {
        return this.lng;
    }
	
	public double getLat() {
        return this.lat;
    }
	
	public int getCourse() {
        return this.course;
    }
	
	public Marker getMarker() {
        return this.marker;
    }
	
	public String getInfoWindow() {
        return this.infoWindow;
    }
	
}
