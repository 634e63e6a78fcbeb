/*
 * Shows one vehicle on a Google map, starting from the position, speed and time passed in the
 * launching Intent, then polling a per-device detail endpoint every 30 seconds. onCreate reads the
 * extras, fills a detail dialog, reverse-geocodes the start point and drops a car marker. Each
 * JSONParse run fetches the latest record off the UI thread and, in onPostExecute, redraws the map
 * with a start flag, the current car marker and a red line between them. The mPaused flag set by
 * onPause and onResume gates new fetches, and onDestroy removes the pending refresh callbacks.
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
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live_track extends AppCompatActivity {

    /**
     * Obtained from the MapFragment in onCreate and used by both onCreate and
     * JSONParse.onPostExecute, so both depend on getMap having returned a map.
     */
    GoogleMap map;
    /**
     * finalUrl is built in onCreate before the first JSONParse runs, and doInBackground reads it
     * from there. address holds the last reverse-geocoded text and becomes the marker snippet.
     */
    String id, address, finalUrl;
    TextView regView, dateView, speedView, ignitionView, addressView, closeView;
    Button infoButton;
    Handler handler;
    Dialog detailDialog;
    /**
     * Written by onPause and onResume and read by the refresh runnable; all three run on the main
     * thread, because the Handler is created there.
     */
    private boolean mPaused;
    private boolean mFinished;
    /**
     * onResume calls notifyAll on this lock, and onPause sets mPaused while holding it.
     */
    private Object mPauseLock = new Object();

    String url;
    String[] statuses;
    String raftar;
    /**
     * position is the start point taken from the Intent extras and stays fixed for the activity's
     * life. vehiclePosition is replaced on every successful refresh.
     */
    LatLng vehiclePosition, position;
    JSONArray vehicles = null;
    /**
     * JSON keys read from the vehicle record returned by the detail endpoint.
     */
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
        setContentView(R.layout.activity_live_track);

        detailDialog = new Dialog(this);

        // The no-title feature has to be requested before the dialog's setContentView below, or
        // Android throws.
        detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                .getMap();
        // The extra key is read exactly as spelled. It is parsed with Double.parseDouble further
        // down, so a missing extra throws NullPointerException there.
        String lat = getIntent().getStringExtra("latitide");

        detailDialog.setContentView(R.layout.dailog);
        detailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        speedView = (TextView) detailDialog.findViewById(R.id.speed);
        addressView = (TextView) detailDialog.findViewById(R.id.address);
        regView = (TextView) detailDialog.findViewById(R.id.reg);
        dateView = (TextView) detailDialog.findViewById(R.id.date);
        ignitionView = (TextView) detailDialog.findViewById(R.id.ignition);
        closeView = (TextView) detailDialog.findViewById(R.id.close);

        String lon = getIntent().getStringExtra("longitude");

        String add = getIntent().getStringExtra("address");

        String name = getIntent().getStringExtra("v_name");

        String speed = getIntent().getStringExtra("speed");

        String time = getIntent().getStringExtra("time");

        String ign = getIntent().getStringExtra("ign");

        ignitionView.setText(": " + ign);
        // substring(6) drops the first six characters of the address extra, and substring(8) drops
        // eight from the speed extra. For example, a 12-character speed string keeps its last 4
        // characters before " km/hr" is appended. Shorter strings make substring throw.
        dateView.setText(": " + add.substring(6));
        regView.setText(": " + name);
        speedView.setText(": " + speed.substring(8) + " km/hr");


        infoButton = (Button) findViewById(R.id.info);
        handler = new Handler();
        // Reloads the vehicle position every 30 seconds while the activity is not paused
        Runnable refresh = new Runnable() {

            @Override
            public void run() {
                if (!mPaused) {
                    new JSONParse().execute();

                }
                handler.postDelayed(this, 30 * 1000);
            }
        };

        // The deviceid extra is concatenated as given, with status fixed at 1.
        finalUrl = "http://tracking.example/android/vehicle_detail.php?deviceid=" + getIntent().getStringExtra("deviceid") + "&status=1";

        // The first scheduled refresh fires 30 seconds from now. The immediate execute below
        // covers the start.
        handler.postDelayed(refresh, 30 * 1000);

        Log.e("id", finalUrl);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        new JSONParse().execute();

        position = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));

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
        // getFromLocation runs synchronously with at most one result. On IOException a toast is
        // shown and the address field stays null, so the marker gets a null snippet.
        Geocoder geocoder = new Geocoder(Live_track.this, Locale.ENGLISH);
        try {
            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double
                    .parseDouble(lon), 1);
            if (addresses != null && !addresses.isEmpty()) {

                Address fetchedAddress = addresses.get(0);
                StringBuilder strAddress = new StringBuilder();


                // The parts are appended without null checks, so a missing sub-locality shows up
                // as the text "null", as in "null, <locality>, <admin area>".
                strAddress.append(fetchedAddress.getSubLocality());

                strAddress.append(", ");

                strAddress.append(fetchedAddress.getLocality());

                strAddress.append(", ");

                strAddress.append(fetchedAddress.getAdminArea());


                address = strAddress.toString();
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

        // time.substring(17) drops the first 17 characters of the time extra. showInfoWindow opens
        // the marker's popup right away.
        map.addMarker(new MarkerOptions().position(position)
                .title(name + "," + speed + ", Time:- " + time.substring(17))
                .snippet(address)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car2))).showInfoWindow();

        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(true);
        // Enabling the my-location layer requires location permission to be granted at this point.
        map.setMyLocationEnabled(true);
        map.moveCamera(CameraUpdateFactory.newLatLng(position));

        // Zooms to level 15 over 2500 ms with no completion callback.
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

    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        synchronized (mPauseLock) {
            mPaused = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback on this handler, including the
        // self-reposting refresh runnable, which would otherwise keep firing every 30 seconds.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetches the device's latest record as a String through JSONParsera and redraws the map from
     * it on the main thread.
     */
    private class JSONParse extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... args) {

            JSONParsera jParser = new JSONParsera();

            return jParser.getJSONFromUrl(finalUrl);


        }

        @Override
        protected void onPostExecute(String json) {

            try {
                vehicles = new JSONArray(json);

                statuses = new String[vehicles.length()];

                {

                    JSONObject c = vehicles.getJSONObject(0);
                    String sp = "Speed:- ";
                    String t = "Time:-";

                    // raftar holds "Speed:- " plus the speed value, for the marker title.
                    raftar = sp + c.getString(TAG_SPEED);

                    String name = c.getString(TAG_VNAME);
                    String accstatus = c.getString(TAG_ACCSTATUS);


                    if (accstatus.equals("1")) {
                    }

                    statuses[0] = "off";

                    String lat = c.getString(TAG_lat);
                    String lng = c.getString(TAG_lng);
                    // "Time:-" is six characters long, so the later substring(17) also drops the
                    // first 11 characters of the datetime. For a value shaped like "YYYY-MM-DD
                    // HH:MM:SS", only "HH:MM:SS" remains.
                    String time = t + c.getString(TAG_time);
                    // A non-numeric lat or lng raises NumberFormatException, which is not a
                    // JSONException and so is not caught by this method's handler.
                    double latt = Double.valueOf(lat);
                    double lonn = Double.valueOf(lng);
                    vehiclePosition = new LatLng(latt, lonn);

                    // The address is reset first, so a failed lookup gives a null snippet rather
                    // than the previous refresh's address.
                    address = null;
                    Geocoder geocoder = new Geocoder(Live_track.this, Locale.ENGLISH);
                    try {
                        List<Address> addresses = geocoder.getFromLocation(latt, lonn, 1);
                        if (addresses != null && !addresses.isEmpty()) {

                            Address fetchedAddress = addresses.get(0);
                            StringBuilder strAddress = new StringBuilder();


                            // This uses the sub-admin area where onCreate uses the sub-locality. A
                            // null part prints as "null".
                            strAddress.append(fetchedAddress.getSubAdminArea());

                            strAddress.append(", ");

                            strAddress.append(fetchedAddress.getLocality());

                            strAddress.append(", ");

                            strAddress.append(fetchedAddress.getAdminArea());


                            address = strAddress.toString();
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

                    // Start flag, current vehicle marker and the line between them
                    map.clear();
                    map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.greenflag48)));
                    // The marker is draggable, but map.clear on the next refresh replaces it at
                    // the fetched position.
                    map.addMarker(new MarkerOptions().position(vehiclePosition).title(name + "," + raftar + ", Time:- " + time.substring(17)).snippet(address).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.car2))).showInfoWindow();


                    // Every refresh recentres on the vehicle at zoom 15, which overrides any pan
                    // or zoom the user made since the last one.
                    map.moveCamera(CameraUpdateFactory.newLatLng(vehiclePosition));
                    map.animateCamera(CameraUpdateFactory.zoomTo(15));

                    // The line is a straight two-point segment from the start flag to the car, not
                    // a travelled route. map.clear above ensures only one segment exists at a
                    // time.
                    map.addPolyline((new PolylineOptions())
                            .add(position, vehiclePosition).width(5).color(Color.RED));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
