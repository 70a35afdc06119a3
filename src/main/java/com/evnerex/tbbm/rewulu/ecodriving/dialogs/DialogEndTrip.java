/*
 * Asks for a name for the trip being ended, in an alert dialog with one text field. Simpan passes
 * the trimmed name to the callback set through setCallback. Batal, or a name left empty, closes
 * the dialog without a call.
 */
package com.evnerex.tbbm.rewulu.ecodriving.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

/**
 * Dialog untuk memberi nama perjalanan yang diakhiri.
 */
public class DialogEndTrip extends DialogFragment {

    /**
     * Must be set before Simpan is pressed, because onClick calls it without checking for null.
     */
    private OnDialogEndTripCallback callback;

    public void setCallback(OnDialogEndTripCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setHint("Nama perjalanan");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Akhiri perjalanan")
                .setView(input)
                .setPositiveButton("Simpan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming first makes a name of only spaces count as empty, so no call is
                        // made; " Pasar " arrives as "Pasar".
                        String name = input.getText().toString().trim();
                        if (!name.isEmpty()) {
                            callback.onName(name);
                        }
                    }
                })
                .setNegativeButton("Batal", null)
                .create();
    }

    public interface OnDialogEndTripCallback {
        void onName(String name);
    }
}
