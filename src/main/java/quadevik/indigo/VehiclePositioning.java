/*
 * Sets its command name after super.onCreate, so the value stands over anything set there, and
 * sends vehicle_positioning.
 */
package quadevik.indigo;

import android.os.Bundle;

/**
 * Asks a vehicle's tracker for its position. CommandActivity hands it no cmd_name, so it sets its
 * own.
 */
public class VehiclePositioning extends Mobilization {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cmd_name = "vehicle_positioning";
    }
}
