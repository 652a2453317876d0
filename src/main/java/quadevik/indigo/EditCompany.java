/*
 * Shows the current company details for editing and saves changes. onCreate reads the session
 * extras, then a background task fetches the company record through IndigoService, and
 * onPostExecute parses the JSON reply into the text fields. btnSaveClick reads and validates the
 * fields, sends them through IndigoService on another background task and shows the reply as a
 * toast. Both paths share the json field and the lazily looked-up EditText fields. The navigation
 * buttons forward the session values, including whatever gmt currently holds.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditCompany extends Activity {

    public long accountid;
    public int isRetail;
    public int gmt;
    public int zoom;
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

    /**
     * Created in onCreate and reused by both the load task and the save task.
     */
    IndigoService indigoService;
    /**
     * Reply text from the most recent IndigoService call; each task writes it in doInBackground
     * and reads it in onPostExecute.
     */
    String json;
    JSONObject c;
    long id;
    String name;
    String address;
    String telp;
    String email;
    /**
     * Looked up on first use by whichever of onPostExecute or btnSaveClick runs first, then
     * cached.
     */
    EditText etName;
    EditText etAddress;
    EditText etEmail;
    EditText etHP;
    EditText etGMT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_company);

        Bundle b = getIntent().getExtras();
        accountid = b.getLong("accountid");
        isRetail = b.getInt("isRetail");
        gmt = b.getInt("gmt");
        zoom = b.getInt("zoom");
        username = b.getString("username");
        password = b.getString("password");
        agent_power = b.getLong("agent_power");

        indigoService = new IndigoService();
        // The fetch runs off the UI thread; the view updates happen in onPostExecute, which runs
        // on the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                json = indigoService.GetCompanyDetail(username, password, isRetail, accountid);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // gmt is set to 7 before parsing. An empty array therefore shows blank fields and
                // "7". A parse failure leaves gmt at 7 and fills nothing, because the setText
                // calls come after the loop inside the try.
                gmt = 7;

                if (etName == null) {
                    etName = (EditText) findViewById(R.id.etCompanyName);
                }
                if (etAddress == null) {
                    etAddress = (EditText) findViewById(R.id.etAddress);
                }
                if (etEmail == null) {
                    etEmail = (EditText) findViewById(R.id.etEmail);
                }
                if (etHP == null) {
                    etHP = (EditText) findViewById(R.id.etHP);
                }
                if (etGMT == null) {
                    etGMT = (EditText) findViewById(R.id.etGMT);
                }
                name = "";
                address = "";
                telp = "";
                email = "";
                try{
                    JSONArray jsonArray = new JSONArray(json);
                    // Each element overwrites the previous values, so with several elements the
                    // last one is shown; a missing key throws and skips filling the fields.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        c = jsonArray.getJSONObject(i);
                        id = c.getLong("id");
                        name = c.getString("name");
                        address = c.getString("address");
                        telp = c.getString("telp");
                        email = c.getString("email");
                        // Replaces the session gmt, so later navigation forwards the company's
                        // value.
                        gmt = c.getInt("gmt");
                    }
                    etName.setText(name);
                    etAddress.setText(address);
                    etHP.setText(telp);
                    etEmail.setText(email);
                    etGMT.setText(Integer.toString(gmt));
                }
                catch(Exception ex){
                }
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_company, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns to Management rather than MainActivity, forwarding gmt as last loaded or parsed.
     */
    public void btnBackClick(View view)
    {
        Intent myIntent = new Intent(this, Management.class);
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

    public void btnHomeClick(View view)
    {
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

    /**
     * Uses the same lazy lookup as the load task, since Save can be pressed before the load
     * finishes.
     */
    public void btnSaveClick(View view)
    {
        if (etName == null) {
            etName = (EditText) findViewById(R.id.etCompanyName);
        }
        if (etAddress == null) {
            etAddress = (EditText) findViewById(R.id.etAddress);
        }
        if (etEmail == null) {
            etEmail = (EditText) findViewById(R.id.etEmail);
        }
        if (etHP == null) {
            etHP = (EditText) findViewById(R.id.etHP);
        }
        if (etGMT == null) {
            etGMT = (EditText) findViewById(R.id.etGMT);
        }
        name = etName.getText().toString().trim();
        address = etAddress.getText().toString().trim();
        email = etEmail.getText().toString().trim();
        telp = etHP.getText().toString().trim();
        try {
            // The GMT text is not trimmed, so input such as " 7" fails to parse and shows the GMT
            // prompt, as an empty field does.
            gmt = Integer.parseInt(etGMT.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), "Please Fill GMT !", Toast.LENGTH_LONG).show();
            return;
        }

        // Checks run in order and stop at the first failure; gmt must lie between -12 and 14
        // inclusive, so -13 and 15 are rejected while -12 and 14 pass.
        if(name.equals(""))
        {
            Toast.makeText(getApplicationContext(), "Please Fill Company Name !", Toast.LENGTH_LONG).show();
        }
        else if(address.equals(""))
        {
            Toast.makeText(getApplicationContext(), "Please Fill Company Address !", Toast.LENGTH_LONG).show();
        }
        else if(email.equals(""))
        {
            Toast.makeText(getApplicationContext(), "Please Fill Company Email !", Toast.LENGTH_LONG).show();
        }
        else if(telp.equals(""))
        {
            Toast.makeText(getApplicationContext(), "Please Fill HP !", Toast.LENGTH_LONG).show();
        }
        else if (gmt < -12){
            Toast.makeText(getApplicationContext(), "GMT must be greater than -13 !", Toast.LENGTH_LONG).show();
        }
        else if (gmt > 14){
            Toast.makeText(getApplicationContext(), "GMT must be smaller than 15", Toast.LENGTH_LONG).show();
        }
        else{
            // A fresh AsyncTask is built per save because an instance can execute only once; the
            // reply text, success or error, is shown unchanged.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // SaveCompany receives the credentials, isRetail and the five edited values;
                    // the loaded id is not among them.
                    json = indigoService.SaveCompany( username, password, isRetail, name, address, email, telp, gmt);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
                }
            }.execute();
        }
    }
}
