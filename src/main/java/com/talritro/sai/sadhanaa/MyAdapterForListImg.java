/*
 * Shows one student per row, with the name taken from the adapter's own list. Class, section and
 * id come from three parallel lists read at the same position, so each must have at least as many
 * entries as the name list.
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

public class MyAdapterForListImg extends ArrayAdapter<String> {
    ArrayList<String>  classs,section,stuid;
    /**
     * values holds the student names and becomes the item list, so its size sets the row count.
     */
    public MyAdapterForListImg(Context context, ArrayList<String> values, ArrayList<String> classs, ArrayList<String> section, ArrayList<String> stuid) {
        super(context, R.layout.custom_img, values);
        this.classs=classs;
        this.section=section;
        this.stuid=stuid;
    }

    /**
     * Inflates a new view on every call; convertView is not reused.
     */
    @Override @NonNull public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_img, parent, false);
        String item = getItem(position);

        // Only a toast is shown when offline, and the row is still bound from the lists.
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }
        TextView StudentName=(TextView)theView.findViewById(R.id.stuname);
        TextView StuClass=(TextView)theView.findViewById(R.id.classs);
        TextView StuSection=(TextView)theView.findViewById(R.id.section);
        TextView StuId=(TextView)theView.findViewById(R.id.stuid);

        StudentName.setText(item);
        StuClass.setText(classs.get(position));
        StuSection.setText(section.get(position));
        StuId.setText(stuid.get(position));

        return theView;
    }
}
