/*
 * Loads and saves a company's standby parameters: GMT offset, speed, idle time, radius and map
 * zoom. onCreate reads the session extras and fetches the company list in a background task. It
 * fills the company spinner and takes the first company, then starts a second task inside that
 * callback to fetch the parameters. The nesting forces the order, because the parameter request
 * needs a chosen company. btnSaveClick parses the edit fields and zoom spinner, picks the company
 * the same way, and sends everything through SaveStandbyParameter. The indigoService and json
 * fields are shared by all three tasks.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandbyParameter extends Activity {
	public long accountid, companyid, agent_power;
	public String username = "", password = "", company;
	public int isRetail, hasAccount, total_vehicle;
	public int gmt, speed, idle_time, radius, zoom;
	private EditText etGMT, etSpeed, etIdleTime, etRadius;
	private Spinner spinCompany;
	private CompanyAdapter companyAdapter;
	private CompanyObject companyObj, companyObjArr[];
	
	Spinner cboZoom;
	long company_id;
	String customer_company, json;
	private IndigoService indigoService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.standby_parameter);
		
		Bundle b = getIntent().getExtras();
		accountid = b.getLong("accountid");
		isRetail = b.getInt("isRetail");
		gmt = b.getInt("gmt");
		zoom = b.getInt("zoom");
		username = b.getString("username");
		password = b.getString("password");
		agent_power = b.getLong("agent_power");
		
		cboZoom = (Spinner)findViewById(R.id.cboZoom);
		// Created before any task starts, so btnSaveClick can reuse it later.
		indigoService = new IndigoService();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread. Both onPostExecute callbacks run on the UI thread, where
				// views can be touched.
				json = indigoService.GetCompany(username, password, isRetail, accountid);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				 try {
					 JSONArray jsonArray = new JSONArray(json);
					 companyObjArr = new CompanyObject[jsonArray.length()];
					 ArrayList<CompanyObject> companyList = new ArrayList<CompanyObject>();
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject c = jsonArray.getJSONObject(i);
							company_id = c.getLong("company_id");
							customer_company = c.getString("company");
					
							companyObj = new CompanyObject(company_id, customer_company);
					 		companyList.add(companyObj);
							companyObjArr[i] = companyObj;
						}
						 // menaruh data ke adapter
				 		companyAdapter = new CompanyAdapter(StandbyParameter.this, R.layout.simple_item, companyObjArr);
						 // menampilkan data ke spinner
						spinCompany = (Spinner) findViewById(R.id.ddCompany);
						spinCompany.setAdapter(companyAdapter);
						spinCompany.setOnItemSelectedListener(new CustomOnItemSelectedListener());
				 		// Right after setAdapter, the spinner's selection is the first company.
				 		// With zero rows it is null, the next line throws, and the outer catch
				 		// toasts the raw json.
				 		companyObj = (CompanyObject) spinCompany.getSelectedItem();
				 		// Retail accounts send the company's id; other accounts send 0 and
				 		// identify the company by name only.
				 		if(isRetail == 1){
							company_id = companyObj.getCompanyID();
							customer_company = companyObj.getCompanyName();
						}else{
							company_id = 0;
							customer_company = companyObj.getCompanyName();
						}
		 		
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								// Overwrites the shared json field, which the outer callback no
								// longer needs at this point.
								json = indigoService.GetStandbyParameter(username, password, isRetail, accountid, company_id, customer_company);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								try {
									JSONArray jsonArray2 = new JSONArray(json);
									// Each row overwrites the fields, so the last row wins. An
									// empty array leaves gmt and zoom as they came in the extras
									// and the other three at 0.
									for(int i = 0; i < jsonArray2.length(); i++){
										JSONObject c = jsonArray2.getJSONObject(i);
										gmt = c.getInt("gmt");
										zoom = c.getInt("zoom");
										idle_time = c.getInt("idle_time");
										speed = c.getInt("speed");
										radius = c.getInt("radius");
									}
									etGMT = (EditText)findViewById(R.id.etGMT);
									etSpeed = (EditText)findViewById(R.id.etSpeed);
									etIdleTime = (EditText)findViewById(R.id.etIdleTime);
									etRadius = (EditText)findViewById(R.id.etRadius);
									etGMT.setText(String.valueOf(gmt));
									etIdleTime.setText(String.valueOf(idle_time));
									etRadius.setText(String.valueOf(radius));
									etSpeed.setText(String.valueOf(speed));
									// Must run after zoom has been set from the reply, since the
									// spinner preselects that value.
									addItemCboZoom();
								} catch (Exception e) {
									Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
								}
							}
						}.execute();
					
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();	
		
	}
	/**
	 * Fills the zoom spinner with the strings "20" down to "6", 15 entries, and selects the entry
	 * equal to zoom.
	 */
	public void addItemCboZoom(){
		if(cboZoom == null){
			cboZoom = (Spinner)findViewById(R.id.cboZoom);
		}
		
		List<String> list = new ArrayList<String>();
		int iValue, position;
		// Counts down from 20 while i > 5, so 6 is the last value added.
		for(int i = 20; i > 5; i--){
			list.add(Integer.toString(i));
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_item, list);
		cboZoom.setAdapter(dataAdapter);
		cboZoom.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		// For zoom 15 the loop stops at position 5 (20→0, 19→1, 18→2, 17→3, 16→4, 15→5). A zoom
		// outside 6 to 20 finds no match, and the spinner keeps position 0, which is "20".
		for(position = 0; position < dataAdapter.getCount(); position++) {
	        iValue = Integer.parseInt(String.valueOf(dataAdapter.getItem(position)));
	        if( iValue == zoom){
	            cboZoom.setSelection(position);
	            break;
	        }
	    }
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.standby_parameter, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Back returns to Setting with the current gmt and zoom, which may have been updated from the
	 * server or by a save.
	 */
	public void btnBackClick(View view){
		Intent intent = new Intent(this, Setting.class);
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
	public void btnHomeClick(View view){
		try {
			Intent intent = new Intent(this, MainActivity.class);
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
			
		} catch (Exception e) {
			e.toString();
		}
	}
	public void btnSaveClick(View view){
		if(etGMT == null){
			etGMT = (EditText)findViewById(R.id.etGMT);
		}
		if(etSpeed == null){
			etSpeed = (EditText)findViewById(R.id.etSpeed);
		}
		if(etIdleTime == null){
			etIdleTime = (EditText)findViewById(R.id.etIdleTime);
		}
		if(etRadius == null){
			etRadius = (EditText)findViewById(R.id.etRadius);
		}
		if(cboZoom == null){
			cboZoom = (Spinner)findViewById(R.id.cboZoom);
		}
		try {
			// Empty or non-numeric text throws NumberFormatException, and the save stops before
			// any request. Fields parsed before the bad one keep their new values.
			gmt = Integer.parseInt(etGMT.getText().toString());
			speed = Integer.parseInt(etSpeed.getText().toString());
			idle_time = Integer.parseInt(etIdleTime.getText().toString());
			radius = Integer.parseInt(etRadius.getText().toString());
			// With no zoom selected, String.valueOf gives "null", which also lands in the catch.
			zoom = Integer.parseInt(String.valueOf(cboZoom.getSelectedItem()));
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), "Please Fill All Parameters !", Toast.LENGTH_LONG).show();
			return;
		}
		// spinCompany is set only after the company list loads, so saving before that, or with no
		// company chosen, does nothing.
		if(spinCompany == null || spinCompany.getSelectedItem() == null){
			return;
		}
		companyObj = (CompanyObject) spinCompany.getSelectedItem();
 		if(isRetail == 1){
			company_id = companyObj.getCompanyID();
			customer_company = companyObj.getCompanyName();
		}else{
			company_id = 0;
			customer_company = companyObj.getCompanyName();
		}
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// All values are read from fields when the task runs, so they are the ones parsed
				// above.
				json = indigoService.SaveStandbyParameter(username, password, isRetail, accountid, company_id, customer_company, gmt, radius, speed, idle_time, zoom);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Shows the server's raw reply unchanged, whether it reports success or an error.
				Toast.makeText(getApplicationContext(), json , Toast.LENGTH_LONG).show();
			}
		}.execute();
	}
}
