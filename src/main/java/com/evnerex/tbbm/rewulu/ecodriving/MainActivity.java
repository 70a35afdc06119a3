/*
 * The app's main screen, with four pages in a ViewPager chosen by a row of buttons, and a splash
 * view over them until the app is ready. onCreate starts a one-second timer; when it ends, a
 * missing current user sends the app to LoginActivity, otherwise startApp runs. startApp also runs
 * on every resume: it checks Google Play services and the user, then attaches the pager adapter,
 * opens a page and hides the splash. While resumed, the activity is registered through
 * Me.me().setCallback, and its callback methods show toasts and a progress dialog on the UI
 * thread. The screen field follows the page picked through drawButton and steers back navigation
 * and startApp.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evnerex.tbbm.rewulu.ecodriving.dialogs.PopDialog;
import com.evnerex.tbbm.rewulu.ecodriving.fragments.HistoryFragment;
import com.evnerex.tbbm.rewulu.ecodriving.fragments.MainFragment;
import com.evnerex.tbbm.rewulu.ecodriving.fragments.PanduanFragment;
import com.evnerex.tbbm.rewulu.ecodriving.fragments.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, Me.OnMineCallback{

    /**
     * Holds the dialog opened by the latest showProgress; dismissProgress sets it back to null
     * only while it still points at the dialog it closed.
     */
    private ProgressDialog progressDialog;

    /**
     * Request code passed to the Play services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private enum Screen{
        SPLASH, PANDUAN, MAIN, HISTORY, PROFILE
    }

    /**
     * Stays SPLASH until a button calls drawButton; onBackPressed treats every value but MAIN,
     * SPLASH included, by moving to page 1.
     */
    private Screen screen = Screen.SPLASH;

    /**
     * True only between onResume and onPause; it gates toasts, showing the progress dialog and
     * attaching the adapter in startApp.
     */
    private boolean resume;
    private boolean wait;

    @Override
    protected void onResume() {
        super.onResume();
        // Must be set before startApp, which does nothing to the pager while resume is false; if a
        // user is already present, the adapter is attached here and then again when the splash
        // timer ends.
        resume = true;

        // Registering here and clearing in onPause means callbacks reach this activity only while
        // it is in the foreground.
        Me.me().setCallback(this);
        startApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resume = false;
        Me.me().setCallback(null);
    }

    @Override
    public void notifyUser(final String notif) {
        // Null or empty messages, and any message that arrives while paused, are dropped.
        if(resume && notif != null && !notif.isEmpty()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, notif, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns true only on SUCCESS; a resolvable error shows Google's dialog and a non-resolvable
     * one shows a toast and closes the activity, and both return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("TAG", "This device is not supported. Google Play Services not installed!");
                Toast.makeText(getApplicationContext(),
                        "This device is not supported. Google Play Services not installed!", Toast.LENGTH_LONG)
                        .show();

                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void showProgress(final String message) {
        if(resume) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes any earlier dialog first, so a second call replaces the first dialog
                    // instead of stacking another one on top.
                    dismissProgress();

                    progressDialog = new ProgressDialog(MainActivity.this);
                    // Not cancelable, so it stays until dismissProgress is called.
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(message);

                    // Posting show again queues it behind tasks already waiting on the main
                    // thread, such as the dismiss posted just above.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.show();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void dismissProgress() {
        // Also while paused, so that a call that ends meanwhile leaves no dialog up. The task
        // closes the dialog of this call, even when an earlier task has already let go of it.
        if(progressDialog != null) {
            final ProgressDialog dialog = progressDialog;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing())
                        dialog.dismiss();

                    // Example: showProgress A, then showProgress B. B's task posts a dismiss that
                    // captures A, sets the field to B, then posts show. When the dismiss runs it
                    // closes A, finds the field is B and leaves it alone.
                    if (progressDialog == dialog) progressDialog = null;
                }
            });
        }
    }

    /**
     * Request code that startMap uses; only this code leads to MapsActivity when the permission
     * result comes back.
     */
    public final static int PERMISSIONS_REQUEST_MAPS = 2132;

    /**
     * On API 23 and above it asks for fine location only if it is not granted yet, and the answer
     * comes back through onRequestPermissionsResult with tag. If the permission is already held,
     * or on older versions, MapsActivity opens at once.
     */
    public void requestPermissionsGPS(int tag) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> perms = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (!perms.isEmpty()) {
                requestPermissions(perms.toArray(new String[perms.size()]), tag);
            } else {
                startActivity(new Intent().setClass(this, MapsActivity.class));
            }
        }
        else
            startActivity(new Intent().setClass(this, MapsActivity.class));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // ok ends up matching the last entry that was granted or denied. With the single
        // permission asked for, it is true exactly when fine location was granted; an empty result
        // leaves it false, so the toast is shown.
        boolean ok = false;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_MAPS:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        ok = true;
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        ok = false;
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
                if(ok) {
                    NotificationUtils.playNotificationSound();
                    startActivity(new Intent().setClass(this, MapsActivity.class));
                }
                else
                    Toast.makeText(getApplicationContext(), "Harus memberi permisi ke GPS agar aplikasi berjalan !", Toast.LENGTH_LONG).show();

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    public void startMap() {
        requestPermissionsGPS(PERMISSIONS_REQUEST_MAPS);
    }

    public final static int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2342;

    /**
     * Each tab button moves the pager to pages 0 to 3 without animation, then drawButton marks it
     * and updates screen.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.panduan:
                viewPager.setCurrentItem(0, false);

                drawButton(0);
                break;
            case R.id.main:
                viewPager.setCurrentItem(1, false);

                drawButton(1);
                break;
            case R.id.history:
                viewPager.setCurrentItem(2, false);

                drawButton(2);
                break;
            case R.id.profile:
                viewPager.setCurrentItem(3, false);

                drawButton(3);
                break;
            case R.id.power:
                if(viewPager != null){
                    // On the profile page the button logs off; elsewhere it opens the about screen
                    if(viewPager.getCurrentItem() == 3){
                        PopDialog pd = new PopDialog(this, "Keluar", "Anda yakin ingin keluar ?", 0, new PopDialog.OnPopDialogResult() {
                            @Override
                            public void ok(int flag) {
                                // Runs only when the dialog's ok callback fires; the activity then
                                // opens login and finishes itself.
                                Me.me().logOff();

                                startActivity(new Intent().setClass(MainActivity.this, LoginActivity.class));
                                finish();
                            }
                        });
                        pd.show();
                    }
                    else{
                        startActivity(new Intent(this, AboutActivity.class));
                    }
                }
                break;
        }
    }

    /**
     * Resets all four buttons to the plain background, then marks the one for position and sets
     * screen. The power icon changes only for 0 and 3. A position outside 0 to 3 marks no button,
     * keeps screen and hides power.
     */
    public void drawButton(int position) {
        findViewById(R.id.panduan).setBackgroundResource(R.drawable.rec_transparent_button);
        findViewById(R.id.main).setBackgroundResource(R.drawable.rec_transparent_button);
        findViewById(R.id.history).setBackgroundResource(R.drawable.rec_transparent_button);
        findViewById(R.id.profile).setBackgroundResource(R.drawable.rec_transparent_button);

        switch(position){
            case 0:
                screen = Screen.PANDUAN;
                ((ImageButton)findViewById(R.id.power)).setImageResource(R.drawable.ic_about_96);
                findViewById(R.id.panduan).setBackgroundResource(R.drawable.rec_transparent_selected);
                break;
            case 1:
                screen = Screen.MAIN;
                findViewById(R.id.main).setBackgroundResource(R.drawable.rec_transparent_selected);
                break;
            case 2:
                screen = Screen.HISTORY;
                findViewById(R.id.history).setBackgroundResource(R.drawable.rec_transparent_selected);
                break;
            case 3:
                ((ImageButton)findViewById(R.id.power)).setImageResource(R.drawable.ic_shutdown_104);
                screen = Screen.PROFILE;
                findViewById(R.id.profile).setBackgroundResource(R.drawable.rec_transparent_selected);
                break;
        }

        // Example: position 2 gives GONE, so the power button only appears on pages 0 and 3.
        findViewById(R.id.power).setVisibility((position == 3 || position == 0) ? View.VISIBLE : View.GONE);
    }

    private ViewPager viewPager;
    private PagerAdapter viewPagerAdapter;
    /**
     * Must match the cases in getItem; any other position falls back to mainFragment.
     */
    private static final int NUM_PAGES = 4;

    /**
     * Created once with the activity; getItem returns these same instances each time instead of
     * making new fragments.
     */
    private final PanduanFragment panduanFragment = new PanduanFragment();
    private final MainFragment mainFragment = new MainFragment();
    private final HistoryFragment historyFragment = new HistoryFragment();
    private final ProfileFragment profileFragment = new ProfileFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screen = Screen.SPLASH;

        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.container);
        // The adapter is created here but only attached in startApp, so the pager stays empty
        // behind the splash view until then.
        viewPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        findViewById(R.id.panduan).setOnClickListener(this);
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.history).setOnClickListener(this);
        findViewById(R.id.profile).setOnClickListener(this);
        findViewById(R.id.power).setOnClickListener(this);

        freshStart();
    }

    private CountDownTimer splash;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from starting LoginActivity or calling startApp after the
        // activity is gone.
        splash.cancel();
    }

    private void freshStart() {
        // Runs 1000 ms in total; ticks every 500 ms do nothing, and only onFinish acts.
        splash = new CountDownTimer(1000, 500) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if(Me.me().getCurrentUser() == null) {
                    // Clears the callback before leaving, since this activity finishes here.
                    Me.me().setCallback(null);
                    startActivity(new Intent().setClass(MainActivity.this, LoginActivity.class));
                    finish();
                }
                else
                   startApp();
            }
        }.start();

    }

    @Override
    public void startApp() {
        if(checkPlayServices()) {
            // A user whose id is 0 counts as not signed in, so nothing is attached.
            if (Me.me().getCurrentUser() != null && Me.me().getCurrentUser().getId() != 0) {
                // With screen at PANDUAN nothing changes, so coming back to the guide page does
                // not reset the adapter or jump pages.
                if (resume && screen != Screen.PANDUAN) {
                    viewPager.setAdapter(viewPagerAdapter);
                    // Example: if isResultATrip is true the pager opens page 2 (history),
                    // otherwise page 1 (main).
                    viewPager.setCurrentItem(Me.me().isResultATrip()? 2 : 1, true);
                    // Both values are cleared after use, so a later resume opens page 1 again.
                    Me.me().setResultATrip(false);
                    Me.me().setTripResult(null);
                    findViewById(R.id.splash).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void waitMe() {
        wait = true;
    }

    @Override
    public void refresh(int page) {
        // Does nothing until startApp has attached the adapter.
        if(viewPager != null){
            if(viewPager.getAdapter() != null){
                // FragmentStatePagerAdapter keeps existing pages by default (getItemPosition
                // returns POSITION_UNCHANGED), so this call does not rebuild the fragments on its
                // own.
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(page, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only on MAIN does back leave the activity; from any other value it goes to page 1
        // instead. screen is not updated here, so a second back press moves to page 1 again.
        switch (screen){
            case MAIN:
                super.onBackPressed();
                break;
            default:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the four shared fragment fields by position; any other position gives
            // mainFragment.
            Fragment ret = null;
            switch(position) {
                case 0:
                    ret = panduanFragment;
                    break;
                case 1:
                    ret = mainFragment;
                    break;
                case 2:
                    ret = historyFragment;
                    break;
                case 3:
                    ret = profileFragment;
                    break;
                default:
                    ret = mainFragment;
                    break;
            }

            return ret;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
