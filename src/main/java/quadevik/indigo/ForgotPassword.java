/*
 * Posts a typed username to the forgot-password page on a background task, shows the reply as a
 * toast and returns to LoginActivity, finishing itself.
 */
package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the username, posts it to the service, shows the reply and goes back to LoginActivity.
 */
public class ForgotPassword extends Activity {
    /**
     * The most recent reply text, set on the main thread in onPostExecute.
     */
    String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
    }

    public void btnSendClick(View view) {
        EditText et = (EditText) findViewById(R.id.txtUsername);
        // The name is trimmed, so one made only of spaces counts as empty and sends nothing.
        String username = et.getText().toString().trim();

        if (username.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Fill Username !", Toast.LENGTH_LONG).show();
        } else {
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    // Runs off the main thread, since IndigoService blocks on the network.
                    return new IndigoService().ForgotPassword(params[0]);
                }

                @Override
                protected void onPostExecute(String result) {
                    json = result;
                    Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
                    // Goes back whether the reply is a success, an unknown-name message or
                    // exception text.
                    btnBackClick(view);
                }
            }.execute(username);
        }
    }

    public void btnBackClick(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
