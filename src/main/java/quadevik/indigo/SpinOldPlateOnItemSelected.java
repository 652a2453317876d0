/*
 * When a vehicle is picked in a spinner, this listener colours the chosen row and calls
 * IndigoService.GetCustomerOld on a background thread with that vehicle's msisdn. On the UI thread
 * it then copies the returned plate, GSM number and msisdn into the owner's EditTexts. The owning
 * screen must set the public credential and EditText fields before any selection happens.
 */
package quadevik.indigo;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinOldPlateOnItemSelected implements android.widget.AdapterView.OnItemSelectedListener {
	
	public long accountid;
	public EditText etNewPlate, etGSM, etMsisdn;
	public String username, password;
	public int isRetail;
	
	private VehicleObject vehicleObject;
	private JSONArray jsonArray;
	private JSONObject c;
	private IndigoService indigoService;
	private String car_msisdn, car_plate, gsm_no, json;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Assumes the spinner's row view is a TextView.
		TextView tv = (TextView)view;
		tv.setTextColor(Color.parseColor("#ff8400"));
		vehicleObject = (VehicleObject)parent.getItemAtPosition(pos);
		car_msisdn = vehicleObject.getMsisdn();
		
		indigoService = new IndigoService();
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
					// An empty array leaves the fields as they were. With several rows, each pass
					// overwrites the values, so only the last row is shown.
					if(jsonArray.length() > 0){
						for(int i = 0; i < jsonArray.length(); i++){
							c = jsonArray.getJSONObject(i);
							car_msisdn = c.getString("car_msisdn");
							car_plate = c.getString("car_plate");
							gsm_no = c.getString("gsm_no");
						}
						etNewPlate.setText(car_plate);
						etGSM.setText(gsm_no);
						// etMsisdn is optional and checked for null, while etNewPlate and etGSM
						// are used without a check.
						if(etMsisdn != null){
							etMsisdn.setText(car_msisdn);
						}
					}
				} catch (Exception e) {

				}
			}
		}.execute();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
