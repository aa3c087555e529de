package com.talritro.sai.sadhanaa;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker opening at today. The chosen date goes to the host activity as yyyy-MM-dd, the form
 * that the screens send and parse.
 */
public class Datepickerdob extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateChangeListenerInterface {
        void onDateChangeListenerr(String date);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        dateChosen(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
    }

    void dateChosen(String date) {
        ((OnDateChangeListenerInterface) getActivity()).onDateChangeListenerr(date);
    }
}
