/*
 * Builds a tab host from the exam-marks layout and adds one tab with an icon and no label, whose
 * content activity comes from tabScreen.
 */
package com.talritro.sai.sadhanaa;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/** A tab host, like ExamMarks, whose one tab is the transport fee report. */
public class feeSlider extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_marks);

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        TabHost.TabSpec spec = tabHost.newTabSpec(tabScreen().getSimpleName());
        spec.setIndicator("", getResources().getDrawable(R.drawable.view));
        spec.setContent(new Intent(this, tabScreen()));
        tabHost.addTab(spec);
    }

    /**
     * The one class returned here is both the tab's tag and the target of the tab's content
     * intent, so changing it moves both.
     */
    Class<?> tabScreen() {
        return AllTransFee.class;
    }
}
