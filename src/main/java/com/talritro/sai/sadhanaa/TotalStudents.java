/*
 * Lists a school's students one class at a time. onCreate loads the class list and keeps the raw
 * rows in result, then fills the spinner with "class  Section: section" labels. Each spinner
 * selection reads the matching row from result by position and loads that class's students with
 * ServerList.load. It then installs an adapter and a click listener that share one id list. A tap
 * opens ViewIndiStudent with the school values and the tapped student's id.
 */
package com.talritro.sai.sadhanaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The classes of the school fill the spinner; the chosen class's students are listed from
 * "STUDENTURL", and a tap opens the student's profile read from "STUVIEW".
 */
public class TotalStudents extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Toolbar toolbar;
    SharedPreferences prefs;
    Spinner spinner;
    ListView theListView;
    String schoolCodeString, schoolNameString, jsonStu, jsonStuViewAll;
    /**
     * This is null until the class list arrives. A spinner position indexes it directly, because
     * the labels were built from the same rows in the same order.
     */
    private JSONArray result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_students);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each missing preference falls back to its own key name, so an unsaved STUDENTURL gives a
        // request to the text "STUDENTURL".
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        jsonStu = prefs.getString("STUDENTURL", "STUDENTURL");
        jsonStuViewAll = prefs.getString("STUVIEW", "STUVIEW");

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        theListView = (ListView) findViewById(R.id.theListView);

        // The rows are kept in result before the spinner gets any labels, so onItemSelected never
        // runs before result is set.
        ServerList.load(this, Config.DATA_URL + "?school_code=" + schoolCodeString, Config.JSON_ARRAY, new ServerList.Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                result = rows;
                ArrayList<String> classes = new ArrayList<String>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject json = rows.getJSONObject(i);
                    // For example, class "5" and section "A" give the label "5  Section: A".
                    classes.add(json.getString(Configsect.TAG_CLASS) + "  Section: " + json.getString(Config.TAG_SECTION));
                }
                // Setting a non-empty adapter makes the spinner select position 0 and call
                // onItemSelected, so the first class's students load without a tap.
                spinner.setAdapter(new ArrayAdapter<String>(TotalStudents.this, android.R.layout.simple_spinner_dropdown_item, classes));
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String urls;
        try {
            JSONObject json = result.getJSONObject(position);
            // For example, class 5 and section A add ?classs=5&section=A to the student address.
            urls = jsonStu + "?classs=" + json.getString(Configsect.TAG_CLASS) + "&section=" + json.getString(Config.TAG_SECTION);
        } catch (JSONException e) {
            e.printStackTrace();
            // A row without its class or section loads nothing and leaves the previous list in
            // place.
            return;
        }
        // The loading view is shown again because the earlier ServerList.load hid it. The new load
        // hides it once more on reply or failure.
        findViewById(R.id.loading_progress_xml).setVisibility(View.VISIBLE);
        ServerList.load(this, urls, "StudentView", new ServerList.Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                // This is final so the click listener can read it. List positions match positions
                // in this list, since both come from the same rows.
                final ArrayList<String> stuid = ServerList.column(rows, "id");
                // This sets the adapter directly instead of going through ServerList.show, so no
                // empty view is attached here.
                theListView.setAdapter(new MyAdapterForListImg(TotalStudents.this, ServerList.column(rows, "name"),
                        ServerList.column(rows, "class"), ServerList.column(rows, "section"), stuid));
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Intent intent = new Intent(TotalStudents.this, ViewIndiStudent.class);
                        intent.putExtra("SCHOOLCODE", schoolCodeString);
                        intent.putExtra("SCHOOLNAME", schoolNameString);
                        // Only the tapped student's id changes between taps. The other extras are
                        // the values read in onCreate.
                        intent.putExtra("STUDENTID", stuid.get(position));
                        intent.putExtra("STUVIEW", jsonStuViewAll);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Clearing the spinner needs no action; the last student list stays on screen.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
