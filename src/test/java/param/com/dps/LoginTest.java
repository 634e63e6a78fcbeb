/*
 * Checks Login against the local server. A known account gets a welcome toast and starts Dashboard
 * with the credentials, while a wrong password, an account without vehicles, an unreachable server
 * and an offline device each end in a failure message. It also checks that credentials with & and
 * spaces reach the server intact, and that the remember-me box refills or clears the fields on the
 * next Login.
 */
package param.com.dps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends TrackingCase {

    @Test
    public void knownAccountOpensDashboardWithCredentials() {
        Login login = signIn("demo", "demo123");
        assertEquals("Welcome  demo", ShadowToast.getTextOfLatestToast());
        Dashboard dashboard = next(login, Dashboard.class);
        assertEquals("demo", dashboard.getIntent().getStringExtra("id"));
        assertEquals("demo123", dashboard.getIntent().getStringExtra("pass"));
    }

    @Test
    public void wrongPasswordOrEmptyVehicleListFails() throws Exception {
        Login login = signIn("demo", "wrong");
        assertEquals("Login Failed ", ShadowToast.getTextOfLatestToast());
        // Null means Login started no activity at all.
        assertNull(shadowOf(login).getNextStartedActivity());

        // An account line with no vehicle lines makes the server answer an empty totalvehiclelist,
        // which must also count as a failed login.
        Files.writeString(data, "account|novehicles|pw1\n", StandardOpenOption.APPEND);
        login = signIn("novehicles", "pw1");
        assertEquals("Login Failed ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noAnswerFails() {
        // Port 1 on the proxy host is expected to refuse the connection, so the request fails
        // without an answer.
        System.setProperty("http.proxyPort", "1");
        try {
            signIn("demo", "demo123");
            assertEquals("Login Failed ", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the server's port so the other tests in this class still reach it.
            System.setProperty("http.proxyPort", String.valueOf(server.address().getPort()));
        }
    }

    @Test
    public void credentialsWithAmpersandAndSpaceReachTheServerWhole() throws Exception {
        // Data lines read account|name|password and
        // vehicle|name|vid|deviceid|vname|datetime|lat|lng|speed|accstatus; the server splits its
        // query on &, so these values match only if the app encoded them.
        Files.writeString(data, "account|r&d team|p w&1\nvehicle|r&d team|3|D300|MH12 EF 9012|2026-12-16 08:00:00|18.52|73.85|0|0\n", StandardOpenOption.APPEND);
        // next asserts that Dashboard was started; the wrong-password case above shows it is not
        // started when the server rejects the credentials.
        next(signIn("r&d team", "p w&1"), Dashboard.class);
    }

    @Test
    public void rememberMeKeepsOrClearsCredentials() {
        // Remember me is checked before this sign-in, so the next Login must come up already
        // filled in.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(true);
        signIn(login, "demo", "demo123");

        login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("demo", ((EditText) login.findViewById(R.id.editText1)).getText().toString());
        assertEquals("demo123", ((EditText) login.findViewById(R.id.editText2)).getText().toString());
        CheckBox remember = (CheckBox) login.findViewById(R.id.checkBox1);
        assertTrue(remember.isChecked());
        // Unchecking it before signing in must clear the saved credentials.
        remember.setChecked(false);
        signIn(login, "demo", "demo123");

        login = Robolectric.buildActivity(Login.class).setup().get();
        // Only the name field and the box are checked here; the password field is not.
        assertEquals("", ((EditText) login.findViewById(R.id.editText1)).getText().toString());
        assertFalse(((CheckBox) login.findViewById(R.id.checkBox1)).isChecked());
    }

    @Test
    public void offlineSaysSoAtStartAndOnEachTapWithoutRequest() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what Robolectric reports for a device with no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("Not connected to Network", ShadowToast.getTextOfLatestToast());
        signIn(login, "demo", "demo123");
        // One toast comes at start and one at the tap; with no progress dialog and no started
        // activity, no request was made.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Not connected to Network", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
