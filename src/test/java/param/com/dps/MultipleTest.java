/*
 * Signs in, taps the dashboard's all button and checks that Multiple puts a car2 marker at each
 * demo vehicle, with the address in the first one's snippet, and that its menu switches map type.
 */
package param.com.dps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class MultipleTest extends TrackingCase {

    @Test
    public void showsAMarkerForEachVehicleAndSwitchesMapType() {
        setAddress();
        Dashboard dashboard = next(signIn("demo", "demo123"), Dashboard.class);
        dashboard.allButton.performClick();
        Multiple multiple = next(dashboard, Multiple.class);
        String map = mapText(multiple);
        // Shivajinagar is the sub-locality from setAddress; Live_track's snippet shows the
        // sub-admin area of the same address instead.
        assertTrue(map, map.contains("marker car2 at 18.5204,73.8567: MH12 AB 1234,Speed:- 40, Time:- 10:15:00 / Shivajinagar, Pune, Maharashtra"));
        assertTrue(map, map.contains("marker car2 at 18.6298,73.7997"));

        shadowOf(multiple).clickMenuItem(R.id.item1);
        assertTrue(mapText(multiple).startsWith("satellite map"));
        shadowOf(multiple).clickMenuItem(R.id.item2);
        assertTrue(mapText(multiple).startsWith("normal map"));

        // With no address found, each vehicle is still shown
        SetGeocoder.addresses.clear();
        // A second Multiple is started from the same dashboard and reads the now-empty address
        // list.
        dashboard.allButton.performClick();
        assertTrue(mapText(next(dashboard, Multiple.class)).contains("marker car2 at 18.6298,73.7997"));
    }
}
