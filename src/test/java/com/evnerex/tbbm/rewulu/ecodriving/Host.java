package com.evnerex.tbbm.rewulu.ecodriving;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Shared setup of the app's tests: the server replacement, accounts, the looper and activity starts. */
final class Host {
    private static int accounts;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the API server replacement on the port the proxy setting names, once per JVM. */
    static void startServer() throws Exception {
        try {
            ApiServer.start(Integer.getInteger("http.proxyPort"));
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
    }

    /** Adds an account of the type with a fresh name and the given user data keys and values. */
    static Account addAccount(String type, String... userData) {
        Bundle data = new Bundle();
        for (int i = 0; i < userData.length; i += 2) {
            data.putString(userData[i], userData[i + 1]);
        }
        Account account = new Account("user" + System.nanoTime() + "_" + (++accounts) + "@mail.example", type);
        AccountManager.get(app()).addAccountExplicitly(account, null, data);
        return account;
    }

    /** Adds a Google account with a fresh profile to the device. */
    static Account addGoogleAccount() {
        long id = System.nanoTime();
        return addAccount("com.google", "id", "g" + id, "displayName", "Budi Santoso", "nickname", "budi",
                "url", "http://plus.example/" + id, "birthday", "1990-01-01", "imageUrl", "http://img.example/budi.png?sz=50");
    }

    /**
     * Signs in with a fresh Google account through LoginActivity's login_gplus, granting the
     * permissions it asks for, and returns the MainActivity it opens.
     */
    static ActivityController<? extends Activity> signIn() throws Exception {
        startServer();
        addGoogleAccount();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_gplus).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(login.get()).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app()).getNextStartedActivity(); // the system's permission screen
            shadowOf(app()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            login.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        return main(login);
    }

    /** Shows the MainActivity that a sign-in opens, once its first two motor images have loaded. */
    static ActivityController<? extends Activity> main(ActivityController<? extends Activity> login) throws Exception {
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ActivityController<? extends Activity> main = next(login);
        // so that no image load of this test ends in the next one, or after a log-off
        idleUntil(() -> Me.me().getMotors().get(0).getBitmap() != null && Me.me().getMotors().get(1).getBitmap() != null);
        return main;
    }

    /** Runs the main looper, with the server's replies and background work, until the condition holds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("condition not met in 15 s");
    }

    /** Answers the latest alert dialog, yes or no, and runs what the answer posts. */
    static AlertDialog answer(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Shows the activity that the shown one started, as Android does, and stops the one it covers. */
    static ActivityController<? extends Activity> next(ActivityController<? extends Activity> from) throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        from.pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        from.stop();
        if (from.get().isFinishing()) {
            from.destroy();
        }
        return next;
    }

    /** Closes a finished activity and shows the one under it again. */
    static void back(ActivityController<? extends Activity> from, ActivityController<? extends Activity> to) {
        from.pause();
        to.restart().resume();
        from.stop().destroy();
    }

    /** The texts shown on the screen, in layout order. */
    static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
