/*
 * Screen where the user picks a company, a vehicle and a date range, then fetches a trip report
 * for them. onCreate reads the session values from the launching Intent and starts two background
 * tasks. Each task POSTs the credentials to the service and fills a spinner from the JSON array it
 * gets back. btnViewClick packs the selections into a TrackingRouteParamObject and runs a third
 * task, which stores the report text in the json field and then opens trip_report with it. The
 * navigation buttons pass the same session extras on to other screens and finish this one.
 */
package quadevik.indigo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class trip_report_menu extends Activity {
	
	/**
	 * One dialog is shared by all three tasks: each onPreExecute shows it and each onPostExecute
	 * hides it. Since the company and vehicle tasks both start in onCreate, whichever finishes
	 * first hides it.
	 */
	ProgressDialog progressDialog;
	
    /**
     * Trip report response text, written by invokeJSONWS on the background thread and read by
     * goToReportActivity once the task has completed; it is forwarded as the "json" extra.
     */
    String json;
    /**
     * Scratch parse state reused by both list tasks; their onPostExecute methods run on the UI
     * thread, so the two parses never interleave.
     */
    JSONArray jsonArray;
    //declaration car class
    private VehicleObject[] vehicleObjArr;
    private VehicleAdapter vehicleAdapter;
    private VehicleObject vehicleObject;
    private Spinner spinVehicle;
    //declaration company class
    private CompanyObject[] companyObjArr;
    private CompanyAdapter companyAdapter;
    private CompanyObject companyObj;
    private Spinner spinCompany;
    
    //json object
    JSONObject c;
    
    //parameter client
    public long accountid;
    /**
     * Session values copied from the launching extras in onCreate and put unchanged into every
     * outgoing Intent; isRetail equal to 1 makes btnViewClick send the selected company's id.
     */
    public int isRetail;
    public int gmt;
    public int zoom;
    public String username;
    public String password;
    public long agent_power;
    public String company;
    //vehicle info
    private String car_msisdn;
    /**
     * Overwritten for each parsed company row, then reset to 0 and "" in btnViewClick before the
     * selected company is read.
     */
    public long company_id;
    public String Company;
    
    EditText txtStartDate;
    EditText txtStopDate;
    /**
     * Produces a four-digit year, two-digit month and two-digit day separated by slashes; these
     * strings go unchanged to the server as the from and to fields.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * A single Calendar serves both pickers, so either picker opens on whatever date was last
     * chosen in either field, starting from the current time.
     */
    Calendar dateAndTime = Calendar.getInstance();
    
    /**
     * The picker's monthOfYear is zero-based, like Calendar.MONTH, so it is stored without
     * adjustment before the start field is reformatted.
     */
    DatePickerDialog.OnDateSetListener setStartDate = new
    DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateStartDate();
        }
    };
    
    /**
     * Same as the start listener, but writes into the stop field; it also moves the shared
     * calendar that the start picker opens on.
     */
    DatePickerDialog.OnDateSetListener setStopDate = new
    DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateStopDate();
        }
    };

    /**
     * Formats the whole calendar instant, but the pattern keeps only the date part.
     */
    private void updateStartDate() {
    	txtStartDate.setText(sf.format(dateAndTime.getTime()));
    }
    
    private void updateStopDate() {
    	txtStopDate.setText(sf.format(dateAndTime.getTime()));
    }
    
        
    
    /**
     * The extras must be read before the tasks start, because doInBackground reads username,
     * password, isRetail and accountid from the fields; launching without extras leaves b null and
     * the first getLong throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_report_menu_activity);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        
        Bundle b = getIntent().getExtras();
        this.accountid = b.getLong("accountid");
        this.isRetail = b.getInt("isRetail");
        this.gmt = b.getInt("gmt");
        this.zoom = b.getInt("zoom");
        this.username = b.getString("username");
        this.password = b.getString("password");
        this.agent_power = b.getLong("agent_power");
        AsyncCompanyWSCall taskCompany = new AsyncCompanyWSCall();
        taskCompany.execute();
        
        txtStartDate = (EditText) findViewById(R.id.txtStartDate);
        // Both fields start at today's date, so an untouched form asks for a single-day range.
        Date now = new Date();
        txtStartDate.setText(sf.format(now.getTime()));
        txtStopDate = (EditText) findViewById(R.id.txtStopDate);
        txtStopDate.setText(sf.format(now.getTime()));
        
        txtStartDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int year = dateAndTime.get(Calendar.YEAR);
                int month = dateAndTime.get(Calendar.MONTH);
                int day = dateAndTime.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(trip_report_menu.this, setStartDate, year, month,day);
                // Hides the calendar widget so the dialog shows only the year, month and day
                // spinners.
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.setTitle("Select Start Date");
                datePickerDialog.show();
            }
        });

        txtStopDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int year = dateAndTime.get(Calendar.YEAR);
                int month = dateAndTime.get(Calendar.MONTH);
                int day = dateAndTime.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(trip_report_menu.this, setStopDate, year, month,day);
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.setTitle("Select Stop Date");
                datePickerDialog.show();
            }
        });
        
        AsyncVehicleWSCall taskVehicle = new AsyncVehicleWSCall();
        taskVehicle.execute();
    }
    
    /**
     * Fetches the company list off the UI thread, then parses it and wires the company spinner on
     * the UI thread.
     */
    private class AsyncCompanyWSCall extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as "" and always receives GetCompany's string, which is the response body, the
         * exception text of a failed request, or "".
         */
        String jsonLocal = "";
    	@Override
        protected Void doInBackground(Void... params) {
            jsonLocal = GetCompany(username, password, isRetail, accountid);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
        	try
            {
        		// Expects a JSON array of objects with a long "company_id" and a string "company".
        		// Any parse failure or missing key jumps to the catch, which toasts the raw
        		// response text; in that case the spinner gets no adapter. An empty array gives a
        		// spinner with no items.
        		jsonArray = new JSONArray(jsonLocal);
        		companyObjArr = new CompanyObject[jsonArray.length()];
        		int i = 0;
        		ArrayList<CompanyObject> companyList = new ArrayList<CompanyObject>();
        		while(i < jsonArray.length()){
    		        c = jsonArray.getJSONObject(i);
    		        company_id = c.getLong("company_id");
    		     	Company = c.getString("company");
    	            companyObj = new CompanyObject(company_id, Company);
    	            companyList.add(companyObj);
    	            companyObjArr[i] = companyObj; 
    			    i = i + 1;
        		}
                
        		companyAdapter = new CompanyAdapter(trip_report_menu.this, android.R.layout.simple_spinner_item, companyObjArr);
        		spinCompany = (Spinner) findViewById(R.id.ddCompany);
        		spinCompany.setAdapter(companyAdapter);
        		spinCompany.setOnItemSelectedListener(new CustomOnItemSelectedListener());
            } 
            catch (Exception ex) 
            {
            	Toast.makeText(getApplicationContext(), jsonLocal, Toast.LENGTH_LONG).show();
            } 
        	// Runs after both success and failure, so the dialog never stays up after this task.
        	progressDialog.hide();
        }

        @Override
        protected void onPreExecute() {
        	progressDialog.setMessage("Loading Data");
        	progressDialog.show();
        }
    }
    
    /**
     * Same flow as the company task, but for vehicles and the vehicle spinner.
     */
    private class AsyncVehicleWSCall extends AsyncTask<Void, Void, Void> {
        String jsonLocal = "";
    	@Override
        protected Void doInBackground(Void... params) {
        	jsonLocal = GetVehicle(username, password, isRetail, accountid);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
        	
        	try
            {
        		// Expects objects with string "car_msisdn" and "car_plate" fields; each becomes a
        		// VehicleObject whose third argument is false.
        		jsonArray = new JSONArray(jsonLocal);
        		vehicleObjArr = new VehicleObject[jsonArray.length()];
        		int i = 0;
        		while(i < jsonArray.length()){
    		        c = jsonArray.getJSONObject(i);
    		        car_msisdn = c.getString("car_msisdn");
    		     	car_plate = c.getString("car_plate");
    	            vehicleObject = new VehicleObject(car_msisdn, car_plate, false);
    	            vehicleObjArr[i] = vehicleObject;
    			    i = i + 1;
        		} 
                
        		vehicleAdapter = new VehicleAdapter(trip_report_menu.this, android.R.layout.simple_spinner_item, vehicleObjArr);
        		spinVehicle = (Spinner) findViewById(R.id.cboVehicle);
        		// Here the listener is attached before the adapter; the company task does it the
        		// other way round.
        		spinVehicle.setOnItemSelectedListener(new CustomOnItemSelectedListener());
        		spinVehicle.setAdapter(vehicleAdapter);
            } 
            catch (Exception ex) 
            { 
            	Toast.makeText(getApplicationContext(), jsonLocal, Toast.LENGTH_LONG).show();
            } 
        	progressDialog.hide();
        }

        @Override
        protected void onPreExecute() {
        	progressDialog.setMessage("Loading Data");
        	progressDialog.show();
        }
    }
    
    /**
     * Sends the credentials, account id and retail flag as a URL-encoded form POST and returns the
     * body as one string.
     */
    private String GetCompany(String username, String password, int isRetail, long accountid){
    	String url = IndigoService.server("203.0.113.10") + "/mobileservice/company_track.aspx";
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
				// If the request throws, json takes the exception text and is stays null.
				httpResponse = httpClient.execute(httpPost);
			} catch (Exception e) {
				json = e.toString();
			}
			// on a failed request the error text is returned instead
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
			// When is is null, creating the reader throws. The catch below logs it, and the method
			// returns the exception text set earlier, which the caller then fails to parse and
			// shows in a toast.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine drops line terminators, so a multi-line body is joined with no separators;
			// the 8-character buffer only sets the read chunk size.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			is.close();
			json = sb.toString();
			return json;
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		return json;
    }
    
    /**
     * Identical to GetCompany except for the endpoint; it returns the vehicle list body, the
     * request's exception text, or "".
     */
    private String GetVehicle(String username, String password, int isRetail, long accountid){
    	String url = IndigoService.server("203.0.113.10") + "/mobileservice/vehicle_track.aspx";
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
				httpResponse = httpClient.execute(httpPost);
			} catch (Exception e) {
				json = e.toString();
			}
			// on a failed request the error text is returned instead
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
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			is.close();
			json = sb.toString();
			return json;
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		return json;
    }
    
    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
    }
    
    /**
     * Returns to Report with the same session extras; finish() takes this screen off the back
     * stack.
     */
    public void btnBackClick(View view){
		Intent intent = new Intent(trip_report_menu.this, Report.class);
    	Bundle b = new Bundle();
    	b.putLong("accountid", accountid);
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
    
    /**
     * Opens MainActivity with the session extras. Any exception while building or starting the
     * Intent is caught and discarded, so the screen stays.
     */
    public void btnHomeClick(View view){
    	try{
    		Intent intent = new Intent(trip_report_menu.this, MainActivity.class);
        	Bundle b = new Bundle();
        	b.putLong("accountid", accountid);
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
    	catch(Exception ex){
    		ex.toString();
    	}
    }
    
    /**
     * Opens RealtimePositionActivity with the session extras; failures are swallowed the same way.
     */
    public void btnRealtimePositionClick(View view){
    	try{
    	    Intent intent = new Intent(this, RealtimePositionActivity.class);
        	Bundle b = new Bundle();
        	b.putLong("accountid", accountid);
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
    	catch(Exception ex){
    		ex.toString();
    	}
	 }
    
    /**
     * Opens CommandActivity with the session extras; failures are swallowed the same way.
     */
    public void btnCommandClick(View view){
    	try{
    	    Intent intent = new Intent(this, CommandActivity.class);
        	Bundle b = new Bundle();
        	b.putLong("accountid", accountid);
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
    	catch(Exception ex){
    		ex.toString();
    	}
	 }
    
    /**
     * Same as btnBackClick but wrapped in a catch that discards failures.
     */
    public void btnReportClick(View view){
    	try{
    	    Intent intent = new Intent(this, Report.class);
        	Bundle b = new Bundle();
        	b.putLong("accountid", accountid);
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
    	catch(Exception ex){
    		ex.toString();
    	}
	 }
    
	/**
	 * Set both while parsing vehicle rows and from the selected vehicle in btnViewClick.
	 */
	private String car_plate;
	/**
	 * Replaced on every View click before the task starts; invokeJSONWS reads it on the background
	 * thread and goToReportActivity reads it afterwards.
	 */
	TrackingRouteParamObject paramTripReport;
	/**
	 * The spinner fields stay null until their list tasks finish, so the views are looked up again
	 * here. getSelectedItem returns null when the vehicle spinner has no adapter or no items, and
	 * the method then returns without a request.
	 */
	public void btnViewClick(View view){
		if(spinVehicle == null){ 
			spinVehicle = (Spinner)findViewById(R.id.cboVehicle); 
		}
		if(txtStartDate == null){ 
			txtStartDate = (EditText)findViewById(R.id.txtStartDate); 
		}
		if(txtStopDate == null){ 
			txtStopDate = (EditText)findViewById(R.id.txtStopDate); 
		}
		vehicleObject = (VehicleObject) spinVehicle.getSelectedItem();
		if(vehicleObject == null){
			return;
		}
		String msisdn = vehicleObject.getMsisdn();
		car_plate = vehicleObject.getCarPlate();
		String sStartDate = txtStartDate.getText().toString();
		String sStopDate = txtStopDate.getText().toString();
		
		try{
			// Reset so that a non-retail request always carries company id 0.
			company_id = 0;
			Company = "";
			companyObj = (CompanyObject) spinCompany.getSelectedItem();
			// Only when isRetail is 1 is the company id sent. If the company list never loaded,
			// spinCompany or its selection is null and the NullPointerException is caught below,
			// so no request starts.
			if(isRetail==1){
				company_id = companyObj.getCompanyID();
				Company = companyObj.getCompanyName();
			}
			else{
				Company = companyObj.getCompanyName();
			}
			paramTripReport = new TrackingRouteParamObject(username, password, isRetail, accountid, company_id, Company, msisdn, car_plate, sStartDate, sStopDate, "text");
			// The parameter object travels both as the task argument and through the
			// paramTripReport field.
			new AsyncTripReportWSCall().execute(paramTripReport);
		}
		catch(Exception ex){
			ex.toString();
		}
	 }
	
    /**
     * Fetches the report in the background, then moves to the report screen on the UI thread.
     */
    private class AsyncTripReportWSCall extends AsyncTask<TrackingRouteParamObject, Void, Void> {
    	@Override
        protected Void doInBackground(TrackingRouteParamObject... params) {
    		// Passes the company name before its id, matching invokeJSONWS's parameter order.
    		invokeJSONWS(params[0].username, params[0].password, params[0].isRetail, params[0].accountid, params[0].Company, params[0].companyid, params[0].msisdn, params[0].sStartDate, params[0].sStopDate);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
        	try
            {
        		progressDialog.hide();
        		// Runs only after doInBackground returns, so json already holds the response or
        		// error text.
        		goToReportActivity();
            } 
            catch (Exception ex) 
            {
            } 
        	progressDialog.hide();

        }

        @Override
        protected void onPreExecute() {
        	progressDialog.setMessage("Loading Data");
        	progressDialog.show();
        }
    }
	
    /**
     * Like GetCompany, but adds gmt, from and to. msisdn is added only when it is not the empty
     * string. The read step has no early return, but the result is the same: body, exception text,
     * or "".
     */
    private String GetTripReport(String username, String password, int isRetail, long account_id, String company, long company_id, int gmt, String msisdn_param, String sStart, String sStop){
    	String url = IndigoService.server("203.0.113.10") + "/mobileservice/trip_report_track.aspx";
		InputStream is = null;
		String json = "";
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);
			nameValuePair.add(new BasicNameValuePair("username", username));
			nameValuePair.add(new BasicNameValuePair("password", password));
			nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(account_id)));
			nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));
			nameValuePair.add(new BasicNameValuePair("gmt", Integer.toString(gmt)));
			nameValuePair.add(new BasicNameValuePair("from", sStart));
			nameValuePair.add(new BasicNameValuePair("to", sStop));
			if(!"".equals(msisdn_param)){
				nameValuePair.add(new BasicNameValuePair("msisdn", msisdn_param));
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e) {
			}
			HttpResponse httpResponse = null;
			try {
				httpResponse = httpClient.execute(httpPost);
			} catch (Exception e) {
				json = e.toString();
			}
			// on a failed request the error text is returned instead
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
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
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
    
    /**
     * Takes the credentials, retail flag and account id from paramTripReport, not from its own
     * parameters, and gmt from the activity field; the result goes into json, not a return value.
     */
    public void invokeJSONWS(String username, String password, int isRetail, long accountid, String company, long companyid, String msisdn, String sStart, String sStop){
	    json =  GetTripReport(paramTripReport.username, paramTripReport.password, paramTripReport.isRetail, paramTripReport.accountid, company, companyid, gmt, msisdn, sStart, sStop);
    }
	
    /**
     * Forwards the session extras together with the chosen vehicle, date strings and report text;
     * paramTripReport must already be set, which btnViewClick does before starting the task.
     */
    private void goToReportActivity(){
    	Intent intent = new Intent(trip_report_menu.this, trip_report.class);
    	Bundle b = new Bundle();
    	b.putLong("accountid", accountid);
    	b.putInt("isRetail", isRetail);
    	b.putString("username", username);
    	b.putString("password", password);
    	b.putLong("agent_power", agent_power);
    	b.putInt("gmt", gmt);
    	b.putInt("zoom", zoom);
    	b.putString("msisdn", paramTripReport.msisdn);
    	b.putString("plate", paramTripReport.car_plate);
        b.putString("sStartDate", paramTripReport.sStartDate);
        b.putString("sStopDate", paramTripReport.sStopDate);
        b.putString("json", json);
        intent.putExtras(b);
	    startActivity(intent);
	    finish();
	}
}
