/*
 * Lets the user set up an alarm alert for one vehicle. The user picks a vehicle and an alarm type
 * from two spinners, enters an interval, phone and email, and the values are sent to
 * IndigoService. onCreate reads the session values from the intent extras and then runs two
 * background fetches in a fixed order: first the vehicle list, then, once that is bound, the alarm
 * list, which also looks up the text fields. btnSaveClick reads the form and the two selections,
 * posts them on a background task and shows the service reply as a toast. The back, list and home
 * buttons pass the session values on to the next screen and finish this one.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmAlert extends Activity {
    public long accountid;
    public String username = "";
    public String password = "";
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
    String customer_company;
    private IndigoService indigoService;
    /**
     * Shared by every background task in this activity. Each doInBackground writes the reply here
     * and the matching onPostExecute reads it, so the vehicle, alarm and save replies all pass
     * through this one field.
     */
    String json;
    JSONArray jsonArray;
    private VehicleObject[] vehicleObjArr;
    private VehicleObject vehicleObject;
    private VehicleAdapter vehicleAdapter;
    private Spinner spinVehicle;
    private AlarmObject[] alarmObjArr;
    private AlarmObject alarmObj;
    private AlarmAdapter alarmAdapter;
    private Spinner cboAlarm;
    private EditText etInterval;
    private EditText etPhone;
    private EditText etEmail;
    /**
     * The parse loop leaves this holding the last vehicle's msisdn. btnSaveClick then overwrites
     * it with the selected vehicle's msisdn before the save task reads it.
     */
    private String car_msisdn;
    private String car_plate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountid = 0;
        setContentView(R.layout.alarm_alert);

        // The launching screen must supply these extras. For a missing key, getLong and getInt
        // return 0 and getString returns null.
        Bundle b = getIntent().getExtras();
        accountid = b.getLong("accountid");
        isRetail = b.getInt("isRetail");
        gmt = b.getInt("gmt");
        zoom = b.getInt("zoom");
        username = b.getString("username");
        password = b.getString("password");
        agent_power = b.getLong("agent_power");

        // A single service instance is used by the vehicle fetch, the alarm fetch and the save
        // call.
        indigoService = new IndigoService();

        // The vehicle list is fetched in the background and bound, then the alarm list.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                json = indigoService.GetVehicle(username, password,  isRetail, accountid);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    // A reply that is not a JSON array, such as plain error text, throws here. The
                    // outer catch then shows the raw reply as a toast, and the alarm list is never
                    // fetched because its task is started inside this try.
                    jsonArray = new JSONArray(json);
                    vehicleObjArr = new VehicleObject[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        car_msisdn = c.getString("car_msisdn");
                        car_plate = c.getString("car_plate");
                        vehicleObject = new VehicleObject(car_msisdn, car_plate, false);
                        vehicleObjArr[i] = vehicleObject;
                    }
                    // Items stay in reply order. For example, a reply with two vehicles gives a
                    // two-element array, and the spinner lists them in that order.
                    vehicleAdapter = new VehicleAdapter(AlarmAlert.this, android.R.layout.simple_spinner_item, vehicleObjArr);
                    spinVehicle = (Spinner) findViewById(R.id.cboVehicle);
                    spinVehicle.setOnItemSelectedListener(new CustomOnItemSelectedListener());
                    spinVehicle.setAdapter(vehicleAdapter);

                    //get alarm
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            json = indigoService.GetAlarm();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            try {
                                jsonArray = new JSONArray(json);
                                alarmObjArr = new AlarmObject[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    // Each element must have both "id" and "name". A missing key
                                    // throws, the catch shows the reply, and the alarm spinner and
                                    // text fields are left unbound.
                                    alarmObj = new AlarmObject(c.getLong("id"), c.getString("name"));
                                    alarmObjArr[i] = alarmObj;
                                }
                                alarmAdapter = new AlarmAdapter(AlarmAlert.this, android.R.layout.simple_spinner_item, alarmObjArr);
                                cboAlarm = (Spinner) findViewById(R.id.cboAlarm);
                                cboAlarm.setOnItemSelectedListener(new CustomOnItemSelectedListener());
                                cboAlarm.setAdapter(alarmAdapter);

                                // The text fields are first looked up here. btnSaveClick looks
                                // them up itself if the user taps save before this point.
                                etPhone = (EditText) findViewById(R.id.etPhone);
                                etEmail = (EditText) findViewById(R.id.etEmail);
                                etInterval = (EditText) findViewById(R.id.etInterval);

                                // The interval starts at "0", so the Integer.parseInt in
                                // btnSaveClick has a number even if the user never edits the
                                // field.
                                etInterval.setText("0");
                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.alarm_alert, menu);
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



    /**
     * Returns to AlarmList and passes the session values it needs to reload its data. btnListClick
     * opens the same screen with the same extras.
     */
    public void btnBackClick(View view) {
        Intent intent = new Intent(this, AlarmList.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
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

    /**
     * company and companyid are never assigned in this activity, so MainActivity receives null and
     * 0 for them.
     */
    public void btnHomeClick(View view) {
        try {

            Intent intent = new Intent(this, MainActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid",accountid);
            b.putInt("isRetail",isRetail);
            b.putString("username",username);
            b.putString("password",password);
            b.putString("company", company);
            b.putLong("companyid",companyid);
            b.putLong("agent_power", agent_power);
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
     * Each view lookup below is guarded by a null check, which covers a tap that happens before
     * the background tasks have assigned these fields.
     */
    public void btnSaveClick(View view) {
        try {
            if (etInterval == null) {
                etInterval = (EditText) findViewById(R.id.etInterval);
            }

            if (etPhone == null) {
                etPhone = (EditText) findViewById(R.id.etPhone);
            }

            if (etEmail == null) {
                etEmail = (EditText) findViewById(R.id.etEmail);
            }

            if (cboAlarm == null) {
                cboAlarm = (Spinner) findViewById(R.id.cboAlarm);
            }

            // parseInt throws NumberFormatException on empty or non-numeric text, such as "" or
            // "5m". The catch below then shows the message and nothing is sent.
            int interval = Integer.parseInt(etInterval.getText().toString());
            String phone = etPhone.getText().toString();
            String email = etEmail.getText().toString();
            // getSelectedItem returns null when the spinner has no items, for example when the
            // alarm list failed to load. getID then throws, and the catch reports it.
            alarmObj = (AlarmObject)cboAlarm.getSelectedItem();
            long alarmid = alarmObj.getID();
            if (spinVehicle == null) {
                spinVehicle = (Spinner) findViewById(R.id.cboVehicle);
            }
            vehicleObject = (VehicleObject) spinVehicle.getSelectedItem();
            car_msisdn = vehicleObject.getMsisdn();

            json = "";
            // The locals alarmid, interval, email and phone are effectively final, so the
            // anonymous task can capture them directly.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Arguments are passed in this order: credentials, isRetail, account id,
                    // vehicle msisdn, alarm id, interval, email, phone.
                    json = indigoService.SaveAlarmAlert(username, password, isRetail, accountid, car_msisdn, alarmid, interval, email, phone);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
                }
            }.execute();
        } catch (Exception ex) {
            // String.valueOf turns a null message, as from a NullPointerException, into the text
            // "null", so makeText always receives a string.
            Toast.makeText(getApplicationContext(), String.valueOf(ex.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    public void btnListClick(View view) {
        try {

            Intent intent = new Intent(this, AlarmList.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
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
}
