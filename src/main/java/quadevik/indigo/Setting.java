/*
 * Shows the settings menu screen full-screen and passes the login session on to whichever screen
 * the user picks. onCreate copies seven session values from the starting intent's extras into
 * fields: accountid, isRetail, gmt, zoom, username, password and agent_power. Every button handler
 * packs those same seven values back into a new intent, starts the target screen and finishes this
 * one. The session survives navigation only because each screen re-sends these extras; nothing
 * else holds them.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class Setting extends Activity {
	/**
	 * Only the seven fields read in onCreate ever get values here; companyid, company, hasAccount,
	 * total_vehicle, speed, idle_time and radius keep their defaults.
	 */
	public long accountid, companyid, agent_power;
	public String username = "", password = "", company;
	public int isRetail, hasAccount, total_vehicle;
	public int gmt, speed, idle_time, radius, zoom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.setting);
		
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with them. A missing key yields 0 from getLong and getInt and null from getString, which
		// overwrites the "" defaults.
		Bundle b = getIntent().getExtras();
		accountid = b.getLong("accountid");
		isRetail = b.getInt("isRetail");
		gmt = b.getInt("gmt");
		zoom = b.getInt("zoom");
		username = b.getString("username");
		password = b.getString("password");
		agent_power = b.getLong("agent_power");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is reported as handled so the superclass does not process it, and
		// nothing else happens.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * finish after startActivity takes this screen off the back stack, so pressing back on
	 * MainActivity does not return here.
	 */
	public void btnBackClick(View view){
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
	}
	/**
	 * StandbyParameter reads these same keys, and its back button sends them here again.
	 */
	public void btnStandbyParameterClick(View view){
		Intent intent = new Intent(this, StandbyParameter.class);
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
	public void btnAlarmAlertClick(View view){
		Intent intent = new Intent(this, AlarmAlert.class);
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
	public void btnWaypointAlertClick(View view){
		Intent intent = new Intent(this, WaypointAlert.class);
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
	 * Same hand-off as btnBackClick. If startActivity throws, finish is skipped and this screen
	 * stays open.
	 */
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
	/**
	 * Same seven extras and try/catch pattern as btnHomeClick, aimed at RealtimePositionActivity.
	 */
	public void btnRealtimePositionClick(View view){
		try {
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
			
		} catch (Exception e) {
			e.toString();
		}
	}
	/**
	 * Same pattern, aimed at CommandActivity.
	 */
	public void btnCommandClick(View view){
		try {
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
			
		} catch (Exception e) {
			e.toString();
		}
	}
	/**
	 * Same pattern, aimed at Report.
	 */
	public void btnReportClick(View view){
		try {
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
			
		} catch (Exception e) {
			e.toString();
		}
	}
}
