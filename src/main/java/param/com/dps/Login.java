/*
 * Signs a user in against the account login endpoint and opens Dashboard on success. onCreate
 * restores saved credentials from the "MyPref" preferences when the "bool" flag is set, and wires
 * the login button only if a network is connected at creation; otherwise the button just shows a
 * toast. Each click saves or clears the stored credentials depending on the checkbox, then runs
 * JSONParse. JSONParse URL-encodes the fields, fetches a JSONObject in the background and treats a
 * non-empty "totalvehiclelist" array as success, passing the username and password to Dashboard as
 * extras.
 */
package param.com.dps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    /**
     * The URL ends at "username=", so doInBackground appends the encoded user, then "&password="
     * and the encoded password.
     */
    private static String url = "http://203.0.113.10/track/android/account_login.php?username=";
    private static final String TAG_POSTS = "posts";

    private static final String TAG_USER_ID = "userId";
    private static final String TAG_PASSWORD = "password";

    // Vehicle JSONArray
    JSONArray vehicles = null;

    Button secondButton;
    EditText userField, passField;
    Button loginButton;
    CheckBox rememberCheckBox;


    int flag, clickCount;
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        rememberCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        userField = (EditText) findViewById(R.id.editText1);
        passField = (EditText) findViewById(R.id.editText2);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The keys "user", "pass" and "bool" are shared with the click handler, which writes or
        // clears them.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String u = pref.getString("user", "");
        String p = pref.getString("pass", "");
        boolean b = pref.getBoolean("bool", false);
        if (b) {
            userField.setText(u);
            passField.setText(p);
            rememberCheckBox.setChecked(true);
        }
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        // Connectivity is checked once, at creation. If the network comes up later, the button
        // keeps showing the toast until the activity is recreated.
        if (networkInfo != null && networkInfo.isConnected()) {
            loginButton = (Button) findViewById(R.id.button1);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When checked, the keyboard is hidden and the credentials are saved with
                    // commit, which writes synchronously. When unchecked, every key in "MyPref" is
                    // cleared, so the next launch starts with empty fields.
                    if (rememberCheckBox.isChecked()) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(userField.getWindowToken(), 0);
                        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("user", userField.getText().toString());
                        edit.putString("pass", passField.getText().toString());
                        edit.putBoolean("bool", true);
                        edit.commit();
                    } else {
                        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.clear().commit();
                    }
                    // Each click starts a new task, so repeated clicks send repeated login
                    // requests.
                    new JSONParse().execute();
                    clickCount = clickCount + 1;
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Not connected to Network", Toast.LENGTH_SHORT).show();
            loginButton = (Button) findViewById(R.id.button1);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "Not connected to Network", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    class JSONParse extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            // Cancelable means back dismisses the dialog, but that does not cancel the task, and
            // onPostExecute still runs.
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {


            JSONParser jParser = new JSONParser();

            String user = userField.getText().toString();
            String pass = passField.getText().toString();
            // Credentials are encoded so that characters like '&' stay inside their parameter
            try {
                // UTF-8 form encoding turns a space into "+" and "&" into "%26"; for example, "a
                // b&c" becomes "a+b%26c".
                user = URLEncoder.encode(user, "UTF-8");
                pass = URLEncoder.encode(pass, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Getting JSON from URL
            return jParser.getJSONFromUrl(url + user + "&password=" + pass);


        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            try {
                if (json.getJSONArray("totalvehiclelist").length() == 0) {
                    Toast.makeText(getApplicationContext(), "Login Failed ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Welcome  " + userField.getText().toString(), Toast.LENGTH_SHORT).show();
                    // Dashboard receives the raw field text under "id" and "pass", not the
                    // URL-encoded values.
                    intent = new Intent(getApplicationContext(), Dashboard.class);
                    intent.putExtra("id", userField.getText().toString());
                    intent.putExtra("pass", passField.getText().toString());
                    startActivity(intent);
                }


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Login Failed ", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
