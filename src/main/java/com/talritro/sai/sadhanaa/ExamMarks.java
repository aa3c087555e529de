/*
 * Tabbed screen that hosts two activities, AddExam and ViewExam, inside a TabActivity, where each
 * tab runs the activity its Intent names. onCreate reads the school code and teacher id from
 * shared preferences to build the tab tags and selects the first tab. It then registers a listener
 * that repaints the tab bar through setTabColor on each switch.
 */
package com.talritro.sai.sadhanaa;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

public class ExamMarks extends TabActivity {
    String schoolCodeString ,schoolNameString,teacherIdString,jsonTeacherAddExam,jsonTeacherViewExam;
    SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_marks);

        // A missing key falls back to its key name. For example, the first tag would then be
        // "SCHOOLCODETEACHERIDadd".
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        teacherIdString = prefs.getString("TEACHERID","TEACHERID");
        jsonTeacherAddExam = prefs.getString("TEACHEREXAM","TEACHEREXAM");
        jsonTeacherViewExam = prefs.getString("TEACHERVIEW","TEACHERVIEW");

        // TabActivity requires its layout to contain a TabHost with the id android.R.id.tabhost.
        final TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
        // The tab tag is the school code joined to the teacher id and the tab's name. For example,
        // "ABC" and "12" give "ABC12add". Each tab needs a tag of its own to keep its activity.
        TabHost.TabSpec spec = tabHost.newTabSpec(schoolCodeString+teacherIdString+"add");
        spec.setIndicator("",getResources().getDrawable(R.drawable.add));
        Intent first = new Intent(this,AddExam.class);
        spec.setContent(first);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(schoolCodeString+teacherIdString+"view");
        spec.setIndicator("",getResources().getDrawable(R.drawable.view));
        Intent second = new Intent(this,ViewExam.class);
        spec.setContent(second);
        tabHost.addTab(spec);

        // The listener is registered after this call, so this selection does not run setTabColor.
        // The tabs keep their layout colors until the first switch.
        tabHost.setCurrentTab(0);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                setTabColor(tabHost);
            }
        });
    }
    /**
     * Paints every tab's background, then paints the current tab again. The loop and both branches
     * apply the same color, so all tabs look alike whichever is selected.
     */
    public void setTabColor(TabHost tabhost) {

        for(int i=0;i<tabhost.getTabWidget().getChildCount();i++)
        {
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#173584")); // unselected
        }

        if (tabhost.getCurrentTab()==0) {
            // getChildAt(getCurrentTab()) relies on tab indicators sitting in the order the tabs
            // were added.
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#173584")); // 1st tab selected

        } else {
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#173584")); // 2nd tab selected

        }
    }
}
