/*
 * Shows the account's alarm alerts in a list. onCreate reads the session extras, prepares a
 * progress dialog and starts AsyncAlarmAlertWSCall, passing the credentials packed in an
 * AlarmAlertParamObject. That task shows the dialog, fetches the alerts from IndigoService off the
 * main thread, parses the JSON array into AlarmAlertObject rows, binds them through
 * AlarmAlertAdapter and dismisses the dialog. Back opens Setting and home opens MainActivity; each
 * passes the session values on and finishes this screen.
 */
package quadevik.indigo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmList extends Activity {
    public long accountid;
    public String username="";
    public String password="";
    public int zoom;
    public String company;
    public int total_vehicle;
    public int radius;
    public int speed;
    public long companyid;
    public int idle_time;
    public int isRetail;
    public int gmt;
    public int hasAccount;
    public long agent_power;
    long company_id;

    ListView lvAlarmAlert;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list);

        // Any exception in this setup is caught and ignored. In that case the screen shows with no
        // data and no fetch runs.
        try {
            Bundle b = getIntent().getExtras();
            accountid = b.getLong("accountid");
            isRetail = b.getInt("isRetail");
            gmt = b.getInt("gmt");
            zoom = b.getInt("zoom");
            username = b.getString("username");
            password = b.getString("password");
            agent_power = b.getLong("agent_power");

            progressDialog= new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);

            // The alarm list uses the layout id lvRealtimePosition.
            lvAlarmAlert = (ListView)findViewById(R.id.lvRealtimePosition);
            lvAlarmAlert.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent views from intercepting this touch stream, so gestures such
                    // as scrolling stay with the list. Returning false leaves the list's normal
                    // touch handling in place.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // AsyncTask takes its input as execute arguments, so the four values are packed into
            // one object.
            AlarmAlertParamObject param = new AlarmAlertParamObject(username, password, isRetail, accountid);
            AsyncAlarmAlertWSCall task = new AsyncAlarmAlertWSCall();
            task.execute(param);
        }catch (Exception e){

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alarm_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void btnBackClick(View view) {
        Intent intent = new Intent(this, Setting.class);
        Bundle b = new Bundle();
        b.putLong("accountid",accountid);
        b.putInt("isRetail",isRetail);
        b.putString("username",username);
        b.putString("password",password);
        b.putLong("agent_power",agent_power);
        b.putInt("gmt",gmt);
        b.putInt("zoom",zoom);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    public void btnHomeClick(View view) {
        try {

            Intent intent = new Intent(this, MainActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid",accountid);
            b.putInt("isRetail",isRetail);
            b.putString("username",username);
            b.putString("password",password);
            b.putLong("agent_power",agent_power);
            b.putInt("gmt",gmt);
            b.putInt("zoom",zoom);
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }catch (Exception ex){
            ex.toString();
        }
    }

    /**
     * Carries the credentials, retail flag and account id into the background task.
     */
    public class AlarmAlertParamObject {
        String username;
        String password;
        int isRetail;
        long account_id;

        AlarmAlertParamObject(String un, String pwd, int isRtl, long accid){
            username = un;
            password = pwd;
            isRetail = isRtl;
            account_id = accid;
        }
    }

    private class AsyncAlarmAlertWSCall extends AsyncTask<AlarmAlertParamObject, Void, Void> {
        /**
         * The reply is kept on the task instance, so this screen needs no shared json field.
         */
        String jsonLocal;
        @Override
        protected Void doInBackground(AlarmAlertParamObject... paramObj) {
            IndigoService indigo = new IndigoService();
            // Unlike GetVehicle, this call takes account_id before isRetail.
            jsonLocal = indigo.GetAlarmAlert(paramObj[0].username, paramObj[0].password, paramObj[0].account_id, paramObj[0].isRetail);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                JSONArray jsonArray = new JSONArray(jsonLocal);
                // An empty array leaves the list with no adapter and shows no message; only the
                // dialog is dismissed.
                if (jsonArray.length()>0) {
                    AlarmAlertObject[] arr = new AlarmAlertObject[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        // Every key must be present in every element. One missing key throws, the
                        // catch shows the reply, and no rows are shown.
                        AlarmAlertObject obj = new AlarmAlertObject(c.getLong("id"), c.getString("car_msisdn"), c.getString("car_plate"), c.getString("email_dest"), c.getString("sms"), c.getString("WA1"), c.getString("WA2"), c.getString("WA3"), c.getString("responsestatus"), c.getInt("alarm_type"), c.getInt("interval_min"));
                        arr[i] = obj;
                    }
                    AlarmAlertAdapter adapter = new AlarmAlertAdapter(getApplicationContext(), R.layout.alarm_alert_item, arr);

                    lvAlarmAlert.setAdapter(adapter);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), jsonLocal, Toast.LENGTH_LONG).show();
            }
            // Sits after the catch, so the dialog is dismissed whether or not parsing succeeded.
            progressDialog.dismiss();
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is showing for the whole
         * call. Because the dialog was made cancelable in onCreate, the user can dismiss it early.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading Data");
            progressDialog.show();
        }
    }


}
