/*
 * Lays out an exam timetable with one exam per row. The date list backs the adapter and sets the
 * row count, and the subject, start time and end time at the same position fill the row's morning
 * fields. The subject and time lists must be at least as long as the date list, or get throws
 * IndexOutOfBoundsException.
 */
package com.talritro.sai.sadhanaa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyAdapterForIndividualExamTimeTable extends ArrayAdapter<String> {
    /**
     * Parallel lists from the caller, held by reference and indexed by row position.
     */
    private ArrayList<String> arrayListExamType,
            arrayListclassName,
            arrayListExamDate,
            arrayListSubject,
            arrayListExamStartTime,
            arrayListExamEndTime,
            arrayListExamTotalMarks;

    /**
     * The parameter order differs from the field order, with class name before exam type. The date
     * list, passed third, becomes the adapter's item list.
     */
    public MyAdapterForIndividualExamTimeTable(Context context,
                                               ArrayList<String> arrayListclassName,
                                               ArrayList<String> arrayListExamType,
                                               ArrayList<String> arrayListExamDate,
                                               ArrayList<String> arrayListSubject,
                                               ArrayList<String> arrayListExamStartTime,
                                               ArrayList<String> arrayListExamEndTime,
                                               ArrayList<String> arrayListExamTotalMarks) {

        // Passing arrayListExamDate here makes getCount() equal its size, so the other lists are
        // read only for positions that exist in it.
        super(context, R.layout.custom_individual_exam, arrayListExamDate);
        this.arrayListExamType = arrayListExamType;
        this.arrayListclassName = arrayListclassName;
        this.arrayListExamType = arrayListExamType;
        this.arrayListExamDate = arrayListExamDate;
        this.arrayListSubject = arrayListSubject;
        this.arrayListExamStartTime = arrayListExamStartTime;
        this.arrayListExamEndTime = arrayListExamEndTime;
        this.arrayListExamTotalMarks = arrayListExamTotalMarks;
    }

    /**
     * Inflates a fresh view on every call, so convertView is ignored.
     */
    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_individual_exam, parent, false);
        TextView examDate = (TextView) theView.findViewById(R.id.examDate);
        TextView morningSubject = (TextView) theView.findViewById(R.id.morningSubject);
        TextView afternoonSubject = (TextView) theView.findViewById(R.id.afternoonSubject);
        TextView morningStartTime = (TextView) theView.findViewById(R.id.morningStartTime);
        TextView afternoonStartTime = (TextView) theView.findViewById(R.id.afternoonStartTime);
        TextView morningEndTime = (TextView) theView.findViewById(R.id.morningEndTime);
        TextView afternoonEndTime = (TextView) theView.findViewById(R.id.afternoonEndTime);
        // Both times are read before any view is filled, so a time list shorter than the date list
        // throws here.
        String newStartTime = arrayListExamStartTime.get(position);
        String newEndTime = arrayListExamEndTime.get(position);
        // Offline state only raises a toast; the row is still filled from the in-memory lists.
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

            // Only the date and morning views are set, so the afternoon views keep whatever text
            // the layout defines.
            examDate.setText(arrayListExamDate.get(position));
            morningSubject.setText(arrayListSubject.get(position));
            morningStartTime.setText( newStartTime);
            morningEndTime.setText(newEndTime);

        return theView;
    }


}
