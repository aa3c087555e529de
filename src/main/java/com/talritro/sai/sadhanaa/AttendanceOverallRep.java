/*
 * Builds a report form: the user chooses a class and section from a spinner filled from the
 * server, a start and an end date from two date dialogs, and a session from a second spinner.
 * submit then opens attRepTab with these choices plus the school and report strings from shared
 * preferences. getData fetches the rows asynchronously; the response's "Section" array is kept in
 * result and turned into spinner labels in the same order. When a label is selected, its position
 * is looked up in result to fill the class and section text views. submit reads those text views,
 * not the spinner itself.
 */
package com.talritro.sai.sadhanaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceOverallRep extends AppCompatActivity implements AdapterView.OnItemSelectedListener, Datepickerdob.OnDateChangeListenerInterface, DatePickerFragment.OnDateChange {
    private TextView endDate;
    private TextView startDate;
    private Spinner spinner;
    private TextView textViewName;
    private TextView textViewsection;

    String schoolCodeString,schoolNameString,jsonAttCons,jsonAttDetail,jsonattRep,jsonFeeRep;

    /**
     * Session choice; its items come from one of two string arrays, chosen in onCreate.
     */
    private Spinner spinnersess;
    //This ArrayList will hold the classes
    private ArrayList<String> classes;
    Button submit;
    SharedPreferences prefs;

    //This JSONArray will contain all the JSON objects
    private JSONArray result;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_overall_rep);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing preference falls back to the key's own name as literal text.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        // These two stored strings are only passed on to the next screen in the intent.
        jsonAttCons = prefs.getString("CONS","CONS");
        jsonAttDetail = prefs.getString("DETAIL","DETAIL");
        toolbar = (Toolbar)findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        submit = (Button) findViewById(R.id.button_cha);
        spinnersess = (Spinner) findViewById(R.id.spinnersession);
        // contains is a case-sensitive substring test: "ABCPU01" picks atten_array, while "pu01"
        // falls through to attendance_array.
        if(schoolCodeString.contains("PU")){
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.atten_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnersess.setAdapter(adapter);
        }
        else{
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.attendance_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnersess.setAdapter(adapter);
        }



        //Initializing the ArrayList
        classes = new ArrayList<>();

        //Initializing Spinner
        spinner = (Spinner) findViewById(R.id.spinner);

        //Adding an Item Selected Listener to our Spinner
        //As we have implemented AdapterView.OnItemSelectedListener in this class itself we are passing this to setOnItemSelectedListener
        spinner.setOnItemSelectedListener(this);

        //Initializing TextViews
        textViewName = (TextView) findViewById(R.id.textViewName);
        // These views hold the selected row's class title and section. submit sends their text, so
        // it sends empty strings until a row has been selected.
        textViewsection = (TextView) findViewById(R.id.textViewNamesection);

        //This method will fetch the data from the URL
        getData();

        // getData has already sent its request, but the spinner is filled only when the response
        // arrives, so the views below are set up before any labels exist.
        startDate = (TextView)findViewById(R.id.startdates);
        endDate = (TextView)findViewById(R.id.Enddates);
        // Each date view opens its own dialog type. The chosen date comes back through one of the
        // two callbacks further down, and each callback sets one view.
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new Datepickerdob();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });


        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        // Every value is forwarded as currently displayed, so untouched date views send whatever
        // text they started with.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AttendanceOverallRep.this, attRepTab.class);
                intent.putExtra("SCHOOLCODE", schoolCodeString);
                intent.putExtra("SCHOOLNAME", schoolNameString);
                intent.putExtra("class",textViewName.getText().toString());
                intent.putExtra("section",textViewsection.getText().toString());
                intent.putExtra("start_date",startDate.getText().toString());
                intent.putExtra("end_date",endDate.getText().toString());
                intent.putExtra("CONS", jsonAttCons);
                intent.putExtra("DETAIL", jsonAttDetail);
                // The session is sent as the displayed label of the chosen item from the selected
                // array resource.
                intent.putExtra("session", spinnersess.getSelectedItem().toString());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onDateChangeListenerr(String date) {
        startDate.setText(date);

    }
    @Override
    public void onDateChangeListener(String date) {
        endDate.setText(date);
    }

    /**
     * Queues one GET request and returns at once; the spinner is filled later in onResponse, or a
     * toast is shown on a network error.
     */
    private void getData(){
        try{
            //Creating a string request
            StringRequest stringRequest = new StringRequest("http://api.school-portal.example/gettingClass.php?school_code="+ schoolCodeString,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject j = new JSONObject(response);

                                // result must be stored before showClasses runs, because
                                // onItemSelected resolves spinner positions against this same
                                // array.
                                result = j.getJSONArray("Section");
                                showClasses(result);

                            } catch (JSONException e) {
                                // A malformed reply or missing key ends here with only a stack
                                // trace: the spinner stays empty and no toast is shown.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(AttendanceOverallRep.this, "Please check  the  Internet connection", Toast.LENGTH_LONG).show();
                        }
                    });

            // The request goes onto the queue returned by ServerList.queue and runs there
            // asynchronously.
            RequestQueue requestQueue = ServerList.queue(this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Appends one label per row and never clears classes, so each call adds to what is already
     * there. If a row lacks a key, the exception propagates to onResponse before setAdapter,
     * leaving the spinner empty.
     */
    private void showClasses(JSONArray j) throws JSONException {
        //Traversing through all the items in the json array
        for (int i = 0; i < j.length(); i++) {
            //Getting json object
            JSONObject json = j.getJSONObject(i);
            // For example, class_title "5" and section "A" give "5  Section: A". Label i matches
            // result row i, and getName and getSection rely on that.
            classes.add(json.getString("class_title") + "  Section: " + json.getString("section"));
        }
        //Setting adapter to show the items in the spinner
        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, classes));
    }

    //Returning the class title of the particular item
    private String getName(int position) {
        // Stays empty if the row lacks "class_title", so the text view is cleared instead of
        // failing.
        String name = "";
        try {
            //Getting the particular item from the parsed array
            JSONObject json = result.getJSONObject(position);
            //Getting name from object
            name = json.getString("class_title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    //Returning the section of the particular item
    private String getSection(int position) {
        // Stays empty if the row lacks "section".
        String section = "";
        try {
            //Getting the particular item from the parsed array
            JSONObject json = result.getJSONObject(position);
            //Getting section from the json object
            section = json.getString("section");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return section;
    }

    //When we select an item from the list this method will be called
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Setting the values to the textviews
        textViewName.setText(getName(position));
        // Both lookups use the same position into result, keeping the class and section from one
        // row.
        textViewsection.setText(getSection(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing both views means a later submit sends empty class and section strings.
        textViewName.setText("");
        textViewsection.setText("");
    }


}
