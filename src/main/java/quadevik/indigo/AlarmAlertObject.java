/*
 * Holds one alarm alert record as parsed by AlarmList. Its public fields are read directly by
 * AlarmAlertAdapter. The constructor sets every field except responsestatusid, which therefore
 * stays 0.
 */
package quadevik.indigo;

public class AlarmAlertObject {
    public long id;
    public String car_msisdn;
    public String car_plate;
    public String email_dest;
    public String sms;
    public String WA1;
    public String WA2;
    public String WA3;
    public String responsestatus;
    public int alarm_type;
    public int interval_min;
    public long responsestatusid;

    public AlarmAlertObject(long id, String car_msisdn, String car_plate, String email_dest, String sms, String WA1, String WA2, String WA3, String responsestatus, int alarm_type, int interval_min) {
        this.id = id;
        this.car_msisdn = car_msisdn;
        this.car_plate = car_plate;
        this.email_dest = email_dest;
        this.sms = sms;
        this.WA1 = WA1;
        this.WA2 = WA2;
        this.WA3 = WA3;
        this.responsestatus = responsestatus;
        this.alarm_type = alarm_type;
        this.interval_min = interval_min;
    }
}
