/*
 * Checks what depends on the signed-in user: restoring that user when the Application starts
 * again, the profile page's totals over all trips in Me, and log-off from the profile's power
 * button. Each test signs in afresh through Host.signIn. trip() builds a TripData with only
 * distances and fuel, starting at 1000 ms and ending the given number of minutes later.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerex.tbbm.rewulu.ecodriving.models.TripData;
import com.evnerex.tbbm.rewulu.ecodriving.storages.UserSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void startRestoresTheUserLoadsTripsPostsTheUnpostedOneAndFetchesMotors() throws Exception {
        Host.signIn();
        TripData unposted = StoreTest.trip("belum terkirim", 3000, 1);
        // Stored only in the database, not in Me's trip list.
        Me.me().getDatabaseAdapter().addTrip(unposted);

        // Building Me by hand and calling attachBaseContext and then onCreate mimics how Android
        // starts the Application.
        Me restarted = new Me();
        restarted.attachBaseContext(Host.app().getBaseContext());
        restarted.onCreate();
        // The user comes back from what UserSp saved at sign-in.
        assertEquals(UserSp.get(Host.app()).getId(), Me.me().getCurrentUser().getId());
        // Start-up loads the stored trip, posts it until it carries a positive id and fetches the
        // motors, and the test waits for all three together.
        Host.idleUntil(() -> Me.me().getTripDatas().size() == 1 && Me.me().getTripDatas().get(0).getId() > 0
                && !Me.me().getMotors().isEmpty());
        assertEquals("belum terkirim", Me.me().getTripDatas().get(0).getTitle());
        // The database row takes the same id and a share link starting with trip-.
        TripData stored = Me.me().getDatabaseAdapter().openTrips().get(0);
        assertEquals(Me.me().getTripDatas().get(0).getId(), stored.getId());
        assertTrue(stored.getLink_share().startsWith("trip-"));
    }

    static TripData trip(double eco, double nonEco, double ecoFuel, double nonEcoFuel, long minutes) {
        TripData trip = new TripData();
        trip.setEco_distance(eco);
        trip.setNon_eco_distance(nonEco);
        trip.setEco_fuelage(ecoFuel);
        trip.setNon_eco_fuelage(nonEcoFuel);
        trip.setTime_start(1000);
        // The duration is minutes × 60,000 ms, and the profile sums these into its timer.
        trip.setTime_end(1000 + minutes * 60000);
        return trip;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheUserAndTheTotalsOfAllTrips() throws Exception {
        ActivityController<? extends Activity> main = Host.signIn();
        Me.me().getTripDatas().add(trip(1.5, 0.5, 0.024, 0.0125, 10));
        Me.me().getTripDatas().add(trip(2.25, 1.0, 0.036, 0.025, 5));
        main.get().findViewById(R.id.profile).performClick();
        Host.idleFor(100);

        Activity activity = main.get();
        assertEquals("Budi Santoso", text(activity, R.id.title));
        Calendar joined = Calendar.getInstance();
        joined.setTimeInMillis(Me.me().getCurrentUser().getCreated_at());
        // Month names are indexed by Calendar.MONTH, where 0 is Januari.
        assertEquals("Bergabung " + new String[]{"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
                "Agustus", "September", "Oktober", "Nopember", "Desember"}[joined.get(Calendar.MONTH)]
                + ", " + joined.get(Calendar.YEAR), text(activity, R.id.joined));
        // A Google sign-in shows the Google+ icon as the vendor.
        assertEquals(R.drawable.ic_circle_google_plus_128,
                shadowOf(((ImageView) activity.findViewById(R.id.vendor)).getDrawable()).getCreatedFromResId());
        // Sums over the two trips: 1.5 + 2.25 = 3.75 km eco, 0.5 + 1.0 = 1.5 km non-eco, 0.024 +
        // 0.036 = 0.06 lt and 0.0125 + 0.025 = 0.0375 lt. The 10 + 5 minutes show as 15:00, and
        // speedo holds the whole distance, 3.75 + 1.5 = 5.25 km.
        assertEquals("3.75 km", text(activity, R.id.eco));
        assertEquals("1.5 km", text(activity, R.id.non_eco));
        assertEquals("0.06 lt", text(activity, R.id.eco_fuel));
        assertEquals("0.0375 lt", text(activity, R.id.non_eco_fuel));
        assertEquals("15:00", text(activity, R.id.timer));
        assertEquals("5.25 km", text(activity, R.id.speedo));
    }

    @Test
    public void powerOnTheProfileLogsOffOnlyWhenConfirmed() throws Exception {
        ActivityController<? extends Activity> main = Host.signIn();
        Me.me().getDatabaseAdapter().addTrip(StoreTest.trip("pulang", 1000, 1));
        // Loads the stored trip into Me's list too, so the test can see log-off empty both.
        Me.me().getTripDatas().addAll(Me.me().getDatabaseAdapter().openTrips());
        main.get().findViewById(R.id.profile).performClick();

        main.get().findViewById(R.id.power).performClick();
        Host.answer(false);
        assertEquals(1, Me.me().getTripDatas().size());
        assertTrue(Me.me().getCurrentUser().getId() > 0);

        main.get().findViewById(R.id.power).performClick();
        assertEquals("Anda yakin ingin keluar ?", shadowOf(Host.answer(true)).getMessage());
        // Yes clears the user in Me and in UserSp, empties the trips and motors in memory and the
        // stored trips, and then starts LoginActivity.
        assertNull(Me.me().getCurrentUser());
        assertNull(UserSp.get(Host.app()));
        assertTrue(Me.me().getTripDatas().isEmpty() && Me.me().getMotors().isEmpty());
        assertTrue(Me.me().getDatabaseAdapter().openTrips().isEmpty());
        assertEquals(LoginActivity.class, Host.next(main).get().getClass());
    }
}
