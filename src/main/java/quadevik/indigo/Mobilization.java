/*
 * Lets the user pick a vehicle and hands it on to LoginPassword. onCreate reads the session extras
 * plus cmd_name, then an AsyncTask calls GetVehicle off the main thread to POST the credentials
 * and receive a JSON list of vehicles. onPostExecute, back on the UI thread, turns that list into
 * VehicleObject entries for the spinner. btnSendClick takes the selected vehicle's msisdn and
 * plate and forwards them with cmd_name. The spinner and vehicle fields are shared between the
 * async callback and the click handlers, so a tap before loading finishes sees an empty spinner.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Mobilization extends Activity {
    public long accountid;
    public int isRetail;
    public String Company;
    public long company_id;
    public int gmt;
    public int zoom;
    String msisdn;
    public String username;
    public String password;
    private Spinner spinVehicle;
    String json;
    private EditText etPhone;
    JSONArray jsonArray;
    JSONObject c;
    private String car_msisdn;
    private String car_plate;
    /**
     * Filled in onPostExecute with one entry per element of the JSON array, and used as the
     * spinner adapter's backing array.
     */
    private VehicleObject[] vehicleObjArr;
    private VehicleObject vehicleObject;
    private VehicleAdapter vehicleAdapter;
    long companyid;
    String cmd_name;
    boolean isFollow;

    public long agent_power;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilization);

        Bundle b = getIntent().getExtras();

        accountid = b.getLong("accountid");
        isRetail = b.getInt("isRetail");
        gmt = b.getInt("gmt");
        zoom = b.getInt("zoom");
        username = b.getString("username");
        password = b.getString("password");
        // cmd_name is the only extra beyond the common seven. It goes on to LoginPassword in
        // btnSendClick, but not to the back or home screens.
        cmd_name = b.getString("cmd_name");
        agent_power = b.getLong("agent_power");

        // The network call must stay off the main thread. doInBackground therefore only stores the
        // raw response in json, and all parsing and view work waits for onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                json = GetVehicle(username, password, isRetail, accountid);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                    try{
                    // Expects a JSON array of objects with string fields car_msisdn and car_plate.
                    // A non-array response or a missing field throws, jumps to the catch, and
                    // leaves the spinner without an adapter. Every vehicle is created with false
                    // as its third argument.
                    jsonArray = new JSONArray(json);
                    vehicleObjArr = new VehicleObject[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        c = jsonArray.getJSONObject(i);
                        car_msisdn = c.getString("car_msisdn");
                        car_plate = c.getString("car_plate");
                        vehicleObject = new VehicleObject(car_msisdn, car_plate, false);
                        vehicleObjArr[i] = vehicleObject;
                    }

                    vehicleAdapter = new VehicleAdapter(Mobilization.this, android.R.layout.simple_spinner_item, vehicleObjArr);

                    spinVehicle = (Spinner) findViewById(R.id.cboVehicle);

                    // The listener is attached before the adapter, so it is already in place when
                    // the spinner reports its first selection.
                    spinVehicle.setOnItemSelectedListener(new CustomOnItemSelectedListener());

                    spinVehicle.setAdapter(vehicleAdapter);


                } catch(Exception e){
                    // Shows the raw response instead. This may be server text, the exception text
                    // GetVehicle returned after a failed request, or an empty string.
                    Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Builds a form-encoded POST with username, password, accountid and retail, executes it, and
     * reads the body as ISO-8859-1 text. The result is the body on success. If execute throws, it
     * is that exception's toString(), because reading the null stream then fails and leaves result
     * untouched.
     */
    private String GetVehicle(String username, String password, int isRetail, long accountid){

        InputStream is=null;
        String result="";

        String apiMethod = "/mobileservice/vehicle_track.aspx";

        String url = IndigoService.server("203.0.113.20") + apiMethod;

        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);

            nameValuePair.add(new BasicNameValuePair("username", username));
            nameValuePair.add(new BasicNameValuePair("password", password));
            nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(accountid)));
            nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            try{
                // An encoding failure here is ignored, and the request is then sent without a
                // body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            }
            catch (UnsupportedEncodingException e){

            }

            //Execute HTTP Post Request

            HttpResponse httpResponse = null;
            try{
                httpResponse = httpClient.execute(httpPost);
            }
            catch(Exception e){
                // A failed request leaves httpResponse null, so is stays null and the exception
                // text becomes the result.
                result = e.toString();
            }

            if (httpResponse != null) {
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }

        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }catch(ClientProtocolException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }

        try{
            // When is is null this line throws; the catch logs the error and result keeps its
            // earlier value. readLine strips line breaks, so a multi-line body comes back joined
            // into one line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
            StringBuilder sb = new StringBuilder();
            String line=null;
            while ((line = reader.readLine()) != null){
                sb.append(line);
            }
            is.close();
            result = sb.toString();
        } catch(Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        return result;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mobilization, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void btnSendClick(View view){

        // Handles a tap before the AsyncTask finishes: the spinner is looked up on demand.
        if(spinVehicle == null){
            spinVehicle = (Spinner) findViewById(R.id.cboVehicle);
        }
        // getSelectedItem returns null while the spinner has no adapter or no items, and the
        // method then returns without navigating.
        vehicleObject = (VehicleObject) spinVehicle.getSelectedItem();
        if (vehicleObject == null) {
            return;
        }

        msisdn = vehicleObject.getMsisdn();
        car_plate = vehicleObject.getCarPlate();

        // hp is always sent as an empty string from this screen.
        String hp = "";

        Intent mainIntent = new Intent(Mobilization.this, LoginPassword.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        b.putString("cmd_name", cmd_name);
        b.putString("car_msisdn", msisdn);
        b.putString("car_plate", car_plate);
        b.putString("hp", hp);

        mainIntent.putExtras(b);
        Mobilization.this.startActivity(mainIntent);
        Mobilization.this.finish();
    }



    /**
     * Returns to CommandActivity with the seven common values; cmd_name and the selected vehicle
     * are not passed back.
     */
    public void btnBackClick(View view){
        Intent mainIntent = new Intent(Mobilization.this, CommandActivity.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);

        mainIntent.putExtras(b);
        Mobilization.this.startActivity(mainIntent);
        Mobilization.this.finish();
    }

    public void btnHomeClick(View view){
        try{
            Intent mainIntent = new Intent(Mobilization.this, MainActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            mainIntent.putExtras(b);
            Mobilization.this.startActivity(mainIntent);
            Mobilization.this.finish();
        }
        catch(Exception e){
            e.toString();
        }
    }



}
