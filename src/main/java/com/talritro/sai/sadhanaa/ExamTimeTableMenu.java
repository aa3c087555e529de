/*
 * Shows the exam timetable of one class and section. The request address is built from the extras,
 * and ServerList.load fetches and parses the "ExamTimeTable" array. The callback then picks one of
 * two adapters by the school code and fills it with parallel column lists. ServerList.show puts
 * the result in the list, with the empty view shown when there are no rows.
 */
package com.talritro.sai.sadhanaa;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The exam timetable of the student's class, from the "jsonExamTimeUrl" address in the extras. A
 * college (school code with "Col") shows each paper's sub-type instead of its times.
 */
public class ExamTimeTableMenu extends AppCompatActivity {
    Toolbar toolbar;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // This is final because the response callback reads "school_code" from it after onCreate
        // has returned.
        final Bundle b = getIntent().getExtras();

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(prefs.getString("SCHOOLNAME", "SCHOOLNAME"));

        String urls = b.getString("jsonExamTimeUrl") + "?className=" + b.getString("class") + "&sectionName=" + b.getString("section");
        ServerList.load(this, urls, "ExamTimeTable", new ServerList.Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                ListAdapter theAdapter;
                // The test is case-sensitive: "ABCCol" picks the college layout, but "abccol" does
                // not. A missing extra falls back to "school_code", which has no "Col" in it, so
                // the school layout is used.
                if (b.getString("school_code", "school_code").contains("Col")) {
                    // There are eight lists, each as long as rows and read by the same position.
                    // Every row must carry "sub_type", or column throws and nothing is shown.
                    theAdapter = new MyAdapterForIndividualExamTimeTableCol(ExamTimeTableMenu.this, ServerList.column(rows, "class"),
                            ServerList.column(rows, "exam_type"), ServerList.column(rows, "date"), ServerList.column(rows, "subject"),
                            ServerList.column(rows, "start_time"), ServerList.column(rows, "end_time"),
                            ServerList.column(rows, "total_marks"), ServerList.column(rows, "sub_type"));
                } else {
                    // This is the same as the college branch but without "sub_type", so these rows
                    // need only the seven shared keys.
                    theAdapter = new MyAdapterForIndividualExamTimeTable(ExamTimeTableMenu.this, ServerList.column(rows, "class"),
                            ServerList.column(rows, "exam_type"), ServerList.column(rows, "date"), ServerList.column(rows, "subject"),
                            ServerList.column(rows, "start_time"), ServerList.column(rows, "end_time"),
                            ServerList.column(rows, "total_marks"));
                }
                // Both branches assign theAdapter before this line, so it is never null here.
                ServerList.show(ExamTimeTableMenu.this, theAdapter);
            }
        });
    }
}
