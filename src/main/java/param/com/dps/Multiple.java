/*
 * Plots every vehicle of an account on one map. onCreate reads the username and password extras,
 * URL-encodes them into the account login endpoint, hides the info button and starts a single
 * JSONParse fetch, with no periodic refresh. onPostExecute walks the "totalvehiclelist" array,
 * reverse-geocodes each vehicle's coordinates and adds one car marker per vehicle. It recentres
 * the camera each time, so the view ends on the last vehicle in the list.
 */
package param.com.dps;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Multiple extends AppCompatActivity {

    GoogleMap map;
    /**
     * user and pas come from the "id" and "pas" extras and are encoded into finalUrl in onCreate.
     */
    String user, pas, address, finalUrl;
    TextView regView, dateView, speedView, ignitionView, addressView, closeView;
    Button infoButton;

    Handler handler;
    Dialog detailDialog;
    private boolean mPaused;
    private boolean mFinished;
    private Object mPauseLock;

    String url;
    String[] statuses;
    String raftar;
    /**
     * vehiclePosition is overwritten on each loop iteration, so after the loop it holds the last
     * vehicle's position.
     */
    LatLng vehiclePosition, position;
    JSONArray vehicles = null;
    private static final String TAG_add = "address";
    private static final String TAG_lat = "lat";
    private static final String TAG_lng = "lng";
    private static final String TAG_SPEED = "speed";
    private static final String TAG_time = "datetime";
    private static final String TAG_POSTS = "posts";
    private static final String TAG_VNAME = "vname";
    private static final String TAG_ACCSTATUS = "accstatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the Live_track layout and the same detail dialog layout.
        setContentView(R.layout.activity_live_track);

        detailDialog = new Dialog(this);

        detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                .getMap();

        detailDialog.setContentView(R.layout.dailog);
        detailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        speedView = (TextView) detailDialog.findViewById(R.id.speed);
        addressView = (TextView) detailDialog.findViewById(R.id.address);
        regView = (TextView) detailDialog.findViewById(R.id.reg);
        dateView = (TextView) detailDialog.findViewById(R.id.date);
        ignitionView = (TextView) detailDialog.findViewById(R.id.ignition);
        closeView = (TextView) detailDialog.findViewById(R.id.close);


        user = getIntent().getStringExtra("id");
        pas = getIntent().getStringExtra("pas");


        infoButton = (Button) findViewById(R.id.info);
        // With the button gone, the detail dialog has no way to be opened on this screen, even
        // though the listeners below are still attached.
        infoButton.setVisibility(View.GONE);


        // Credentials are encoded so that characters like '&' stay inside their parameter
        String encodedUser = user;
        String encodedPas = pas;
        try {
            // A null extra is left unencoded, and string concatenation then puts the literal
            // "null" into the URL.
            if (user != null) {
                encodedUser = URLEncoder.encode(user, "UTF-8");
            }
            if (pas != null) {
                encodedPas = URLEncoder.encode(pas, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        finalUrl = "http://203.0.113.10/track/android/account_login.php?username=" + encodedUser + "&password=" + encodedPas;

        // The password is kept out of the log
        Log.e("id", "http://203.0.113.10/track/android/account_login.php?username=" + encodedUser);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The fetch's onPostExecute runs only after onCreate returns, so the map settings below
        // are already applied when markers arrive.
        new JSONParse().execute();


        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.show();

            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();

            }
        });

        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(true);
        map.setMyLocationEnabled(true);

        // No moveCamera precedes this, so the zoom applies around the default camera target until
        // the markers recentre it.
        map.animateCamera(CameraUpdateFactory.zoomTo(15), 2500, null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu1, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.item1:
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                break;

            case R.id.item2:
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();


        }

        @Override
        protected JSONObject doInBackground(String... args) {

            JSONParser jParser = new JSONParser();

            // getting JSON from URL
            return jParser.getJSONFromUrl(finalUrl);


        }

        @Override
        protected void onPostExecute(JSONObject json) {


            try {
                // Getting the vehicle list
                vehicles = json.getJSONArray("totalvehiclelist");

                // An empty list adds no markers and leaves the camera where onCreate put it.
                for (int i = 0; i < vehicles.length(); i++) {

                    statuses = new String[vehicles.length()];


                    JSONObject c = vehicles.getJSONObject(i);
                    String sp = "Speed:- ";
                    String t = "Time:-";

                    raftar = sp + c.getString(TAG_SPEED);

                    String name = c.getString(TAG_VNAME);
                    String accstatus = c.getString(TAG_ACCSTATUS);


                    if (accstatus.equals("1")) {
                    }

                    statuses[0] = "off";

                    String lat = c.getString(TAG_lat);
                    String lng = c.getString(TAG_lng);
                    String time = t + c.getString(TAG_time);
                    double latt = Double.valueOf(lat);
                    double lonn = Double.valueOf(lng);
                    vehiclePosition = new LatLng(latt, lonn);

                    address = null;
                    // Each vehicle gets its own synchronous lookup on the main thread, so N
                    // vehicles mean N lookups before the UI is free again.
                    Geocoder geocoder = new Geocoder(Multiple.this, Locale.ENGLISH);
                    try {
                        List<Address> addresses = geocoder.getFromLocation(latt, lonn, 1);
                        if (addresses != null && !addresses.isEmpty()) {

                            Address fetchedAddress = addresses.get(0);
                            StringBuilder strAddress = new StringBuilder();
                            // Only non-null parts are joined. For example, a null sub-locality
                            // with locality "X" and admin area "Y" gives "X, Y". A null admin area
                            // falls back to the first address line.
                            if (fetchedAddress.getSubLocality() != null) {
                                strAddress.append(fetchedAddress.getSubLocality());

                                strAddress.append(", ");
                            }

                            if (fetchedAddress.getLocality() != null) {
                                strAddress.append(fetchedAddress.getLocality());

                                strAddress.append(", ");
                            }

                            if (fetchedAddress.getAdminArea() != null) {

                                strAddress.append(fetchedAddress.getAdminArea());
                            } else {
                                strAddress.append(fetchedAddress.getAddressLine(0));
                            }

                            address = strAddress.toString();
                            // The single address view ends up showing only the last successfully
                            // geocoded vehicle.
                            addressView.setText(": " + address);
                            Log.e("apna", address);

                        } else

                            Toast.makeText(getApplicationContext(),
                                    "No location found..!",
                                    Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Could not get address..!",
                                Toast.LENGTH_LONG).show();
                    }

                    // Google Maps shows one info window at a time, so each showInfoWindow closes
                    // the previous one, and the last vehicle's window stays open.
                    map.addMarker(new MarkerOptions().position(vehiclePosition).title(name + "," + raftar + ", Time:- " + time.substring(17)).snippet(address).icon(BitmapDescriptorFactory.fromResource(R.drawable.car2))).showInfoWindow();


                    // Recentring inside the loop means intermediate moves are overwritten, and the
                    // final view is on the last vehicle.
                    map.moveCamera(CameraUpdateFactory.newLatLng(vehiclePosition));
                    map.animateCamera(CameraUpdateFactory.zoomTo(15));


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
