/*
 * Exercises sign-in end to end under Robolectric. Each test starts the server through Host, then
 * drives LoginActivity or Me directly and lets the main looper run through Host's idle helpers. It
 * then checks the user held by Me, the copy kept by UserSp, whether any activity was started, and
 * the latest dialog or toast. The Google path checks the registered user's fields and its three
 * motors. The Facebook path uses an account added to AccountManager and checks that a returning
 * user gets back a trip posted through Api. The failure cases check that no user is kept and no
 * activity is started.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evnerex.tbbm.rewulu.ecodriving.client.Api;
import com.evnerex.tbbm.rewulu.ecodriving.models.TripData;
import com.evnerex.tbbm.rewulu.ecodriving.models.User;
import com.evnerex.tbbm.rewulu.ecodriving.storages.UserSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Host.startServer runs before every test, so the API calls made by the sign-in flows and by
     * Api below have a server to answer them.
     */
    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @Test
    public void googleSignInRegistersTheUserFetchesMotorsAndOpensMain() throws Exception {
        // Host.signIn returns the controller of the activity the sign-in ended on, which must be
        // MainActivity for a successful Google sign-in.
        ActivityController<? extends Activity> main = Host.signIn();
        assertEquals(MainActivity.class, main.get().getClass());
        User user = Me.me().getCurrentUser();
        // A positive id means the server confirmed the registration; the Google path must store
        // auth vendor 1, while the Facebook test below expects 2.
        assertTrue(user.getId() > 0);
        assertEquals(1, user.getAuth_vendor());
        assertEquals("Budi Santoso", user.getName());
        assertEquals("http://img.example/budi.png?sz=720", user.getPicture());
        assertFalse(user.getApi_key_motor().isEmpty());
        // The saved copy in UserSp must carry the same id as the in-memory user, so both places
        // agree after sign-in.
        assertEquals(user.getId(), UserSp.get(Host.app()).getId());
        assertEquals(3, Me.me().getMotors().size());

        // Calling refreshMotor before pause makes its network reply land while the activity is
        // paused; the wait runs until Me reports no request in flight, and after resume no dialog
        // may still be showing.
        Me.me().refreshMotor(); // its reply comes while the page is paused
        main.pause();
        Host.idleUntil(() -> !Me.me().isNetWork());
        main.resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void googleSignInWithNoAccountSavesNoUserAndStays() throws Exception {
        // Both permissions are granted but no Google account is added, so the click has no account
        // to sign in with.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.GET_ACCOUNTS);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_gplus).performClick();
        // A second of looper time lets the attempt finish; then a dialog must be up, and neither
        // Me nor UserSp may hold a user, and no activity may have started.
        Host.idleFor(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Me.me().getCurrentUser());
        assertNull(UserSp.get(Host.app()));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void facebookSignInAndAReturningUserGetsItsTripsBack() throws Exception {
        // The nanoTime suffix gives each run a fresh account id, so the first click registers a
        // new user and the later clicks with the same account come back as that user.
        Account sari = Host.addAccount("com.facebook.auth.login", "id", "fb" + System.nanoTime(), "name", "Sari Dewi",
                "email", "sari@mail.example", "picture", "http://img.example/sari.png");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_fb).performClick();
        assertEquals(MainActivity.class, Host.main(login).get().getClass());
        User user = Me.me().getCurrentUser();
        assertEquals(2, user.getAuth_vendor());
        assertEquals("Sari Dewi", user.getName());
        assertEquals("http://img.example/sari.png", user.getPicture());

        TripData trip = StoreTest.trip("ke kantor", 5000, 1);
        // A one-element array lets the anonymous callback set a flag that the idle loop below
        // reads; onFailure leaves it false, so the wait only ends once the post succeeds.
        final boolean[] posted = new boolean[1];
        Api.createTrip(trip, new Callback<Api.TripDataCallback>() {
            @Override
            public void onResponse(Call<Api.TripDataCallback> call, Response<Api.TripDataCallback> response) {
                posted[0] = true;
            }

            @Override
            public void onFailure(Call<Api.TripDataCallback> call, Throwable t) {
            }
        });
        Host.idleUntil(() -> posted[0]);
        // After logging off, signing in again with the same account must restore the same user id
        // and bring the posted trip back, both in Me's list and in the local database.
        Me.me().logOff();

        login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_fb).performClick();
        // The wait is for a started activity rather than a fixed time, since the sign-in finishes
        // only after the server replies.
        Host.idleUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        assertEquals(user.getId(), Me.me().getCurrentUser().getId());
        assertEquals("ke kantor", Me.me().getTripDatas().get(0).getTitle());
        assertEquals("ke kantor", Me.me().getDatabaseAdapter().openTrips().get(0).getTitle());
        Me.me().logOff();
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_fb).performClick();
        // Exactly one main-looper task runs here, so the account can be removed before the rest of
        // the queued sign-in work runs; the attempt must then end with no current user.
        shadowOf(Looper.getMainLooper()).runOneTask(); // logged in; the account goes before the Graph request
        AccountManager.get(Host.app()).removeAccountExplicitly(sari);
        Host.idleFor(100);
        assertNull(Me.me().getCurrentUser());
    }

    @Test
    public void googleSignOutFromLoginStartedToDeleteTheUser() throws Exception {
        Host.addGoogleAccount();
        User saved = new User(); // left by a sign-in the server never confirmed (id 0)
        Me.me().setUser(saved);
        UserSp.put(Host.app(), saved);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.GET_ACCOUNTS);
        // The DELETE_USER extra starts LoginActivity in its delete mode; creating it alone must
        // leave the same User instance in Me, and only the Google button click clears it from
        // memory and from UserSp, without starting another activity.
        Intent intent = new Intent(Host.app(), LoginActivity.class).putExtra(LoginActivity.DELETE_USER, true);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertTrue(Me.me().getCurrentUser() == saved);

        login.get().findViewById(R.id.login_gplus).performClick();
        Host.idleFor(100);
        assertNull(Me.me().getCurrentUser());
        assertNull(UserSp.get(Host.app()));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void serverErrorsAndAFailedCallAreToldToTheUser() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // A User with no id goes straight to Me.signIn; the server's refusal must come back as
        // exactly this toast text, with the network flag cleared, the dialog dismissed and no
        // activity started.
        Me.me().signIn(new User());
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("User tanpa id masuk", ShadowToast.getTextOfLatestToast());
        assertFalse(Me.me().isNetWork());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        // Setting the proxy port to 1 is how this test makes the refreshMotor call fail; the
        // finally puts the previous value back so later tests reach the server again.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            // Clearing the toast history means the wait below ends only on a toast raised by this
            // failed call.
            ShadowToast.reset();
            Me.me().refreshMotor();
            Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }
}
