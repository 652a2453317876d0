/*
 * Serves as a menu of device commands and a navigation hub. onCreate copies the session values
 * from the launching intent into public fields. Every button builds a bundle with the same seven
 * values, starts its target screen and finishes this one, so Back does not return here. Most
 * command buttons also add a cmd_name string, and each uses its own fixed value. The navigation
 * buttons at the end send only the session values.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class CommandActivity extends Activity {

    public long accountid;
    public int isRetail;
    public int gmt;
    public int zoom;
    /**
     * username and password start empty, so a missing bundle still forwards empty strings; a
     * bundle that lacks those keys sets them to null instead.
     */
    public String username = "";
    public String password = "";

    public String company;
    public int total_vehicle;
    public int radius;
    public int speed;
    public int idle_time;
    public int hasAccount;
    public long companyid;
    public long agent_power;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.command_activity);

            // A missing extras bundle makes the first getLong throw; the empty catch leaves the
            // remaining fields at their initial values and the screen still shows.
            Bundle b = getIntent().getExtras();
            accountid = b.getLong("accountid");
            isRetail = b.getInt("isRetail");
            gmt = b.getInt("gmt");
            zoom = b.getInt("zoom");
            username = b.getString("username");
            password = b.getString("password");
            agent_power = b.getLong("agent_power");

        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.command, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action; other items fall through to the
        // default handler.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens VehiclePositioning; unlike the other command buttons it adds no cmd_name extra.
     */
    public void btnVehiclePositioningClick(View view) {
        Intent myIntent = new Intent(this, VehiclePositioning.class);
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
     * Adds cmd_name "spy_monitoring" to the session values; the target receiving it is
     * SpyMonitoring.
     */
    public void btnSpyMonitoringClick(View view)
    {
        Intent myIntent = new Intent(this, SpyMonitoring.class);

        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);

        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        b.putString("cmd_name", "spy_monitoring");

        myIntent.putExtras(b);
        startActivity(myIntent);
        finish();
    }

    /**
     * Follows the same pattern with target Immobilization and cmd_name "immobilization".
     */
    public void btnImmobilizationClick(View view)
    {
        Intent myIntent = new Intent(this, Immobilization.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);

        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        b.putString("cmd_name", "immobilization");
        myIntent.putExtras(b);
        startActivity(myIntent);
        finish();
    }

    /**
     * Opens Mobilization with cmd_name "mobilization".
     */
    public void btnMobilizationClick(View view)
    {
        Intent myIntent = new Intent(this, Mobilization.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);

        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        b.putString("cmd_name", "mobilization");
        myIntent.putExtras(b);
        startActivity(myIntent);
        finish();
    }

    /**
     * Returns to MainActivity with only the session values. It has the same effect as
     * btnHomeClick, except that a failure here is not caught.
     */
    public void btnBackClick(View view)
    {
        Intent myIntent = new Intent(this, MainActivity.class);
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
     * Opens TimeTriggeredReport with cmd_name "time_triggered_report".
     */
    public void btnTimeClick(View view)
    {
        Intent myIntent = new Intent(this, TimeTriggeredReport.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);

        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        b.putString("cmd_name", "time_triggered_report");
        myIntent.putExtras(b);
        startActivity(myIntent);
        finish();
    }

    /**
     * The cmd_name strings do not follow the class names: ActivityMileage receives
     * "active_mileage", and DeactivateMileage below receives "deactivate_mileage".
     */
    public void btnActiveMileageClick(View view)
    {
        Intent myIntent = new Intent(this, ActivityMileage.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);

        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        b.putString("cmd_name", "active_mileage");
        myIntent.putExtras(b);
        startActivity(myIntent);
        finish();
    }

    public void btnDeactiveMileageClick(View view)
    {
        Intent myIntent = new Intent(this, DeactivateMileage.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);

        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        b.putString("cmd_name", "deactivate_mileage");
        myIntent.putExtras(b);
        startActivity(myIntent);
        finish();
    }

    /**
     * OverspeedSetting receives cmd_name "overspeed_setting".
     */
    public void btnOverSpeedClick(View view)
    {
        Intent myIntent = new Intent(this, OverspeedSetting.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);

        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        b.putString("cmd_name", "overspeed_setting");
        myIntent.putExtras(b);
        startActivity(myIntent);
        finish();
    }

    /////////////////////////////////////////////////////////////////////////// Navigation Button

    public void btnHomeClick(View view)
    {
        // The navigation buttons wrap the same bundle building in a try whose catch discards the
        // exception, so a failed start leaves this screen open.
        try
        {
            Intent myIntent = new Intent(this, MainActivity.class);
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
    public void btnRealtimePositionClick(View view)
    {
        try
        {
            // Opens RealtimePositionActivity with the session values and no cmd_name.
            Intent myIntent = new Intent(this, RealtimePositionActivity.class);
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
    public void btnCommandClick(View view)
    {
        try
        {
            // Starting CommandActivity from itself creates a fresh instance and finishes the
            // current one, which reloads the screen with the same values.
            Intent myIntent = new Intent(this, CommandActivity.class);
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
    public void btnReportClick(View view)
    {
        try
        {
            // Opens Report with the session values and no cmd_name.
            Intent myIntent = new Intent(this, Report.class);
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
