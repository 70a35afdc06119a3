// Stand-in for the Facebook SDK 4.x (a sign-in service, not rebuilt): app events are not sent anywhere.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "activateApp " + application.getPackageName());
    }
}
