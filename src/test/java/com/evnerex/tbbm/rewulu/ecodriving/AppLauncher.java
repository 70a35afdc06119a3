package com.evnerex.tbbm.rewulu.ecodriving;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host as Android does: the Application Me, then the manifest's launcher
 * activity from its MAIN/LAUNCHER intent, following the activities it starts, for a few seconds;
 * then prints the activity shown and its visible texts. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Host.startServer();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(Host.app().getPackageName());
        ResolveInfo launcher = Host.app().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup();
        for (int tick = 0; tick < 30; tick++) {
            Host.idleFor(100);
            Thread.sleep(50);
            if (Shadows.shadowOf(Host.app()).peekNextStartedActivity() != null) {
                shown = Host.next(shown);
            }
        }
        System.out.println("Shown: " + shown.get().getClass().getSimpleName());
        System.out.println(Host.texts(shown.get().getWindow().getDecorView()));
    }
}
