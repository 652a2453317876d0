/*
 * Bundles the inputs of a tracking-route request: credentials, account and company identity, the
 * vehicle, the period bounds and a report type. The constructor stores them in package-visible
 * fields, and there are no getters.
 */
package quadevik.indigo;

public class TrackingRouteParamObject {

    String msisdn;
    String username;
    String password;
    long accountid;
    long companyid;
    int isRetail;

    String car_plate;
    String sStartDate, sStopDate, report_type, Company;

    /**
     * The company argument goes into the capitalised Company field, and the argument order differs
     * from the field order, so match arguments by position in this signature.
     */
    public TrackingRouteParamObject(String username, String password, int isRetail,
                                    long accountid, long companyid, String company,
                                    String msisdn, String car_plate, String sStartDate,
                                    String sStopDate, String report_type) {
        this.msisdn = msisdn;
        this.username = username;
        this.password = password;
        this.accountid = accountid;
        this.companyid = companyid;
        this.isRetail = isRetail;

        this.car_plate = car_plate;
        this.sStartDate = sStartDate;
        this.sStopDate = sStopDate;
        this.report_type = report_type;
        this.Company = company;
    }
}
