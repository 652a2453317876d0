/*
 * A menu screen that reads the session values from the launching intent. Each button handler
 * copies those values into a new intent for its target screen, then finishes this one so it is not
 * left on the back stack. If the extras are missing, reading them throws; the catch leaves
 * accountid at 0 and the other fields at their defaults, and those defaults are what the buttons
 * forward.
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

public class Report extends Activity {

	public String username;
	public String password;
	public String Company;
	public String company;
	public long company_id;
	public long accountid;
	public int isRetail;
	public long companyid;
	public int gmt;
	public int zoom;
	public long agent_power;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        	      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.report);
		
		Bundle b = getIntent().getExtras();
		try {
			this.accountid = b.getLong("accountid");
			this.isRetail = b.getInt("isRetail");
			this.gmt = b.getInt("gmt");
			this.zoom = b.getInt("zoom");
			this.username = b.getString("username");
			this.password = b.getString("password");
			this.agent_power = b.getLong("agent_power");
			
		} catch (Exception e) {
			this.accountid = 0;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.report, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without doing anything; every other item goes to the
		// default handling.
		if (id == R.id.action_settings) {
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Writes the same seven keys that onCreate reads, so a screen using those names receives the
	 * session values unchanged.
	 */
	public void btnBackClick(View v)
	{
		Intent myIntent = new Intent(Report.this,MainActivity.class );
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
	 * Same transfer as btnBackClick, except that any exception is caught and discarded, so a
	 * failed launch leaves this screen open.
	 */
	public void btnHomeClick(View v)
	{
		try
		{
		Intent myIntent = new Intent(Report.this,MainActivity.class );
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
	
	public void btnRealtimePositionClick(View v)
	{
		try
		{
		Intent myIntent = new Intent(Report.this,RealtimePositionActivity.class );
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
		Intent myIntent = new Intent(Report.this,CommandActivity.class );		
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
		// Starts a fresh Report with the same values and finishes the current instance, so only
		// one copy stays open.
		Intent myIntent = new Intent(Report.this,Report.class );		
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
	 * Opens TrackingRouteMenu with the full set of session values, in the same pattern as the
	 * handlers above.
	 */
	public void btnTrackingRouteClick(View v)
	{
		try
		{
		Intent myIntent = new Intent(Report.this,TrackingRouteMenu.class );		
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
	 * Opens trip_report_menu the same way; the forwarded values include gmt and zoom even when the
	 * target does not need them.
	 */
	public void btnTripReportClick(View v)
	{
		try
		{
		Intent myIntent = new Intent(Report.this,trip_report_menu.class );		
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
}
