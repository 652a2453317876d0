/*
 * Handles sign-in: it collects credentials, checks them against the server and, on success, opens
 * MainActivity with the account's session values. On start, stored preferences may fill the fields
 * and begin a login without a button press. Both that path and the login button run
 * AsyncLoginWSCall. Its background step posts the credentials and leaves the response text in the
 * json field. Its UI-thread step passes that text to goToMainActivity, which parses the first
 * array element. It then either shows a message, or saves or clears the stored session and
 * switches screens. isRemember must be set before the task starts, because goToMainActivity reads
 * it afterwards.
 */
package quadevik.indigo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.SignInButton;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Default to empty. They are overwritten by stored values on auto-login or by the trimmed
	 * field text on a button press.
	 */
	public String username = "";
	public String password = "";
	/**
	 * Set to 1 only when the permissive thread policy was installed in onCreate, and 0 otherwise.
	 */
	int iPolicy;

	/**
	 * Response text from DoLogin, written on the background thread and read in onPostExecute.
	 */
	String json;
	public long accountid;
	public long companyid;
	public long agent_power;
	public String company;
	public int isRetail;
	public int gmt;
	public int hasAccount;
	public int total_vehicle;
	public int speed;
	public int radius;
	public int idle_time;
	public int zoom;
	
	/**
	 * Whether to persist the session after a successful login. It is read from preferences at
	 * start and taken from the checkbox on a button press.
	 */
	boolean isRemember;

	private ProgressDialog progressDialog;
	private ImageView myImage;
	private SignInButton mPlusSignInButton;
	private View mSignOutButtons;
	private View mLoginFormView;
	private View mEmailLoginFormView;
	private EditText mPasswordView;
	private AutoCompleteTextView mEmailView;
	private View mProgressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}
		
		setContentView(R.layout.login_activity);

		try {

			iPolicy = 0;
			// permitAll turns off StrictMode's checks for this thread, including network access on
			// the main thread. It is applied only on versions above Gingerbread.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
				iPolicy = 1;
			}

			TextView tv = (TextView) findViewById(R.id.tvSite); // the reference
																// of the
																// TextView
			Spannable s = (Spannable) Html
					.fromHtml("<a href='http://www.tracker-site.example'>www.tracker-site.example</a>");
			// Each URLSpan gets an UnderlineSpan whose updateDrawState turns underlining off. The
			// link stays clickable through LinkMovementMethod but is drawn without an underline.
			for (URLSpan u : s.getSpans(0, s.length(), URLSpan.class)) {
				s.setSpan(new UnderlineSpan() {
					@Override
					public void updateDrawState(TextPaint tp) {
						tp.setUnderlineText(false);
					}
				}, s.getSpanStart(u), s.getSpanEnd(u), 0);
			}
			tv.setText(s);
			tv.setMovementMethod(LinkMovementMethod.getInstance());

			// The underline covers the whole text, from index 0 to its length.
			SpannableString content = new SpannableString("Forgot Password");
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			TextView tvForgot = (TextView) findViewById(R.id.tvForgotPassword);
			tvForgot.setText(content);

			// Created once and reused for every login attempt. It is shown in onPreExecute and
			// hidden in onPostExecute.
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);

			SharedPreferences sharedPreferences = getSharedPreferences(
					"user_data", Context.MODE_PRIVATE);
			CheckBox chkRemember = (CheckBox) findViewById(R.id.chkRemember);
			isRemember = sharedPreferences.getBoolean("remembered", false);

			// With the remembered flag set, the stored credentials are put into the fields and a
			// login starts at once. Missing stored strings read as null. isRemember stays true, so
			// a successful login stores the session again.
			if (isRemember) {
				chkRemember.setChecked(true);
				this.username = sharedPreferences.getString("username", null);
				this.password = sharedPreferences.getString("password", null);

				EditText et = (EditText) findViewById(R.id.txtUsername);
				et.setText(username);
				EditText et1 = (EditText) findViewById(R.id.txtPassword);
				et1.setText(password);

				UserLoginParamObject paramObject = new UserLoginParamObject(
						username, password);
				AsyncLoginWSCall task = new AsyncLoginWSCall();
				task.execute(paramObject);
			}

		} catch (Exception ex) {
			Log.e("JSON Parser", "Error parsing data " + ex.toString());
			Toast.makeText(getApplicationContext(), ex.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * An address counts as valid when it contains '@' anywhere; for example, "a@" passes.
	 */
	private boolean isEmailValid(String email) {
		return email.contains("@");
	}

	/**
	 * Requires more than 4 characters: "abcd" fails and "abcde" passes.
	 */
	private boolean isPasswordValid(String password) {
		return password.length() > 4;
	}

	public void btnLoginClick(View view) {

		EditText et = (EditText) findViewById(R.id.txtUsername);
		// Both values are trimmed, so input made only of spaces counts as empty.
		this.username = et.getText().toString().trim();
		EditText et1 = (EditText) findViewById(R.id.txtPassword);
		this.password = et1.getText().toString().trim();

		// The combined check comes first, so two empty fields give one message instead of the
		// single-field one.
		if (this.username.length() == 0 && this.password.length() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please Fill Username And Password !", Toast.LENGTH_LONG)
					.show();
		} else if (this.username.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please Fill Username !",
					Toast.LENGTH_LONG).show();
		} else if (this.password.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please Fill Password !",
					Toast.LENGTH_LONG).show();
		} else {
			CheckBox chkRemember = (CheckBox) findViewById(R.id.chkRemember);
			// Read before the task starts, so goToMainActivity sees the checkbox state at the time
			// of the press.
			isRemember = chkRemember.isChecked();

			UserLoginParamObject paramObject = new UserLoginParamObject(
					username, password);
			AsyncLoginWSCall task = new AsyncLoginWSCall();
			task.execute(paramObject);
		}
	}

	/**
	 * The server's answer travels through the json field, because the task's result type is Void.
	 */
	private class AsyncLoginWSCall extends
			AsyncTask<UserLoginParamObject, Void, Void> {

		@Override
		protected Void doInBackground(UserLoginParamObject... paramObj) {
			// Only the first parameter object is used.
			invokeJSONWS(paramObj[0].username, paramObj[0].password);
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Verify Login...");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Any exception thrown while handling the result is caught here and ignored. This
			// includes a NumberFormatException from a non-numeric field.
			progressDialog.hide();
			try {
				goToMainActivity(json, isRemember, username, password);
			} catch (Exception e) {
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Reads only the first element of the array, and an empty array does nothing. A missing key
	 * makes get throw a JSONException, which the catch below shows in a toast. Numeric fields are
	 * parsed from their string form; for example, "7" gives 7.
	 */
	private void goToMainActivity(String json, boolean isRemember,
			String username, String password) {

		try {

			JSONArray jsonArray;

			jsonArray = new JSONArray(json);

			if (jsonArray.length() > 0) {
				JSONObject entry = jsonArray.getJSONObject(0);
				this.accountid = Long.parseLong(entry.get("accountid")
						.toString());
				this.agent_power = Long.parseLong(entry.get("agent_power")
						.toString());
				this.companyid = Long.parseLong(entry.get("companyid")
						.toString());
				this.company = entry.get("company").toString();
				this.gmt = Integer.parseInt(entry.get("gmt").toString());
				this.isRetail = Integer
						.parseInt(entry.get("isRetail").toString());
				this.speed = Integer.parseInt(entry.get("speed").toString());
				this.radius = Integer.parseInt(entry.get("radius").toString());
				this.idle_time = Integer.parseInt(entry.get("idle").toString());
				this.zoom = Integer.parseInt(entry.get("zoom").toString());

				this.total_vehicle = Integer.parseInt(entry
						.get("total_vehicle").toString());

				this.hasAccount = Integer.parseInt(entry.get("total_vehicle")
						.toString());

				// The branches are tried in order, and navigation happens only when none of them
				// matches. A zero account id with a zero retail flag means bad credentials. After
				// that, a total_vehicle of 0 means no access, and then comes the account-username
				// case. For example, accountid 12 with total_vehicle 0 stops at "No Access".
				if (this.accountid == 0 && this.isRetail == 0) { // Login Salah
					Toast.makeText(getApplicationContext(),
							"Wrong Username Or Password !", Toast.LENGTH_LONG)
							.show();
				} else if (this.total_vehicle == 0) { // tidak ada access
					Toast.makeText(getApplicationContext(), "No Access",
							Toast.LENGTH_LONG).show();
				} else if (this.accountid == 0 && this.hasAccount == 1) { // Punya
																			// account
																			// tapi
																			// login
																			// tidak
																			// dengan
																			// account
					Toast.makeText(getApplicationContext(),
							"Please Login with Account Username !",
							Toast.LENGTH_LONG).show();
				} else {
					try {
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						Bundle b = new Bundle();
						b.putLong("accountid", this.accountid);
						b.putInt("isRetail", this.isRetail);
						b.putString("username", username);
						b.putString("password", password);
						b.putString("company", this.company);
						b.putLong("companyid", this.companyid);
						b.putLong("agent_power", this.agent_power);
						b.putInt("gmt", this.gmt);
						b.putInt("zoom", this.zoom);

						// When remembered, the session values are written so the next onCreate can
						// fill the fields and log in. Otherwise the flag is cleared and the listed
						// keys are removed.
						SharedPreferences sharedPreferences = getSharedPreferences(
								"user_data", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						if (isRemember) {
							editor.putBoolean("remembered", true);
							editor.putLong("accountid", this.accountid);
							editor.putInt("isRetail", this.isRetail);
							editor.putString("username", username);
							editor.putString("password", password);
							editor.putString("company", this.company);
							editor.putLong("companyid", this.companyid);
							editor.putInt("gmt", this.gmt);
							editor.putLong("agent_power", this.agent_power);
							editor.putInt("zoom", this.zoom);

						} else {
							editor.putBoolean("remembered", false);
							editor.remove("accountid");
							editor.remove("isRetail");
							editor.remove("company");
							editor.remove("companyid");
							editor.remove("gmt");
							editor.remove("zoom");
							editor.remove("username");
							editor.remove("password");
						}

						// commit writes synchronously, so the preferences are saved before
						// MainActivity starts.
						editor.commit();

						intent.putExtras(b);
						startActivity(intent);
						// finish removes the login screen, so pressing back from MainActivity does
						// not return to it.
						finish();
					} catch (Exception e) {
					}
				}
			}

		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Runs on the AsyncTask's background thread and leaves its result in the json field.
	 */
	public void invokeJSONWS(String username, String password) {
		json = DoLogin(username, password);
	}

	/**
	 * Posts username and password as form fields and returns the body with its lines joined
	 * without separators. If the request itself throws, it returns the exception text instead. If
	 * the read fails, the last value of json is kept and also shown in a toast.
	 */
	private String DoLogin(String username, String password) {
		String url = IndigoService.server("203.0.113.20") + "/mobileservice/tracklogin.aspx";

		InputStream is = null;

		String json = "";

		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(0);
			nameValuePair.add(new BasicNameValuePair("username", username));
			nameValuePair.add(new BasicNameValuePair("password", password));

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
			// called from a background thread, so the toast goes through the UI thread
			final String message = json;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_LONG).show();
				}
			});
		}

		return json;
	}

	/**
	 * Opens ForgotPassword with an empty bundle and closes the login screen.
	 */
	public void btnForgotPassword(View view) {
		Intent intent = new Intent(LoginActivity.this, ForgotPassword.class);

		Bundle b = new Bundle();
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}

}
