/*
 * Asks, in an alert dialog with a decimal number field, how many litres of fuel went into the
 * tank. OK passes the parsed value to the callback set through setCallback, and Batal closes the
 * dialog without a call.
 */
package com.evnerex.tbbm.rewulu.ecodriving.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

/**
 * Dialog untuk mengisi jumlah BBM (liter) yang dimasukkan ke tangki.
 */
public class DialogFuel extends DialogFragment {

    private OnDialogFuelCallback callback;

    public void setCallback(OnDialogFuelCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        // Accepts digits and one decimal point only, with no sign key, so a typed value cannot be
        // negative.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint("Liter");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Isi BBM")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The callback must already be set. "2.5" reaches onFuel as 2.5, while
                            // a lone "." also throws and is ignored in the same way.
                            callback.onFuel(Double.parseDouble(input.getText().toString().trim()));
                        } catch (NumberFormatException e) {
                            // an empty or non-numeric entry adds nothing
                        }
                    }
                })
                .setNegativeButton("Batal", null)
                .create();
    }

    public interface OnDialogFuelCallback {
        void onFuel(double c);
    }
}
