/*
 * Collects a date range for the SMS report and forwards it, with the school settings, to
 * IndividualSmsReport. onCreate reads the school code, school name and report address from the
 * default shared preferences. Each date field opens a picker fragment, and the picker later calls
 * back into this activity to fill that field. Submit then passes the current text of both fields
 * and the three preference values on as extras.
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
import android.widget.Button;
import android.widget.TextView;

/** Picks the date range of the SMS report, then opens the report. */
public class smsReport extends AppCompatActivity implements Datepickerdob.OnDateChangeListenerInterface, DatePickerFragment.OnDateChange {
    Toolbar toolbar;
    SharedPreferences prefs;
    TextView startDate, endDate;
    Button submit;
    String schoolCodeString, schoolNameString, jsonSmsReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_report);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each default is the key itself, so a missing preference sends that key string on, never
        // null.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        jsonSmsReport = prefs.getString("SMS", "SMS");

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        startDate = (TextView) findViewById(R.id.startdates);
        endDate = (TextView) findViewById(R.id.Enddates);
        submit = (Button) findViewById(R.id.button_cha);
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pickers use the same fragment tag; the result from Datepickerdob arrives
                // through onDateChangeListenerr and fills the start field.
                new Datepickerdob().show(getSupportFragmentManager(), "datePicker");
            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerFragment().show(getSupportFragmentManager(), "datePicker");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(smsReport.this, IndividualSmsReport.class);
                intent.putExtra("SCHOOLCODE", schoolCodeString);
                intent.putExtra("SCHOOLNAME", schoolNameString);
                // The field text goes on as shown, with no check that a date was picked.
                intent.putExtra("startDate", startDate.getText().toString());
                intent.putExtra("endDate", endDate.getText().toString());
                intent.putExtra("SMS", jsonSmsReport);
                startActivity(intent);
            }
        });
    }

    /**
     * The two callbacks differ only in their last letter; swapping their bodies would swap the
     * start and end fields.
     */
    @Override
    public void onDateChangeListenerr(String date) {
        startDate.setText(date);
    }

    @Override
    public void onDateChangeListener(String date) {
        endDate.setText(date);
    }
}
