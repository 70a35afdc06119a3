/*
 * Holds an AlertDialog.Builder for a yes/cancel question whose title, message and flag are fixed
 * in the constructor. Ya hands the flag back, so one listener can tell apart several questions.
 */
package com.evnerex.tbbm.rewulu.ecodriving.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog konfirmasi: "Ya" mengembalikan flag yang diberikan lewat OnPopDialogResult.ok, "Batal"
 * hanya menutup dialog.
 */
public class PopDialog {

    private final AlertDialog.Builder builder;

    /**
     * result must not be null, since Ya calls it directly with the flag unchanged.
     */
    public PopDialog(Context context, String title, String message, final int flag, final OnPopDialogResult result) {
        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.ok(flag);
                    }
                })
                .setNegativeButton("Batal", null);
    }

    /**
     * Each call builds and shows a new dialog from the same settings.
     */
    public void show() {
        builder.show();
    }

    public interface OnPopDialogResult {
        void ok(int flag);
    }
}
