/*
 * Shows a screen that lets the user pick one vehicle and pass it on to a confirmation step.
 * onCreate reads the session values passed in, then fetches the vehicle list by an HTTP POST in
 * the background. When the response arrives, it parses the JSON array into VehicleObject entries
 * that fill the spinner. The send button forwards the selected vehicle's number and plate, with
 * the session values, to LoginPassword. The back and home buttons rebuild the same session bundle
 * for CommandActivity or MainActivity. The fields set in onCreate are the shared state that every
 * button handler reads.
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

public class Immobilization extends Activity {

	private String car_msisdn;
	private String car_plate;
	String msisdn;
	public long accountid;
	long companyid;
	public long company_id;
	public long agent_power;
	public int isRetail;
	public String Company;
	public int gmt;
	public int zoom;

	/**
	 * Filled in onPostExecute with one entry per element of the server's JSON array, in server
	 * order. It backs the spinner's adapter.
	 */
	private VehicleObject[] vehicleObjArr;
	String json;
	public String username;
	public String password;
	String cmd_name;
	boolean isFollow;
	
	JSONObject c;
	JSONArray jsonArray;
	private VehicleAdapter vehicleAdapter;
	private Spinner spinVehicle;
	private VehicleObject vehicleObject;
	private EditText etPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immobilization);
		
		// Session values passed on from the previous screen. A missing long or int key reads as 0
		// and a missing string reads as null. All of them are forwarded again by the button
		// handlers.
		Bundle b = getIntent().getExtras();
		this.accountid = b.getLong("accountid");	
		this.isRetail = b.getInt("isRetail");
		this.gmt = b.getInt("gmt");
		this.zoom = b.getInt("zoom");
		this.username = b.getString("username");
		this.password = b.getString("password");
		this.cmd_name = b.getString("cmd_name");
		this.agent_power = b.getLong("agent_power");		
		
		// The POST runs in doInBackground, off the UI thread. The response text is handed over
		// through the json field and parsed in onPostExecute, which runs on the UI thread and may
		// touch views.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				json = GetVehicle(username, password, isRetail, accountid);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
		
				try{

					// Any text that is not a JSON array makes this throw, and the catch shows that
					// raw text in a toast. This includes the exception text GetVehicle returns
					// after a failed request.
					jsonArray = new JSONArray(json);
					vehicleObjArr = new VehicleObject[jsonArray.length()];
					for(int i = 0; i < jsonArray.length(); i++){

						// getString throws when an element lacks car_msisdn or car_plate. That
						// abandons the whole list and leaves the spinner without an adapter.
						c = jsonArray.getJSONObject(i);
						car_msisdn = c.getString("car_msisdn");
						car_plate = c.getString("car_plate");
				
						vehicleObject = new VehicleObject(car_msisdn, car_plate, false);
						vehicleObjArr [i] = vehicleObject;
					}
					vehicleAdapter = new VehicleAdapter(Immobilization.this, android.R.layout.simple_spinner_item, vehicleObjArr);
					spinVehicle = (Spinner) findViewById(R.id.cboVehicle);
					spinVehicle.setOnItemSelectedListener(new CustomOnItemSelectedListener());
					spinVehicle.setAdapter(vehicleAdapter);
			
				}
				catch(Exception e){
					Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
				} 
			}
		}.execute();

			
	}
	
	/**
	 * Posts username, password, account id and retail flag as form fields and returns the response
	 * body with its lines joined without separators. If the request itself throws, the exception
	 * text is returned instead. If reading the body fails, json keeps whatever it held before.
	 */
	private String GetVehicle(String username, String password, int isRetail, long accountid) {
        String url = IndigoService.server("203.0.113.20") + "/mobileservice/vehicle_track.aspx";

        InputStream is = null;
        String json = "";

        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);
            nameValuePair.add(new BasicNameValuePair("username", username));
            nameValuePair.add(new BasicNameValuePair("password", password));
            nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(accountid)));
            nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e) {
            }

            HttpResponse httpResponse = null;
            try {
                // The exception text is kept in json so the caller gets something to show when the
                // request fails.
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                json = e.toString();
            }

            if (httpResponse != null) {
                HttpEntity httpEntity = httpResponse.getEntity();            
                is = httpEntity.getContent();            
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // After a failed request, is is still null and this constructor throws. The catch
            // below only logs it, so json keeps the text set earlier. The reader's buffer holds 8
            // characters.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }        
        
        return json;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.immobilization, menu);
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
	
	/**
	 * getSelectedItem gives null while the adapter is missing or empty, so a tap before the list
	 * has loaded does nothing.
	 */
	public void btnSendClick (View view){	
		if (this.spinVehicle == null) this.spinVehicle = (Spinner) findViewById(R.id.cboVehicle);
		this.vehicleObject = (VehicleObject) spinVehicle.getSelectedItem();
		if (this.vehicleObject == null) return;
		this.msisdn = this.vehicleObject.getMsisdn();
		this.car_plate = this.vehicleObject.getCarPlate();
		
		String hp = "";
		
		Intent intent = new Intent(Immobilization.this, LoginPassword.class);
		Bundle b = new Bundle();
		b.putLong("accountid", this.accountid);
		b.putInt("isRetail", this.isRetail);
		b.putString("username", this.username);
		b.putString("password", this.password);
		b.putLong("agent_power", this.agent_power);
		b.putInt("gmt", this.gmt);
		b.putInt("zoom", this.zoom);
		// The command name is fixed here rather than taken from the incoming cmd_name.
		b.putString("cmd_name", "immobilization");
		b.putString("car_msisdn", this.msisdn);
		b.putString("car_plate", this.car_plate);
		// hp is always sent as an empty string.
		b.putString("hp", hp);
		intent.putExtras(b);
		startActivity(intent);
		// finish drops this screen, so going back from LoginPassword does not return here.
		finish();
	}
	
	/**
	 * Returns to CommandActivity with the same session values, leaving out the command and the
	 * vehicle.
	 */
	public void btnBackClick (View view){
		Intent intent = new Intent (Immobilization.this, CommandActivity.class);
		Bundle b = new Bundle();
		b.putLong("accountid", this.accountid);
		b.putInt("isRetail", this.isRetail);
		b.putString("username", this.username);
		b.putString("password", this.password);
		b.putLong("agent_power", this.agent_power);
		b.putInt("gmt", this.gmt);
		b.putInt("zoom", this.zoom);
		
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Goes to MainActivity with the session values; any exception while starting it is caught and
	 * ignored.
	 */
	public void btnHomeClick (View view){
		try {
		Intent intent = new Intent (Immobilization.this, MainActivity.class);
		Bundle b = new Bundle();
		b.putLong("accountid", this.accountid);
		b.putInt("isRetail", this.isRetail);
		b.putString("username", this.username);
		b.putString("password", this.password);
		b.putLong("agent_power", this.agent_power);
		b.putInt("gmt", this.gmt);
		b.putInt("zoom", this.zoom);
		
		intent.putExtras(b);
		startActivity(intent);
		finish();
		}
		catch (Exception e){e.toString();}
	}	
	
}
