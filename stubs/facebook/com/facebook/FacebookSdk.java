// Stand-in for the Facebook SDK 4.x (a sign-in service, not rebuilt): keeps the application context
// the other stand-in classes read the device's Facebook account through.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
