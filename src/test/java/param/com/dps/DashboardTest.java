/*
 * Checks that, after signing in as demo, the dashboard lists that account's two vehicles by name
 * in the order the server sends them. It also checks that tapping the second row starts Live_track
 * with that vehicle's fields as extras.
 */
package param.com.dps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;

public class DashboardTest extends TrackingCase {

    @Test
    public void listsVehiclesByNameAndOpensTheTappedOne() {
        Dashboard dashboard = next(signIn("demo", "demo123"), Dashboard.class);
        ListAdapter list = dashboard.vehicleList.getAdapter();
        assertEquals(2, list.getCount());
        assertEquals("MH12 AB 1234", list.getItem(0));
        assertEquals("MH14 CD 5678", list.getItem(1));

        // Position 1 picks models.get(1). Its accstatus is not "1", so ign is OFF, and its speed 0
        // becomes "Speed:- 0".
        dashboard.vehicleList.performItemClick(null, 1, 1);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Live_track.class.getName(), intent.getComponent().getClassName());
        assertEquals("D200", intent.getStringExtra("deviceid"));
        assertEquals("18.6298", intent.getStringExtra("latitide"));
        assertEquals("73.7997", intent.getStringExtra("longitude"));
        assertEquals("MH14 CD 5678", intent.getStringExtra("v_name"));
        assertEquals("OFF", intent.getStringExtra("ign"));
        assertEquals("Speed:- 0", intent.getStringExtra("speed"));
        assertEquals("Time:-2026-12-16 09:40:00", intent.getStringExtra("time"));
        assertEquals("Time:-2026-12-16 09:40:00", intent.getStringExtra("address"));
    }
}
