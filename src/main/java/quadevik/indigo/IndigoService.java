/*
 * Talks to the tracking service with one blocking HTTPS form POST per call. Each public method
 * names a page under /mobileservice and lists its arguments as alternating field names and values,
 * with numbers turned into decimal text, then hands them to post. post sends the fields, reads the
 * whole reply into one string and turns any failure into the exception's text. No state is kept
 * between calls and each request gets its own client; the shown callers run these methods on
 * background tasks.
 */
package quadevik.indigo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Client of the tracking service. Each call posts its form fields to one /mobileservice page and
 * returns the reply body: a JSON array, or plain text on saves.
 */
public class IndigoService {

    /**
     * The service's base address: the indigo.server system property (host or host:port), read at
     * each request, or else the fixed address the caller names.
     */
    public static String server(String fixedAddress) {
        return "https://" + System.getProperty("indigo.server", fixedAddress);
    }

    /**
     * The retail flag and the account id go out as the decimal text of whatever numbers are
     * passed; no range is checked here.
     */
    public String GetVehicle(String username, String password, int isRetail, long accountid) {
        return post("vehicle_track.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail));
    }

    public String GetCompany(String username, String password, int isRetail, long accountid) {
        return post("company_track.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail));
    }

    /**
     * Posts no fields, so the form body is empty.
     */
    public String GetAlarm() {
        return post("alarm_track.aspx");
    }

    public String SaveAlarmAlert(String username, String password, int isRetail, long accountid,
                                 String car_msisdn, long alarmid, int interval, String email, String phone) {
        // car_msisdn goes out under the field name msisdn, as in every method that takes it.
        return post("save_alarm_alert.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail),
                "msisdn", car_msisdn, "alarmid", Long.toString(alarmid),
                "interval", Integer.toString(interval), "email", email, "phone", phone);
    }

    /**
     * accountid comes before isRetail in this signature, unlike the other login methods, so
     * positional callers must follow this order; the posted fields keep the usual order.
     */
    public String GetAlarmAlert(String username, String password, long accountid, int isRetail) {
        return post("alarm_alert_track.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail));
    }

    public String GetCustomerOld(String username, String password, int isRetail, long accountid, String car_msisdn) {
        return post("customer_old_track.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail),
                "msisdn", car_msisdn);
    }

    public String UpdateCarPlate(String username, String password, int isRetail, long accountid,
                                 String car_msisdn, String car_plate, String gsm_no) {
        return post("update_car_plate.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail),
                "msisdn", car_msisdn, "car_plate", car_plate, "gsm_no", gsm_no);
    }

    public String GetCompanyDetail(String username, String password, int isRetail, long accountid) {
        return post("company_detail_track.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail));
    }

    public String SaveCompany(String username, String password, int isRetail, String name,
                              String address, String email, String telp, int gmt) {
        // Posts no accountid field, only the login, the retail flag and the company details.
        return post("save_company.aspx", "username", username, "password", password,
                "retail", Integer.toString(isRetail), "name", name, "address", address,
                "email", email, "telp", telp, "gmt", Integer.toString(gmt));
    }

    public String GetStandbyParameter(String username, String password, int isRetail, long accountid,
                                      long company_id, String company) {
        return post("standby_parameter_track.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail),
                "company_id", Long.toString(company_id), "company", company);
    }

    public String SaveStandbyParameter(String username, String password, int isRetail, long accountid,
                                       long company_id, String company, int gmt, int radius,
                                       int speed, int idle_time, int zoom) {
        // radius, speed, idle_time, zoom and gmt are sent as plain integers; no unit or range is
        // checked here.
        return post("save_standby_parameter.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail),
                "company_id", Long.toString(company_id), "company", company,
                "gmt", Integer.toString(gmt), "radius", Integer.toString(radius),
                "speed", Integer.toString(speed), "idle_time", Integer.toString(idle_time),
                "zoom", Integer.toString(zoom));
    }

    /**
     * Takes company before company_id, the reverse of GetWaypointAlert; both methods post
     * company_id first.
     */
    public String GetWaypoint(String username, String password, long accountid, int isRetail,
                              String company, long company_id) {
        return post("waypoint_track.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail),
                "company_id", Long.toString(company_id), "company", company);
    }

    public String GetWaypointAlert(String username, String password, int isRetail, long accountid,
                                   long company_id, String company) {
        return post("waypoint_alert_track.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail),
                "company_id", Long.toString(company_id), "company", company);
    }

    public String SaveWaypointAlert(String username, String password, int isRetail, long accountid,
                                    long company_id, String company, String email1, String sms_dest,
                                    int enable_sms_alert, int enable_email_alert, long alert_type,
                                    int enable_wa_alert, String wa_dest) {
        return post("save_waypoint_alert.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail),
                "company_id", Long.toString(company_id), "company", company,
                "email1", email1, "sms_dest", sms_dest,
                "enable_sms_alert", Integer.toString(enable_sms_alert),
                "enable_email_alert", Integer.toString(enable_email_alert),
                "alert_type", Long.toString(alert_type),
                "enable_wa_alert", Integer.toString(enable_wa_alert), "wa_dest", wa_dest);
    }

    public String ForgotPassword(String username) {
        // The only call without a password; ForgotPassword shows its reply unchanged.
        return post("forgot_password.aspx", "username", username);
    }

    public String SendCommand(String username, String password, int isRetail, long accountid,
                              String cmd_name, String car_msisdn, String hp, int sec) {
        // hp and sec go out with every command; CommandTest expects an empty hp except for spy
        // monitoring, and sec 0 except for the time trigger.
        return post("send_command.aspx", "username", username, "password", password,
                "accountid", Long.toString(accountid), "retail", Integer.toString(isRetail),
                "cmd_name", cmd_name, "msisdn", car_msisdn, "hp", hp, "sec", Integer.toString(sec));
    }

    /**
     * Posts the name and value pairs as form fields to the page, the way the activities do, and
     * returns the reply; a failed request returns the error text.
     */
    private String post(String page, String... fields) {
        // Stays empty only if a request succeeds with an empty body; any exception replaces it
        // with the exception's text.
        String json = "";
        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);
            // fields is read as name, value, name, value; an odd count makes fields[i + 1] throw,
            // and the catch then returns that error text without sending anything. Example:
            // ("username", "a", "password", "b") gives two pairs.
            for (int i = 0; i < fields.length; i += 2) {
                nameValuePair.add(new BasicNameValuePair(fields[i], fields[i + 1]));
            }
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(server("203.0.113.20") + "/mobileservice/" + page);
            // Values are URL-encoded into a form body, so spaces and symbols in names or passwords
            // arrive intact.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            // Blocks until the reply arrives; the body is read and returned whatever the status
            // code.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream is = httpResponse.getEntity().getContent();
            // Decodes as ISO-8859-1 with an 8-character buffer; readLine drops line breaks, so a
            // reply of the two lines "[1," and "2]" comes back as "[1,2]".
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            // Every failure, from a bad field count to a refused connection, is logged and
            // returned as the exception's class and message, so callers show it like a reply;
            // CommandCheckTest relies on that text ending in refused when the server is down.
            Log.e("Buffer Error", "Error converting result " + e.toString());
            json = e.toString();
        }
        return json;
    }
}
