/*
 * Lets the user pick one vehicle and a repeat interval, then hands a start or stop time-trigger
 * command to LoginPassword. onCreate copies the session extras into fields and fetches the vehicle
 * list off the main thread through GetVehicle. Only onPostExecute fills the spinner and seeds the
 * minute and second boxes. The button handlers read those same fields and views, and look the
 * views up again if the list has not loaded yet. They forward the session values plus the chosen
 * msisdn, plate and total seconds, while back and home pass the session values only.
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

public class TimeTriggeredReport extends Activity {
	public long accountid;
	public int zoom;
	public int gmt;
	public int isRetail;
    public String username;
    public String password; 
	String msisdn;
	String cmd_name;
    public long agent_power;
    public String Company;
    public long company_id;
    boolean isFollow;
    private Spinner spinVehicle;
    long companyid;
    private VehicleObject[] vehicleObjArr;
    private VehicleAdapter vehicleAdapter;
    private VehicleObject vehicleObject;  
    private String car_msisdn;
    private String car_plate;
    /**
     * Written by doInBackground and read afterwards in onPostExecute; it holds either the response
     * body or the error text from GetVehicle.
     */
    String json;
    JSONArray jsonArray;
    JSONObject c;
    private EditText etMinutes;
    private EditText etSeconds;
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_triggered_report);
		Bundle b = getIntent().getExtras();
        // Bundle getters return 0 or null for keys that are absent, so a missing extra does not
        // throw here but shows up later as a zero id or a null credential.
        accountid = b.getLong("accountid");	        
        isRetail = b.getInt("isRetail");
		gmt = b.getInt("gmt");
		zoom = b.getInt("zoom");
		username = b.getString("username");
        password = b.getString("password");  
        cmd_name = b.getString("cmd_name"); 
        agent_power = b.getLong("agent_power");         
        
        // GetVehicle runs on a background thread because Android rejects network calls on the main
        // thread; onPostExecute runs on the main thread after doInBackground returns, so it can
        // touch views.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                json = GetVehicle(username, password, isRetail, accountid);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try
                {
                    // If json is error text or an empty string this throws, and the catch shows
                    // the text. The spinner then never gets an adapter, so the start and stop
                    // handlers find no selected item and return early.
                    jsonArray = new JSONArray(json);
                    vehicleObjArr = new VehicleObject[jsonArray.length()];
                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        c = jsonArray.getJSONObject(i);
                        // Every element must carry both keys; one missing key throws and aborts
                        // the whole list, not just that row.
                        car_msisdn = c.getString("car_msisdn");
                        car_plate = c.getString("car_plate");
                        vehicleObject = new VehicleObject(car_msisdn, car_plate, false);
                        vehicleObjArr[i] = vehicleObject;
                    }
	
                    vehicleAdapter = new VehicleAdapter(TimeTriggeredReport.this, android.R.layout.simple_spinner_item, vehicleObjArr);
	
                    spinVehicle = (Spinner)findViewById(R.id.cboVehicle);
                    spinVehicle.setOnItemSelectedListener(new CustomOnItemSelectedListener());
                    spinVehicle.setAdapter(vehicleAdapter);
	        
                    etMinutes = (EditText)findViewById(R.id.etMinutes);
                    // These defaults give a starting interval of 1 minute and 0 seconds, which is
                    // 60 seconds in total.
                    etMinutes.setText("1");
	        
                    etSeconds = (EditText)findViewById(R.id.etSeconds);
                    etSeconds.setText("0");
                }
                catch(Exception ex)
                {
                    // Shows the raw json, which is either the exception text from GetVehicle or a
                    // body that was not a JSON array.
                    Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
        
	}
	
	/**
	 * Posts the credentials, account id and retail flag as a form and returns the body as one
	 * string. readLine drops line breaks, so a multi-line body comes back joined. The result is
	 * never null: it is the body, the exception text from execute, or an empty string.
	 */
	private String GetVehicle(String username, String password, int isRetail,  
			long accountid) {
		// get json string from url
		String url = IndigoService.server("203.0.113.10") + "/mobileservice/vehicle_track.aspx";
		InputStream is = null;
		String json="";
		
		try
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);
			nameValuePair.add(new BasicNameValuePair("username", username));		
			nameValuePair.add(new BasicNameValuePair("password", password));
			nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(accountid)));	
			nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));     
		        
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
		        
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e1) {
			}

			HttpResponse httpResponse = null;
			try {
				httpResponse = httpClient.execute(httpPost);
			} catch (Exception e) { 
				json = e.toString();
			}            
		        
			// no response: leave is null and return the error text
			if (httpResponse != null) {
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent(); 
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		try
		{
			// Runs even when the first stage left is null; the reader then throws, the catch only
			// logs, and json keeps whatever the first stage set. The body is decoded as
			// ISO-8859-1.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
		    StringBuilder sb = new StringBuilder(); 
		    String line = null; 
		    while ((line = reader.readLine()) != null) 
		    { 
		        sb.append(line); 
		    }
		    	    
		    is.close();
		    json = sb.toString();
		}
		catch(Exception e){
	        Log.e("Buffer Error", "Error converting result "+e.toString());
	    }
	    
		return json;
	    
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.time_triggered_report, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}	
	
	public void btnStartClick(View view)
	{
		// A button can be pressed before onPostExecute has assigned spinVehicle, so the view is
		// looked up here.
		if(spinVehicle == null)
        {
        	spinVehicle = (Spinner)findViewById(R.id.cboVehicle);
        }
		vehicleObject = (VehicleObject) spinVehicle.getSelectedItem();                
        if(vehicleObject == null)
        {
        	return;
        }
        msisdn = vehicleObject.getMsisdn();
        car_plate = vehicleObject.getCarPlate(); 
        String hp = "";
        
        if(etMinutes == null)
        {
        	etMinutes = (EditText)findViewById(R.id.etMinutes);
        }
        int menit = 0;
        // A blank or non-numeric field counts as 0 rather than failing.
        try { menit = Integer.parseInt(etMinutes.getText().toString()); } catch (NumberFormatException e) {}
        
        if(etSeconds == null)
        {
        	etSeconds = (EditText)findViewById(R.id.etSeconds);
        }
        int sec = 0;
        try { sec = Integer.parseInt(etSeconds.getText().toString()); } catch (NumberFormatException e) {}
        // Minutes are folded into seconds. For example, 2 minutes and 30 seconds give 120 + 30 =
        // 150.
        menit = menit * 60;
        sec = sec + menit;
        
        // Only start requires a positive total; a total of 0 or less shows a toast and stays on
        // this screen.
        if(sec <= 0)
        {
        	Toast.makeText(getApplicationContext(), "Please Fill Time Interval !", Toast.LENGTH_LONG).show();
        }
        else
        {
	        Intent intent = new Intent(this, LoginPassword.class);  
	        Bundle b = new Bundle();
	        b.putLong("accountid",accountid);
	        b.putInt("isRetail", isRetail);
	        b.putString("username", username);
	        b.putString("password", password);
	        b.putLong("agent_power", agent_power);
	        b.putInt("gmt", gmt);
	        b.putInt("zoom", zoom);
	        // The received cmd_name is not forwarded; start always sends start_time_trigger, and
	        // hp is always an empty string.
	        b.putString("cmd_name", "start_time_trigger"); 
	        b.putString("car_msisdn", msisdn);
	        b.putString("car_plate", car_plate);
	        b.putString("hp", hp);
	        b.putInt("sec", sec);
	        intent.putExtras(b);
	        startActivity(intent);
	        // finish removes this screen, so going back from LoginPassword does not return here.
	        finish();
        }
	}
	
	
	public void btnStopClick(View view)
	{
		if(spinVehicle == null)
        {
        	spinVehicle = (Spinner)findViewById(R.id.cboVehicle);
        }
		vehicleObject = (VehicleObject) spinVehicle.getSelectedItem();                
        if(vehicleObject == null)
        {
        	return;
        }
        msisdn = vehicleObject.getMsisdn();
        car_plate = vehicleObject.getCarPlate(); 
        String hp = "";
        if(etMinutes == null)
        {
        	etMinutes = (EditText)findViewById(R.id.etMinutes);
        }
        int menit = 0;
        try { menit = Integer.parseInt(etMinutes.getText().toString()); } catch (NumberFormatException e) {}
        
        if(etSeconds == null)
        {
        	etSeconds = (EditText)findViewById(R.id.etSeconds);
        }	        
        int sec = 0;
        try { sec = Integer.parseInt(etSeconds.getText().toString()); } catch (NumberFormatException e) {}
        menit = menit * 60;
        // Unlike start, stop has no positive-total check and forwards whatever total it computed,
        // 0 included.
        sec = sec + menit;
        
	        Intent intent = new Intent(this, LoginPassword.class);  
	        Bundle b = new Bundle();
	        b.putLong("accountid",accountid);
	        b.putInt("isRetail", isRetail);
	        b.putString("username", username);
	        b.putString("password", password);
	        b.putLong("agent_power", agent_power);
	        b.putInt("gmt", gmt);
	        b.putInt("zoom", zoom);
	        b.putString("cmd_name", "stop_time_trigger"); 
	        b.putString("car_msisdn", msisdn);
	        b.putString("car_plate", car_plate);
	        b.putString("hp", hp);
	        b.putInt("sec", sec);
	        intent.putExtras(b);
	        startActivity(intent);
	        finish();
	}
	
	public void btnBackClick(View view){
		// Returns to CommandActivity carrying only the session values, not the chosen vehicle or
		// interval.
		Intent intent = new Intent(this, CommandActivity.class);
        
        Bundle b = new Bundle();
        b.putLong("accountid",accountid);	        
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        intent.putExtras(b);
        startActivity(intent);	        
        finish();
	}	

    public void btnHomeClick(View view){
    	try
		{
	        // Goes to MainActivity with the same session values as the back button.
	        Intent intent = new Intent(this, MainActivity.class);
	        Bundle b = new Bundle();
	        b.putLong("accountid",accountid);	        
	        b.putInt("isRetail", isRetail);
	        b.putString("username", username);
	        b.putString("password", password);
	        b.putLong("agent_power", agent_power);
	        b.putInt("gmt", gmt);
	        b.putInt("zoom", zoom);
	        intent.putExtras(b);
	        startActivity(intent);
	        finish();
		}
	    catch(Exception ex)
	    {
	    	ex.toString();
	    }
	}
}
