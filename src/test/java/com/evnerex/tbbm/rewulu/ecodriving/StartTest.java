/*
 * Checks a cold start with no saved user: MainActivity launched as the launcher entry must hold no
 * current user and, after a second of looper time for the splash, start LoginActivity as its next
 * activity.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithNoSavedUserShowsLoginAfterTheSplash() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(Host.app(), MainActivity.class);
        ActivityController<? extends Activity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertNull(Me.me().getCurrentUser());
        Host.idleFor(1000);
        ActivityController<? extends Activity> shown = Host.next(main);
        assertEquals(LoginActivity.class, shown.get().getClass());
    }
}
