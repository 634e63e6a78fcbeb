/*
 * Drives Live_track, opened with the intent the dashboard builds for the first demo vehicle, and
 * checks it through the text the map writes into R.id.map. The tests cover the vehicle's marker
 * and details dialog, the reload every 30 seconds that moves the marker along a drawn line, the
 * menu's map type, and the toast when no address is found.
 */
package param.com.dps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Live_trackTest extends TrackingCase {

    /**
     * Each call signs in again and taps row 0; setup runs the new activity through create, start
     * and resume.
     */
    static ActivityController<Live_track> track() {
        return Robolectric.buildActivity(Live_track.class, vehicleIntent(0)).setup();
    }

    /**
     * Text of one TextView of the details dialog, found by its id.
     */
    static String row(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVehicleAndItsDetails() {
        setAddress();
        Live_track track = track().get();
        // (?s) lets .* run across the map text's lines, while [^\n]* keeps the match on the car2
        // marker's own line; the snippet's address here uses the sub-admin area Haveli.
        assertTrue(mapText(track), mapText(track).matches("(?s).*marker car2 at 18.5204,73.8567: [^\n]*40, Time:- 10:15:00 / Haveli, Pune, Maharashtra.*"));

        track.infoButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(": MH12 AB 1234", row(dialog, R.id.reg));
        assertEquals(": 2026-12-16 10:15:00", row(dialog, R.id.date));
        assertEquals(": 40 km/hr", row(dialog, R.id.speed));
        assertEquals(": ON", row(dialog, R.id.ignition));
        assertEquals(": Haveli, Pune, Maharashtra", row(dialog, R.id.address));
        // The close button must dismiss the dialog, as the next assertion checks.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reloadsEvery30SecondsAlsoAfterPauseAndResume() throws Exception {
        setAddress();
        ActivityController<Live_track> controller = track();
        // The server rereads the data file at each request, so the next reload sees the vehicle at
        // the new point.
        moveVehicle("18.5204|73.8567", "18.53|73.86");
        // Advancing the main looper 30 seconds runs one scheduled reload; the inline executor lets
        // its request and result complete within that advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        String map = mapText(controller.get());
        // After the move, the green flag stays at the first point, car2 sits at the new one, and a
        // line joins the two.
        assertTrue(map, map.contains("marker greenflag48 at 18.5204,73.8567"));
        assertTrue(map, map.contains("marker car2 at 18.53,73.86: MH12 AB 1234,Speed:- 40, Time:- 10:15:00 / Haveli, Pune, Maharashtra"));
        assertTrue(map, map.contains("line [18.5204,73.8567, 18.53,73.86]"));

        // Pausing and resuming must not end the reloads: after resume, another 30 seconds picks up
        // the next move.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.resume();
        moveVehicle("18.53|73.86", "18.54|73.87");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(mapText(controller.get()), mapText(controller.get()).contains("marker car2 at 18.54,73.87"));

        controller.pause().stop().destroy();
        // Runs whatever teardown posted before checking the looper's queue.
        idle();
        // Duration.ZERO here means no task is left scheduled after destroy, so no reload outlives
        // the activity.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void menuSwitchesSatelliteAndNormal() {
        Live_track track = track().get();
        // item1 must switch to satellite and item2 back to normal, as the first word of the map
        // text shows.
        shadowOf(track).clickMenuItem(R.id.item1);
        assertTrue(mapText(track).startsWith("satellite map"));
        shadowOf(track).clickMenuItem(R.id.item2);
        assertTrue(mapText(track).startsWith("normal map"));
    }

    @Test
    public void noAddressSaysNoLocationFoundAndStillMovesTheMarker() throws Exception {
        // No setAddress here, so the geocoder answers the empty list that freshData set.
        ActivityController<Live_track> controller = track();
        assertEquals("No location found..!", ShadowToast.getTextOfLatestToast());
        moveVehicle("18.5204|73.8567", "18.53|73.86");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(mapText(controller.get()), mapText(controller.get()).contains("marker car2 at 18.53,73.86"));
    }
}
