// Stand-in for Google Play services (not served here): the dialog that tells of a connection error.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(errorCode == ConnectionResult.SIGN_IN_REQUIRED
                        ? "Tidak ada akun Google di perangkat ini." : "Kesalahan " + errorCode)
                .setPositiveButton("OK", null)
                .create();
    }
}
