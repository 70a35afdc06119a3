/*
 * Signs a user in through either the Facebook SDK or Google Play services and passes the filled
 * User to Me.me().signIn. The main screen opens only when Me calls back startApp with a current
 * user whose id is above zero. On each resume the activity loads any stored user from UserSp and
 * signs it in straight away unless the intent asks for deletion; otherwise a fresh User is filled
 * by the Graph callback or by resolvePerson. The Google path runs askPermission, onSignInClicked
 * and connectGoogle, then continues in the connection callbacks and in onActivityResult for
 * RC_SIGN_IN. Me's notification and progress callbacks change the UI only while the activity is
 * resumed.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.evnerex.tbbm.rewulu.ecodriving.client.Config;
import com.evnerex.tbbm.rewulu.ecodriving.models.User;
import com.evnerex.tbbm.rewulu.ecodriving.storages.UserSp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener
        , GoogleApiClient.ConnectionCallbacks
        , Me.OnMineCallback
        , View.OnClickListener {

    //facebook
    private CallbackManager callbackManager;

    //google plus
    public static final int PROFILE_PIC_SIZE = 720;
    /**
     * Request code for the resolution that resolveSignInError starts; onActivityResult checks for
     * it.
     */
    public static final int RC_SIGN_IN = 0;
    /**
     * Intent extra key; when it is true, onResume skips the automatic sign-in and onConnected
     * signs out instead of reading the profile.
     */
    public static final String DELETE_USER = "ACTIVITY_DELETE_USER";
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a resolution started by resolveSignInError is pending; onConnectionFailed ignores
     * failures while it is set.
     */
    private boolean mIntentInProgress;
    /**
     * Set by onSignInClicked so a stored failure gets resolved; cleared by resolvePerson and by a
     * non-OK resolution result.
     */
    private boolean mShouldResolve;
    /**
     * Last reported failure, kept so that resolveSignInError can start its resolution later.
     */
    private ConnectionResult connectionResult;
    /**
     * Passed with the runtime permission request; onRequestPermissionsResult does not compare it.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private boolean delete_user;
    /**
     * Replaced on every resume, either with the stored user or with a new one that the two sign-in
     * paths fill.
     */
    private User user;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        callbackManager = CallbackManager.Factory.create();

        // finish() does not leave onCreate; the lines below still run.
        if (findViewById(R.id.login_button) == null) {
            finish();
        }
        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                Log.v("LoginActivity", response.toString());
                                Log.d("JSON", "" + response.getJSONObject());
                                // A failed request brings no object: nothing to sign in with.
                                if (jsonObject == null) {
                                    return;
                                }
                                try {
                                    // getJson turns a missing key into an empty string, so only
                                    // the nested picture lookups below can throw JSONException.
                                    user.setId_fb(getJson(jsonObject, "id"));
                                    user.setEmail_fb(getJson(jsonObject, "email"));
                                    user.setName_fb(getJson(jsonObject, "name"));

                                    // Reads picture.data.url; if either level is missing, the
                                    // JSONException is caught below and finishTask is never
                                    // reached.
                                    JSONObject obj = jsonObject.getJSONObject("picture");
                                    obj = obj.getJSONObject("data");
                                    user.setPicture_fb(getJson(obj, "url"));
                                    user.setAuth_vendor(Config.AUTH_FB);
                                    user.setCreated_at(System.currentTimeMillis());

                                    // Ends the SDK session once the profile has been copied into
                                    // user; sign-in continues with the copied values.
                                    LoginManager.getInstance().logOut();
                                    finishTask();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
                Bundle parameters = new Bundle();
                // Limits the response to the four keys that onCompleted reads.
                parameters.putString("fields", "id,name,email,picture");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // A cancelled login leaves user unfilled and the activity open.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        });

        Log.i("login", "onCreate");
        // Raises the two icons above their sibling views in drawing order.
        findViewById(R.id.imgfb).bringToFront();
        findViewById(R.id.imggplus).bringToFront();

        findViewById(R.id.login_fb).setOnClickListener(this);
        findViewById(R.id.login_gplus).setOnClickListener(this);

    }

    /**
     * Returns the value under the key as a string; any exception, such as a missing key, is
     * printed and yields an empty string.
     */
    private String getJson(JSONObject object, String val) {
        try {
            return object.getString(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String();
    }

    @Override
    public void onClick(View view) {
        // The custom button forwards its click to the SDK LoginButton so that the callback
        // registered in onCreate runs; every other registered id takes the Google path.
        if (view.getId() == R.id.login_fb) {
            LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
            loginButton.performClick();
        } else {
            // When permissions must be requested, sign-in waits for onRequestPermissionsResult.
            if (askPermission()) {
                onSignInClicked();
            }

        }
    }

    //google plus
    private boolean resume;

    /**
     * Clearing resume stops Me callbacks from touching the UI; disconnectGoogle only acts on a
     * connection attempt still in progress.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resume = false;
        disconnectGoogle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the callback is registered, so Me callbacks that arrive during resume can
        // already show UI.
        resume = true;
        Me.me().setCallback(this);

        // Read again on every resume from the intent that launched the activity.
        delete_user = getIntent().getBooleanExtra(DELETE_USER, false);

        // No stored user means a new empty one; a stored user with no delete request is signed in
        // at once, and Me then calls startApp.
        user = UserSp.get(getApplicationContext());
        if (user == null) {
            user = new User();
        } else if (!delete_user) {
            finishTask();
        }
    }

    /**
     * Builds the client only on the first call and reuses it afterwards; enableAutoManage ties the
     * client to this activity's lifecycle and reports failures to onConnectionFailed.
     */
    public void connectGoogle() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(this)
                    .addApi(Plus.API)
                    .addApiIfAvailable(Plus.API, Plus.PlusOptions.builder().build())
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .build();
            GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

            gso.requestEmail();
            gso.build();
        }
        Log.i("login", "connectGoogle");

        // If already connected the profile is read now; otherwise connect() continues in
        // onConnected or onConnectionFailed.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            resolvePerson();
        }

    }


    /**
     * Only disconnects a client that is still connecting; a connected client is left to the
     * auto-manage lifecycle.
     */
    public void disconnectGoogle() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.disconnect();
            }
        }

    }

    private boolean askPermission() {
        Log.i("login", "askPermission");
        // Runtime checks apply only from API 23; below that the method always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.INTERNET);
            }
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
            }
            // Requests the missing permissions and returns false; onRequestPermissionsResult then
            // resumes sign-in.
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Continues to onSignInClicked for any request code, whether or not the permissions were
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onSignInClicked();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);


        Log.i("login 0", "requestCode " + requestCode);
        Log.i("login -1", "onActivityResult " + responseCode);


        // Result of the resolution launched by resolveSignInError.
        if (requestCode == RC_SIGN_IN) {
            // The resolution is over, so a later failure may be stored and resolved again.
            mIntentInProgress = false;

            Log.i("login", "onActivityResult " + responseCode);
            // A non-OK result clears mShouldResolve so the next failure is stored without being
            // resolved; both branches then try to read the person.
            if (responseCode != RESULT_OK) {
                mShouldResolve = false;
                resolvePerson();
            } else {
                resolvePerson();
            }
        }
        // CallbackManager returns true only for a Facebook result; every other result, RC_SIGN_IN
        // included, goes to connectGoogle, which either connects or reads the person.
        if (!callbackManager.onActivityResult(requestCode, responseCode, intent)) {
            connectGoogle();

        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    /**
     * Me receives the user and later reports back through startApp, notifyUser and the progress
     * callbacks.
     */
    private void finishTask() {
        Me.me().signIn(user);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.d("GAPI", "onConnectionFailed " + result.getErrorCode());
        // A failure with no resolution shows the Play services error dialog with request code 0
        // and is not stored.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
            return;
        }
        // Failures that arrive while a resolution is pending are dropped.
        if (!mIntentInProgress) {
            // Store the ConnectionResult for later usage
            connectionResult = result;
            if (mShouldResolve) {
                resolveSignInError();
            }

        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i("login", "onConnected");
        // With a delete request, the connection is used to sign out instead of signing in.
        if (delete_user) {
            onSignOutClicked();
        } else {
            resolvePerson();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    private void resolveSignInError() {
        // Does nothing without a stored, resolvable failure; the flag is set before launching so
        // that overlapping failures are ignored.
        if (connectionResult != null && connectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                connectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                // The launch failed, so the flag is cleared and the client reconnects, which
                // reports its state again through the callbacks.
                mIntentInProgress = false;
                mGoogleApiClient.connect();

            }

        }
    }

    public void onSignInClicked() {
        Log.i("login", "onSignInClicked");

        connectGoogle();
        // After connectGoogle, a client that is no longer connecting gets its stored failure
        // resolved; a client still connecting is passed to connectGoogle again.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting()) {
            mShouldResolve = true;
            resolveSignInError();
        } else {
            connectGoogle();
        }
    }

    /**
     * Returns true only when the client was connected: the default account is cleared, the client
     * disconnected and Me signed out.
     */
    public boolean onSignOutClicked() {
        boolean clear = false;
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            Me.me().signOut();
            clear = true;
        }
        return clear;
    }

    public void resolvePerson() {
        // Get user's information
        if (mGoogleApiClient != null) {
            // Cleared before reading, so a failure after this point is stored without being
            // resolved automatically.
            mShouldResolve = false;
            try {
                // A null person leaves user unfilled and the activity waiting.
                if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                    Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                    String personPhotoUrl = currentPerson.getImage().getUrl();
                    String email = Plus.AccountApi.getAccountName(mGoogleApiClient);

                    // Drops the last two characters of the photo URL and appends PROFILE_PIC_SIZE,
                    // so a URL ending in 50 ends in 720.
                    personPhotoUrl = personPhotoUrl.substring(0, personPhotoUrl.length() - 2) + PROFILE_PIC_SIZE;

                    user.setName_gplus(currentPerson.getDisplayName());
                    user.setNickname_gplus(currentPerson.getNickname());
                    user.setPhoto_url_gplus(personPhotoUrl);
                    user.setEmail_gplus(email);
                    user.setUrl_gplus(currentPerson.getUrl());
                    user.setBirthday_gplus(currentPerson.getBirthday());
                    user.setId_gplus(currentPerson.getId());
                    user.setAuth_vendor(Config.AUTH_GPLUS);
                    user.setCreated_at(System.currentTimeMillis());

                    Log.i("Gplus", "getDisplayName " + currentPerson.getDisplayName());
                    Log.i("Gplus", "getNickname " + currentPerson.getNickname());
                    Log.i("Gplus", "personPhotoUrl " + personPhotoUrl);
                    Log.i("Gplus", "email " + email);
                    Log.i("Gplus", "getUrl " + currentPerson.getUrl());
                    Log.i("Gplus", "getBirthday " + currentPerson.getBirthday());
                    Log.i("Gplus", "getId " + currentPerson.getId());
                    Log.i("Gplus", "getName " + currentPerson.getName());
                    Toast.makeText(this, "You are Logged In " + user.getName_gplus(), Toast.LENGTH_LONG).show();
                    finishTask();
                }

            } catch (Exception e) {
                Log.e("LOGIN", "Login " + e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startApp() {
        // Leaves the login screen only once Me.me().getCurrentUser() exists with an id above zero.
        if (Me.me().getCurrentUser() != null && Me.me().getCurrentUser().getId() > 0) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void waitMe() {

    }

    @Override
    public void refresh(int flag) {

    }

    @Override
    public void notifyUser(final String string) {
        // Shown only while resumed and only for a non-empty message; runOnUiThread lets the
        // callback be called from any thread.
        if (resume && string != null && !string.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LoginActivity.this, string, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void showProgress(final String id) {
        // Replaces any open dialog with a new spinner that cannot be cancelled and shows id as its
        // message; nothing is shown while paused.
        if (resume) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the UI thread runOnUiThread runs at once, so the old dialog is dismissed
                    // and the field cleared before the new dialog is assigned.
                    dismissProgress();
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(id);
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
        // Also while paused; the task closes the dialog of this call, even when an earlier task
        // has already let go of it.
        if (progressDialog != null) {
            // The dialog is kept in a local so the task closes this dialog even if the field has
            // been replaced, and it clears the field only if the field still holds it.
            final ProgressDialog dialog = progressDialog;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (progressDialog == dialog) {
                        progressDialog = null;
                    }
                }
            });


        }
    }
}
