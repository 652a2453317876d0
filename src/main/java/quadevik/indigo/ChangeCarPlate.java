/*
 * Lets the user change a vehicle's car plate and GSM number. onCreate reads the session extras,
 * fetches the vehicle list and binds it to the old-plate spinner with a SpinOldPlateOnItemSelected
 * listener that holds the credentials and the three text fields. It then fetches the customer
 * record for the spinner's first vehicle and fills the new-plate, GSM and msisdn fields.
 * btnSaveClick checks that the plate and GSM are filled, disables the save button, calls
 * UpdateCarPlate, and on a reply containing "Successfully" reloads the vehicle list into the
 * spinner. Home and back pass the session values on to MainActivity or Management.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeCarPlate extends Activity {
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
    /**
     * Reused by every parse loop in this activity; it holds whichever element was parsed last.
     */
    JSONObject c;
    IndigoService indigoService;
    EditText etNewPlate;
    EditText etGSM;
    String car_msisdn;
    String car_plate;
    String gsm_no;
    /**
     * Shared by the vehicle, customer, update and reload tasks. Each one writes the reply in
     * doInBackground and reads it in onPostExecute.
     */
    String json;
    JSONArray jsonArray;
    private VehicleObject vehicleObject;
    private VehicleObject[] vehicleObjArr;
    private VehicleAdapter vehicleAdapter;
    private Spinner spinVehicle;
    SpinOldPlateOnItemSelected spinOldPlateOnItemSelected;
    EditText etMsisdn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_car_plate);

        Bundle b = getIntent().getExtras();
        accountid = b.getLong("accountid");
        isRetail = b.getInt("isRetail");
        gmt = b.getInt("gmt");
        zoom = b.getInt("zoom");
        username = b.getString("username");
        password = b.getString("password");
        agent_power = b.getLong("agent_power");

        indigoService = new IndigoService();
        etNewPlate = (EditText)findViewById(R.id.etNewPlate);
        etGSM = (EditText)findViewById(R.id.etGSM);
        etMsisdn = (EditText)findViewById(R.id.etMsisdn);

        // Fetched in the background, and parsed inside the try in onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                json = indigoService.GetVehicle(username, password, isRetail, accountid);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try{
                    jsonArray = new JSONArray(json);
                    vehicleObjArr = new VehicleObject[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        c = jsonArray.getJSONObject(i);
                        car_msisdn = c.getString("car_msisdn");
                        car_plate = c.getString("car_plate");
                        vehicleObject = new VehicleObject(car_msisdn, car_plate, false);
                        vehicleObjArr[i] = vehicleObject;
                    }
                    vehicleAdapter = new VehicleAdapter(ChangeCarPlate.this, android.R.layout.simple_spinner_item, vehicleObjArr);
                    spinVehicle = (Spinner) findViewById(R.id.ddOldPlate);
                    // The listener's values are assigned before it is attached, so they are
                    // already set when any selection event reaches it.
                    spinOldPlateOnItemSelected = new SpinOldPlateOnItemSelected();
                    spinOldPlateOnItemSelected.accountid = accountid;
                    spinOldPlateOnItemSelected.username = username;
                    spinOldPlateOnItemSelected.password = password;
                    spinOldPlateOnItemSelected.isRetail = isRetail;
                    spinOldPlateOnItemSelected.etGSM = etGSM;
                    spinOldPlateOnItemSelected.etNewPlate = etNewPlate;
                    spinOldPlateOnItemSelected.etMsisdn = etMsisdn;
                    spinVehicle.setOnItemSelectedListener(spinOldPlateOnItemSelected);
                    spinVehicle.setAdapter(vehicleAdapter);

                    // After setAdapter, a non-empty spinner selects its first item. With an empty
                    // list this returns null, getMsisdn throws into the outer catch, and the
                    // customer fetch is skipped.
                    vehicleObject = (VehicleObject) spinVehicle.getSelectedItem();

                    car_msisdn = vehicleObject.getMsisdn();

                    // Started only once the msisdn of the selected vehicle is known, because the
                    // customer lookup needs it.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            json = indigoService.GetCustomerOld(username, password, isRetail, accountid, car_msisdn);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            try {
                                jsonArray = new JSONArray(json);
                                // If the reply has several elements, the loop keeps the last one's
                                // values. An empty array or a parse error leaves the three fields
                                // unchanged.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        c = jsonArray.getJSONObject(i);
                                        car_msisdn = c.getString("car_msisdn");
                                        car_plate = c.getString("car_plate");
                                        gsm_no = c.getString("gsm_no");
                                    }

                                    etNewPlate.setText(car_plate);
                                    etGSM.setText(gsm_no);
                                    etMsisdn.setText(car_msisdn);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }.execute();
                }catch (Exception e){

                }
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.change_car_plate, menu);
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

    public void btnHomeClick(View view) {
        try {

            Intent intent = new Intent(this, MainActivity.class);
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

    public void btnBackClick(View view) {
        Intent intent = new Intent(this, Management.class);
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

    /**
     * Does nothing while the spinner holds no vehicle, as when the vehicle list failed to load.
     */
    public void btnSaveClick(View view) {
        // The spinner field stays null until the vehicle fetch finishes, so it is looked up here
        // if needed.
        if (spinVehicle == null) {
            spinVehicle = (Spinner) findViewById(R.id.ddOldPlate);
        }
        vehicleObject = (VehicleObject) spinVehicle.getSelectedItem();
        if (vehicleObject == null) {
            return;
        }

        car_msisdn = vehicleObject.getMsisdn();
        // Both inputs are trimmed, so text made only of spaces counts as empty in the checks
        // below.
        car_plate = etNewPlate.getText().toString().trim();
        gsm_no = etGSM.getText().toString().trim();

        Button btn = (Button)findViewById(R.id.btnSave);
        // The button is disabled before validation and re-enabled on each failed check, so taps
        // have no effect while an update is pending.
        btn.setEnabled(false);
        if (car_plate.equals("")) {
            Toast.makeText(getApplicationContext(), "Please Fill New Car Plate !", Toast.LENGTH_LONG).show();
            btn.setEnabled(true);
        } else if (gsm_no.trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please Fill GSM NO ! ", Toast.LENGTH_LONG).show();
            btn.setEnabled(true);
        } else {
            // The button stays disabled until the service replies.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    json = indigoService.UpdateCarPlate(username, password,  isRetail, accountid,car_msisdn, car_plate, gsm_no);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
                    // Success is decided by a substring match on the reply text. Any other reply
                    // leaves the spinner as it was.
                    if (json.contains("Successfully")){
                        // Reloads the vehicle list so the spinner shows the new plate. This reload
                        // overwrites car_msisdn and car_plate, which the finished update task no
                        // longer needs.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                json = indigoService.GetVehicle(username, password,  isRetail, accountid);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                try{
                                    jsonArray = new JSONArray(json);
                                    vehicleObjArr = new VehicleObject[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        c = jsonArray.getJSONObject(i);
                                        car_msisdn = c.getString("car_msisdn");
                                        car_plate = c.getString("car_plate");
                                        vehicleObject = new VehicleObject(car_msisdn, car_plate, false);
                                        vehicleObjArr[i] = vehicleObject;
                                    }
                                    vehicleAdapter = new VehicleAdapter(ChangeCarPlate.this, android.R.layout.simple_spinner_item, vehicleObjArr);
                                    // Only the adapter is replaced, so the listener attached in
                                    // onCreate stays in place. The spinner's selection goes back
                                    // to the first item.
                                    spinVehicle = (Spinner) findViewById(R.id.ddOldPlate);
                                    spinVehicle.setAdapter(vehicleAdapter);
                                }catch (Exception e){

                                }
                            }
                        }.execute();
                    }
                    // This runs as soon as the reload is started, not when it finishes, and it
                    // runs whether or not the update succeeded.
                    btn.setEnabled(true);
                }
            }.execute();
        }
    }
}
