/*
 * Lets a user set how waypoint alerts are sent for a chosen company (by email, SMS or WA) and
 * choose an IN, OUT or IN/OUT alert type. onCreate reads the session extras and starts a chain of
 * background calls. The company list loads first. Its onPostExecute fills the company spinner,
 * picks the selected company and only then starts the alert load, which fills the checkboxes, text
 * fields and type spinner. Saving copies the form into a SaveWPAlertParamObject and posts it on
 * another background task. The tasks pass data through the activity's fields (company_id,
 * customer_company, the alert values and one progress dialog) rather than to each other.
 */
package quadevik.indigo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaypointAlert extends Activity {
	
	/**
	 * Compared against 1 throughout: with 1 the selected company's id is sent with requests, and
	 * any other value sends 0 as company_id with only the company name.
	 */
	public int isRetail;
	public long accountid;
	public String username, password;
	/**
	 * agent_power, zoom and gmt are read from the launching intent and only passed on to the next
	 * screen by the back and home buttons.
	 */
	public long agent_power;
	public int zoom;
	public int gmt;
	AlertTypeObject alertTypeObj;
	AlertTypeObject[] alertTypeObjArr;
	AlertTypeAdapter alertTypeAdapter;
	/**
	 * The enable_* fields hold 1 for on and 0 for off; the alert load writes them from the server
	 * reply and each save overwrites them from the form.
	 */
	long alert_type;
	int enable_wa_alert;
	int enable_sms_alert;
	int enable_email_alert;
	private EditText etGMT;
	private EditText etIdleTime;
	private EditText etSpeed;
	private EditText etRadius;
	OnCheckedChange onCheckedChangeEmail;
	OnCheckedChange onCheckedChangeSms;
	OnCheckedChange onCheckedChangeWA;
	EditText etPhone;
	EditText etEmail;
	EditText etWA;
	CheckBox chkSMS;
	CheckBox chkEmail;
	CheckBox chkWA;
	private IndigoService indigoService;
	private ProgressDialog progressDialog;
	Spinner cboAlertType;
	/**
	 * The destinations paired with those flags are filled by the alert load and read again from
	 * the text fields on each save.
	 */
	String wa_dest;
	String sms_dest;
	String email1;
	
	/**
	 * username and password start empty and are replaced from the intent extras in onCreate.
	 */
	public WaypointAlert() { 
		this.username = "";
		this.password = "";
	}
	
	/**
	 * company_id and customer_company name the company that every alert load and save refers to;
	 * both come from the company spinner, with company_id set to 0 unless isRetail is 1.
	 */
	long company_id;
	String customer_company;
	private CompanyAdapter companyAdapter;
	private Spinner spinCompany;
	private CompanyObject companyObj;
	private CompanyObject[] companyObjArr;
	public String company;
	public int idle_time;
	public int speed;
	public int radius;
	public int hasAccount;
	public int total_vehicle;
	
	public long companyid;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waypoint_alert);
		
		// Assumes the launching intent carries extras; getExtras() returns null otherwise and the
		// reads below would throw.
		Bundle b = getIntent().getExtras();
		this.accountid = b.getLong("accountid");
		this.isRetail = b.getInt("isRetail");
		this.gmt = b.getInt("gmt");
		this.zoom = b.getInt("zoom");
		this.username = b.getString("username");
		this.password = b.getString("password");
		this.agent_power = b.getLong("agent_power");
		
		progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        // One dialog is shared by the load and save tasks. Each task shows it in onPreExecute and
        // dismisses it in onPostExecute.
        progressDialog.setCancelable(true);
        
        // The view fields are looked up here and reused by the tasks; btnSaveClick repeats the
        // same null-guarded lookups.
        if (etEmail==null){   	
        	etEmail = (EditText) findViewById(R.id.etEmail);        	
    	}
    	if (etPhone==null){   	
    		etPhone = (EditText) findViewById(R.id.etPhone);        	
    	}
    	if (etWA==null){   	
    		etWA = (EditText) findViewById(R.id.etWA);        	
    	}
    	if (chkEmail==null){   	
    		chkEmail = (CheckBox) findViewById(R.id.chkEmail);        	
    	}
    	if (chkSMS==null){   	
    		chkSMS = (CheckBox) findViewById(R.id.chkSMS);        	
    	}
    	if (chkWA==null){   	
    		chkWA = (CheckBox) findViewById(R.id.chkWA);        	
    	}
        
     // Load company adapter
  		AsyncCompanyWSCall taskCompany = new AsyncCompanyWSCall();
  		// Starting this before the spinner and listeners below exist is still in order:
  		// onPostExecute runs on the main thread only after onCreate returns, so the alert load it
  		// chains to finds alertTypeAdapter and cboAlertType already set.
  		taskCompany.execute();
        
 		// Used only by the save task; the two load tasks each create their own IndigoService.
 		indigoService = new IndigoService(); 		
       
        // An exception at any step ends this block there and is ignored, so later spinner or
        // listener setup is skipped without notice.
        try 
        { 
  		  // Add Spinner Control
  		 	alertTypeObjArr = new AlertTypeObject[3];
  		 	
   			// Values 1, 2 and 3 are what alert_type stores and what the alert load matches against
   			// to pick a spinner position.
   			alertTypeObj = new AlertTypeObject(1,"IN");
   			alertTypeObjArr[0]=alertTypeObj;
   			
   			alertTypeObj = new AlertTypeObject(2,"OUT");
   			alertTypeObjArr[1]=alertTypeObj;
   			
   			alertTypeObj = new AlertTypeObject(3,"IN/OUT");
   			alertTypeObjArr[2]=alertTypeObj;
   	       
  		 	alertTypeAdapter = new AlertTypeAdapter(
 	   			this,R.layout.simple_item,alertTypeObjArr);
  		 	cboAlertType = (Spinner)findViewById(R.id.cboAlertType); 
  		 	cboAlertType.setAdapter(alertTypeAdapter);
  		 	cboAlertType.setOnItemSelectedListener(new CustomOnItemSelectedListener());
    		 
    		 // on change listener Email
  		 	onCheckedChangeEmail = new OnCheckedChange();
  		 	// Each OnCheckedChange gets the text field paired with its checkbox; the alert load
  		 	// also enables or disables those fields directly to match the loaded flags.
  		 	onCheckedChangeEmail.et = etEmail;
  		 	onCheckedChangeEmail.context = this;
  		 	chkEmail.setOnCheckedChangeListener(onCheckedChangeEmail);
  		    	
  		 // on change listener SMS
  		 	onCheckedChangeSms = new OnCheckedChange();
  		 	onCheckedChangeSms.et = etPhone;
  		 	onCheckedChangeSms.context = this;
  		 	chkSMS.setOnCheckedChangeListener(onCheckedChangeSms);
  		 	
  		 // on change listener WA
  		 	onCheckedChangeWA = new OnCheckedChange();
  		 	onCheckedChangeWA.et = etWA;
  		 	onCheckedChangeWA.context = this;
  		 	chkWA.setOnCheckedChangeListener(onCheckedChangeWA);
  		 			
       }
       catch(Exception Ex)
       {
       	
       } 		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.waypoint_alert, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// The settings item is consumed with no action; other items fall through to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	public void btnBackClick(View view)
	{
		// Reopens the settings screen with the same session extras; company and alert values are
		// not passed, and finish() removes this screen so Back does not return to it.
		Intent intent = new Intent(this, Setting.class);	
        //Create the bundle
        Bundle bundle = new Bundle();

        //Add your data to bundle
        bundle.putLong("accountid", accountid);
        bundle.putInt("isRetail", isRetail);
        bundle.putString("username", username);
 		bundle.putString("password", password);
 		bundle.putLong("agent_power", agent_power);
 		bundle.putInt("gmt", gmt);
 		bundle.putInt("zoom", zoom);
 		
        //Add the bundle to the intent
        intent.putExtras(bundle);
        startActivity(intent);
		
        finish();
	} 
	
	public void btnHomeClick(View view)
	{
		// Sends the same extras as btnBackClick but opens MainActivity; an exception while
		// starting it is caught and discarded.
		try
		{						
	        Intent intent = new Intent(this, MainActivity.class);	
	        //Create the bundle
	        Bundle bundle = new Bundle();

	        //Add your data to bundle
	        bundle.putLong("accountid", accountid);
	        bundle.putInt("isRetail", isRetail);
	        bundle.putString("username", username);
	 		bundle.putString("password", password);
	 		bundle.putLong("agent_power", agent_power);
	 		bundle.putInt("gmt", gmt);
	 		bundle.putInt("zoom", zoom);
	 		

	        //Add the bundle to the intent
	        intent.putExtras(bundle);
	        startActivity(intent);
	        finish();
		}
        catch(Exception Ex)
        {
        	Ex.toString();
        }
	} 	
	
	public void btnSaveClick(View view)
	{
		if (etEmail==null){   	
        	etEmail = (EditText) findViewById(R.id.etEmail);        	
    	}
    	if (etPhone==null){   	
    		etPhone = (EditText) findViewById(R.id.etPhone);        	
    	}
    	if (etWA==null){   	
    		this.etWA = (EditText) findViewById(R.id.etWA);        	
    	}
    	if (chkEmail==null){   	
    		chkEmail = (CheckBox) findViewById(R.id.chkEmail);        	
    	}
    	if (chkSMS==null){   	
    		chkSMS = (CheckBox) findViewById(R.id.chkSMS);        	
    	}
    	if (etWA==null){   	
    		etWA = (EditText) findViewById(R.id.etWA);        	
    	}
    	if (chkWA==null){   	
    		chkWA = (CheckBox) findViewById(R.id.chkWA);        	
    	}
    	
		// The button stays disabled while a save is pending; each early return below re-enables
		// it, and a started save re-enables it in AsyncSaveAlertCall.onPostExecute.
		Button btn = (Button )findViewById(R.id.btnSave) ;
		
		btn.setEnabled(false);
		
		enable_wa_alert = 0;
		wa_dest="";
		
		if (chkEmail.isChecked())
		{
			enable_email_alert = 1;
		}
		else
		{
			enable_email_alert = 0;
		}
		
		if (chkSMS.isChecked())
		{
			enable_sms_alert = 1;
		}
		else
		{
			enable_sms_alert = 0;
		}
		
		if (chkWA.isChecked())
		{
			this.enable_wa_alert = 1;
		}
		else
		{
			this.enable_wa_alert = 0;
		}
		
		this.wa_dest= this.etWA.getText().toString().trim();
		this.email1 =  etEmail.getText().toString().trim();
		sms_dest = etPhone.getText().toString().trim();
		
		// An empty field blocks the save only when its checkbox is the only one of the email and
		// SMS pair that is checked. With both checked, an empty email or phone passes these two
		// tests, and the WA field is not checked here.
		if (chkEmail.isChecked() && email1.equals("") && !chkSMS.isChecked()){
			btn.setEnabled(true);
			Toast.makeText(getApplicationContext(), "Please Input Email address !", Toast.LENGTH_LONG).show();
		}
		else if (chkSMS.isChecked() && sms_dest.equals("") && !chkEmail.isChecked()){
			btn.setEnabled(true);
			Toast.makeText(getApplicationContext(), "Please Input Phone Number !", Toast.LENGTH_LONG).show();
		}
		else{
			
			if (chkSMS.isChecked() && !sms_dest.trim().equals(""))
			{
				// only one SMS destination is allowed
				String arr[] = sms_dest.split(";");
		
				if (arr.length>1)
				{
					btn.setEnabled(true);
					Toast.makeText(getApplicationContext(), "MAX 1 Phone Number !", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			// spinCompany is assigned only after the company list has loaded, and has no
			// selection when that list is empty.
			if (spinCompany == null || spinCompany.getSelectedItem() == null)
			{
				btn.setEnabled(true);
				return;
			}
			companyObj = (CompanyObject) spinCompany.getSelectedItem();
			
			// For a selected company with id 7 named N, a retail account (isRetail 1) sends 7 and
			// N, and any other account sends 0 and N.
			if (isRetail == 1)
			{
				company_id = companyObj.getCompanyID();
				customer_company = companyObj.getCompanyName(); 
			}
			else
			{
				company_id = 0;
				customer_company = companyObj.getCompanyName(); 
			}
			
			// Reads the type from the spinner's selected AlertTypeObject, giving 1, 2 or 3.
			cboAlertType = (Spinner)findViewById(R.id.cboAlertType); 	
			alertTypeObj = (AlertTypeObject) cboAlertType.getSelectedItem();
			alert_type = alertTypeObj.getValue();
								
			AsyncSaveAlertCall task = new AsyncSaveAlertCall();
			// The snapshot fixes the values now, so edits made while the request runs do not
			// change what is sent.
			SaveWPAlertParamObject paramObject = 
					new SaveWPAlertParamObject(username, password, isRetail, accountid, 
							company_id, customer_company, email1, sms_dest, enable_sms_alert, enable_email_alert, alert_type, enable_wa_alert, wa_dest);  
			task.execute(paramObject);
		}
	}
    
    // call SaveWaypointAlert service
	JSONObject c;
    /**
     * c is scratch space for both load tasks' JSON parsing; json carries the save reply from
     * doInBackground to onPostExecute.
     */
    String json;
    /**
     * Runs one save on a background thread; the dialog, toast and button are touched only in
     * onPreExecute and onPostExecute, which run on the main thread.
     */
    private class AsyncSaveAlertCall extends AsyncTask<SaveWPAlertParamObject, Void, Void>{

		@Override
		protected Void doInBackground(SaveWPAlertParamObject... paramObj) {			
				// Only the first parameter object is used; btnSaveClick passes exactly one.
				json=indigoService.SaveWaypointAlert(paramObj[0].username, paramObj[0].password, paramObj[0].isRetail, paramObj[0].accountid, paramObj[0].company_id
	    				, paramObj[0].customer_company, paramObj[0].email1, paramObj[0].sms_dest, paramObj[0].enable_sms_alert, paramObj[0].enable_email_alert
	    				, paramObj[0].alert_type, paramObj[0].enable_wa_alert, paramObj[0].wa_dest);
			   			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)	{
			progressDialog.dismiss();
	    	
	    	try
			{	    							
				// The server reply text is shown as-is; it is not parsed.
				Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show(); 
				
				Button btn = (Button )findViewById(R.id.btnSave) ;
				btn.setEnabled(true);
			}
			catch(Exception Ex)
			{
				
			}
	    }
		
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Saving...");
			progressDialog.show();			
		}		
		
		@Override
		protected void onProgressUpdate(Void... values) {

		}
    }
    
    /**
     * A snapshot of one save request.
     */
    public class SaveWPAlertParamObject
    {
    	long accountid;
		String username;
		String password;
		int isRetail;
		long company_id;
		String customer_company;
		String email1;
		String sms_dest;
		int enable_sms_alert;
		int enable_email_alert;
		long alert_type;
		int enable_wa_alert;
		String wa_dest;						
				
		/**
		 * Parameters come in a different order from the fields (username and password before
		 * accountid); the call in btnSaveClick passes them in this order.
		 */
		SaveWPAlertParamObject(String username, String password, int isRetail, long accountid, long company_id, String customer_company, 
				String email1, String sms_dest, int enable_sms_alert, int enable_email_alert, long alert_type, int enable_wa_alert, String wa_dest)
		{
			this.accountid = accountid;
			this.username = username;
			this.password= password;
			this.isRetail = isRetail;  
			this.company_id = company_id;
			this.customer_company = customer_company;
			this.email1 = email1;
			this.sms_dest = sms_dest;
			this.enable_sms_alert = enable_sms_alert;
			this.enable_email_alert = enable_email_alert;
			this.alert_type = alert_type;
			this.enable_wa_alert = enable_wa_alert;
			this.wa_dest = wa_dest;
		}		
    }
    
    //Async Get Alert
    private class AsyncWaypointAlertWSCall extends AsyncTask<Void, Void, Void>{

    	String jsonLocal="";
    	
		@Override
		protected Void doInBackground(Void... paramObj) {
			IndigoService indigoService = new IndigoService();			
			
			jsonLocal=indigoService.GetWaypointAlert(username, password, isRetail, accountid, company_id, customer_company);
	        
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)	{
			try
			{				
				// The reply must be a JSON array of objects holding alert_type, the three enable
				// flags and the three destinations; a non-array reply or a missing key throws, and
				// the catch shows the raw reply instead.
				JSONArray jsonarray = new JSONArray(jsonLocal);
				
				if (jsonarray.length()>0)
				{
					// Each pass overwrites the same fields, so with several entries only the last
					// one reaches the form; with two rows, the second row's email and flags are
					// shown.
					for (int i = 0; i < jsonarray.length(); i++) {		
		    			 c = jsonarray.getJSONObject(i);		    			
		    			 alert_type = c.getInt("alert_type");
		    			 enable_email_alert = c.getInt("enable_email_alert");
		    			 enable_sms_alert = c.getInt("enable_sms_alert");
		    			 enable_wa_alert = c.getInt("enable_wa_alert");
		    			 wa_dest = c.getString("wa_dest");
		    			 email1 = c.getString("email1");
		    			 sms_dest = c.getString("sms_dest");
					}
					
					etEmail.setText(email1);
	    			etPhone.setText(sms_dest);
	    			etWA.setText(wa_dest);

	    			if (enable_email_alert == 1)
					{
						chkEmail.setChecked(true);
						etEmail.setEnabled(true);
					}
					else
					{
						chkEmail.setChecked(false);
						etEmail.setEnabled(false);
					}
					
					if (enable_sms_alert == 1)
					{
						chkSMS.setChecked(true);
						etPhone.setEnabled(true);
					}
					else
					{
						chkSMS.setChecked(false);
						etPhone.setEnabled(false);
					}	
					
					if (enable_wa_alert == 1)
					{
						chkWA.setChecked(true);
						etWA.setEnabled(true);
					}
					else
					{
						chkWA.setChecked(false);
						etWA.setEnabled(false);
					}	
					
					// Selects the spinner entry whose value equals alert_type; if none matches,
					// the spinner keeps its current choice.
					for (int i = 0; i < alertTypeAdapter.getCount();i++)
					{
						if (alert_type == alertTypeAdapter.getItem(i).getValue())
			    		{
			    			cboAlertType.setSelection(i);
			    			break;
			    		}
					}
				}
				else
				{
					chkSMS.setChecked(false);
					chkEmail.setChecked(false);
					chkWA.setChecked(false);
					etWA.setEnabled(false);
					etEmail.setEnabled(false);
					etPhone.setEnabled(false);
				} 
			}
			catch(Exception Ex)
			{
				Toast.makeText(getApplicationContext(), jsonLocal, Toast.LENGTH_LONG).show();
			}
			
			// This is outside the try block, so the dialog is dismissed even when parsing fails.
			progressDialog.dismiss();
	    }
		
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Loading Data");
			progressDialog.show();			
		}		
		
		@Override
		protected void onProgressUpdate(Void... values) {

		}
    }
  
    /**
     * Loads the companies the account may pick from, then starts the alert load for the default
     * one.
     */
    private class AsyncCompanyWSCall extends AsyncTask<Void, Void, Void>{
        
    	String jsonLocal="";
    	
		@Override
		protected Void doInBackground(Void... paramObj) {
			IndigoService indigoService = new IndigoService();			
			
			jsonLocal=indigoService.GetCompany(username, password, isRetail, accountid);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)	{		
			// Dismissed before the alert task below shows it again.
			progressDialog.dismiss();
			try
			{		
				// Each element needs company_id and company; the adapter is built from
				// companyObjArr, whose order matches the reply.
				JSONArray jsonarray = new JSONArray(jsonLocal);

				companyObjArr = new CompanyObject[jsonarray.length()];	
				
				ArrayList<CompanyObject> companyList = new ArrayList<CompanyObject>();
				
				for (int i = 0; i < jsonarray.length(); i++) {		
	    			 c = jsonarray.getJSONObject(i);			    			
	    			 company_id = c.getLong("company_id");
	    			 company = c.getString("company");
	    			 companyObj = new CompanyObject(company_id,company);
	    			 companyList.add(companyObj);
			
	    			 companyObjArr[i]=companyObj;
				}
				
				// Add Spinner Company
				companyAdapter = new CompanyAdapter(WaypointAlert.this,R.layout.simple_item,companyObjArr);
				spinCompany = (Spinner)findViewById(R.id.ddCompany);	
		       
				spinCompany.setAdapter(companyAdapter);
				spinCompany.setOnItemSelectedListener(new CustomOnItemSelectedListener());
				
				// Right after setAdapter the spinner selects position 0, so the first company in
				// the reply is used. With an empty reply there is no selection, the lookup below
				// throws, the empty catch swallows it and the alert load never starts.
				companyObj = (CompanyObject) spinCompany.getSelectedItem();
				if (isRetail == 1)
				{
					company_id = companyObj.getCompanyID();
					customer_company = companyObj.getCompanyName(); 
				}
				else
				{
					company_id = 0;
					customer_company = companyObj.getCompanyName(); 
				}
				
				// Chained here so the alert load runs only once company_id and customer_company
				// hold the selected company's values.
				AsyncWaypointAlertWSCall taskAlert = new AsyncWaypointAlertWSCall();
				taskAlert.execute();
			}
			catch(Exception Ex)
			{
							
			}
	    }
		
		
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Loading Data");
			progressDialog.show();			
		}		
		
		@Override
		protected void onProgressUpdate(Void... values) {

		}
    }

}
