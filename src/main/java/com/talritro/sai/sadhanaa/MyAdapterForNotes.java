/*
 * Shows notes as numbered rows with alternating background colours, one row per entry in the list
 * passed to the constructor.
 */
package com.talritro.sai.sadhanaa;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyAdapterForNotes extends ArrayAdapter<String> {
    ArrayList<String> session,imageRealNameList;
    /**
     * values becomes the item list, so each row's text is getItem(position).
     */
    public MyAdapterForNotes(Context context, ArrayList<String> values,ArrayList<String> imageRealNameList) {
        super(context, R.layout.custom_notes, values);
        this.imageRealNameList=imageRealNameList;
    }

    @Override public @NonNull View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_notes, parent, false);
        String item = getItem(position);
        TextView theTextView = (TextView)theView.findViewById(R.id.notesTextView);
        ImageView view=(ImageView)theView.findViewById(R.id.imagedis);

        // Only a toast is shown when offline; the row is still drawn.
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }

        // Odd positions get #f3fbfb and even positions get #e6edef, which stripes the list. The
        // label is 1-based, so position 0 with the note "Math" shows "1.   Math".
        if (position % 2 == 1) {
                theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
            theTextView.setText((1+position)+".   "+item);
        } else {
            theView.setBackgroundColor(Color.parseColor("#e6edef"));
            theTextView.setText((1+position)+".   "+item);

        }
        return theView;
    }
}
