/*
 * Tests the parent's screens, reached the way the app reaches them. home logs in, takes the intent
 * the login started and opens NextPage from it. opened clicks a home button, checks that the
 * intent it started carries student id 42, and returns that intent. Screens for other cases are
 * opened from hand-built intents that hold just the id or a school's settings. Leave tests cover
 * the day count, the post, the history icons, an empty field and a failed post; others cover
 * appointments, memos, timetables and assignments.
 */
package com.talritro.sai.sadhanaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parent screens, for the parent of student 42 (class 5 A) logged in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParentTest {

    /** The parent's home, as the login opens it. */
    private static Activity home() {
        // Taking the login's started intent here means that a later Screens.next on home returns
        // what the home itself started.
        return Screens.open(NextPage.class, Screens.next(Screens.login("SSS", "9876543210", "parent123")));
    }

    private static Intent opened(Activity home, int button) {
        home.findViewById(button).performClick();
        Intent next = Screens.next(home);
        // Every screen reached from home needs the student id, so this check runs for each button.
        assertEquals("42", next.getStringExtra("id"));
        return next;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void applyingForLeaveCountsTheDaysPostsAndShowsInTheHistory() {
        LeaveRequestPare form = Screens.open(LeaveRequestPare.class, opened(home(), R.id.btnLeaveApply));
        Screens.pickDate(form, R.id.startdates, 2024, 1, 1);
        Screens.pickDate(form, R.id.Enddates, 2024, 1, 3);
        form.findViewById(R.id.btnViewDays).performClick();
        // Days 1 and 3 give 2, so the count is the end minus the start and leaves out one end.
        assertEquals("2", text(form, R.id.numberdays));
        ((TextView) form.findViewById(R.id.reason)).setText("Fever");
        form.findViewById(R.id.apply).performClick();
        // Sending finishes later; on success the form shows this toast and clears its fields, as
        // the two checks below confirm.
        Screens.waitFor(() -> "Leave request sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(form, R.id.startdates));
        assertEquals("", text(form, R.id.reason));

        form.findViewById(R.id.cancel).performClick();
        Activity history = Screens.open(LeaveRequestAll.class, Screens.next(form));
        int count = Screens.rows(history, R.id.theListView).getCount();
        ListView leaves = history.findViewById(R.id.theListView);
        View requested = leaves.getAdapter().getView(count - 1, null, leaves);
        // The new request is the last row; its date is the day it was sent, not the leave's start,
        // and its requested icon shows.
        assertTrue(Screens.texts(requested).get(0).endsWith(".   " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        assertEquals(View.VISIBLE, requested.findViewById(R.id.reques).getVisibility());
    }

    @Test
    public void applyingWithAFieldEmptyFlagsEveryFieldAndPostsNothing() {
        Screens.login("SSS", "9876543210", "parent123");
        LeaveRequestPare form = Screens.open(LeaveRequestPare.class, new Intent().putExtra("id", "42"));
        Screens.pickDate(form, R.id.startdates, 2024, 1, 1);
        // Only the start is picked, yet applying flags all four fields, the picked one included.
        form.findViewById(R.id.apply).performClick();
        for (int field : new int[]{R.id.startdates, R.id.Enddates, R.id.numberdays, R.id.reason}) {
            assertNotNull(((TextView) form.findViewById(field)).getError());
        }
        assertEquals("Please Enter All the Fields", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the date picker, so applying opened no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog);
    }

    @Test
    public void leaveHistoryShowsTheIconOfEachStatus() {
        Activity history = Screens.open(LeaveRequestAll.class, opened(home(), R.id.btnLeaveHistory));
        ListView leaves = history.findViewById(R.id.theListView);
        Screens.rows(history, R.id.theListView);
        View approved = leaves.getAdapter().getView(0, null, leaves);
        assertEquals("1.   2024-01-10", Screens.texts(approved).get(0));
        // Row 0 is approved, so only its approved icon shows; row 1 shows the requested icon
        // instead.
        assertEquals(View.VISIBLE, approved.findViewById(R.id.approv).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.reques).getVisibility());
        assertEquals(View.VISIBLE, leaves.getAdapter().getView(1, null, leaves).findViewById(R.id.reques).getVisibility());
    }

    @Test
    public void appointmentHistoryOfTheStudent() {
        Activity history = Screens.open(AppointmentPareAll.class, opened(home(), R.id.btnAppointmentHistory));
        ListView appointments = history.findViewById(R.id.theListView);
        assertEquals(1, Screens.rows(history, R.id.theListView).getCount());
        View row = appointments.getAdapter().getView(0, null, appointments);
        assertEquals("1.   2024-02-12", Screens.texts(row).get(0));
        assertEquals(View.VISIBLE, row.findViewById(R.id.reques).getVisibility());

        // Back starts NextPage again and finishes this screen instead of only returning.
        history.onBackPressed();
        assertEquals(NextPage.class.getName(), Screens.next(history).getComponent().getClassName());
        assertTrue(history.isFinishing());
    }

    @Test
    public void memosOfTheClassAndTheMemoDialog() {
        Activity memos = Screens.open(ParentsMemo.class, opened(home(), R.id.btnMemo));
        // Each memo row holds the numbered date, the title and the memo text.
        assertEquals(2, Screens.rows(memos, R.id.grid_view_image_text).getCount());
        List<String> first = Screens.row(memos, R.id.grid_view_image_text, 0);
        assertEquals(Arrays.asList("1.   2024-01-20", "Parents Meeting", "Meeting about the mid-term results in room 5A."), first);

        ((ListView) memos.findViewById(R.id.grid_view_image_text)).performItemClick(null, 0, 0);
        // Tapping a memo opens a dialog that puts "Memo: " before the text and "Timings: " before
        // the time.
        List<String> dialog = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.containsAll(Arrays.asList(
                "Memo: Meeting about the mid-term results in room 5A.", "Parents Meeting", "Timings: 10:00")));

        memos.onBackPressed();
        assertEquals(NextPage.class.getName(), Screens.next(memos).getComponent().getClassName());
        assertTrue(memos.isFinishing());
    }

    @Test
    public void anUnreachableServerIsToldToTheParent() {
        Screens.login("SSS", "9876543210", "parent123");
        // Three addresses point at a port where nothing answers: both history screens alert, and
        // the leave post fails with a toast.
        Screens.prefs().edit().putString("appointmentall", "http://localhost:1/appointment_all.php")
                .putString("leaveall", "http://localhost:1/leave_all.php")
                .putString("leaverequest", "http://localhost:1/leave_request.php").commit();
        Intent student = new Intent().putExtra("id", "42");
        Screens.open(AppointmentPareAll.class, student);
        Screens.alerted();
        Screens.open(LeaveRequestAll.class, student);
        Screens.alerted();

        LeaveRequestPare form = Screens.open(LeaveRequestPare.class, student);
        Screens.pickDate(form, R.id.startdates, 2024, 1, 1);
        Screens.pickDate(form, R.id.Enddates, 2024, 1, 3);
        form.findViewById(R.id.btnViewDays).performClick();
        ((TextView) form.findViewById(R.id.reason)).setText("Fever");
        form.findViewById(R.id.apply).performClick();
        Screens.waitFor(() -> "Leave request not sent: please check  the  Internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike a sent request, a failed one keeps the reason, so the form can be sent again as
        // it stands.
        assertEquals("Fever", text(form, R.id.reason));
    }

    @Test
    public void examTimetableOfTheClass() {
        Activity timetable = Screens.open(ExamTimeTableMenu.class, opened(home(), R.id.btnExamTimeTable));
        assertEquals(3, Screens.rows(timetable, R.id.theListView).getCount());
        // Row 1 holds the date, the subject and the start and end times; containsAll ignores their
        // order.
        assertTrue(Screens.row(timetable, R.id.theListView, 1).containsAll(
                Arrays.asList("2024-03-12", "Mathematics", "10:00", "12:00")));
    }

    @Test
    public void aCollegeTimetableShowsEachPapersSubType() {
        Screens.login("SSS", "9876543210", "parent123");
        // The college school code and the timetable address in the intent make the screen use the
        // college adapter, whose rows add each paper's sub type.
        Activity timetable = Screens.open(ExamTimeTableMenu.class, new Intent().putExtra("school_code", "SaiCol")
                .putExtra("class", "BCom").putExtra("section", "A")
                .putExtra("jsonExamTimeUrl", "http://erp.example/SaiCol/exam_timetable.php"));
        Screens.rows(timetable, R.id.theListView);
        ListView rows = timetable.findViewById(R.id.theListView);
        assertTrue(rows.getAdapter() instanceof MyAdapterForIndividualExamTimeTableCol);
        assertTrue(Screens.row(timetable, R.id.theListView, 1).containsAll(
                Arrays.asList("2024-02-02", "Computer Lab", "Practical")));
    }

    @Test
    public void assignmentsOfTheClassNumbered() {
        Activity assignments = Screens.open(AssignmentMenu.class, opened(home(), R.id.btnAssignments));
        assertEquals(3, Screens.rows(assignments, R.id.theListView).getCount());
        // Rows are numbered from 1, with a dot and three spaces before the title.
        assertEquals("1.   Maths worksheet 3", Screens.row(assignments, R.id.theListView, 0).get(0));
    }
}
