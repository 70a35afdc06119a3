/*
 * Tests storage helpers: PolyUtil's polyline encoding against a fixed route, and DatabaseAdapter's
 * trip table through add, open, update, delete and truncate. The static trip builder is shared
 * with SignInTest, which posts a trip built by it.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.evnerex.tbbm.rewulu.ecodriving.databases.DatabaseAdapter;
import com.evnerex.tbbm.rewulu.ecodriving.models.DataLog;
import com.evnerex.tbbm.rewulu.ecodriving.models.TripData;
import com.evnerex.tbbm.rewulu.ecodriving.utils.PolyUtil;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void polylineEncodesAndDecodesAKnownRoute() {
        String encoded = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";
        List<LatLng> route = Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453));
        assertEquals(encoded, PolyUtil.encode(route));
        List<LatLng> decoded = PolyUtil.decode(encoded);
        assertEquals(3, decoded.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(route.get(i).latitude, decoded.get(i).latitude, 1e-9);
            assertEquals(route.get(i).longitude, decoded.get(i).longitude, 1e-9);
        }
    }

    /**
     * Builds an unsaved trip with one DataLog per given drive state, each with distance 0.5, in
     * argument order, so callers choose how many logs a trip has and in which order.
     */
    static TripData trip(String title, long end, int... states) {
        TripData trip = new TripData();
        trip.setTitle(title);
        trip.setTime_end(end);
        for (int state : states) {
            DataLog log = new DataLog();
            log.setDrive_state(state);
            log.setDistance(0.5);
            trip.addDataLog(log);
        }
        return trip;
    }

    @Test
    public void storeKeepsTripsWithTheirLogs() throws Exception {
        // after the app's start has loaded the stored trips in the background
        Host.idleUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        DatabaseAdapter store = Me.me().getDatabaseAdapter();
        TripData older = trip("pagi", 1000, 1, 0), newer = trip("sore", 2000, 0);
        store.addTrip(older);
        store.addTrip(newer);

        List<TripData> trips = store.openTrips();
        // openTrips lists the trip added later, which also has the later end time (2000 against
        // 1000), first; within a trip the logs keep the order they were added in.
        assertEquals(Arrays.asList("sore", "pagi"), Arrays.asList(trips.get(0).getTitle(), trips.get(1).getTitle()));
        assertEquals(1, trips.get(0).getDataLogs().size());
        assertEquals(Arrays.asList(1, 0), Arrays.asList(trips.get(1).getDataLogs().get(0).getDrive_state(), trips.get(1).getDataLogs().get(1).getDrive_state()));

        // After updateTrip with id 7, the logs must be rewritten too: each log's id_tripdata
        // follows to 7 while the log's own id reads 0.
        older.setId(7);
        older.setLink_share("abc");
        store.updateTrip(older);
        trips = store.openTrips();
        assertEquals(7, trips.get(1).getId());
        assertEquals("abc", trips.get(1).getLink_share());
        assertEquals(Arrays.asList(7, 0), Arrays.asList(trips.get(1).getDataLogs().get(0).getId_tripdata(), trips.get(1).getDataLogs().get(0).getId()));

        // Deleting the newer trip leaves only the older one, still with both of its logs.
        store.deleteTrip(trips.get(0));
        trips = store.openTrips();
        assertEquals(1, trips.size());
        assertEquals(2, trips.get(0).getDataLogs().size());

        store.truncate();
        assertTrue(store.openTrips().isEmpty());
    }
}
