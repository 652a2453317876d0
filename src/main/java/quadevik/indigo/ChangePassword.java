/*
 * Lets a signed-in user change their password and moves between the app's screens. onCreate copies
 * the session values from the launching intent into public fields. Every navigation button packs
 * the same values into a new bundle, starts the next screen and finishes this one. The save button
 * validates the three inputs, then runs AsyncWSCall, which posts the change off the UI thread,
 * updates the in-memory and remembered password on a success reply, and shows the reply text in a
 * toast. The json field carries that reply from the background step to onPostExecute.
 */
package quadevik.indigo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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

public class ChangePassword extends Activity {
    /**
     * Session values read in onCreate and forwarded by every navigation button; password is
     * replaced after a successful change, so later screens receive the new one.
     */
    public long accountid;
    public int isRetail;
    public int gmt;
    public int zoom;
    public String username;
    public String password;
    public String company;
    public long companyid;
    public long agent_power;
    /**
     * Created in onCreate and shown by AsyncWSCall around the request; it is cancelable, so the
     * user can dismiss it before the reply arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Reply text written by the background step of AsyncWSCall and read by its onPostExecute,
     * which runs after that step on the UI thread.
     */
    private String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window calls come before setContentView, because title features cannot be requested
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN   ,  WindowManager.LayoutParams.FLAG_FULLSCREEN );

        setContentView(R.layout.change_password);
        // getExtras returns null when the launching intent carried no extras; the first getLong
        // then throws and the catch sets accountid to 0, leaving the later fields at their
        // defaults.
        Bundle b = getIntent().getExtras();
        try{
            accountid = b.getLong("accountid");
            isRetail = b.getInt("isRetail");
            gmt = b.getInt("gmt");
            zoom = b.getInt("zoom");
            username = b.getString("username");
            password = b.getString("password");
            agent_power = b.getLong("agent_power");
            // Indeterminate because the request reports no progress; onProgressUpdate is empty.
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);

        }
        catch(Exception ex){
            accountid = 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action; every other item goes to the default
        // handler.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns to MainActivity with the session values; finish removes this screen so Back does not
     * come back to it.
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
     * Sends the same extras as btnBackClick; the catch discards any failure to start the activity,
     * leaving the user on this screen.
     */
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
     * Opens RealtimePositionActivity with the same seven session extras; CommandActivity and
     * EditCompany read these values back by the exact key strings, so a renamed key must change
     * everywhere.
     */
    public void btnRealtimePositionClick(View view)
    {
        try
        {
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
    /**
     * Opens CommandActivity, whose onCreate reads back these seven keys.
     */
    public void btnCommandClick(View view)
    {
        try
        {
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
    /**
     * Opens Report with the session extras and closes this screen.
     */
    public void btnReportClick(View view)
    {
        try
        {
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



    /**
     * Reads the three inputs trimmed and checks them in order, showing only the first failure: old
     * password empty, new empty, confirmation empty, then mismatch. For example, new "abc " and
     * confirmation "abc" both trim to "abc", so they pass, and "abc" is the value sent.
     */
    public void btnChangePasswordClick(View view) {
        EditText etOldPass = (EditText) findViewById(R.id.oldPass);
        String oldPass = etOldPass.getText().toString().trim();

        EditText etNewPass = (EditText) findViewById(R.id.newPass);
        String newPass = etNewPass.getText().toString().trim();

        EditText etNewPass2 = (EditText) findViewById(R.id.newPass2);
        String newPass2 = etNewPass2.getText().toString().trim();

        if(oldPass.trim().equals(""))
        {
            Toast.makeText(getApplicationContext(), "Please Fill Old Password !", Toast.LENGTH_LONG).show();
        }
        else if(newPass.trim().length()<=0)
        {
            Toast.makeText(getApplicationContext(), "Please Fill New Password !", Toast.LENGTH_LONG).show();
        }
        else if(newPass2.trim().length()<=0)
        {
            Toast.makeText(getApplicationContext(), "Please Fill Confirm Password !", Toast.LENGTH_LONG).show();
        }
        else if(!newPass.trim().equals(newPass2.trim()))
        {
            Toast.makeText(getApplicationContext(), "New Password And Confirm Password Not Match !", Toast.LENGTH_LONG).show();
        }
        else {
            // A new task is built per click because an AsyncTask instance can execute only once;
            // the trimmed old and new passwords travel in a ChangePasswordParamObject.
            AsyncWSCall task = new AsyncWSCall();
            ChangePasswordParamObject paramObject = new ChangePasswordParamObject(accountid, oldPass, newPass);
            task.execute(paramObject);
        }
    }


    /**
     * Called only from the background step. Posts accountid, old and new as a URL-encoded form and
     * returns the reply body as one string, or the exception text when the request fails. Lines
     * are joined with no separator, so a multi-line reply loses its line breaks.
     */
    private String changePassword(long accountid, String oldPass, String newPass) {
        String url = IndigoService.server("203.0.113.20") + "/mobileservice/change_pass.aspx";

        InputStream is = null;
        String json = "";
        HttpEntity httpEntity;

        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);
            nameValuePair.add(new BasicNameValuePair("accountid", Long.toString(accountid)));
            nameValuePair.add(new BasicNameValuePair("old", oldPass));
            nameValuePair.add(new BasicNameValuePair("new", newPass));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            try {
                // If the encoding is unsupported, the catch leaves the entity unset and the post
                // goes out with no body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e) {

            }

            HttpResponse httpResponse = null;


            try {
                // Any failure here, such as no network, leaves httpResponse null and stores the
                // exception text in json.
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                json = e.toString();
            }

            // On a failed request the error text in json is returned as the result
            if (httpResponse != null) {
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            json = e.toString();
        }

        try {
            // With no response the stream is still null, so building the reader throws; the catch
            // below logs that and json keeps the error text. A response is decoded as ISO-8859-1
            // through an 8-character buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            is.close();
            // The reply body replaces any earlier exception text, but only after the whole stream
            // has been read.
            json = sb.toString();

        } catch (Exception e) {
            // A read failure is only logged; the method still returns json as it was set earlier.
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        return json;
    }


    /**
     * Runs changePassword off the UI thread, then shows its reply; onPreExecute and onPostExecute
     * run on the UI thread before and after the background step.
     */
    private class AsyncWSCall extends AsyncTask<ChangePasswordParamObject, Void, Void> {
        @Override
        protected Void doInBackground(ChangePasswordParamObject... paramObj) {
            // Only the first parameter is used; btnChangePasswordClick always passes exactly one.
            json = changePassword(paramObj[0].accountid, paramObj[0].oldPass, paramObj[0].newPass);

            // Success is recognised only by this exact substring; any other reply skips the
            // updates below but is still shown in the toast.
            if(json.contains("Change Password Successfuly !")){
                // Updating the field means every later navigation forwards the new password.
                password = paramObj[0].newPass;

                // The stored password is rewritten only when the "remembered" flag is set, keeping
                // the saved login in step with the change; commit writes synchronously, which runs
                // here on the background thread.
                SharedPreferences sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
                boolean isRemember = sharedPreferences.getBoolean("remembered", false);

                if(isRemember) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove("password");
                    editor.putString("password", password);
                    editor.commit();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog before showing the reply, which is either the server's text or
            // an exception message.
            progressDialog.dismiss();
            try{
                Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
            }catch(Exception ex){}
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background step starts.
            progressDialog.setMessage("Saving...");
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Carries the three request values from the click handler into the background task;
     * AsyncWSCall reads the package-private fields directly.
     */
    public class ChangePasswordParamObject{
        long accountid;
        String oldPass;
        String newPass;

        ChangePasswordParamObject(long accountid, String oldPass, String newPass){
            this.accountid = accountid;
            this.oldPass = oldPass;
            this.newPass = newPass;
        }
    }
}
