/*
 * Holds one waypoint's id, code, name, longitude, latitude, two radius values and alert value in
 * package-visible fields; its constructor takes alert last.
 */
package quadevik.indigo;

public class WaypointObject {
	long wp_id;
	String wp_code;
	String wp_name;
	double lon;
	double lat;
	int alert;
	int radius;
	int radius_h;
	
	WaypointObject(long wp_id, String wp_code, String wp_name, double lon, double lat, int radius, int radius_h, int alert)
	{
		this.wp_id = wp_id;
		this.wp_code = wp_code;
		this.wp_name = wp_name;
		this.lon = lon;
		this.lat = lat;
		this.alert = alert;
		this.radius = radius;
		this.radius_h = radius_h;
	}
}
