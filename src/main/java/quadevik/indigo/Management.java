/*
 * Management submenu. It reads the seven session extras, shows one of two table rows depending on
 * the retail flag and agent_power, and forwards the same values to the waypoint, plate-change,
 * company-edit or home screens. Every navigation handler finishes this activity, so coming back
 * here always means a new intent that carries the values again. The session fields are written
 * once in onCreate and only read afterwards.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;

public class Management extends Activity {
    public long accountid;
    public int isRetail;
    public String company;
    public long companyid;
    public int total_vehicle;
    public int hasAccount;
    public int speed;
    public int idle_time;
    public int radius;
    public int gmt;
    public int zoom;
    public String username = "";
    public String password = "";
    public long agent_power;
    String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.management);

        // Precondition: the launching intent must carry extras. Otherwise getLong is called on a
        // null Bundle and throws a NullPointerException in onCreate, because nothing here catches
        // it.
        Bundle b = getIntent().getExtras();

        accountid = b.getLong("accountid");
        isRetail = b.getInt("isRetail");
        gmt = b.getInt("gmt");
        zoom = b.getInt("zoom");
        username = b.getString("username");
        password = b.getString("password");
        agent_power = b.getLong("agent_power");

        // The non-retail row is shown when the account is not retail or agent_power is above 1.
        // For example, isRetail=1 with agent_power=2 shows trNoRetail, while isRetail=1 with
        // agent_power=1 shows trRetail. Exactly one row is visible, and the other is GONE so it
        // takes no layout space.
        if(isRetail == 0 || agent_power > 1){
            TableRow trNoRetail = (TableRow) findViewById(R.id.trNoRetail);
            trNoRetail.setVisibility(View.VISIBLE);
            TableRow trRetail = (TableRow) findViewById(R.id.trRetail);
            trRetail.setVisibility(View.GONE);
        }
        else{
            TableRow trNoRetail = (TableRow) findViewById(R.id.trNoRetail);
            trNoRetail.setVisibility(View.GONE);
            TableRow trRetail = (TableRow) findViewById(R.id.trRetail);
            trRetail.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.management, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action taken; every other id goes to the Activity
        // default.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Goes to MainActivity, the same destination as btnHomeClick, but without the try/catch, so
     * any exception here propagates to the caller.
     */
    public void btnBackClick(View view){
        Intent mainIntent = new Intent(Management.this, MainActivity.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);

        mainIntent.putExtras(b);
        Management.this.startActivity(mainIntent);
        Management.this.finish();
    }

    /**
     * Opens Waypoint with the seven session values. This handler and the two below differ only in
     * their target class.
     */
    public void btnWaypointClick(View view){
        Intent mainIntent = new Intent(Management.this, Waypoint.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);

        mainIntent.putExtras(b);
        Management.this.startActivity(mainIntent);
        Management.this.finish();
    }

    public void btnChangePlateClick(View view){
        Intent mainIntent = new Intent(Management.this, ChangeCarPlate.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);

        mainIntent.putExtras(b);
        Management.this.startActivity(mainIntent);
        Management.this.finish();
    }

    public void btnCompanyClick(View view){
        Intent mainIntent = new Intent(Management.this, EditCompany.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);

        mainIntent.putExtras(b);
        Management.this.startActivity(mainIntent);
        Management.this.finish();

    }

    /**
     * An exception while starting the home screen is caught and discarded, so this screen stays
     * open.
     */
    public void btnHomeClick(View view){
        try{
            Intent mainIntent = new Intent(Management.this, MainActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            mainIntent.putExtras(b);
            Management.this.startActivity(mainIntent);
            Management.this.finish();
        }
        catch(Exception e){
            e.toString();
        }

    }

}
