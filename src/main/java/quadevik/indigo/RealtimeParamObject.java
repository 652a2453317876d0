/*
 * Carries the login values, the semicolon-joined msisdn list and the map choices from the menu
 * screen to the tracking task and the map activity.
 */
package quadevik.indigo;

public class RealtimeParamObject {
    String username;
    String password;
    int isRetail;
    long account_id;
    String company;
    long company_id;
    String msisdn_param;
    int zoom;
    boolean isFollow;

    /**
     * The arguments put _isFollow before _zoom, the reverse of the field order.
     */
    RealtimeParamObject(String _username, String _password, int _isRetail, long _account_id, String _company,
                  long _company_id, String _msisdn_param, boolean _isFollow, int _zoom) {

        username = _username;
        password = _password;
        isRetail = _isRetail;
        account_id = _account_id;
        company = _company;
        company_id = _company_id;

        msisdn_param = _msisdn_param;
        zoom = _zoom;
        isFollow = _isFollow;
    }
}
