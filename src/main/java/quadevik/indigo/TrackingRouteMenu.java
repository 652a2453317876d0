/*
 * Builds a screen where the user picks a company, a vehicle and a start and stop date, then
 * fetches that vehicle's tracking route and opens it either as a map or as a text report. On
 * creation it reads the session values from the launching intent and starts two background tasks
 * that POST those values to the web service. The JSON arrays that come back fill the company and
 * vehicle spinners. The map and text buttons build a TrackingRouteParamObject, reuse the previous
 * response when vehicle and dates match it, and otherwise run a third task. That task stores the
 * response in the shared json field before goToReportActivity forwards it. Every navigation passes
 * the same session extras to the next activity and finishes this one.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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

public class TrackingRouteMenu extends Activity   {
	/**
	 * Session values copied from the launching intent in onCreate and forwarded unchanged in every
	 * outgoing Bundle, so the next screen receives the same login, account, gmt and zoom.
	 */
	public long accountid;
	public int isRetail;
	public int gmt;
	public int zoom;
	public String username;
	public String password;
	public long agent_power;
	/**
	 * Scratch state shared by the company and vehicle tasks; each onPostExecute overwrites them,
	 * and onPostExecute runs on the main thread, so the two parses never overlap.
	 */
	JSONArray jsonArray;
	/**
	 * Raw response of the last route request, written by AsyncTrackingRouteWSCall in the
	 * background and read by goToReportActivity; when a cached request is reused this still holds
	 * the earlier response.
	 */
	String json;
	public long company_id;
	long companyid;
	public String Company;
	public String company;
	private CompanyObject companyObj;
	private VehicleObject vehicleObject;
	/**
	 * Parameters of the last route request, or null before the first one; the map and text
	 * handlers compare the current msisdn and date strings against it to decide whether a new
	 * request is needed.
	 */
	TrackingRouteParamObject paramTrackingRoute = null;
	ProgressDialog progressDialog;
    JSONObject c;
    private String car_msisdn;
    private String car_plate;
    private VehicleAdapter vehicleAdapter;
    private VehicleObject[] vehicleObjArr;
    private CompanyAdapter companyAdapter;
    private CompanyObject[] companyObjArr;
    private Spinner spinCompany, spinVehicle;
    TextView dateAndTimeLabel;
    /**
     * Date text is written as year/month/day with zero-padded month and day, and that text is
     * posted as-is as the route's from and to values.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * One calendar backs both date pickers, so each picker opens on whichever date was picked
     * last, start or stop.
     */
    Calendar dateAndTime=Calendar.getInstance();
    
    EditText txtStartDate;
    EditText txtStopDate;
    
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	    // The window feature has to be requested before setContentView, which is why these two
    	    // calls come first.
    	    requestWindowFeature(Window.FEATURE_NO_TITLE);
    	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	    setContentView(R.layout.tracking_route_menu_activity);

    	    // One dialog is shared by all three background tasks; each task shows it in
    	    // onPreExecute and hides it in onPostExecute, so whichever load finishes first hides
    	    // it. It is cancelable, so the back key can dismiss it.
    	    progressDialog = new ProgressDialog(this);
    	    progressDialog.setIndeterminate(true);
    	    progressDialog.setCancelable(true);

    	    // Requires the launching intent to carry an extras bundle; missing numeric keys read
    	    // as 0 and missing string keys as null.
    	    Bundle b = getIntent().getExtras();
    	    accountid = b.getLong("accountid"); 
    	    isRetail = b.getInt("isRetail");
    	    gmt = b.getInt("gmt");
    	    zoom =  b.getInt("zoom");
    	    username = b.getString("username");
    	    password = b.getString("password");
    	    agent_power = b.getLong("agent_power");

    	    //load company
	    	AsyncCompanyWSCall taskCompany = new AsyncCompanyWSCall();
		    // Started before the views below are looked up; this is harmless because onPostExecute
		    // only runs on the main thread after onCreate has returned.
		    taskCompany.execute();
		    
		    txtStartDate=(EditText)findViewById(R.id.txtStartDate);
		    Date now = new Date();
		    // Both date fields start on the same current day, giving a one-day range until the
		    // user picks other dates.
		    txtStartDate.setText(sf.format(now.getTime()));
		    
		    txtStopDate=(EditText)findViewById(R.id.txtStopDate);
		    txtStopDate.setText(sf.format(now.getTime()));
		    
		    // Tapping the field opens a picker instead of relying on typed input; the picker
		    // starts from dateAndTime, not from the field's text.
		    txtStartDate.setOnClickListener(new View.OnClickListener() {
		      @SuppressWarnings("deprecation")
              public void onClick(View v) {
		           int year = dateAndTime.get(Calendar.YEAR);
		           int month = dateAndTime.get(Calendar.MONTH); 
		           int day = dateAndTime.get(Calendar.DAY_OF_MONTH);

                   DatePickerDialog datePickerDialog = new DatePickerDialog(TrackingRouteMenu.this, setStartDate, year, month,day);
                   // Shows only the spinner-style date controls, without the calendar grid.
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
                     DatePickerDialog datePickerDialog = new DatePickerDialog(TrackingRouteMenu.this, setStopDate, year, month,day);

                     datePickerDialog.getDatePicker().setCalendarViewShown(false);
                     datePickerDialog.setTitle("Select Stop Date");
                     datePickerDialog.show();
                }
              });

		    //load vehicle
		    AsyncVehicleWSCall taskVehicle = new AsyncVehicleWSCall();
		    // Runs independently of the company task, so the two spinners can fill in either
		    // order.
		    taskVehicle.execute();

	}

    /**
     * Handles a picked start date. DatePicker months are zero-based like Calendar.MONTH, so the
     * value is stored directly and sf prints it one-based.
     */
    DatePickerDialog.OnDateSetListener setStartDate =new DatePickerDialog.OnDateSetListener() {
      public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateStartDate();
      }
    };
    
    /**
     * Same flow as setStartDate, but writes the shared calendar into the stop field.
     */
    DatePickerDialog.OnDateSetListener setStopDate =new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                  int dayOfMonth) {
              dateAndTime.set(Calendar.YEAR, year);
              dateAndTime.set(Calendar.MONTH, monthOfYear);
              dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
              updateStopDate();
        }
      };

	
	//Async webservice call for Company
    private class AsyncCompanyWSCall extends AsyncTask<Void, Void, Void>{

    	/**
    	 * Filled on the worker thread and read in onPostExecute; it keeps the empty string when
    	 * GetCompany returns nothing.
    	 */
    	String jsonLocal = "";
		@Override
		protected Void doInBackground(Void... paramObj) {			

			// Runs off the main thread because GetCompany does blocking network I/O; the session
			// fields it reads were set in onCreate before execute.
			jsonLocal = GetCompany(username,password,isRetail,accountid);
			
			return null;
		}
		
		@Override
	    protected void onProgressUpdate(Void... values) {  }

	    @Override
	    protected void onPostExecute(Void result) {

	        try {  
	        	// Expects a JSON array of objects. An empty body or an error string fails to parse
	        	// here, and the catch then leaves the company spinner without an adapter.
	        	jsonArray = new JSONArray(jsonLocal);

	        	// Sized from the parsed array so that index i of the JSON maps to index i of the
	        	// spinner.
	        	companyObjArr = new CompanyObject[jsonArray.length()];
                ArrayList<CompanyObject> companyList = new ArrayList<CompanyObject>();
	        	
	            for (int i = 0; i < jsonArray.length(); i++) {
	                c = jsonArray.getJSONObject(i);
	                // Each element must have a numeric company_id and a company string; if one
	                // element lacks them, the exception abandons the whole list, not just that
	                // row.
	                company_id = c.getLong("company_id");
	                Company = c.getString("company");

	                companyObj = new CompanyObject(company_id, Company);
	                companyList.add(companyObj);
	                companyObjArr[i] = companyObj; 
	           }
	            
	           // The adapter reads companyObjArr by position, so the spinner order is the server's
	           // order.
	           companyAdapter = new CompanyAdapter(TrackingRouteMenu.this,android.R.layout.simple_spinner_item,companyObjArr);
	           
	           spinCompany = (Spinner) findViewById(R.id.ddCompany);
	           spinCompany.setAdapter(companyAdapter);

 	        
	           spinCompany.setOnItemSelectedListener(new CustomOnItemSelectedListener());

		   } catch(Exception ex){
		          
		   }
           // Runs on both the success path and the parse-failure path, so the dialog never stays
           // up after this task.
           progressDialog.hide();
        }
		@Override
		protected void onPreExecute() {

			// Shown on the main thread before doInBackground starts.
			progressDialog.setMessage("Loading Data");
			progressDialog.show();
		}
    }
    
	//Async webservice call for Vehicle
    private class AsyncVehicleWSCall extends AsyncTask<Void, Void, Void>{

    	String jsonLocal = "";
		@Override
		protected Void doInBackground(Void... paramObj) {			

			jsonLocal = GetVehicle(username,password,isRetail,accountid);
			
			return null;
		}
		
		@Override
	    protected void onProgressUpdate(Void... values) {  }

	    @Override
	    protected void onPostExecute(Void result) {

	        try {  
	        	// Expects a JSON array of objects with car_msisdn and car_plate strings; any parse
	        	// failure leaves the vehicle spinner without an adapter, and btnMapViewClick and
	        	// btnTextViewClick then return early because nothing is selected.
	        	jsonArray = new JSONArray(jsonLocal);
	            vehicleObjArr = new VehicleObject[jsonArray.length()];
	        	
	            for (int i = 0; i < jsonArray.length(); i++) {
	                c = jsonArray.getJSONObject(i);
	                car_msisdn = c.getString("car_msisdn");
	                car_plate = c.getString("car_plate");
	
	                // Each vehicle keeps its msisdn, which identifies it in the route request, and
	                // its plate, which is shown and forwarded to the report screen.
	                vehicleObject = new VehicleObject(car_msisdn, car_plate,false);
	                vehicleObjArr[i] = vehicleObject; 
	           }
	            
	           vehicleAdapter = new VehicleAdapter(TrackingRouteMenu.this,android.R.layout.simple_spinner_item,vehicleObjArr);

	           spinVehicle = (Spinner) findViewById(R.id.cboVehicle);
	           spinVehicle.setOnItemSelectedListener(new CustomOnItemSelectedListener());
	           spinVehicle.setAdapter(vehicleAdapter);
	        
		   } catch(Exception ex){
		          
		   }
           // As in the company task, the shared dialog is hidden whatever the parse result.
           progressDialog.hide();
        }
		@Override
		protected void onPreExecute() {

			progressDialog.setMessage("Loading Data");
			progressDialog.show();
		}
    }
    
	
	//Async Tracking Route web service call
    private class AsyncTrackingRouteWSCall extends AsyncTask<TrackingRouteParamObject, Void, Void>{
			@Override
			protected Void doInBackground(TrackingRouteParamObject... paramObj) {			
				// Only the first parameter object is used; gmt comes from the activity field, not
				// from the parameter object, and the result goes into the shared json field for
				// goToReportActivity.
				json = GetTrackingRoute(paramObj[0].username,
										paramObj[0].password,
										paramObj[0].isRetail,
										paramObj[0].accountid,
										paramObj[0].Company,
										paramObj[0].companyid,
										gmt,
										paramObj[0].msisdn,
										paramObj[0].sStartDate,
										paramObj[0].sStopDate
										);
				return null;
			}

			@Override
		    protected void onProgressUpdate(Void... values) {
		    }
			
		    @Override
		    protected void onPostExecute(Void result) {
					try{      	
						// The dialog is hidden before navigating because goToReportActivity
						// finishes this activity.
						progressDialog.hide();
                     	// Reached even when the request failed, in which case the report screen
                     	// receives an empty string or the exception text as json.
                     	goToReportActivity();
					}catch(Exception ex){
			           
					}
				
		        progressDialog.hide();
		    }

		    @Override
		    protected void onPreExecute() {
		    	progressDialog.setMessage("Loading Data");
		    	progressDialog.show();
		    }
	}
	
    
	private String GetCompany(String username, String password, int isRetail, long accountid){		    
		// The endpoint is IndigoService.server's result joined with a fixed path, so every request
		// in this class goes to the same server.
		String url = IndigoService.server("203.0.113.20") + "/mobileservice/company_track.aspx";		
        InputStream is = null;  
        String json = "";  
        try{  
            // Login and account values are sent as form fields; retail carries isRetail as text,
            // for example 1 becomes "1".
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(  
                    0);  
            nameValuePair.add(new BasicNameValuePair("username", username));  
            nameValuePair.add(new BasicNameValuePair("password", password));  
            nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(accountid)));  
            nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));  

            HttpClient httpClient = new DefaultHttpClient();  
            HttpPost httpPost = new HttpPost(url);  
            try{  
                // If encoding fails the post is sent without a body; the exception is ignored
                // here.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));  
            }catch (UnsupportedEncodingException e){  
            }  
            HttpResponse httpResponse = null;  
            try{  
                // On any network failure the exception text becomes the return value unless the
                // later read replaces it, and is then stays null.
                httpResponse = httpClient.execute(httpPost);  
            }catch (Exception e){  
            	json =  e.toString();
            }  
            // The response stream is opened only when a response arrived, whatever its status
            // code.
            if (httpResponse != null){
                HttpEntity httpEntity = httpResponse.getEntity();  
                is = httpEntity.getContent();  
            }
        }catch (UnsupportedEncodingException e1){  
            // writing exception to log  
            e1.printStackTrace();  
        }catch (ClientProtocolException e2){  
            // writing exception to log  
            e2.printStackTrace();  
        }catch (IOException e3){  
            // writing exception to log  
            e3.printStackTrace();  
        }  
      
        // Reading the response.  
        try {
            // The body is decoded as ISO-8859-1 through a reader with an 8-character buffer; if no
            // stream was obtained, this read fails and the catch keeps the earlier json value.
            BufferedReader reader = new BufferedReader(new InputStreamReader(  
                    is, "iso-8859-1"), 8);  
            StringBuilder sb = new StringBuilder();  
            String line = null;  
            // readLine drops line breaks, so a multi-line body is joined into one line; JSON
            // whitespace between tokens is not needed, so this still parses.
            while ((line = reader.readLine()) != null){  
                sb.append(line);  
            }  
            is.close();
            json = sb.toString();
        }catch (Exception e){  
          
            // A failed read is only logged, and the method returns the exception text from execute
            // or the empty string.
            Log.e("Buffer Error", "Error converting result " + e.toString());  
        } 
        return json;  
	}
    
    
    private String GetVehicle(String username, String password, int isRetail, long accountid){		    
		// Same request and read flow as GetCompany, with the same four form fields, but against
		// the vehicle endpoint; the body is parsed by AsyncVehicleWSCall.
		String url = IndigoService.server("203.0.113.20") + "/mobileservice/vehicle_track.aspx";		
        InputStream is = null;  
        String json = "";  
        try{  
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(  
                    0);  
            nameValuePair.add(new BasicNameValuePair("username", username));  
            nameValuePair.add(new BasicNameValuePair("password", password));  
            nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(accountid)));  
            nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));  

            HttpClient httpClient = new DefaultHttpClient();  
            HttpPost httpPost = new HttpPost(url);  
            try{  
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));  
            }catch (UnsupportedEncodingException e){  
            }  
            HttpResponse httpResponse = null;  
            try{  
                httpResponse = httpClient.execute(httpPost);  
            }catch (Exception e){  
            	json =  e.toString();
            }  
            if (httpResponse != null){
                HttpEntity httpEntity = httpResponse.getEntity();  
                is = httpEntity.getContent();  
            }
        }catch (UnsupportedEncodingException e1){  
            // writing exception to log  
            e1.printStackTrace();  
        }catch (ClientProtocolException e2){  
            // writing exception to log  
            e2.printStackTrace();  
        }catch (IOException e3){  
            // writing exception to log  
            e3.printStackTrace();  
        }  
      
        // Reading the response.  
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(  
                    is, "iso-8859-1"), 8);  
            StringBuilder sb = new StringBuilder();  
            String line = null;  
            while ((line = reader.readLine()) != null){  
                sb.append(line);  
            }  
            is.close();
            json = sb.toString();
        }catch (Exception e){  
          
            Log.e("Buffer Error", "Error converting result " + e.toString());  
        } 
        return json;  
	}
    
    

	private String GetTrackingRoute(String username, 
			String password, 
			int isRetail, 
			long account_id,
			String company,
			long company_id,
			int gmt,
			String msisdn_param,
			String sStart,
			String sStop){	
		// Same request and read flow as GetCompany, with extra route fields; the company name and
		// id arguments are not added to the form.
		String url = IndigoService.server("203.0.113.20") + "/mobileservice/tracking_route_track.aspx";
        InputStream is = null;  
        String json = "";  

        try{  
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(  
                    0);  
            nameValuePair.add(new BasicNameValuePair("username", username));  
            nameValuePair.add(new BasicNameValuePair("password", password));  
            nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(account_id)));  
            nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));  
            // The gmt value and the two date strings are sent exactly as held, for example the
            // sf-formatted text from the date fields.
            nameValuePair.add(new BasicNameValuePair("gmt", Integer.toString(gmt)));  
            nameValuePair.add(new BasicNameValuePair("from", sStart));  
            nameValuePair.add(new BasicNameValuePair("to", sStop));

            // An empty msisdn leaves the field out of the form, so the server gets no vehicle
            // filter at all; any other value, including null, adds it.
            if (!"".equals(msisdn_param)){
                nameValuePair.add(new BasicNameValuePair("msisdn", msisdn_param)); 	
            }
         
            HttpClient httpClient = new DefaultHttpClient();  
            HttpPost httpPost = new HttpPost(url);  
            try{  
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));  
            }catch (UnsupportedEncodingException e){  
            }  
            HttpResponse httpResponse = null;  
            try{  
                httpResponse = httpClient.execute(httpPost);  
            }catch (Exception e){  
            	json =  e.toString();
            }  
            if (httpResponse != null){
                HttpEntity httpEntity = httpResponse.getEntity();  
                is = httpEntity.getContent();  
            }
        }catch (UnsupportedEncodingException e1){  
            // writing exception to log  
            e1.printStackTrace();  
        }catch (ClientProtocolException e2){  
            // writing exception to log  
            e2.printStackTrace();  
        }catch (IOException e3){  
            // writing exception to log  
            e3.printStackTrace();  
        }  
      
        // Reading the response.  
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(  
                    is, "iso-8859-1"), 8);  
            StringBuilder sb = new StringBuilder();  
            String line = null;  
            while ((line = reader.readLine()) != null){  
                sb.append(line);  
            }  
            is.close();
            json = sb.toString();
        }catch (Exception e){  
          
            Log.e("Buffer Error", "Error converting result " + e.toString());  
        } 
        return json;

	}
	

	/**
	 * Backs the company spinner with a fixed array; the overrides index that array directly, so
	 * positions must stay within its length.
	 */
	public class CompanyAdapter extends ArrayAdapter<CompanyObject> {

		private Context context; 
		private CompanyObject[] companyObjArr;
	    private ArrayList<CompanyObject> companyList;

	    public CompanyAdapter(Context context, 
	                            int textViewResourceId,   
	                            CompanyObject[] companyList) {
	    	
	        super(context, textViewResourceId, companyList);
	        this.context = context;
	        this.companyObjArr = companyList;
	    } 

		@Override
		public int getCount(){
			// Count comes from the array passed to the constructor, so the spinner shows exactly
			// the parsed companies.
			return companyObjArr.length;			
		}
			
		
		@Override
		public CompanyObject getItem(int position){
			return companyObjArr[position];		    		
		}
		
		@Override
		public long getItemId(int position){
		    // The id is just the position, not the company_id; callers wanting the company id must
		    // use getItem(position).getCompanyID().
		    return position;  		
		}
		
	    /**
	     * Builds a fresh TextView for every call instead of reusing the recycled view, showing
	     * only the company name in a fixed text color.
	     */
	    public View getView(int i,View view,ViewGroup viewgroup) {

	    	TextView label = new TextView(context);
	    	
	    	label.setText(companyObjArr[i].getCompanyName()); 
	    	label.setTextColor(Color.parseColor("#ffa500"));
	    	return label;
	    }
	    
	    
	    /**
	     * The drop-down rows are built the same way as the closed spinner view, so both show the
	     * same label style.
	     */
	    public View getDropDownView(int i, View view, ViewGroup viewgroup){
	    	TextView label = new TextView(context);  
	    	
	    	label.setText(companyObjArr[i].getCompanyName());   
	    	label.setTextColor(Color.parseColor("#ffa500"));
	    	return label;
	    }
	}
 

   /**
    * Has the public void name(View) signature that a layout onClick attribute needs; it returns to
    * Report with the session extras and finishes this screen so back does not return here.
    */
   public void btnBackClick(View view){
   		
		Intent intent = new Intent(this,Report.class);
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
    * Requests or reuses a route for the selected vehicle and dates and shows it as a map; the
    * findViewById fallbacks cover the case where the async loads have not yet assigned the
    * spinner.
    */
   public void btnMapViewClick(View view){
	   
       if (spinVehicle == null){
               spinVehicle = (Spinner) findViewById(R.id.cboVehicle);
       }
       
       if (txtStartDate == null){
    	   txtStartDate = (EditText) findViewById(R.id.txtStartDate);
       }
       
       if (txtStopDate == null){
    	   txtStopDate = (EditText) findViewById(R.id.txtStopDate);
       }
       
       // Before the vehicle list loads, the spinner has no adapter, the selection is null and the
       // click does nothing.
       vehicleObject = (VehicleObject) spinVehicle.getSelectedItem();
       if (vehicleObject == null){
               return;
       }
       String msisdn = vehicleObject.getMsisdn();
       car_plate = vehicleObject.getCarPlate();

       String sStartDate = txtStartDate.getText().toString();
       String sStopDate = txtStopDate.getText().toString();
       
       try {
               // Company values are reset on every click so a previous selection never carries
               // over. If the company list has not loaded, spinCompany is null and the catch ends
               // the click without a request.
               company_id = 0;
               Company = ""; 
               companyObj = (CompanyObject) spinCompany.getSelectedItem();
       
               // Retail accounts (isRetail == 1) take both id and name from the selection; others
               // keep company_id at 0 and take only the name.
               if (isRetail == 1) {                        
                       company_id =  companyObj.getCompanyID();                                
                       Company = companyObj.getCompanyName();
               }else{
                       Company = companyObj.getCompanyName ();
               }
               
               // the last result is reused when vehicle and dates are unchanged
               if (paramTrackingRoute == null){
                   paramTrackingRoute = new TrackingRouteParamObject(
                                                                   username,
                                                                   password,
                                                                   isRetail,
                                                                   accountid,
                                                                   company_id,
                                                                   Company,
                                                                   msisdn,
                                                                   car_plate,
                                                                   sStartDate,
                                                                   sStopDate,
                                                           "map"
                                                   );
                   AsyncTrackingRouteWSCall task = new AsyncTrackingRouteWSCall();
                   task.execute(paramTrackingRoute);          
               }else{
                       // Reuse requires all three strings to match: same msisdn, start and stop.
                       // For example, a second click with the same vehicle and a changed stop date
                       // fails the third test and fetches again, while an unchanged click only
                       // switches report_type. The company selection is not part of this
                       // comparison.
                       if (paramTrackingRoute.msisdn.equals(msisdn) ){
                               if (paramTrackingRoute.sStartDate.equals(sStartDate)){
                                       if (paramTrackingRoute.sStopDate.equals(sStopDate)){        
                                               // Only the display mode changes, so the previous
                                               // response still in json is shown again without a
                                               // request.
                                               paramTrackingRoute.report_type = "map";
                                               goToReportActivity();
                                       }else{
                                               // The new parameter object replaces the cached one
                                               // before the request starts, so later clicks compare
                                               // against these values.
                                               paramTrackingRoute = new TrackingRouteParamObject(
                                                               username,
                                                               password,
                                                               isRetail,
                                                               accountid,
                                                               company_id,
                                                               Company,
                                                               msisdn,
                                                               car_plate,
                                                               sStartDate,
                                                               sStopDate,
                                                               "map"
                                                               );
                       AsyncTrackingRouteWSCall task = new AsyncTrackingRouteWSCall();
			           task.execute(paramTrackingRoute);   
                                       }
                               }else{
                                       paramTrackingRoute = new TrackingRouteParamObject(
                                               username,
                                               password,
                                               isRetail,
                                               accountid,
                                               company_id,
                                               Company,
                                               msisdn,
                                               car_plate,
                                               sStartDate,
                                               sStopDate,
                                               "map"
                                               );
           	           AsyncTrackingRouteWSCall task = new AsyncTrackingRouteWSCall();
	      	           task.execute(paramTrackingRoute);   
                               }
                       }else{
                               paramTrackingRoute = new TrackingRouteParamObject(
                                       username,
                                       password,
                                       isRetail,
                                       accountid,
                                       company_id,
                                       Company,
                                       msisdn,
                                       car_plate,
                                       sStartDate,
                                       sStopDate,
                                       "map"
                                       );
           		       AsyncTrackingRouteWSCall task = new AsyncTrackingRouteWSCall();
	      		       task.execute(paramTrackingRoute);   
                       }
               } 
                
       } catch (Exception ex) {
       }
   }
   
   public void btnTextViewClick(View view){
      if (spinVehicle == null){
        spinVehicle = (Spinner) findViewById(R.id.cboVehicle);
      }

       if (txtStartDate == null){
           txtStartDate = (EditText) findViewById(R.id.txtStartDate);
       }
       
       if (txtStopDate == null){
           txtStopDate = (EditText) findViewById(R.id.txtStopDate);
       }
       
      // Mirrors btnMapViewClick step for step, but asks for the text report; both share
      // paramTrackingRoute, so a map fetch can be reused here and the reverse.
      vehicleObject = (VehicleObject) spinVehicle.getSelectedItem();
      if (vehicleObject == null){
        return;
      }
      String msisdn = vehicleObject.getMsisdn();
      car_plate = vehicleObject.getCarPlate();
      String sStartDate = txtStartDate.getText().toString();
      String sStopDate = txtStopDate.getText().toString();

      // Same company rules as the map handler: reset first, then take the id only for retail
      // accounts.
      try{
    	  company_id = 0;
          Company = "";	
          
          companyObj = (CompanyObject) spinCompany.getSelectedItem();
		               		
          if (isRetail == 1) {						
			company_id =  companyObj.getCompanyID();									
			Company = companyObj.getCompanyName();
		  }else{
			Company = companyObj.getCompanyName ();
		  }
    	  
          if (paramTrackingRoute == null){
              paramTrackingRoute = new TrackingRouteParamObject(
                                                              username,
                                                              password,
                                                              isRetail,
                                                              accountid,
                                                              company_id,
                                                              Company,
                                                              msisdn,
                                                              car_plate,
                                                              sStartDate,
                                                              sStopDate,
                                                      "text"
                                              );
              AsyncTrackingRouteWSCall task = new AsyncTrackingRouteWSCall();
              task.execute(paramTrackingRoute);          
          }else{
                  // Same three-way comparison as the map handler: a match on msisdn, start and
                  // stop reuses json, and any mismatch rebuilds the parameters and fetches.
                  if (paramTrackingRoute.msisdn.equals(msisdn) ){
                          if (paramTrackingRoute.sStartDate.equals(sStartDate)){
                                  if (paramTrackingRoute.sStopDate.equals(sStopDate)){        
                                          // Switching the cached request to text opens the text
                                          // screen with the already loaded json.
                                          paramTrackingRoute.report_type = "text";
                                          goToReportActivity();
                                  }else{
                                          paramTrackingRoute = new TrackingRouteParamObject(
                                                          username,
                                                          password,
                                                          isRetail,
                                                          accountid,
                                                          company_id,
                                                          Company,
                                                          msisdn,
                                                          car_plate,
                                                          sStartDate,
                                                          sStopDate,
                                                          "text"
                                                          );
                                          AsyncTrackingRouteWSCall task = new AsyncTrackingRouteWSCall();
                                          task.execute(paramTrackingRoute);   
                                  }
                          }else{
                                  paramTrackingRoute = new TrackingRouteParamObject(
                                          username,
                                          password,
                                          isRetail,
                                          accountid,
                                          company_id,
                                          Company,
                                          msisdn,
                                          car_plate,
                                          sStartDate,
                                          sStopDate,
                                          "text"
                                          );
                                  AsyncTrackingRouteWSCall task = new AsyncTrackingRouteWSCall();
						          task.execute(paramTrackingRoute);   
                          }
                  }else{
                          paramTrackingRoute = new TrackingRouteParamObject(
                                  username,
                                  password,
                                  isRetail,
                                  accountid,
                                  company_id,
                                  Company,
                                  msisdn,
                                  car_plate,
                                  sStartDate,
                                  sStopDate,
                                  "text"
                                  );
			              AsyncTrackingRouteWSCall task = new AsyncTrackingRouteWSCall();
						  task.execute(paramTrackingRoute);   
                  }
          }
      }catch(Exception ex){
          ex.toString();
      }
   }

   
    private void goToReportActivity(){
     
        Intent intent;
         // report_type is only assigned the literals "map" and "text" in this class, so the map
         // screen opens for "map" and the text screen for anything else.
         if (paramTrackingRoute.report_type == "map"){
             intent = new Intent(this,TrackingRouteMap.class);
         }else{
              intent = new Intent(this,TrackingRoute.class);
         }
	      
         Bundle b = new Bundle();  
         b.putLong("accountid", accountid);
         b.putInt("isRetail", isRetail);
         b.putString("username", username);
         b.putString("password", password);
         b.putLong("agent_power", agent_power);
         b.putInt("gmt", gmt);
         b.putInt("zoom", zoom);
	     // The vehicle and dates come from the cached parameter object rather than the current
	     // fields, so they always describe the response being forwarded.
	     b.putString("msisdn", paramTrackingRoute.msisdn);
	     b.putString("plate", paramTrackingRoute.car_plate);
	     b.putString("sStartDate", paramTrackingRoute.sStartDate);
	     b.putString("sStopDate", paramTrackingRoute.sStopDate);
	     // Hands over the raw response string; the target activity is left to parse it.
	     b.putString("json", json);
	     intent.putExtras(b);
	    
	     startActivity(intent);
	     // Finishing here means the back key from the report does not return to this menu.
	     finish();  
    }
   
    public void invokeJSONWS(String username, 
                            String password, 
                            int isRetail, 
                            long accountid,
							String company,
							long companyid,
							String msisdn
                            ) {
 
    }
   
   public void btnHomeClick(View view){
           try {
                   // Goes home with the same session extras and removes this screen; the catch
                   // ignores any failure to start the activity.
                   Intent intent = new Intent(this,MainActivity.class);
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
           }catch (Exception e){
                   e.toString();
           }
   }
   
   
   public void btnRealtimePositionClick(View view){
       try {
               // Same navigation pattern as btnHomeClick, targeting the realtime position screen.
               Intent intent = new Intent(this,RealtimePositionActivity.class);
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
       }catch (Exception e){
               e.toString();
       }
   }
   

   public void btnCommandClick(View view){
       try {
               // Same navigation pattern, targeting the command screen.
               Intent intent = new Intent(this,CommandActivity.class);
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
       }catch (Exception e){
               e.toString();
       }
   }
   
    public void btnReportClick(View view){
    		try {
    		        // Same navigation pattern as btnBackClick, opening Report with the session
    		        // extras.
    		        Intent intent = new Intent(this,Report.class);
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
    		}catch (Exception e){
    				e.toString();
    		}
    }
   
   @Override
   protected void onPostCreate(Bundle savedInstanceState) {
           super.onPostCreate(savedInstanceState);
   }
   
   
	private void updateStartDate() {
		// Writes the shared calendar, just set by setStartDate, into the start field in sf's
		// format.
		txtStartDate.setText(sf.format(dateAndTime.getTime()));
	}

	private void updateStopDate() {
		// Writes the shared calendar into the stop field; it relies on setStopDate having just
		// updated dateAndTime.
		txtStopDate.setText(sf.format(dateAndTime.getTime()));
	}
}
