/*
 * Lists the waypoints of a company chosen from a spinner. onCreate reads the session values and
 * starts AsyncCompanyWSCall, which fetches the company list off the UI thread and fills the
 * spinner. The load button takes the selected company, packs the request into a
 * WaypointParamObject and runs AsyncWaypointWSCall, which fetches the waypoints and shows them
 * through WaypointAdapter. Each task shows a progress dialog while it runs and toasts the raw
 * reply when it cannot be parsed. The back and home handlers pass the session values on and finish
 * this activity.
 */
package quadevik.indigo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Waypoint extends Activity {
    private IndigoService indigoService;
    public long accountid;
    public long companyid;
    public String username;
    public String password;
    public int gmt;
    public int isRetail;
    public int zoom;
    public String company;
    private CompanyAdapter companyAdapter;
    private CompanyObject companyObj;
    private CompanyObject[] companyObjArr;
    public String Company;
    public long company_id;
    private Spinner spinCompany;
    Button btnLoadData;
    JSONObject c;
    private String json;
    private ListView lvWaypoint;
    ProgressDialog progressDialog;
    ProgressDialog progressDialog2;
    public long agent_power;
    boolean isChecked;
    boolean isAutoRefresh;
    boolean isFollow;

    long wp_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Intenting
        Bundle b = getIntent().getExtras();
        // The launching intent must carry extras; otherwise b is null and these reads fail.
        accountid = b.getLong("accountid");
        isRetail = b.getInt("isRetail");
        gmt = b.getInt("gmt");
        zoom = b.getInt("zoom");
        username = b.getString("username");
        password = b.getString("password");

        agent_power = b.getLong("agent_power");

        setContentView(R.layout.waypoint);

        // Created before the company task starts, because that task's onPreExecute runs inside
        // execute and shows this dialog at once.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);

        try {
            // Loading company
            AsyncCompanyWSCall taskCompany = new AsyncCompanyWSCall();
            // execute returns at once; the spinner is filled only later in onPostExecute, so until
            // then it has no items.
            taskCompany.execute();

            lvWaypoint = (ListView) findViewById(R.id.lvRealtimePosition);
            lvWaypoint.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent from taking over the gesture so the list scrolls by itself;
                    // returning false keeps the list's own touch handling.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            // A separate dialog for the waypoint load, built on the list view's context.
            progressDialog2 = new ProgressDialog(lvWaypoint.getContext());
            progressDialog2.setIndeterminate(true);
            progressDialog2.setCancelable(true);
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.waypoint, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and nothing else happens.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts Management with the session values and finishes this activity.
     */
    public void btnBackClick(View v) {
        Intent intent = new Intent(this, Management.class);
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
     * Starts MainActivity with the session values and finishes; any exception is caught and
     * dropped.
     */
    public void btnHomeClick(View v) {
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
        } catch (Exception ex) {
            ex.toString();
        }
    }

    public void btnLoadDataClick(View v) {
        // Looks the views up only if not yet set; the company task sets spinCompany once its reply
        // is in.
        if (spinCompany == null) {
            spinCompany = (Spinner) findViewById(R.id.ddCompany);
        }

        if (btnLoadData == null) {
            btnLoadData = (Button) findViewById(R.id.btnLoadData);
        }

        // The company loader leaves these shared fields holding the last loaded company, so they
        // are reset before the selection is read.
        company_id = 0;
        Company = "";

        companyObj = (CompanyObject) spinCompany.getSelectedItem();
        // With no selection, as before the company list has loaded or when it is empty, no request
        // is sent.
        if (companyObj == null) {
            return;
        }
        // Retail accounts send both the company id and name; other accounts send only the name,
        // with company_id left at 0.
        if (isRetail == 1) {
            company_id = companyObj.getCompanyID();
            Company = companyObj.getCompanyName();
        } else {
            Company = companyObj.getCompanyName();
        }

        WaypointParamObject param = new WaypointParamObject(username, password,
                isRetail, accountid, Company, company_id);
        AsyncWaypointWSCall task = new AsyncWaypointWSCall();

        task.execute(param);
    }

    /**
     * Fetches the company list with the session credentials and fills spinCompany with one
     * CompanyObject per JSON row.
     */
    private class AsyncCompanyWSCall extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty and is replaced by the service reply in doInBackground.
         */
        String jsonLocal = "";

        @Override
        protected Void doInBackground(Void... paramObj) {

            IndigoService indigoService = new IndigoService();

            // Runs on the background thread; the reply is parsed only on the UI thread in
            // onPostExecute.
            jsonLocal = indigoService.GetCompany(username, password, isRetail, accountid);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Each row needs company_id and company; a missing key or a reply that is not an
                // array goes to the catch, which toasts the raw reply and leaves the spinner as it
                // was.
                JSONArray jsonArray = new JSONArray(jsonLocal);

                companyObjArr = new CompanyObject[jsonArray.length()];
                List<CompanyObject> localList = new ArrayList<CompanyObject>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    c = jsonArray.getJSONObject(i);

                    // Writes into activity fields, not locals, so after the loop they hold the
                    // last row's company.
                    company_id = c.getLong("company_id");
                    Company = c.getString("company");
                    companyObj = new CompanyObject(company_id, Company);
                    localList.add(companyObj);
                    companyObjArr[i] = companyObj;
                }

                // Backed by companyObjArr, filled in row order, so the spinner lists companies in
                // reply order.
                companyAdapter = new CompanyAdapter(Waypoint.this, R.layout.simple_item, companyObjArr);

                spinCompany = (Spinner) findViewById(R.id.ddCompany);
                spinCompany.setAdapter(companyAdapter);

                spinCompany.setOnItemSelectedListener(new CustomOnItemSelectedListener());
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), jsonLocal, Toast.LENGTH_LONG).show();
            }

            // Outside the try, so the dialog closes whether parsing worked or not.
            progressDialog.dismiss();
        }

        /**
         * Runs on the UI thread inside execute, before doInBackground starts.
         */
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
     * Loads the waypoints for the selected company and shows them in lvWaypoint.
     */
    private class AsyncWaypointWSCall extends AsyncTask<WaypointParamObject, Void, Void> {
        /**
         * Holds the raw service reply until onPostExecute parses it.
         */
        String jsonLocal;

        @Override
        protected Void doInBackground(WaypointParamObject... paramObj) {

            IndigoService indigo = new IndigoService();
            // Only the first parameter object is read.
            jsonLocal = indigo.GetWaypoint(paramObj[0].username, paramObj[0].password,
                    paramObj[0].account_id, paramObj[0].isRetail,
                    paramObj[0].company, paramObj[0].company_id);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                JSONArray jsonArray = new JSONArray(jsonLocal);
                // An empty result clears the list, so it shows no waypoints of the previous company.
                if (jsonArray.length() > 0) {
                    WaypointObject[] wpArray = new WaypointObject[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        c = jsonArray.getJSONObject(i);

                        // Each row must carry id, wp_code, wp_name, lon, lat, radius, radius_h and
                        // alert; one bad row sends control to the catch, and the list keeps its
                        // previous adapter.
                        WaypointObject wpObj = new WaypointObject(c.getLong("id"), c.getString("wp_code"),
                                                c.getString("wp_name"), c.getDouble("lon"), c.getDouble("lat"),
                                                c.getInt("radius"), c.getInt("radius_h"), c.getInt("alert"));
                        wpArray[i] = wpObj;
                    }

                    WaypointAdapter wpAdapter = new WaypointAdapter(getApplicationContext(), R.layout.waypoint_item, wpArray);
                    lvWaypoint.setAdapter(wpAdapter);

                } else {
                    lvWaypoint.setAdapter(null);
                }
            }catch (Exception e) {
                Toast.makeText(getApplicationContext(), jsonLocal, Toast.LENGTH_LONG).show();
            }
            // Outside the try, so the button is enabled again and the dialog closes whatever the
            // reply was.
            btnLoadData.setEnabled(true);
            progressDialog2.dismiss();

        }

        /**
         * Disables the button while the request runs, so a second load cannot start before this
         * one finishes.
         */
        @Override
        protected void onPreExecute() {
            btnLoadData.setEnabled(false);
            progressDialog2.setMessage("Loading Data");
            progressDialog2.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Carries one waypoint request from btnLoadDataClick to AsyncWaypointWSCall; the constructor's
     * accountid argument is stored as account_id.
     */
    public class WaypointParamObject {
        String username;
        String password;
        int isRetail;
        long account_id;
        String company;
        long company_id;

        WaypointParamObject (String username, String password, int isRetail, long accountid, String company, long company_id) {
            this.username = username;
            this.password = password;
            this.isRetail = isRetail;
            this.account_id = accountid;
            this.company = company;
            this.company_id = company_id;
        }
    }
}
