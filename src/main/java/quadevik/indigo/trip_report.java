/*
 * Shows one vehicle's trip report as a list. onCreate reads session values, a label and a JSON
 * array from the launching intent's extras, turns each array element into a TripReportObject, and
 * adds up total_km for a footer. The inner TripReportAdapter turns each object into an idle or
 * running row with alternating tints. The sdf and df fields are shared: sdf parses times during
 * loading and formats them in rows, and df formats both the footer and the per-row kilometres.
 * Each btn...Click method forwards the same seven session extras to another activity and then
 * finishes this one.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class trip_report extends Activity {

    public long accountid;
    public int isRetail;
    public int gmt;
    public String username;
    public String password;
    public String company;
    public String msisdn;
    public long companyid;
    public long agent_power;
    String plate;
    /**
     * sumTotal is the running sum of every row's total_km, whatever its tipe; it is the figure
     * shown in col_footer2.
     */
    double lat,lon,total_km,sumTotal;
    public String json;
    String tipe,location,duration;
    long wp_id;
    String wp_name;
    ListView lv;
    TripReportAdapter tripAdapter;
    TripReportObject[] objArr;
    TripReportObject obj;
    JSONArray jsonArray;
    /**
     * Uses grouping separators and no decimals, so 1234.6 is formatted as "1,235".
     */
    DecimalFormat df = new DecimalFormat("#,##0");
    /**
     * The same pattern both parses the JSON start and stop times and prints them in rows, so
     * incoming times must match it exactly; a mismatch throws and ends loading in the catch block
     * of onCreate.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    String sGpsTime;
    Date start_time;
    Date stop_time;
    JSONObject c;
    TextView col_footer2;
    public int zoom;
    TextView tvPlate;
    String acc, event;
    public String sStartDate,sStopDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_report_activity);

        // The launching intent must carry extras; every value the screen and the navigation
        // buttons need comes from this bundle.
        Bundle b = getIntent().getExtras();
        accountid = b.getLong("accountid");
        isRetail = b.getInt("isRetail");
        gmt = b.getInt("gmt");
        zoom=b.getInt("zoom");
        username = b.getString("username");
        password = b.getString("password");
        msisdn = b.getString("msisdn");
        plate = b.getString("plate");
        json = b.getString("json");
        agent_power = b.getLong("agent_power");
        sStartDate=b.getString("sStartDate");
        sStopDate=b.getString("sStopDate");

        tvPlate = (TextView)findViewById(R.id.lblPlate);
        // The header reads as plate, then the two date strings, e.g. "plate,start - stop", exactly
        // as received.
        tvPlate.setText(plate+","+sStartDate+" - "+sStopDate);

        sumTotal=0;
        try {
            // The json extra must be a JSON array of objects. Any parse or field error jumps to
            // the catch, leaving the list and footer as they were at that point.
            jsonArray=new JSONArray(json);
            // With an empty array no adapter is attached, but the footer is still set and shows
            // "0".
            if(jsonArray.length()>0){
                objArr = new TripReportObject[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++){
                    c = jsonArray.getJSONObject(i);
                    // msisdn and plate are overwritten per row, so after the loop they hold the
                    // last row's values rather than the extras.
                    msisdn = c.getString("msisdn");
                    plate = c.getString("plate");
                    location =c.getString("position");
                    sGpsTime =c.getString("start_time");
                    // Every row needs start_time and stop_time in the sdf pattern; one bad row
                    // aborts the whole load.
                    start_time = sdf.parse(sGpsTime);
                    sGpsTime =c.getString("stop_time");
                    stop_time = sdf.parse(sGpsTime);
                    lon=c.getDouble("lon");
                    lat=c.getDouble("lat");
                    total_km=c.getDouble("total_km");
                    tipe=c.getString("tipe");
                    // For example, rows of 12.4 and 3.7 km give 16.1, which the footer shows as
                    // "16".
                    sumTotal=sumTotal+total_km;
                    duration=c.getString("duration");
                    wp_id=c.getLong("wp_id");
                    wp_name=c.getString("wp_name");

                    // The constructor takes lon before lat, the reverse of the order they are read
                    // above.
                    obj = new TripReportObject(
                            msisdn,
                            plate,
                            location,
                            start_time,
                            stop_time,
                            lon,
                            lat,
                            tipe,
                            wp_id,
                            wp_name,
                            total_km,
                            duration
                    );
                    // Slot i matches JSON index i, so list positions follow the server's order.
                    objArr[i]=obj;
                }
                lv = (ListView) findViewById(R.id.lvTrip);
                tripAdapter = new TripReportAdapter(trip_report.this, R.layout.tracking_route_item, objArr);
                lv.setAdapter(tripAdapter);

                // keep the parent from intercepting touches so the list can scroll
                lv.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // The flag is set on every touch the list receives; returning false still
                        // lets the ListView handle the event and scroll.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
            }
            col_footer2 = (TextView)findViewById(R.id.col_footer2);
            col_footer2.setText(df.format(sumTotal));
        }
        catch(Exception ex){
            // Any exception from parsing or layout lookup is shown as a long toast of its message,
            // and the activity stays open.
            Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the seven session values are passed back; the plate, json and date range are not, so
     * the menu starts without them.
     */
    public void btnBackClick(View v) {
        Intent returnIntent = new Intent(this, trip_report_menu.class);
        Bundle b = new Bundle();
        b.putLong("accountid",accountid);
        b.putInt("isRetail",isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power",agent_power);
        b.putInt("gmt",gmt);
        b.putInt("zoom",zoom);

        returnIntent.putExtras(b);
        startActivity(returnIntent);
        finish();
    }

    /**
     * Same hand-off as the other buttons, but to the main screen; any exception is swallowed
     * without notice.
     */
    public void btnHomeClick(View v) {
        try {
            Intent returnIntent = new Intent(this, MainActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid",accountid);
            b.putInt("isRetail",isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power",agent_power);
            b.putInt("gmt",gmt);
            b.putInt("zoom",zoom);

            returnIntent.putExtras(b);
            startActivity(returnIntent);
            finish();
        }
        catch(Exception ex){
            ex.toString();
        }
    }

    /**
     * Passes the session extras to the realtime position screen and closes this report.
     */
    public void btnRealtimePositionClick(View v) {
        try {
            Intent returnIntent = new Intent(this, RealtimePositionActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid", accountid);
            b.putInt("isRetail", isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power",agent_power);
            b.putInt("gmt",gmt);
            b.putInt("zoom",zoom);

            returnIntent.putExtras(b);
            startActivity(returnIntent);
            finish();
        }
        catch(Exception ex){
            ex.toString();
        }
    }

    /**
     * Passes the session extras to the command screen; as with the other buttons, this activity
     * finishes after the start.
     */
    public void btnCommandClick(View v) {
        try {
            Intent returnIntent = new Intent(this, CommandActivity.class);
            Bundle b = new Bundle();
            b.putLong("accountid",accountid);
            b.putInt("isRetail",isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power",agent_power);
            b.putInt("gmt",gmt);
            b.putInt("zoom",zoom);

            returnIntent.putExtras(b);
            startActivity(returnIntent);
            finish();
        }
        catch(Exception ex){
            ex.toString();
        }
    }

    /**
     * Passes the session extras to the report screen and finishes this one.
     */
    public void btnReportClick(View v) {
        try {
            Intent returnIntent = new Intent(this, Report.class);
            Bundle b = new Bundle();
            b.putLong("accountid",accountid);
            b.putInt("isRetail",isRetail);
            b.putString("username", username);
            b.putString("password", password);
            b.putLong("agent_power",agent_power);
            b.putInt("gmt",gmt);
            b.putInt("zoom",zoom);

            returnIntent.putExtras(b);
            startActivity(returnIntent);
            finish();
        }
        catch(Exception ex){
            ex.toString();
        }
    }


    /**
     * Only delegates to the superclass; no extra setup happens after creation.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Keeps its own reference to the array and overrides getCount and getItem to read from it, so
     * rows always mirror objArr. The fields below are scratch values that each getView call
     * overwrites.
     */
    public class TripReportAdapter extends ArrayAdapter<TripReportObject> {
        private Context context;
        private TripReportObject[] objArr;
        private ArrayList<TripReportObject> objList;
        // here we set the colors for the rows
        private int[] colors = new int[] { 0x30FF0000, 0x300000FF };
        private Date start_time,stop_time;
        private double total_km;
        private String msisdn,plate,location,duration,tipe,col1,col2;
        private long wp_id;
        private String wp_name;

        public TripReportAdapter(Context context, int textViewResourceId, TripReportObject[] objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.objArr = objects;
        }

        @Override
        public int getCount() {
            // The row count is just the array length; objArr is never null here because the
            // activity builds the adapter only for a non-empty array.
            return objArr.length;
        }

        @Override
        public TripReportObject getItem(int position) {
            return objArr[position];
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, since objects carry no separate key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
            // new row is inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.trip_report_item, null);
                holder = new ViewHolder();
                holder.col1 = (TextView)convertView.findViewById(R.id.col1);
                holder.col2 = (TextView)convertView.findViewById(R.id.col2);


                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            start_time=objArr[position].GetStartTime();
            stop_time=objArr[position].GetStopTime();
            tipe=objArr[position].GetTipe();
            wp_id=objArr[position].GetWPID();
            wp_name=objArr[position].GetWPName();
            total_km=objArr[position].GetTotalKM();
            duration=objArr[position].GetDuration();
            location=objArr[position].GetLocation();


            // Both columns are cleared first, so standby rows leave col2 blank instead of showing
            // an earlier row's distance.
            col1="";
            col2="";

            // Only the exact string "standby" gives an idle row; any other tipe is shown as
            // running with a distance.
            if(tipe.equals("standby")){
                col1="Idle : "+sdf.format(start_time)+" ~ "+sdf.format(stop_time);
                col1=col1+"\nDurasi : "+duration;

                // A wp_id of 0 shows the raw position text; any other id shows the waypoint name.
                if(wp_id==0)
                    col1=col1+"\n"+location;
                else
                    col1=col1+"\n"+wp_name;
            }else{
                col1="Running : "+sdf.format(start_time)+" ~ "+sdf.format(stop_time);
                col1=col1+"\nDurasi : "+duration;
                // Running rows show whole kilometres, e.g. 8.6 becomes "9".
                col2=df.format(total_km);
            }


            holder.col1.setText(col1);
            holder.col2.setText(col2);



            // alternate the row colors by position
            int colorPos = position % colors.length;
            // With two colours, even rows get the red tint and odd rows the blue one, e.g.
            // position 3 gives 3 % 2 = 1. The 0x30 alpha keeps both translucent.
            convertView.setBackgroundColor(colors[colorPos]);

            return convertView;
        }

        /**
         * Holds the two column views of a row so recycled rows skip the lookups.
         */
        private class ViewHolder {
            TextView col1;
            TextView col2;
        }

    }
}
