/*
 * Shows live vehicle positions for a chosen company. On creation it reads the session values
 * (accountid, isRetail, gmt, zoom, username, password, agent_power) from the launching intent and
 * starts AsyncCompanyWSCall, which fills the company spinner. Pressing load runs
 * AsyncRealtimeWSCall, which sends those values plus the selected company through GetRealtime and
 * turns the returned JSON array into GPSMarkerObject rows for the ListView. Both tasks write the
 * shared fields c, Company and company_id, so the click handler resets them before use. The
 * navigation buttons pass the same session values to the next screen and close this one.
 */
package quadevik.indigo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import quadevik.indigo.util.SystemUiHider;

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

public class RealtimePositionActivity extends Activity
{
	
	private SystemUiHider mSystemUiHider;
	private static final boolean AUTO_HIDE = true;
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	private static final boolean TOGGLE_ON_CLICK = true;
	private static final int HIDER_FLAGS = 6;

	private CompanyAdapter companyAdapter;
	private CompanyObject companyObj;
	/**
	 * Filled by AsyncCompanyWSCall with one entry per JSON row, in server order, and handed to the
	 * spinner's adapter.
	 */
	private CompanyObject[] companyObjArr;
	private Spinner spinCompany;
	private ListView lvRealtime;
	/**
	 * Rebuilt on each successful realtime load and sized to the returned array, so a new load
	 * never keeps rows from the last one.
	 */
	private GPSMarkerObject[] gpsMarkerObjectArr;
	private IndigoService indigoService;
	
	public String username;
	public String password;
	public String Company;
	public long accountid;
	public int isRetail;
	public long company_id;
	public long companyid;
	public int gmt;
	public int zoom;
	public long agent_power;
	private String json;
	/**
	 * Holds the JSON row currently being read; both tasks overwrite it as they loop.
	 */
	JSONObject c;
	
	/**
	 * progressDialog covers the company load and progressDialog2 covers the realtime load.
	 */
	ProgressDialog progressDialog;
	ProgressDialog progressDialog2;
	/**
	 * Looked up in btnLoadDataClick before AsyncRealtimeWSCall starts, because that task's
	 * onPreExecute and onPostExecute both toggle it.
	 */
	Button btnLoadData;
	ProgressBar pg;
	boolean isAutoRefresh;
	boolean isChecked;
	boolean isFollow;
	String infoWindow = "";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        	      WindowManager.LayoutParams.FLAG_FULLSCREEN);
         
       
        setContentView(R.layout.realtime_position_activity);
         
        // The navigation handlers below write these same keys, so a screen opened from here gets
        // the session values unchanged.
        Bundle b = getIntent().getExtras();
		this.accountid = b.getLong("accountid");
		this.isRetail = b.getInt("isRetail");
		this.gmt = b.getInt("gmt");
		this.zoom = b.getInt("zoom");
		this.username = b.getString("username");
		this.password = b.getString("password");
		this.agent_power = b.getLong("agent_power");
		
		// This dialog must exist before taskCompany.execute(), because AsyncTask runs onPreExecute
		// synchronously inside execute() and that method shows it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		
		try
		{
			// The task's onPostExecute runs later on the UI thread, after onCreate has returned,
			// so the views and dialogs set up below are ready by then.
			AsyncCompanyWSCall taskCompany = new AsyncCompanyWSCall();
			taskCompany.execute();
			
			lvRealtime = (ListView) findViewById(R.id.lvRealtimePosition);
			lvRealtime.setOnTouchListener(new View.OnTouchListener() {

	            public boolean onTouch(View v, MotionEvent event) {
	                // Disallow the touch request for parent scroll on touch of child view
	                v.getParent().requestDisallowInterceptTouchEvent(true);
	                // Returning false still lets the ListView handle the event, so the list keeps
	                // its own scrolling.
	                return false;
	            }
	        });
	        
			progressDialog2 = new ProgressDialog(lvRealtime.getContext());
			progressDialog2.setIndeterminate(true);
			progressDialog2.setCancelable(true);
				
		}
		catch(Exception e)
		{
			
		}
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * Reads the spinner's selection and starts the realtime load. If nothing is selected it
	 * returns early, which happens when the company list has not loaded yet, failed to load or
	 * came back empty.
	 */
	public void btnLoadDataClick(View v)
	{
		if(spinCompany == null)
		{
			spinCompany = (Spinner) findViewById(R.id.ddCompany);
		}
		
		if(btnLoadData == null)
		{
			btnLoadData = (Button) findViewById(R.id.btnLoadData);
		}
		
		// These fields must be reset first, because AsyncCompanyWSCall leaves the last company's
		// id and name in them. For a non-retail account, company_id therefore goes out as 0 and
		// only the name identifies the company.
		company_id = 0;
		Company = "";
		
		companyObj = (CompanyObject) spinCompany.getSelectedItem();
		if(companyObj == null)
		{
			return;
		}
		
		// Only isRetail == 1 sends the company id; every other value sends the name alone.
		if(isRetail == 1)
		{
			company_id = companyObj.getCompanyID();
			Company = companyObj.getCompanyName();
		}
		else
		{
			Company = companyObj.getCompanyName();
		}
		
		// The values are wrapped in one object because AsyncTask.execute takes a single parameter
		// type.
		realtimeParamObj = new RealtimeParamObject(username, password, isRetail, accountid, Company, company_id, "", false, 0);
		AsyncRealtimeWSCall task = new AsyncRealtimeWSCall();
		task.execute(realtimeParamObj);
		
	}
	/**
	 * These scratch fields are overwritten for every JSON row in
	 * AsyncRealtimeWSCall.onPostExecute; after a load they hold the last row's values.
	 */
	String car_plate = "";
	String car_msisdn = "";
	 String acc = "";
	 String status = "";
	  long speed = 0;
	  int isAlarm;
	  String last_update = "";
	  String direction = "";
	  String slat;
	  String slon;
	  int isheavy;
	  int course;
	  long wp_id;
	  String location = "";
	  private GPSMarkerObject gpsMarkerObject;
 	
	/**
	 * Runs on the background thread. It posts the values as a URL-encoded form to the realtime
	 * tracking page and returns the body as one string. The body is decoded as ISO-8859-1, and
	 * line breaks are dropped because readLine strips them. If the request throws, the exception
	 * text is stored; with no stream to read, the read step then fails and logs, so that text is
	 * what gets returned.
	 */
	private String GetRealtime(String username, String password, int isRetail, long accountid, String Company, long company_id, String msisdn)
	{		

		String url = IndigoService.server("203.0.113.10") + "/mobileservice/realtime_track.aspx";
		InputStream is = null;
		String json = "";
		
		try
		{
			// A capacity of 0 is only an initial size; the list grows as each field is added.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);
			
			nameValuePair.add(new BasicNameValuePair("username", username));
			nameValuePair.add(new BasicNameValuePair("password", password));
			nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(accountid)));
			nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));
			nameValuePair.add(new BasicNameValuePair("company_id", Long.toString(company_id)));
			nameValuePair.add(new BasicNameValuePair("company", Company));
			if(msisdn != "")
			{
				nameValuePair.add(new BasicNameValuePair("msisdn", msisdn));	
			}			
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			}
			catch (UnsupportedEncodingException e)
			{
	
			}
			HttpResponse httpResponse = null;
			try
			{
				httpResponse = httpClient.execute(httpPost);
			}
			catch(Exception ex)
			{
				 json = ex.toString();
			}
			// When the request failed, is stays null, and the reader below throws into its catch.
			if (httpResponse != null)
			{
				HttpEntity entity = httpResponse.getEntity();
				is = entity.getContent();
			}
			
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{
			// The lines are concatenated with no separator, so a multi-line body becomes a single
			// line.
			BufferedReader Reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = Reader.readLine()) != null)
			{
				sb.append(line);
			}

			is.close();
			json = sb.toString();

		}
		catch (Exception e)
		{
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		
		return json;
	}
	
	
	/**
	 * Opens MainActivity with the session values, then finish() removes this screen so Back does
	 * not return to it.
	 */
	public void btnBackClick(View v)
	{
		Intent myIntent = new Intent(RealtimePositionActivity.this,MainActivity.class );
		
		Bundle b = new Bundle();
		b.putLong("accountid", accountid);
		b.putInt("isRetail", isRetail);
		b.putString("username", username);
		b.putString("password", password);
		b.putLong("agent_power", agent_power);
		b.putInt("gmt", gmt);
		
		b.putInt("zoom", zoom);
		myIntent.putExtras(b);
		startActivity(myIntent);
		
		finish();
		
	}
	
	/**
	 * Same transfer as btnBackClick, except that any exception is caught and discarded.
	 */
	public void btnHomeClick(View v)
	{
		try
		{
		Intent myIntent = new Intent(RealtimePositionActivity.this,MainActivity.class );
		Bundle b = new Bundle();
		b.putLong("accountid", accountid);
		b.putInt("isRetail", isRetail);
		b.putString("username", username);
		b.putString("password", password);
		b.putLong("agent_power", agent_power);
		b.putInt("gmt", gmt);
		
		b.putInt("zoom", zoom);
		myIntent.putExtras(b);
		startActivity(myIntent);
		finish();
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	
	/**
	 * Starts a fresh copy of this screen and finishes the current one, which reloads the company
	 * list from scratch.
	 */
	public void btnRealtimePositionClick(View v)
	{
		try
		{
		Intent myIntent = new Intent(RealtimePositionActivity.this,RealtimePositionActivity.class );
		Bundle b = new Bundle();
		b.putLong("accountid", accountid);
		b.putInt("isRetail", isRetail);
		b.putString("username", username);
		b.putString("password", password);
		b.putLong("agent_power", agent_power);
		b.putInt("gmt", gmt);
		
		b.putInt("zoom", zoom);
		myIntent.putExtras(b);		
		startActivity(myIntent);
		finish();
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	
	public void btnCommandClick(View v)
	{
		try
		{
		Intent myIntent = new Intent(RealtimePositionActivity.this,CommandActivity.class );		
		Bundle b = new Bundle();
		b.putLong("accountid", accountid);
		b.putInt("isRetail", isRetail);
		b.putString("username", username);
		b.putString("password", password);
		b.putLong("agent_power", agent_power);
		b.putInt("gmt", gmt);
		
		b.putInt("zoom", zoom);
		myIntent.putExtras(b);		
		startActivity(myIntent);		
		finish();
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	
	public void btnReportClick(View v)
	{
		try
		{
		Intent myIntent = new Intent(RealtimePositionActivity.this,Report.class );		
		Bundle b = new Bundle();
		b.putLong("accountid", accountid);
		b.putInt("isRetail", isRetail);
		b.putString("username", username);
		b.putString("password", password);
		b.putLong("agent_power", agent_power);
		b.putInt("gmt", gmt);
		
		b.putInt("zoom", zoom);
		myIntent.putExtras(b);		
		startActivity(myIntent);		
		finish();
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	
	/**
	 * Blocks on the network call and stores the result in json, so it must not be called on the UI
	 * thread.
	 */
	public void invokeJSONWS(String username, String password, int isRetail, long account_id, String company, long company_id, String msisdn_param)
	{
		json = GetRealtime(username, password, isRetail, accountid, Company, company_id, "");		
	}
	
	
	RealtimeParamObject realtimeParamObj;
	RealtimeAdapter realtimeAdapter;
	
	Marker marker;
	LatLng latlon;
		/**
		 * doInBackground fetches on a worker thread; onPostExecute parses and binds on the UI
		 * thread. Because onPreExecute disables the load button, the button cannot start a second
		 * request while one is running.
		 */
		private class AsyncRealtimeWSCall extends AsyncTask<RealtimeParamObject, Void, Void>
		{
			
			String jsonLocal;
			@Override
			protected Void doInBackground(RealtimeParamObject ... param)
			{
				// Only the first parameter object is read.
				jsonLocal = GetRealtime(param[0].username,
										param[0].password, 
										param[0].isRetail, 
										param[0].account_id, 
										param[0].company, 
										param[0].company_id,
										param[0].msisdn_param);
			
				return null;
			}
		        

			protected void onPostExecute(Void result)
			{				
				try
				{
					// A body that is not a JSON array, such as an error page or exception text,
					// throws here and is shown raw in the catch's toast.
					JSONArray jsonArray = new JSONArray(jsonLocal);				
	
					if(jsonArray.length() > 0)
					{
						gpsMarkerObjectArr = new GPSMarkerObject[jsonArray.length()];
						for(int i = 0; i < jsonArray.length(); i++)
		    	        {
		    	    	   c = jsonArray.getJSONObject(i);
		    	    	   
		    	    	   car_msisdn = c.getString("msisdn");
		    	    	   car_plate = c.getString("plate");
		    	    	   location = c.getString("position");
		    	    	   acc = c.getString("acc");
		    	    	   status = c.getString("status");
		    	    	   speed = c.getLong("speed");
		    	    	   isAlarm = c.getInt("isalarm");
		    	    	   course = c.getInt("course");
		    	    	   last_update = c.getString("last_update");
		    	    	   direction = c.getString("direction");
		    	    	   
		    	    	   slat = c.getString("lat");
		    	    	   slon = c.getString("lon");
		    	    	   isheavy = c.getInt("isheavy");
		    	    	   wp_id =  c.getLong("wp_id");
		    	    	   		 
		    	    	   latlon = new LatLng(Double.parseDouble(slat), Double.parseDouble(slon));
		    	    	   
		    	    	   // lat and lon arrive as strings and are parsed here. A non-numeric
		    	    	   // value throws, ends the loop through the catch and leaves the list as
		    	    	   // it was. The constructor takes longitude first, then latitude.
		    	    	   gpsMarkerObject  = new GPSMarkerObject(Double.parseDouble(slon),
		    	    			Double.parseDouble(slat),
		    	    			car_plate,
		    	    			car_msisdn,
		    	    			last_update, 
		    	    			course,
		    	    			isheavy,
		    	    			speed,
		    	    			isAlarm,
		    	    			status,
		    	    			location,
		    	    			acc,
		    	    			direction,
		    	    			null,
		    	    			"");
		    	    	   
		    	    	   gpsMarkerObjectArr[i] = gpsMarkerObject;
		    	        }
							    	   
		    	        realtimeAdapter = new RealtimeAdapter(getApplicationContext(), R.layout.realtime_item, gpsMarkerObjectArr);		
		    			lvRealtime.setAdapter(realtimeAdapter);
					}
					else
					{
						// An empty array clears the list instead of leaving the previous results
						// on screen.
						lvRealtime.setAdapter(null);
					}
					
					
				}
				catch(Exception e)
				{
					Toast.makeText(getApplicationContext(), jsonLocal, Toast.LENGTH_LONG).show();
				}
				
    			// This runs after both success and a caught failure, so the button is re-enabled
    			// and the dialog closed either way.
    			btnLoadData.setEnabled(true);
    			progressDialog2.hide();
			}

			@Override
			protected void onPreExecute()
			{
				btnLoadData.setEnabled(false);
				progressDialog2.setMessage("Loading Data");
				progressDialog2.show();
			}
			@Override
			protected void onProgressUpdate(Void... values)
			{
				
			}		
		}
		
		//===============for populating spinner begin===============//
		private class AsyncCompanyWSCall extends AsyncTask<Void, Void, Void>
		{
			String jsonLocal = "";
			@Override
			protected Void doInBackground(Void... paramObj)
			{
				IndigoService indigoService = new IndigoService();
					
				
				jsonLocal = indigoService.GetCompany(username, password, isRetail, accountid);
		     
		        return null;
		    }
		        

			protected void onPostExecute(Void result)
			{				
				try
				{
					JSONArray jsonArray = new JSONArray(jsonLocal);
					
					companyObjArr = new CompanyObject[jsonArray.length()];
	    	        
					ArrayList<CompanyObject> companyList = new ArrayList<CompanyObject>();
					
					for(int i = 0; i < jsonArray.length(); i++)
	    	        {
	    	    	   c = jsonArray.getJSONObject(i);
	    	    	   // These lines write the activity's company_id and Company fields directly,
	    	    	   // which is why btnLoadDataClick resets them before building a request.
	    	    	   company_id = c.getLong("company_id");
	    	    	   
	    	    	   Company = c.getString("company");
	    	    	   
	    	    	   companyObj = new CompanyObject(company_id, Company);
	    	    	   
	    	    	   companyList.add(companyObj);
	    	    	   
	    	    	   companyObjArr[i] = companyObj;
	    	        }

	    	           	    
	    	        // The adapter is given the array, so the spinner order matches the server's
	    	        // order.
	    	        companyAdapter = new CompanyAdapter(RealtimePositionActivity.this, R.layout.simple_item, companyObjArr);
	    			spinCompany = (Spinner) findViewById(R.id.ddCompany);
	    			
	    			spinCompany.setAdapter(companyAdapter);
	    			spinCompany.setOnItemSelectedListener(new CustomOnItemSelectedListener());
				}
				catch(Exception e)
				{
					// On failure the spinner gets no adapter, so getSelectedItem returns null and
					// the load button does nothing.
					Toast.makeText(getApplicationContext(), jsonLocal, Toast.LENGTH_LONG).show();
				}
				
    			
    			progressDialog.hide();
			}

			@Override
			protected void onPreExecute()
			{
				progressDialog.setMessage("Loading Data");
				progressDialog.show();
			}
			@Override
			protected void onProgressUpdate(Void... values)
			{
				
			}		
		}

}
