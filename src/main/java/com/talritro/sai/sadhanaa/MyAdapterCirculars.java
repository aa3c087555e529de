/*
 * Shows memos as a numbered list of rows. The memo texts back the adapter and set the row count,
 * while the dates and subjects lists are read at the same position. Each list must be at least as
 * long as the memo list, or getView throws IndexOutOfBoundsException.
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

/**
 * Memo contents back the adapter and fix the row count. dates and subjects are parallel lists
 * read by the same position.
 */
public class MyAdapterCirculars extends ArrayAdapter<String> {
    ArrayList<String> dates, subjects;

    public MyAdapterCirculars(Context context, ArrayList<String> values, ArrayList<String> dates, ArrayList<String> subjects) {
        super(context, R.layout.custom_circulars, values);
        this.dates = dates;
        this.subjects = subjects;
    }

    /**
     * A new row is inflated on every call, and convertView is not reused.
     */
    @Override @NonNull public View getView(int position, View convertView, ViewGroup parent) {
        View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_circulars, parent, false);
        TextView date = (TextView) theView.findViewById(R.id.date);
        TextView kind = (TextView) theView.findViewById(R.id.circ);
        TextView message = (TextView) theView.findViewById(R.id.message);

        // Numbering starts at 1, so position 0 shows "1.   " followed by its date.
        date.setText((position + 1) + ".   " + dates.get(position));
        kind.setText(subjects.get(position));
        message.setText(getItem(position));
        return theView;
    }
}
