/*
 * Shows the assignments of one class and section as a list of titles with their files. onCreate
 * builds the request address from the extras "assignUrl", "class" and "section". ServerList.load
 * fetches it and parses the "Assignment" array. The callback then turns the title and file columns
 * into two parallel lists, which MyAdapterForNotes shows through ServerList.show.
 */
package com.talritro.sai.sadhanaa;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;

/** The assignments of the student's class, from the "assignUrl" address in the extras. */
public class AssignmentMenu extends AppCompatActivity {
    Toolbar toolbar;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Bundle b = getIntent().getExtras();

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // If the school name was never saved, the title shows the key text "SCHOOLNAME" itself.
        getSupportActionBar().setTitle(prefs.getString("SCHOOLNAME", "SCHOOLNAME"));

        // For example, a base X with class "5" and section "A" gives X?className=5&sectionName=A.
        // Only spaces get encoded, as %20, inside ServerList.load.
        String urls = b.getString("assignUrl") + "?className=" + b.getString("class") + "&sectionName=" + b.getString("section");
        ServerList.load(this, urls, "Assignment", new ServerList.Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                // If any row lacks "title" or "file", column throws and ServerList.load catches
                // it, so the list stays unset while the loading view is already hidden.
                ServerList.show(AssignmentMenu.this, new MyAdapterForNotes(AssignmentMenu.this, ServerList.column(rows, "title"),
                        ServerList.column(rows, "file")));
            }
        });
    }
}
