/*
 * Shows one class assignment per row, with the class from the adapter's list and the section and
 * semester from two parallel lists at the same position. Unlike the sibling adapters, it runs no
 * network check.
 */
package com.talritro.sai.sadhanaa;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapterForStudentView extends ArrayAdapter<String> {
    ArrayList<String>  sectionList,semList;

    /**
     * sectionList and semList are indexed by adapter position, so each must be at least as long as
     * values.
     */
    public MyAdapterForStudentView(Context context, ArrayList<String> values, ArrayList<String> sectionList, ArrayList<String> semList) {
        super(context, R.layout.custom_stu_view, values);
        this.sectionList=sectionList;
        this.semList=semList;
    }

    @Override public @NonNull View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_stu_view, parent, false);
        String item = getItem(position);
        TextView classText = (TextView)theView.findViewById(R.id.classssid);
        TextView sectionText= (TextView)theView.findViewById(R.id.sectionid);
        TextView semText= (TextView)theView.findViewById(R.id.sem);



        // Both branches set the same text, so odd and even rows look alike. For item "5", section
        // "A" and sem "2", the row shows "Assigned To:   5", "Section   :   A" and "Sem   :   2".
        if (position % 2 == 1) {

                classText.setText("Assigned To: " + "  " + item);
                sectionText.setText("Section " + "  :   " + sectionList.get(position));
                semText.setText("Sem " + "  :   " + semList.get(position));

        } else {

                classText.setText("Assigned To: " + "  " + item);
                sectionText.setText("Section "+ "  :   " + sectionList.get(position));
                semText.setText("Sem " + "  :   " + semList.get(position));
        }
        return theView;
    }
}
