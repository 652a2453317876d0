/*
 * Pairs a vehicle's plate and msisdn with a boolean checked flag that SetChecked can change after
 * construction.
 */
package quadevik.indigo;

public class VehicleObject {
    public String car_plate;
    public String car_msisdn;
    boolean isChecked;

    /**
     * Arguments come msisdn first, then plate, then the initial checked state.
     */
    public VehicleObject(String msisdn, String car_plate, boolean flag) {
        this.car_msisdn = msisdn;
        this.car_plate = car_plate;
        this.isChecked = flag;
    }

    public String getMsisdn() {
        return this.car_msisdn;
    }

    public String getCarPlate() {
        return this.car_plate;
    }

    public boolean getIsChecked() {
        return this.isChecked;
    }

    public void SetChecked(boolean flag) {
        this.isChecked = flag;
    }
}
