package com.talritro.sai.sadhanaa;

/**
 * The second date picker of a screen (an end date); it hands its date to the host activity's
 * OnDateChange.
 */
public class DatePickerFragment extends Datepickerdob {

    public interface OnDateChange {
        void onDateChangeListener(String date);
    }

    @Override
    void dateChosen(String date) {
        ((OnDateChange) getActivity()).onDateChangeListener(date);
    }
}
