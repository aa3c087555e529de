/*
 * Shows one teacher per row. The id comes from the adapter's list, and the name and post come from
 * two parallel lists read at the same position.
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

public class MyAdapterForTeach extends ArrayAdapter<String> {
    ArrayList<String> tname,posst;

    /**
     * values holds teacher ids and sets the row count; tname and posst are read by position and
     * need at least as many entries.
     */
    public MyAdapterForTeach(Context context, ArrayList<String> values, ArrayList<String> tname, ArrayList<String> posst) {
        super(context, R.layout.custom_teach, values);
        this.tname=tname;
        this.posst=posst;
    }

    /**
     * Inflates a new view on every call and ignores convertView.
     */
    @Override public @NonNull View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_teach, parent, false);
        String item = getItem(position);
        TextView id = (TextView)theView.findViewById(R.id.teachid);
        TextView name = (TextView)theView.findViewById(R.id.name);
        TextView post = (TextView)theView.findViewById(R.id.post);

        // Offline state only raises a toast; the row is still filled from the lists.
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }
        id.setText(item);
        name.setText(tname.get(position));
        post.setText(posst.get(position));


        return theView;
    }
}
