/*
 * Base class of every test here. Once per test class it starts a local HTTP server on a temporary
 * copy of the data file and routes the app's HTTP requests to it through the proxy properties.
 * Before each test it restores that data, makes AsyncTask work run inline, and empties the address
 * list that SetGeocoder hands to every Geocoder lookup. Tests then use the helpers to sign in,
 * follow started activities, move a vehicle in the data and read the map text, and they idle the
 * main looper to see results.
 */
package param.com.dps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.TrackingServer;

// The host's part for each test: the stand-in tracking server on a fresh copy of its data, the proxy
// setting pointing the app at it, and the address every Geocoder answers.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackingCase.SetGeocoder.class)
public abstract class TrackingCase {
    /**
     * Shared by all tests of one class; started and stopped once for that class.
     */
    static TrackingServer server;
    static Path data;

    @BeforeClass
    public static void startServer() throws IOException {
        // Starts empty; freshData copies the sample data into it before each test.
        data = Files.createTempFile("tracking", ".txt");
        // Port 0 lets the system pick a free port, which address() then reports for the proxy
        // setting.
        server = new TrackingServer(0, data);
        // HttpURLConnection sends its requests to the proxy named in these properties, so the
        // app's absolute URL reaches this server, which picks its answer by the end of the path.
        System.setProperty("http.proxyHost", server.address().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.address().getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshData() throws IOException {
        // Undoes the appends and moveVehicle edits of the previous test; the path is relative, so
        // tests must run from the project root.
        Files.copy(Paths.get("stubs/server/tracking.txt"), data, StandardCopyOption.REPLACE_EXISTING);
        // Each AsyncTask's background work runs in place; its result waits on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A new, empty list for each test, so getFromLocation answers an empty list until
        // setAddress adds an address.
        SetGeocoder.addresses = new ArrayList<>();
    }

    /**
     * Fills four address fields, because the screens read different ones: Live_track shows Haveli
     * and Multiple shows Shivajinagar.
     */
    static void setAddress() {
        Address a = new Address(null);
        a.setSubLocality("Shivajinagar");
        a.setSubAdminArea("Haveli");
        a.setLocality("Pune");
        a.setAdminArea("Maharashtra");
        SetGeocoder.addresses.add(a);
    }

    static void moveVehicle(String from, String to) throws IOException {
        // Plain text replacement over the whole file: "18.5204|73.8567" to "18.53|73.86" moves
        // every line holding that lat|lng pair.
        Files.writeString(data, Files.readString(data).replace(from, to));
    }

    static Login signIn(String user, String pass) {
        return signIn(Robolectric.buildActivity(Login.class).setup().get(), user, pass);
    }

    // Types the credentials into the shown Login, taps Login and lets the answer arrive
    static Login signIn(Login login, String user, String pass) {
        ((EditText) login.findViewById(R.id.editText1)).setText(user);
        ((EditText) login.findViewById(R.id.editText2)).setText(pass);
        login.findViewById(R.id.button1).performClick();
        // The click already ran the background request inline; idle delivers its result posted to
        // the main looper.
        idle();
        return login;
    }

    // Starts the activity that `from` started last, with its intent, as the system would
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing was started, intent is null and this line throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the new activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent vehicleIntent(int position) {
        Dashboard dashboard = next(signIn("demo", "demo123"), Dashboard.class);
        // Runs the list's click listener as a tap on that row would, so the Model at the same
        // index is used.
        dashboard.vehicleList.performItemClick(null, position, position);
        // Returns the Live_track intent without starting it, for tests that build the activity
        // themselves.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    static String mapText(Activity activity) {
        // The map fragment's view takes the fragment's id R.id.map, and the map writes its
        // contents there as text.
        return ((TextView) activity.findViewById(R.id.map)).getText().toString();
    }

    static void idle() {
        // Runs only the tasks that are due now; delayed ones such as the 30-second reload need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ignores the coordinates and maxResults and returns the shared list itself, so additions and
     * clear() made after setup also reach the app.
     */
    @Implements(Geocoder.class)
    public static class SetGeocoder {
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }
}
