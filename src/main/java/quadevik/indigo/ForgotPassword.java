package quadevik.indigo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the username, posts it to the service, shows the reply and goes back to LoginActivity.
 */
public class ForgotPassword extends Activity {
    String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
    }

    public void btnSendClick(View view) {
        EditText et = (EditText) findViewById(R.id.txtUsername);
        String username = et.getText().toString().trim();

        if (username.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Fill Username !", Toast.LENGTH_LONG).show();
        } else {
            json = new IndigoService().ForgotPassword(username);
            Toast.makeText(getApplicationContext(), json, Toast.LENGTH_LONG).show();
            btnBackClick(view);
        }
    }

    public void btnBackClick(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
