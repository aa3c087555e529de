/*
 * Home screen for a parent. onCreate copies the student id, school code, class and section from
 * the extras into fields. Each button handler then starts one parent screen through screen(),
 * which adds those four values as extras. The exam timetable and assignment handlers also add
 * their list address, taken from the preferences saved at login.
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

/**
 * The parent's home: one button per parent screen, each opened for the student whose "id" came
 * in the extras.
 */
public class NextPage extends AppCompatActivity {
    Toolbar toolbar;
    SharedPreferences prefs;
    /**
     * These are set once in onCreate and sent unchanged to every screen this page opens.
     */
    String idString, schoolCodeString, classString, sectionString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_page);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The extras must be present: MainActivity.openHome supplies "id", "school_code",
        // "jsonClass" and "jsonSection".
        Bundle b = getIntent().getExtras();
        idString = b.getString("id");
        schoolCodeString = b.getString("school_code");
        classString = b.getString("jsonClass");
        sectionString = b.getString("jsonSection");

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(prefs.getString("SCHOOLNAME", "SCHOOLNAME"));
    }

    /**
     * jsonClass and jsonSection are passed on as "class" and "section", the keys that
     * AssignmentMenu and ExamTimeTableMenu read.
     */
    private Intent screen(Class<?> screen) {
        Intent i = new Intent(this, screen);
        i.putExtra("id", idString);
        i.putExtra("school_code", schoolCodeString);
        i.putExtra("class", classString);
        i.putExtra("section", sectionString);
        return i;
    }

    /**
     * Each handler is public and takes one View, the form that a layout's android:onClick
     * attribute binds to.
     */
    public void LeaveApply(View view) {
        startActivity(screen(LeaveRequestPare.class));
    }

    public void LeaveHistory(View view) {
        startActivity(screen(LeaveRequestAll.class));
    }

    public void AppointmentHistory(View view) {
        startActivity(screen(AppointmentPareAll.class));
    }

    public void Memo(View view) {
        startActivity(screen(ParentsMemo.class));
    }

    public void ExamTimeTable(View view) {
        // If "jsonExamTimeUrl" was never saved, the literal key is used as the address, and the
        // request fails to the connection toast.
        startActivity(screen(ExamTimeTableMenu.class).putExtra("jsonExamTimeUrl", prefs.getString("jsonExamTimeUrl", "jsonExamTimeUrl")));
    }

    public void Assignments(View view) {
        // The same rule applies as for the timetable: the address comes from login preferences,
        // and the screen's class and section are added there.
        startActivity(screen(AssignmentMenu.class).putExtra("assignUrl", prefs.getString("assignUrl", "assignUrl")));
    }
}
