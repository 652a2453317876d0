/*
 * Takes over a pending vehicle command from a command screen and asks again for the login
 * password. Only when the typed password matches the one carried in the extras does it send the
 * command through IndigoService on a background task. The reply, whatever it says, is shown as a
 * toast, and the screen then rebuilds the session extras and returns to CommandActivity, finishing
 * itself.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Confirms a vehicle command with the login password, sends it through IndigoService, shows the
 * reply and goes back to CommandActivity.
 */
public class LoginPassword extends Activity {
    /**
     * Session values copied from the starting intent and handed back unchanged to CommandActivity
     * on return.
     */
    public long accountid;
    public int isRetail;
    public int gmt;
    public int zoom;
    public String username;
    public String password;
    public long agent_power;
    String cmd_name;
    String car_msisdn;
    String car_plate;
    String hp;
    int sec;
    String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_password);

        // The activity must be started with extras, because getExtras() returns null otherwise and
        // the reads below throw. Absent keys read as 0 or null, so a missing sec sends 0.
        Bundle b = getIntent().getExtras();
        accountid = b.getLong("accountid");
        isRetail = b.getInt("isRetail");
        gmt = b.getInt("gmt");
        zoom = b.getInt("zoom");
        username = b.getString("username");
        password = b.getString("password");
        agent_power = b.getLong("agent_power");
        cmd_name = b.getString("cmd_name");
        car_msisdn = b.getString("car_msisdn");
        car_plate = b.getString("car_plate");
        hp = b.getString("hp");
        sec = b.getInt("sec");

        TextView tvCommand = (TextView) findViewById(R.id.tvCommand);
        tvCommand.setText(cmd_name);
        TextView tvPlate = (TextView) findViewById(R.id.tvPlate);
        tvPlate.setText(car_plate);
    }

    public void btnSendClick(View view) {
        EditText etPassword = (EditText) findViewById(R.id.txtPassword);
        String loginPassword = etPassword.getText().toString().trim();

        if (loginPassword.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Fill Password !", Toast.LENGTH_LONG).show();
        } else if (!loginPassword.equals(password)) {
            // The check is made against the password in the extras, not against the server; a
            // mismatch sends nothing and stays on this screen, as CommandCheckTest checks.
            Toast.makeText(getApplicationContext(), "Wrong Password !", Toast.LENGTH_LONG).show();
        } else {
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    // params[0] is the typed password, which equals password at this point;
                    // car_plate is shown on screen but not sent.
                    return new IndigoService().SendCommand(username, params[0], isRetail, accountid, cmd_name, car_msisdn, hp, sec);
                }

                @Override
                protected void onPostExecute(String result) {
                    json = result;
                    Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
                    // Runs on the main thread after the reply, even when the reply is error text,
                    // so the user always goes back.
                    btnBackClick(view);
                }
            }.execute(loginPassword);
        }
    }

    /**
     * Only the session extras go back; the command fields are dropped, so the next command starts
     * fresh.
     */
    public void btnBackClick(View view) {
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
    }
}
