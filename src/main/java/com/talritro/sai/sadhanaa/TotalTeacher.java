/*
 * Lists the school's teachers. onCreate requests the address saved under "TEACH", and
 * ServerList.load parses its "TeacherView" array. The callback builds three parallel lists (id,
 * name and post) for MyAdapterForTeach and shows them with ServerList.show, which displays the
 * empty view when there are no teachers.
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

/** The school's teachers with their posts, from the address saved under "TEACH". */
public class TotalTeacher extends AppCompatActivity {
    Toolbar toolbar;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(prefs.getString("SCHOOLNAME", "SCHOOLNAME"));

        // No class or school parameter is added: the saved address is used exactly as stored,
        // apart from spaces that ServerList.load turns into %20.
        ServerList.load(this, prefs.getString("TEACH", "TEACH"), "TeacherView", new ServerList.Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                // Every row must carry "id", "name" and "post", or the parse fails and the list
                // stays unset.
                ServerList.show(TotalTeacher.this, new MyAdapterForTeach(TotalTeacher.this, ServerList.column(rows, "id"),
                        ServerList.column(rows, "name"), ServerList.column(rows, "post")));
            }
        });
    }
}
