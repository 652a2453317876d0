/*
 * Lets the user pick vehicles and map options before opening a live-tracking map. onCreate reads
 * the login values from the intent extras and starts two background tasks: one fills the company
 * spinner and one fills a multi-select vehicle list whose rows keep their checkbox state in their
 * VehicleObject items. On the view-in-map button, the checked vehicles' msisdns are joined with
 * semicolons and packed with the zoom and follow choices into a RealtimeParamObject. A third task
 * then posts them to the realtime endpoint, stores the raw JSON reply in a field and hands it,
 * with the parameters, to RealtimeInMapActivity.
 */
package quadevik.indigo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import quadevik.indigo.util.SystemUiHider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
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

/**
 * Activity that keeps the login values from its launching intent and re-sends them as extras to
 * every screen it opens; its three AsyncTasks share one ProgressDialog.
 */
public class RealtimeInMapMenuActivity extends Activity {

    TextView numTxt;
    ProgressDialog progressDialog;
    String msisdn_param;
    RealtimeParamObject paramRealtime;
    TextView tvHeader;

    GPSMarkerObject gpsMarkerObject;
    GPSMarkerObject[] gpsMarkerObjectData;
    private HashMap<Marker, GPSMarkerObject> mMarkersHashMap;
    String car_plate = "";
    String car_msisdn = "";
    String acc = "";
    String status = "";
    String location = "";
    String direction = "";
    String last_update = "";
    String infoWindow = "";
    GoogleMap googleMap;
    Spanned spannedContent;
    LatLngBounds.Builder builder;
    LatLngBounds bounds;
    private HashMap<String, Marker> markerHashMap;
    Bitmap icon_green;
    Bitmap icon_black;
    private SystemUiHider mSystemUiHider;

    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 10;
    private static final boolean TOGGLE_ON_CLICK = true;
    private static final int HIDER_FLAGS = 6;

    Marker marker;
    TextView tvInfo;
    long wp_id;
    String slat;
    String slon;
    LatLng latlon;
    Context context;

    float curScale = 1f;
    float curRotate = 0f;

    int course;
    long speed;
    ImageView markerIcon;
    View markerView;

    Bitmap bitmap;
    int bmpWidth, bmpHeight;

    int isAlarm;

    Spinner spinCompany;
    int isheavy;

    /**
     * Scratch JSONObject that both list-loading tasks reuse for the row being parsed; afterwards
     * it holds only the last row.
     */
    JSONObject c;

    CompanyAdapter companyAdapter;
    Spinner cboZoom;
    ListView lv;

    /**
     * Filled from the vehicle reply next to the adapter's list but with separate VehicleObject
     * instances, so checkbox changes made in the list never reach these objects.
     */
    VehicleObject[] vehicleObjArr;
    /**
     * Backs lv; btnViewInMapClick reads its vehicleList to find the checked rows, so it stays null
     * until the vehicle task has parsed a reply.
     */
    VehicleAdapter adapter;
    CheckBox chkFollow;
    CheckBox chkAutoRefresh;
    boolean isFollow;
    boolean isAutoRefresh;
    boolean isChecked;
    String sZoom;
    String selectedMsisdn;

    public int gmt;
    public int isRetail;
    public String username;
    public String password;
    public long accountid;
    public long agent_power;
    /**
     * Raw realtime reply, written by the tracking task on its background thread and read in
     * onPostExecute when the extras for the map screen are built.
     */
    String json;
    public long companyid;
    public String company;
    /**
     * Zoom received in the extras and passed on unchanged by the navigation buttons; the map
     * screen gets the spinner choice instead.
     */
    public int zoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, or the window throws; the
        // fullscreen flag then hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.realtime_in_map_menu_activity);

        // One dialog is shared by every task below: each shows it in onPreExecute and hides it
        // once its reply has been handled.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);

        lv = (ListView) findViewById(R.id.lvVehicle);
        cboZoom = (Spinner) findViewById(R.id.cboZoom);


        // The caller must supply these extras; every navigation method writes the same keys back
        // so the next screen can read them the same way.
        Bundle b = getIntent().getExtras();
        accountid = b.getLong("accountid");
        isRetail = b.getInt("isRetail");
        gmt = b.getInt("gmt");
        zoom = b.getInt("zoom");

        username = b.getString("username");
        password = b.getString("password");

        agent_power = b.getLong("agent_power");

        // Both loads run off the UI thread, and their results are applied in onPostExecute after
        // onCreate has already returned.
        AsyncCompanyWSCall taskCompany = new AsyncCompanyWSCall();
        taskCompany.execute();

        AsyncVehicleWSCall taskVehicle = new AsyncVehicleWSCall();
        taskVehicle.execute();

        // The zoom spinner is filled synchronously, so it is ready before either list arrives.
        addItemCboZoom();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Returns to MainActivity with the same login extras; finish() takes this screen off the back
     * stack, so Back does not return here.
     */
    public void btnBackClick(View view) {
        Intent intent = new Intent(RealtimeInMapMenuActivity.this, MainActivity.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putInt("gmt", gmt);
        b.putInt("zoom", zoom);
        intent.putExtras(b);

        // Making Activity transition
        startActivity(intent);
        finish();
    }

    /**
     * Fills the zoom spinner with the levels 20 down to 6 and preselects 14.
     */
    public void addItemCboZoom() {
        if (cboZoom == null)
            cboZoom = (Spinner) findViewById(R.id.cboZoom);

        List<String> list = new ArrayList<String>();

        int i;
        // The test i > 5 stops at 6, which gives 15 entries in descending order: 20, 19, ..., 6.
        for (i = 20; i > 5; i--) {
            list.add(Integer.toString(i));
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_item, list);

        // attaching data adapter to spinner
        cboZoom.setAdapter(dataAdapter);
        cboZoom.setOnItemSelectedListener(new CustomOnItemSelectedListener());

        // The default is found by its text; "14" is the seventh entry, so setSelection(6) is the
        // call made.
        for (i = 0; i < dataAdapter.getCount(); i++) {
            String item = String.valueOf(dataAdapter.getItem(i));

            if (item.equals("14")) {
                cboZoom.setSelection(i);
                break;
            }
        }

    }

    /**
     * Posts the login values as a form to the vehicle_track endpoint and returns the whole reply
     * body as one string.
     */
    private String GetVehicle(String username, String password, int isRetail, long accountid) {

        String url = IndigoService.server("203.0.113.10") + "/mobileservice/vehicle_track.aspx";
        InputStream is = null;
        String json = "";
        try {
            // Building Parameters
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);

            nameValuePair.add(new BasicNameValuePair("username", username));
            nameValuePair.add(new BasicNameValuePair("password", password));
            nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(accountid)));
            nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

            } catch (UnsupportedEncodingException e) {
            }
            HttpResponse httpResponse = null;

            // When execute fails, json holds the exception text; the null stream then makes the
            // read below fail into its catch, so that text is what gets returned.
            try {
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                json = e.toString();
            }
            if (httpResponse != null) {
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The body is decoded as ISO-8859-1, and readLine drops line breaks, so a multi-line reply
        // is joined with no separators.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            json = sb.toString();

        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        return json;
    }

    /**
     * Collects the checked vehicles and the map options, then starts the tracking task; every
     * exception in here is swallowed.
     */
    public void btnViewInMapClick(View view) {
        try {
            if (lv == null)
                lv = (ListView) findViewById(R.id.lvVehicle);

            if (cboZoom == null)
                cboZoom = (Spinner) findViewById(R.id.cboZoom);

            // The spinner items are the strings added in addItemCboZoom, so this value is parsed
            // as an int further down.
            sZoom = String.valueOf(cboZoom.getSelectedItem());

            if (chkAutoRefresh == null)
                chkAutoRefresh = (CheckBox) findViewById(R.id.chkAutoRefresh);

            if (chkFollow == null)
                chkFollow = (CheckBox) findViewById(R.id.chkFollow);

            isFollow = chkFollow.isChecked();
            isAutoRefresh = chkAutoRefresh.isChecked();

            // Each row's checked flag lives on its VehicleObject and is set by the checkbox
            // listener in VehicleAdapter.getView.
            ArrayList<VehicleObject> vehicleList = adapter.vehicleList;
            msisdn_param = "";
            // Builds a semicolon-separated list: for checked msisdns A and B it becomes "A;B;",
            // and the trailing separator is cut below to give "A;B".
            for (int i = 0; i < vehicleList.size(); i++) {
                VehicleObject state = vehicleList.get(i);
                if (state.getIsChecked()) {
                    msisdn_param += state.getMsisdn() + ";";
                }
            }

            if (msisdn_param.charAt(msisdn_param.length() - 1) == ';')
                msisdn_param = msisdn_param.substring(0, msisdn_param.length() - 1);

            selectedMsisdn = "";

            try {
                // isFollow comes before the zoom level in the constructor's arguments. The task
                // later reads this object through the paramRealtime field, so the field must be
                // assigned before execute.
                paramRealtime = new RealtimeParamObject(username, password, isRetail, accountid, company, companyid, msisdn_param, isFollow, Integer.parseInt(sZoom));
                AsyncTrackingRealtimeWSCall task = new AsyncTrackingRealtimeWSCall();
                task.execute(paramRealtime);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same form POST as GetVehicle against realtime_track, plus an msisdn field that carries the
     * semicolon-joined list.
     */
    private String GetRealtime(String username, String password, int isRetail, long accountid, String msisdn) {

        String url = IndigoService.server("203.0.113.10") + "/mobileservice/realtime_track.aspx";
        InputStream is = null;
        String json = "";
        try {
            // Building Parameters
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);

            nameValuePair.add(new BasicNameValuePair("username", username));
            nameValuePair.add(new BasicNameValuePair("password", password));
            nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(accountid)));
            nameValuePair.add(new BasicNameValuePair("retail", Integer.toString(isRetail)));
            nameValuePair.add(new BasicNameValuePair("msisdn", msisdn));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

            } catch (UnsupportedEncodingException e) {
            }
            HttpResponse httpResponse = null;

            try {
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                json = e.toString();
            }
            if (httpResponse != null) {
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            json = sb.toString();

        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        return json;
    }

    /**
     * Opens MainActivity with the same extras as btnBackClick and finishes this screen.
     */
    public void btnHomeClick(View view) {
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
        }
    }

    /**
     * Opens RealtimePositionActivity with the shared login extras and finishes this screen.
     */
    public void btnRealtimePositionClick(View view) {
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
        }
    }

    /**
     * Opens CommandActivity with the shared login extras and finishes this screen.
     */
    public void btnCommandClick(View view) {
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
        }
    }

    /**
     * Opens Report with the shared login extras and finishes this screen.
     */
    public void btnReportClick(View view) {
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
        }
    }

    /**
     * Ignores its own parameters and reads every value from the paramRealtime field, so that field
     * must be set before the tracking task calls it; the reply is kept in json for
     * goToRealtimeInMapActivity.
     */
    public void invokeJSONWS(String username, String password, int isRetail, long accountid, String company, long companyid, String msisdn) {
        json = GetRealtime(paramRealtime.username, paramRealtime.password, paramRealtime.isRetail, paramRealtime.account_id, paramRealtime.msisdn_param);
    }

    /**
     * Forwards the raw reply and the selection to the map screen; zoom and isFollow come from
     * paramRealtime, that is, from the choices made here rather than from the extras this activity
     * received.
     */
    private void goToRealtimeInMapActivity() {
        Intent intent = new Intent(this, RealtimeInMapActivity.class);
        Bundle b = new Bundle();
        b.putLong("accountid", accountid);
        b.putInt("isRetail", isRetail);
        b.putString("username", username);
        b.putString("password", password);
        b.putLong("agent_power", agent_power);
        b.putString("json", json);
        b.putString("msisdn_param", paramRealtime.msisdn_param);
        b.putInt("gmt", gmt);
        b.putInt("zoom", paramRealtime.zoom);
        b.putBoolean("isFollow", paramRealtime.isFollow);

        intent.putExtras(b);
        // Making Activity transition
        startActivity(intent);
        finish();
    }

    /**
     * Runs GetRealtime off the UI thread, then opens the map screen with its reply.
     */
    private class AsyncTrackingRealtimeWSCall extends AsyncTask<RealtimeParamObject, Void, Void> {

        @Override
        protected Void doInBackground(RealtimeParamObject... paramObj) {
            invokeJSONWS(paramObj[0].username, paramObj[0].password, paramObj[0].isRetail, paramObj[0].account_id, "", paramObj[0].company_id, paramObj[0].msisdn_param);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progressDialog.hide();
                goToRealtimeInMapActivity();
            } catch (Exception ex) {
            }

            // Sits outside the try, so the dialog is released even when navigation throws.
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
     * Loads the companies through IndigoService.GetCompany and binds them to the company spinner.
     */
    private class AsyncCompanyWSCall extends AsyncTask<Void, Void, Void> {
        String jsonLocal = "";

        @Override
        protected Void doInBackground(Void... paramObj) {

            IndigoService srv = new IndigoService();
            jsonLocal = srv.GetCompany(username, password, isRetail, accountid);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Expects a JSON array of objects with company_id and company; any other reply
                // throws, and then the spinner is left unbound and only the dialog is hidden.
                JSONArray jsonArray = new JSONArray(jsonLocal);
                CompanyObject[] companyObjArr = new CompanyObject[jsonArray.length()];
                ArrayList<CompanyObject> companyList = new ArrayList<CompanyObject>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    c = jsonArray.getJSONObject(i);
                    long company_id = c.getLong("company_id");
                    String Company = c.getString("company");
                    CompanyObject companyObj = new CompanyObject(company_id, Company);
                    companyList.add(companyObj);
                    companyObjArr[i] = companyObj;
                }

                companyAdapter = new CompanyAdapter(RealtimeInMapMenuActivity.this, android.R.layout.simple_spinner_item, companyObjArr);
                spinCompany = (Spinner) findViewById(R.id.ddCompany);
                // Set Adapter to spinner
                spinCompany.setAdapter(companyAdapter);
                spinCompany.setOnItemSelectedListener(new CustomOnItemSelectedListener());

            } catch (Exception ex) {
            }

            // Both list tasks hide the one shared dialog, so whichever finishes first hides it
            // while the other may still be loading.
            progressDialog.hide();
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
     * Loads the account's vehicles with GetVehicle and shows them as checkable rows in lv.
     */
    private class AsyncVehicleWSCall extends AsyncTask<Void, Void, Void> {
        String jsonLocal = "";
        JSONArray jsonArrLocal;

        @Override
        protected Void doInBackground(Void... paramObj) {
            jsonLocal = GetVehicle(username, password, isRetail, accountid);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Each element needs car_msisdn and car_plate; every vehicle starts unchecked.
                jsonArrLocal = new JSONArray(jsonLocal);
                vehicleObjArr = new VehicleObject[jsonArrLocal.length()];
                ArrayList<VehicleObject> vehicleList = new ArrayList<VehicleObject>();

                for (int i = 0; i < jsonArrLocal.length(); i++) {
                    c = jsonArrLocal.getJSONObject(i);
                    car_msisdn = c.getString("car_msisdn");
                    car_plate = c.getString("car_plate");

                    vehicleObjArr[i] = new VehicleObject(car_msisdn, car_plate, false);

                    VehicleObject vehicleObject = new VehicleObject(car_msisdn, car_plate, false);
                    vehicleList.add(vehicleObject);
                }

                //set the ArrayAdapter
                adapter = new VehicleAdapter(RealtimeInMapMenuActivity.this, R.layout.vehicle_item, vehicleList);
                //set list adapter to lv
                lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lv.setAdapter(adapter);

                // The list sits inside a scrolling parent: asking the parent not to intercept lets
                // lv scroll on its own, and returning false leaves the event for the list to
                // handle.
                lv.setOnTouchListener(new View.OnTouchListener() {
                    // Setting on Touch Listener for handling the touch inside ScrollView
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Disallow the touch request for parent scroll on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });


            } catch (Exception ex) {
            }

            // Runs even when parsing failed, so the dialog never stays up because of this task.
            progressDialog.hide();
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
     * Binds VehicleObject rows to a checkbox showing the plate and a text view showing the msisdn,
     * and reuses recycled row views through a ViewHolder.
     */
    private class VehicleAdapter extends ArrayAdapter<VehicleObject> {
        /**
         * The constructor fills this copy with the same VehicleObject references as the base
         * adapter's list, so checked flags set through either list are shared.
         */
        private ArrayList<VehicleObject> vehicleList = new ArrayList<VehicleObject>();
        private int[] colors = new int[]{0x30FF0000, 0x300000FF};

        private class ViewHolder {
            TextView car_msisdn;
            CheckBox car_plate;
        }

        public VehicleAdapter(Context context, int textViewResourceId, ArrayList<VehicleObject> vehicleList) {
            super(context, textViewResourceId, vehicleList);
            this.vehicleList.addAll(vehicleList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            ViewHolder holder = null;

            // The row is inflated and the click listener attached only for new views; a recycled
            // view already has both.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.vehicle_item, null);

                holder = new ViewHolder();
                holder.car_msisdn = (TextView) convertView.findViewById(R.id.tv_car_msisdn);
                holder.car_plate = (CheckBox) convertView.findViewById(R.id.chkCarPlate);
                convertView.setTag(holder);

                // The listener finds its row through the checkbox tag, which is reset to the
                // current VehicleObject on every bind, so a recycled checkbox always updates the
                // right item.
                holder.car_plate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        VehicleObject _state = (VehicleObject) cb.getTag();
                        _state.SetChecked(cb.isChecked());
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VehicleObject state = vehicleList.get(position);
            holder.car_msisdn.setText(" (" + state.getMsisdn() + ")");
            holder.car_plate.setText(state.getCarPlate());
            // The checked state is re-applied from the model on every bind; without this, a
            // recycled view would keep the previous row's check.
            holder.car_plate.setChecked(state.getIsChecked());
            holder.car_plate.setTag(state);

            // Rows alternate between the two colors: position 0 gets the first, 1 the second, 2
            // the first again.
            int colorPos = position % colors.length;
            convertView.setBackgroundColor(colors[colorPos]);

            return convertView;
        }
    }
}
