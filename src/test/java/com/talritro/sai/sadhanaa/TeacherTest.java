/*
 * Logs in as a teacher of one of three schools (SSS, SaiCol, SaiPU) and then builds teacher
 * screens directly with Robolectric, relying on what the login saved in preferences. Screens that
 * load from the server are waited on with Screens.waitFor, which idles the main looper so Volley's
 * replies are delivered. Results are checked through the next started intent, list rows read back
 * as text, and what the server recorded. The last test covers a stopped server and one that
 * accepts connections but never answers.
 */
package com.talritro.sai.sadhanaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The teacher screens, for a teacher logged in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

    /**
     * Returns the simple class name of the screen a button opened: getShortClassName gives
     * ".TeacherProfile" for a class in the app's package, and substring(1) drops the dot.
     */
    private static String opened(Activity from, int button) {
        from.findViewById(button).performClick();
        return Screens.next(from).getComponent().getShortClassName().substring(1);
    }

    @Test
    public void everyDashboardButtonOpensItsScreen() {
        Screens.login("SSS", "teacher", "teach123");
        Activity dashboard = Robolectric.buildActivity(DashBoardTeacher.class).setup().get();
        // The two lists pair up by index, so a button added to one must go at the same place in
        // the other.
        int[] buttons = {R.id.btnTeacherProfile, R.id.btnGallery, R.id.btnAssignments, R.id.btnUploadFile,
                R.id.btnAttendance, R.id.btnLeaveRequests, R.id.btnExamMarks};
        List<String> screens = Arrays.asList("TeacherProfile", "UploadImageMulTab", "Assignment", "UploadFile",
                "Atttendance", "LeaveRequestTeacher", "ExamMarks");
        // Screens.next consumes each started intent, so every click is checked against its own
        // screen, not an earlier one.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens.get(i), opened(dashboard, buttons[i]));
        }
    }

    @Test
    public void attendanceOpensTheScreenOfTheKindOfSchool() {
        // The same button opens a different screen per school: SaiCol's teacher gets
        // AttendanceCollege, SaiPU's gets AtttendancePUC, while SSS gets Atttendance as in the
        // test above.
        Screens.login("SaiCol", "colteacher", "colteach123");
        assertEquals("AttendanceCollege", opened(Robolectric.buildActivity(DashBoardTeacher.class).setup().get(), R.id.btnAttendance));

        Screens.prefs().edit().clear().commit();
        Screens.login("SaiPU", "puteacher", "puteach123");
        assertEquals("AtttendancePUC", opened(Robolectric.buildActivity(DashBoardTeacher.class).setup().get(), R.id.btnAttendance));
    }

    @Test
    public void takingAttendancePostsTheSessionAndOpensGiveAttendance() throws Exception {
        // the home that the login opened is taken first, so that the wait below is for the next screen
        Screens.next(Screens.login("SSS", "teacher", "teach123"));
        // The class spinner is filled from the server, so the wait must end before an item can be
        // selected.
        Atttendance form = Robolectric.buildActivity(Atttendance.class).setup().get();
        Spinner classes = (Spinner) form.findViewById(R.id.spinnerclass);
        Screens.waitFor(() -> classes.getAdapter() != null);
        classes.setSelection(1);
        // Idling lets the class selection's callbacks run before the session is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) form.findViewById(R.id.spinnersession)).setSelection(1);
        // pickDate takes a month from 1, so 3 is March, and the picker hands back "2024-03-04".
        Screens.pickDate(form, R.id.dates, 2024, 3, 4);
        form.findViewById(R.id.button_submitatt).performClick();
        // The submit goes to the server first and only its reply opens the next screen, hence the
        // wait.
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        Intent give = Screens.next(form);
        assertEquals(GiveAttendance.class.getName(), give.getComponent().getClassName());
        // Class item 1 is class 5, section B, and session item 1 is Afternoon.
        assertEquals("5", give.getStringExtra("classs"));
        assertEquals("B", give.getStringExtra("section"));
        assertEquals("Afternoon", give.getStringExtra("session"));
        assertEquals("2024-03-04", give.getStringExtra("date"));
        assertEquals("http://erp.example/SSS/attendance_give.php", give.getStringExtra("TEACHERATTENDGIVE"));
        // Reading attendance.php back returns the sessions it has recorded, so the posted one must
        // be among them.
        try (InputStream recorded = new URL("http://erp.example/SSS/attendance.php").openStream()) {
            String sessions = new String(recorded.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(sessions, sessions.contains("{\"class\":\"5\",\"section\":\"B\",\"session\":\"Afternoon\",\"date\":\"2024-03-04\"}"));
        }
    }

    @Test
    public void aPuCollegeTakesAttendanceInItsOwnSessions() {
        Screens.login("SaiPU", "puteacher", "puteach123");
        Activity form = Robolectric.buildActivity(AtttendancePUC.class).setup().get();
        Spinner classes = form.findViewById(R.id.spinnerclass);
        Screens.waitFor(() -> classes.getAdapter() != null);
        // PU classes show class and section in one item, and the sessions come in the order
        // Forenoon, Afternoon, Practicals.
        assertEquals("I PUC  Section: A", classes.getAdapter().getItem(0));
        Spinner sessions = form.findViewById(R.id.spinnersession);
        assertEquals(Arrays.asList("Forenoon", "Afternoon", "Practicals"), Arrays.asList(
                sessions.getAdapter().getItem(0).toString(), sessions.getAdapter().getItem(1).toString(),
                sessions.getAdapter().getItem(2).toString()));
    }

    @Test
    public void collegeClassesOfTheTeacherOpenTheirClass() {
        Screens.login("SaiCol", "colteacher", "colteach123");
        Activity classes = Robolectric.buildActivity(AttendanceCollege.class).setup().get();
        // The college teacher has three classes; a row's texts come back in layout order, label
        // and value together.
        assertEquals(3, Screens.rows(classes, R.id.grid_view_image_text).getCount());
        assertEquals(Arrays.asList("Assigned To:   BCom", "Section   :   A", "Sem   :   3"),
                Screens.row(classes, R.id.grid_view_image_text, 1));

        ((ListView) classes.findViewById(R.id.grid_view_image_text)).performItemClick(null, 2, 2);
        Intent next = Screens.next(classes);
        assertEquals(NextClassAllTeach.class.getName(), next.getComponent().getClassName());
        assertEquals("BSc", next.getStringExtra("CLASS"));
        assertEquals("B", next.getStringExtra("SECTION"));
        assertEquals("2", next.getStringExtra("SEM"));
    }

    @Test
    public void rejectingALeaveRequestShowsInTheStudentsHistory() {
        Screens.login("SSS", "teacher", "teach123");
        LeaveRequestTeacher requests = Robolectric.buildActivity(LeaveRequestTeacher.class).setup().get();
        Screens.rows(requests, R.id.theListView);
        // incid holds the request ids in row order, so indexOf finds the row of request 3 wherever
        // the server placed it.
        int position = requests.incid.indexOf("3");
        ((ListView) requests.findViewById(R.id.theListView)).performItemClick(null, position, position);

        Activity request = Screens.open(ViewIndividualLeaveReq.class, Screens.next(requests));
        assertEquals("Number of Days:3", ((TextView) request.findViewById(R.id.numdays)).getText().toString());
        assertEquals("From Date:2024-02-08", ((TextView) request.findViewById(R.id.fromdate)).getText().toString());
        ((Spinner) request.findViewById(R.id.spinnersession)).setSelection(1);
        request.findViewById(R.id.button_cha).performClick();
        // The "Uploaded" toast marks the server's acceptance, after which the screen returns to
        // the request list.
        Screens.waitFor(() -> "Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LeaveRequestTeacher.class.getName(), Screens.next(request).getComponent().getClassName());

        Screens.prefs().edit().clear().commit();
        // The parent of student 41 logs in to read that student's leave history.
        Screens.login("SSS", "9876543210", "parent123");
        Activity history = Screens.open(LeaveRequestAll.class, new Intent().putExtra("id", "41"));
        ListView leaves = history.findViewById(R.id.theListView);
        Screens.rows(history, R.id.theListView);
        // Row 0 is the answered request: its reject mark is visible and its pending mark is
        // hidden.
        View rejected = leaves.getAdapter().getView(0, null, leaves);
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.reject).getVisibility());
        assertEquals(View.GONE, rejected.findViewById(R.id.reques).getVisibility());
    }

    @Test
    public void examMarksOpensItsAddAndViewTabs() {
        Screens.login("SSS", "teacher", "teach123");
        ExamMarks marks = Robolectric.buildActivity(ExamMarks.class).setup().get();
        TabHost tabHost = (TabHost) marks.findViewById(android.R.id.tabhost);
        // A tab's content is an intent, read through the shadows of the TabHost and its TabSpec;
        // the first tab opens AddExam.
        assertEquals(AddExam.class.getName(),
                shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
        String addTag = tabHost.getCurrentTabTag();
        // Robolectric keeps the tabs in its shadow, so the TabWidget has no children for the
        // colouring listener to paint; it is taken off before switching tabs.
        tabHost.setOnTabChangedListener(null);
        tabHost.setCurrentTab(1);
        assertEquals(ViewExam.class.getName(),
                shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
        // each tab keeps its own activity only under a tag of its own
        assertNotEquals(addTag, tabHost.getCurrentTabTag());
    }

    @Test
    public void aStalledOrUnreachableServerIsToldToTheTeacher() throws Exception {
        Screens.login("SSS", "teacher", "teach123");
        // With the server stopped, the leave list's load fails and Screens.alerted waits for the
        // connection alert and closes it; offline restarts the server even if the step throws.
        Screens.offline(() -> {
            Robolectric.buildActivity(LeaveRequestTeacher.class).setup();
            Screens.alerted();
        });

        Screens.silent(address -> {
            // The leave change is sent to the address saved under leaveAppTeacher, so pointing it
            // at the silent server makes the request end only in an error.
            Screens.prefs().edit().putString("leaveAppTeacher", address).commit();
            Activity request = Screens.open(ViewIndividualLeaveReq.class, new Intent().putExtra("id", "41").putExtra("incid", "3"));
            request.findViewById(R.id.button_cha).performClick();
            Screens.waitFor(() -> "Not uploaded: please check  the  Internet connection".equals(ShadowToast.getTextOfLatestToast()));
            // Once the failure toast is shown, the screen's dialog must no longer be showing.
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        });
    }
}
