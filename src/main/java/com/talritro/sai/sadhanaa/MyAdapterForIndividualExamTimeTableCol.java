/*
 * Lays out exam timetable rows that show the date, subject and a sub-type instead of start and end
 * times. The date list backs the adapter and sets the row count. The subject and sub-type lists
 * are read at the same position, so each must be at least as long as the date list.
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

public class MyAdapterForIndividualExamTimeTableCol extends ArrayAdapter<String> {
    /**
     * Parallel lists held by reference and indexed by adapter position.
     */
    private ArrayList<String>   arrayListExamType,
            arrayListclassName,
            arrayListExamDate,
            arrayListSubject,
    arrayListExamStartTime,
    arrayListExamEndTime,
    arrayListExamTotalMarks,arrayListExamSubType;

    /**
     * Every argument has the same type, so swapping two of them compiles and puts the wrong column
     * in a field. The order matches the non-Col adapter, with arrayListExamSubType added last.
     */
    public MyAdapterForIndividualExamTimeTableCol(Context context,
                                               ArrayList<String> arrayListclassName,
                                               ArrayList<String> arrayListExamType,
                                               ArrayList<String> arrayListExamDate,
                                               ArrayList<String> arrayListSubject,
                                                  ArrayList<String> arrayListExamStartTime,
                                                  ArrayList<String> arrayListExamEndTime,
                                                  ArrayList<String> arrayListExamTotalMarks,
                                                  ArrayList<String> arrayListExamSubType) {

        // The date list is the adapter's backing list, so getCount() is its size.
        super(context, R.layout.custom_individual_exam_col, arrayListExamDate);
        this.arrayListExamType = arrayListExamType;
        this.arrayListclassName = arrayListclassName;
        this.arrayListExamType = arrayListExamType;
        this.arrayListExamDate = arrayListExamDate;
        this.arrayListSubject = arrayListSubject;
        this.arrayListExamStartTime=arrayListExamStartTime;
        this.arrayListExamEndTime=arrayListExamEndTime;
        this.arrayListExamTotalMarks=arrayListExamTotalMarks;
        this.arrayListExamSubType=arrayListExamSubType;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_individual_exam_col, parent, false);
        // Read from the field, which is the same list the adapter holds, so this equals
        // getItem(position).
        String date = arrayListExamDate.get(position);
        TextView examDate = (TextView)theView.findViewById(R.id.examDate);
        TextView morningSubject=(TextView)theView.findViewById(R.id.morningSubject);
        TextView subtype=(TextView)theView.findViewById(R.id.subtpe);
        examDate.setText(date);
        morningSubject.setText(arrayListSubject.get(position));
        subtype.setText(arrayListExamSubType.get(position));
        // The network check runs after the row is filled and only shows a toast, without changing
        // the view that is returned.
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }
        return theView;
    }
}
