/*
 * Serves as the home menu after login. It reads the session values (accountid, isRetail, gmt,
 * zoom, username, password, agent_power) from the launching intent's extras into fields. Every
 * button handler copies the same seven values into a new Bundle, starts the chosen screen with it,
 * and then finishes this activity. As a result, session state travels from screen to screen only
 * through intent extras, and only one menu-level activity stays alive. Logging out is the only
 * path that touches SharedPreferences, and it always ends on LoginActivity.
 */
package quadevik.indigo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity{
    /**
     * Session values filled from the launching intent in onCreate and forwarded unchanged, under
     * the same keys, by every navigation handler below.
     */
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

    gvMenuAdapter gridMenuAdapter;
    GridView gridView;
    
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_activity);

        // getExtras() returns null when the activity is started without extras. The first
        // b.getLong then throws, the catch below runs, and the site-link setup is skipped as well.
        Bundle b = getIntent().getExtras();

        try {
            accountid = b.getLong("accountid");
            isRetail = b.getInt("isRetail");
            gmt = b.getInt("gmt");
            zoom = b.getInt("zoom");
            username = b.getString("username");
            password = b.getString("password");
            agent_power = b.getLong("agent_power");

            TextView tv = (TextView) findViewById(R.id.tvSite);
            // The cast to Spannable relies on Html.fromHtml returning a mutable span container, so
            // that setSpan can be called on the parsed text.
            Spannable s = (Spannable) Html.fromHtml("<a href='http://www.gps-portal.example'>www.gps-portal.example</a>");
            // Keep the link clickable but draw it without an underline
            for (URLSpan u : s.getSpans(0, s.length(), URLSpan.class)) {
                // The UnderlineSpan covers exactly the URLSpan's start and end. Its
                // updateDrawState resets the underline flag, while the URLSpan stays in place to
                // handle taps.
                s.setSpan(new UnderlineSpan() {
                    public void updateDrawState(TextPaint tp) {
                        tp.setUnderlineText(false);
                    }
                }, s.getSpanStart(u), s.getSpanEnd(u), 0);
            }
            tv.setText(s);

            // Without LinkMovementMethod the TextView would draw the link but ignore taps on it.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        catch(Exception e){
            // Fallback for any failure above, including missing extras. Only accountid is reset;
            // the other fields keep whatever was read before the throw, or their initial values.
            accountid = 0;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this activity adds no items of its own to the
        // options menu.
        return true;
    }

    /**
     * Stored login data is wiped only when the "remembered" flag is set. Either way, the user is
     * sent to LoginActivity and this activity finishes.
     */
    public void btnLogOutClick(View view){
        SharedPreferences sharedPreferences = this.getSharedPreferences("user_data",
                                                 	Context.MODE_PRIVATE);
        boolean isRemember = sharedPreferences.getBoolean("remembered", false);

        if(isRemember){
            // On commit the Editor applies clear() before any puts, whatever the call order. The
            // user_data file therefore ends up holding only remembered=false.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("remembered", false); // value to store
            editor.remove("accountid");
            editor.remove("isRetail");
            editor.remove("company");
            editor.remove("companyid");
            editor.remove("gmt");
            editor.remove("zoom");
            editor.remove("username");
            editor.remove("password");
            editor.remove("agent_power");

            editor.clear();

            // Commit to storage
            editor.commit();



        }
        Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
        MainActivity.this.startActivity(mainIntent);
        MainActivity.this.finish();


    }



    /**
     * Passes the seven session values to RealtimePositionActivity under the keys onCreate reads,
     * then finishes so this menu is no longer on the back stack. Any exception is caught and
     * discarded, and this screen stays open.
     */
    public void btnRealtimePositionClick(View view){
        try {
            Intent mainIntent = new Intent(MainActivity.this, RealtimePositionActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            mainIntent.putExtras(b);
            MainActivity.this.startActivity(mainIntent);
            MainActivity.this.finish();
        }
        catch(Exception e){
            e.toString();
        }

    }

    /**
     * Same forwarding pattern as btnRealtimePositionClick, with CommandActivity as the target.
     * Company and companyid are not part of the Bundle.
     */
    public void btnCommandClick(View view){
        try{
            Intent mainIntent = new Intent(MainActivity.this, CommandActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            mainIntent.putExtras(b);
            MainActivity.this.startActivity(mainIntent);
            MainActivity.this.finish();
        }
        catch(Exception e){
            e.toString();
        }



    }

    /**
     * The handlers from here down differ only in the target class; each one relies on that screen
     * reading the same seven keys.
     */
    public void btnChangePassword(View view){
        try{
            Intent mainIntent = new Intent(MainActivity.this, ChangePassword.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            mainIntent.putExtras(b);
            MainActivity.this.startActivity(mainIntent);
            MainActivity.this.finish();
        }
        catch(Exception e){
            e.toString();
        }



    }
    public void btnTrackingRouteClick(View view){
        try{
            Intent mainIntent = new Intent(MainActivity.this, TrackingRouteMenu.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            mainIntent.putExtras(b);
            MainActivity.this.startActivity(mainIntent);
            MainActivity.this.finish();
        }
        catch(Exception e){
            e.toString();
        }



    }

    public void btnTripReportClick(View view){
        try {
            Intent mainIntent = new Intent(MainActivity.this, trip_report_menu.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            mainIntent.putExtras(b);
            MainActivity.this.startActivity(mainIntent);
            MainActivity.this.finish();
        }
        catch(Exception e){
            e.toString();
        }

    }

    public void btnRealtimeInMapClick(View view){
        try{
            Intent mainIntent = new Intent(MainActivity.this, RealtimeInMapMenuActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            mainIntent.putExtras(b);
            MainActivity.this.startActivity(mainIntent);
            MainActivity.this.finish();
        }
        catch(Exception e){
            e.toString();
        }



    }

    public void btnSettingClick(View view){
        try{
            Intent mainIntent = new Intent(MainActivity.this, Setting.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            mainIntent.putExtras(b);
            MainActivity.this.startActivity(mainIntent);
            MainActivity.this.finish();
        }
        catch(Exception e){
            e.toString();
        }



    }

    public void btnManagementClick(View view){
        try{
            Intent mainIntent = new Intent(MainActivity.this, Management.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            mainIntent.putExtras(b);
            MainActivity.this.startActivity(mainIntent);
            MainActivity.this.finish();
        }
        catch(Exception e){
            e.toString();
        }



    }

    /**
     * Each recognised item id shows a toast and reports the selection as handled. Any other id is
     * passed to the Activity default, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;

        switch (item.getItemId()) {
            case R.id.menu_search:
                Toast.makeText(this, "Search is Selected", Toast.LENGTH_SHORT).show();
                b =  true;
                break;
            case R.id.menu_bookmark:
                Toast.makeText(this, "Bookmark is Selected", Toast.LENGTH_SHORT).show();
                b =  true;
                break;
            case R.id.menu_save:
                Toast.makeText(this, "Save is Selected", Toast.LENGTH_SHORT).show();
                b =  true;
                break;
            case R.id.menu_share:
                Toast.makeText(this, "Share is Selected", Toast.LENGTH_SHORT).show();
                b =  true;
                break;
            case R.id.menu_delete:
                Toast.makeText(this, "Delete is Selected", Toast.LENGTH_SHORT).show();
                b =  true;
                break;
            case R.id.menu_preferences:
                Toast.makeText(this, "Preferences is Selected", Toast.LENGTH_SHORT).show();
                b =  true;
                break;
            default:
                b =  super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * Starts a fresh MainActivity with the current values and finishes this one, so onCreate runs
     * again and the menu is rebuilt.
     */
    public void btnHomeClick(View view){
        try{
                Intent mainIntent = new Intent(MainActivity.this, MainActivity.class);
                Bundle b = new Bundle();
                b.putLong("accountid", accountid);
                b.putInt("isRetail", isRetail);
                b.putString("username", username);
                b.putString("password", password);
                b.putLong("agent_power", agent_power);
                b.putInt("gmt", gmt);
                b.putInt("zoom", zoom);
                mainIntent.putExtras(b);
                MainActivity.this.startActivity(mainIntent);
                MainActivity.this.finish();
        }
        catch(Exception e){
            e.toString();
        }
    }

    /**
     * Uses this instead of MainActivity.this; in this method both refer to the same activity.
     */
    public void btnReportClick(View view){
        try{
            Intent inq = new Intent(this, Report.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power", agent_power);
            b.putInt("gmt", gmt);
            b.putInt("zoom", zoom);
            inq.putExtras(b);
            this.startActivity(inq);
            finish();
        }
        catch(Exception e){
            e.toString();
        }
    }
}
