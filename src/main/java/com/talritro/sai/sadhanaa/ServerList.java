package com.talritro.sai.sadhanaa;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one named JSON array from the school's server for a list screen (one with a
 * loading_progress_xml view), reads a column of it, and shows the rows in the screen's list; and
 * gives the screens' requests their queue.
 */
class ServerList {

    interface Rows {
        void onRows(JSONArray rows) throws JSONException;
    }

    static void load(final Activity screen, String url, final String arrayName, final Rows rows) {
        StringRequest stringRequest = new StringRequest(url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        screen.findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                        try {
                            rows.onRows(new JSONObject(response).getJSONArray(arrayName));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        screen.findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                        Toast.makeText(screen, "Please check  the  Internet connection", Toast.LENGTH_LONG).show();
                    }
                });
        queue(screen).add(stringRequest);
    }

    /** A new request queue for one request: its threads stop once that request is done. */
    static RequestQueue queue(Context context) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.stop();
            }
        });
        return queue;
    }

    /** Shows the rows in the screen's theListView, with emptyElement when there are none. */
    static void show(Activity screen, ListAdapter adapter) {
        ListView theListView = (ListView) screen.findViewById(R.id.theListView);
        theListView.setEmptyView(screen.findViewById(R.id.emptyElement));
        theListView.setAdapter(adapter);
    }

    static ArrayList<String> column(JSONArray rows, String key) throws JSONException {
        ArrayList<String> values = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            values.add(rows.getJSONObject(i).getString(key));
        }
        return values;
    }
}
