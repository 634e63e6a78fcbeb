/*
 * Shows the signed-in account's vehicles as a list of names and hands one vehicle, or all of them,
 * on to the map screens. onCreate reads the credentials from the starting intent, sets up the list
 * tap and the button, and then starts JSONParse. JSONParse fetches the account's vehicles in the
 * background through JSONParser. Back on the main thread it fills models and the list's names in
 * the same order. A tap starts Live_track with the fields of the Model at the tapped position, and
 * the button starts Multiple with the credentials.
 */
package param.com.dps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {
    /**
     * Base of the login request; doInBackground appends the encoded user name and then the
     * password parameter.
     */
    private static String url = "http://203.0.113.10/track/android/account_login.php?username=";

    ListView vehicleList;
    Button allButton;
    /**
     * Read from the starting intent's id and pass extras; used for the request and passed on to
     * Multiple.
     */
    String user, pass;
    /**
     * Filled by onPostExecute in step with the adapter's names, so a row's position is also its
     * index here.
     */
    ArrayList<Model> models = new ArrayList<Model>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        vehicleList = (ListView) findViewById(R.id.list);
        allButton = (Button) findViewById(R.id.all);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        user = getIntent().getStringExtra("id");
        pass = getIntent().getStringExtra("pass");

        vehicleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Model m = models.get(position);
                Intent intent = new Intent(getApplicationContext(), Live_track.class);
                intent.putExtra("deviceid", m.getDeviceid());
                intent.putExtra("latitide", m.getLat());
                intent.putExtra("longitude", m.getLng());
                intent.putExtra("v_name", m.getVname());
                // Only an accstatus of exactly "1" gives ON; any other value, such as "0", gives
                // OFF.
                intent.putExtra("ign", m.getAccstatus().equals("1") ? "ON" : "OFF");
                // Live_track cuts these labels off: 8 from speed, 17 from time, 6 from address
                intent.putExtra("speed", "Speed:- " + m.getSpeed());
                intent.putExtra("time", "Time:-" + m.getDatetime());
                intent.putExtra("address", "Time:-" + m.getDatetime());
                startActivity(intent);
            }
        });

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Multiple.class);
                intent.putExtra("id", user);
                // Multiple receives the password under the key pas, not pass.
                intent.putExtra("pas", pass);
                startActivity(intent);
            }
        });
        // Started after both listeners are in place; the list has no rows until onPostExecute sets
        // its adapter.
        new JSONParse().execute();
    }

    class JSONParse extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Dashboard.this);
            pDialog.setMessage("Getting Vehicles ...");
            // Cancelling only hides the dialog; the task still runs and fills the list.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Encoding keeps &, = and spaces inside the values, so "r&d team" goes out as
                // r%26d+team and is not split into another parameter.
                return new JSONParser().getJSONFromUrl(url + URLEncoder.encode(user, "UTF-8")
                        + "&password=" + URLEncoder.encode(pass, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is guaranteed in Java, so this path is not expected; its empty
                // object would lead to the "No vehicles found" toast, like any failed fetch.
                return new JSONObject();
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            ArrayList<String> names = new ArrayList<String>();
            try {
                // An empty object from a failed fetch, or an answer without totalvehiclelist such
                // as the one for unknown credentials, makes this throw and shows the toast below.
                JSONArray vehicles = json.getJSONArray("totalvehiclelist");
                for (int i = 0; i < vehicles.length(); i++) {
                    JSONObject c = vehicles.getJSONObject(i);
                    Model m = new Model();
                    m.vid = c.getString("vid");
                    m.deviceid = c.getString("deviceid");
                    m.vname = c.getString("vname");
                    m.datetime = c.getString("datetime");
                    m.lat = c.getString("lat");
                    m.lng = c.getString("lng");
                    m.speed = c.getString("speed");
                    m.accstatus = c.getString("accstatus");
                    // models and names grow together, so a JSONException partway through keeps the
                    // rows read so far, with matching positions.
                    models.add(m);
                    names.add(m.getVname());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "No vehicles found", Toast.LENGTH_SHORT).show();
            }
            // Runs after an exception too, so the list then shows whatever names were read,
            // possibly none.
            vehicleList.setAdapter(new ArrayAdapter<String>(Dashboard.this, android.R.layout.simple_list_item_1, names));
        }
    }
}
