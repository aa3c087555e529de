/*
 * Drives the admin screens under Robolectric: each test logs in through Screens.login, builds a
 * screen, works its widgets, and checks the intents it starts, its list rows, its toasts and its
 * dialogs. Screens.waitFor, rows and next bridge the gap to loads that finish later. Idling the
 * main looper delivers a pending spinner selection before a submit. Logins with other school codes
 * show how one screen changes with the school. Tests that write server addresses into the
 * preferences after login make those screens meet a server that does not answer.
 */
package com.talritro.sai.sadhanaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The admin screens, for an admin of the ordinary school logged in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Clicks the button and names the screen it started: getShortClassName gives ".feeSlider" for
     * a class in the app's package, and substring(1) drops the dot.
     */
    private static String opened(Activity from, int button) {
        from.findViewById(button).performClick();
        return Screens.next(from).getComponent().getShortClassName().substring(1);
    }

    @Test
    public void everyDashboardButtonOpensItsScreen() {
        Screens.login("SSS", "admin", "admin123");
        Activity dashboard = Robolectric.buildActivity(DashBoardAdmin.class).setup().get();
        // The two lists pair up by index, fourteen entries each, so a new button needs its screen
        // at the same position.
        int[] buttons = {R.id.btnStudents, R.id.btnTeachers, R.id.btnAttendanceReport, R.id.btnFeeReport,
                R.id.btnTimetable, R.id.btnSmsReport, R.id.btnCirculars, R.id.btnClasswiseReport, R.id.btnGallery,
                R.id.btnSendSms, R.id.btnAddEvent, R.id.btnCalendar, R.id.btnAppointments, R.id.btnAppInstalls};
        List<String> screens = Arrays.asList("TotalStudents", "TotalTeacher", "AttendanceOverallRep", "feeSlider",
                "timetableView", "smsReport", "SendCirculars", "classRepSlider", "UploadImageMulTab", "smsAll",
                "addEvent", "calendarWeb", "AppointmentAdminApprove", "AppInstallDetailsAdmin");
        for (int i = 0; i < buttons.length; i++) {
            // One dashboard serves every click, so each check relies on Screens.next returning the
            // intent that this click started.
            assertEquals(screens.get(i), opened(dashboard, buttons[i]));
        }
    }

    @Test
    public void attendanceReportOfACollegeOpensTheCollegeForm() {
        // A college login makes the same button open the college form, so the dashboard chooses
        // the form by the logged-in school.
        Screens.login("SaiCol", "coladmin", "col123");
        Activity dashboard = Robolectric.buildActivity(DashBoardAdmin.class).setup().get();
        assertEquals("AttendanceOverallRepCollege", opened(dashboard, R.id.btnAttendanceReport));
    }

    @Test
    public void appInstallsOfTheChosenClassWithTheirTotal() {
        Screens.login("SSS", "admin", "admin123");
        AppInstallDetailsAdmin installs = Robolectric.buildActivity(AppInstallDetailsAdmin.class).setup().get();
        Spinner classes = (Spinner) installs.findViewById(R.id.spinner);
        // The class spinner gets its adapter only once the classes have loaded, so reading it
        // earlier would fail.
        Screens.waitFor(() -> classes.getAdapter() != null);
        assertEquals("5   Section : A", classes.getAdapter().getItem(0));
        assertEquals(3, classes.getAdapter().getCount());

        classes.setSelection(1);
        // Idling lets the selection be handled before submit reads the chosen class.
        shadowOf(Looper.getMainLooper()).idle();
        installs.findViewById(R.id.button_cha).performClick();
        // Waits for the first report to fill the list.
        Screens.rows(installs, R.id.theListView);
        assertEquals(Arrays.asList("Meera Nair", "5", "B", "44"), Screens.row(installs, R.id.theListView, 0));
        // The one row for this class gives a total of 1; the second report below has two rows and
        // a total of 2.
        assertEquals("Total Installation of App is :1", ((TextView) installs.findViewById(R.id.installuser)).getText().toString());

        // a second report replaces the first one's rows
        classes.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        installs.findViewById(R.id.button_cha).performClick();
        // until that report is in, the list still draws the rows that it shows
        assertEquals(Arrays.asList("Meera Nair", "5", "B", "44"), Screens.row(installs, R.id.theListView, 0));
        // Screens.rows would return at once because the old rows are still there, so the wait is
        // on the count the new class gives, 2.
        Screens.waitFor(() -> ((ListView) installs.findViewById(R.id.theListView)).getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Anita Sharma", "5", "A", "41"), Screens.row(installs, R.id.theListView, 0));
        assertEquals("Total Installation of App is :2", ((TextView) installs.findViewById(R.id.installuser)).getText().toString());
    }

    @Test
    public void transportFeeReportThroughTheFeeTabs() {
        Screens.login("SSS", "admin", "admin123");
        feeSlider tabs = Robolectric.buildActivity(feeSlider.class).setup().get();
        TabHost tabHost = tabs.findViewById(android.R.id.tabhost);
        // The tab's content intent is taken from the current tab spec and opened directly, so the
        // fee screen gets the same intent that feeSlider built.
        Intent tab = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();

        Activity fee = Screens.open(AllTransFee.class, tab);
        Screens.rows(fee, R.id.list);
        // The row lists the numbered class and then three amounts, the last being the first less
        // the second: 24000 - 18000 = 6000.
        assertEquals(Arrays.asList("1.   5", "24000", "18000", "6000"), Screens.row(fee, R.id.list, 0));
        assertEquals("40000", ((TextView) fee.findViewById(R.id.totOv)).getText().toString());
        assertEquals("6000", ((TextView) fee.findViewById(R.id.totPen)).getText().toString());
    }

    @Test
    public void approvingAnAppointmentPostsItsStatusAndTime() throws Exception {
        Screens.login("SSS", "admin", "admin123");
        AppointmentAdminApprove list = Robolectric.buildActivity(AppointmentAdminApprove.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.theListView);
        Screens.rows(list, R.id.theListView);
        // Tapping row 0 starts the single-appointment screen, with that row's reason as an extra.
        rows.performItemClick(null, 0, 0);
        Intent request = Screens.next(list);
        assertEquals("Discuss progress in Maths", request.getStringExtra("reason"));

        ViewIndividualAppoint appoint = Screens.open(ViewIndividualAppoint.class, request);
        assertEquals("Student ID:1", ((TextView) appoint.findViewById(R.id.stuidApp)).getText().toString());
        ((Spinner) appoint.findViewById(R.id.spinnersession)).setSelection(0);
        appoint.findViewById(R.id.timeApp).performClick();
        // The latest dialog is the time picker opened by the tap; Screens.confirm then accepts it,
        // so the field shows "10:30".
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(10, 30);
        Screens.confirm();
        assertEquals("10:30", ((TextView) appoint.findViewById(R.id.timeApp)).getText().toString());
        appoint.findViewById(R.id.button_cha).performClick();
        // The upload finishes later, so the test waits for its success toast before checking the
        // return to the list.
        Screens.waitFor(() -> "Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AppointmentAdminApprove", Screens.next(appoint).getComponent().getShortClassName().substring(1));

        AppointmentAdminApprove again = Robolectric.buildActivity(AppointmentAdminApprove.class).setup().get();
        Screens.rows(again, R.id.theListView);
        // statusList and idList run in parallel, so indexOf on the id "1" finds that appointment's
        // status in a freshly loaded list.
        assertEquals("Approved", again.statusList.get(again.idList.indexOf("1")));

        // Screens.silent hands over an address, stored here as the approval address; the post to
        // it has to end in a "Not uploaded" toast, with the latest dialog closed.
        Screens.silent(address -> {
            Screens.prefs().edit().putString("appointmentApp", address).commit();
            ViewIndividualAppoint stalled = Screens.open(ViewIndividualAppoint.class, request);
            stalled.findViewById(R.id.button_cha).performClick();
            Screens.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Not uploaded"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void attendanceReportFormsHandOnTheChoices() {
        Screens.login("SSS", "admin", "admin123");
        AttendanceOverallRep form = Robolectric.buildActivity(AttendanceOverallRep.class).setup().get();
        Spinner classes = (Spinner) form.findViewById(R.id.spinner);
        Screens.waitFor(() -> classes.getAdapter() != null);
        // Index 2 is the class that is handed on below as class 6, section A.
        classes.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner sessions = (Spinner) form.findViewById(R.id.spinnersession);
        // This school's session list starts with Morning, which the form passes on unchanged.
        assertEquals("Morning", sessions.getSelectedItem().toString());
        Screens.pickDate(form, R.id.startdates, 2024, 1, 5);
        // Month 1 becomes "01" in the extras, so the month argument of pickDate counts from 1 and
        // the form writes padded year-month-day dates.
        Screens.pickDate(form, R.id.Enddates, 2024, 1, 25);
        form.findViewById(R.id.button_cha).performClick();
        Intent report = Screens.next(form);
        assertEquals(attRepTab.class.getName(), report.getComponent().getClassName());
        assertEquals("6", report.getStringExtra("class"));
        assertEquals("A", report.getStringExtra("section"));
        assertEquals("2024-01-05", report.getStringExtra("start_date"));
        assertEquals("2024-01-25", report.getStringExtra("end_date"));
        assertEquals("Morning", report.getStringExtra("session"));
    }

    @Test
    public void aPuCollegeReportsItsOwnSessions() {
        Screens.login("SaiPU", "puadmin", "pu123");
        Activity form = Robolectric.buildActivity(AttendanceOverallRep.class).setup().get();
        Spinner sessions = form.findViewById(R.id.spinnersession);
        // A PU college login gives a session list of three entries that starts with Forenoon, so
        // the sessions depend on the school.
        assertEquals("Forenoon", sessions.getAdapter().getItem(0).toString());
        assertEquals(3, sessions.getAdapter().getCount());
    }

    @Test
    public void collegeReportFormHandsOnTheSemester() {
        Screens.login("SaiCol", "coladmin", "col123");
        AttendanceOverallRepCollege form = Robolectric.buildActivity(AttendanceOverallRepCollege.class).setup().get();
        Spinner classes = (Spinner) form.findViewById(R.id.spinner);
        Screens.waitFor(() -> classes.getAdapter() != null);
        // College class labels carry the semester; picking index 1 hands semester 3 on to the
        // consolidated report.
        assertEquals("BCom  Section: A Sem:1", classes.getAdapter().getItem(0));
        classes.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.pickDate(form, R.id.startdates, 2024, 2, 1);
        Screens.pickDate(form, R.id.Enddates, 2024, 2, 29);
        form.findViewById(R.id.button_cha).performClick();
        Intent report = Screens.next(form);
        assertEquals(consolidateAttCol.class.getName(), report.getComponent().getClassName());
        assertEquals("3", report.getStringExtra("sem"));
        assertEquals("2024-02-01", report.getStringExtra("start_date"));
        assertEquals("2024-02-29", report.getStringExtra("end_date"));
    }

    @Test
    public void smsReportOfADateRangeAndItsRefresh() {
        Screens.login("SSS", "admin", "admin123");
        smsReport form = Robolectric.buildActivity(smsReport.class).setup().get();
        Screens.pickDate(form, R.id.startdates, 2024, 1, 1);
        Screens.pickDate(form, R.id.Enddates, 2024, 1, 31);
        form.findViewById(R.id.button_cha).performClick();

        IndividualSmsReport report = Screens.open(IndividualSmsReport.class, Screens.next(form));
        // Each row begins with the serial number and a dot, joined straight to the name with no
        // space between.
        assertEquals(3, Screens.rows(report, R.id.theListView).getCount());
        assertEquals(Arrays.asList("1.Suresh Kumar", "2024-01-05", "School reopens on 8 January", "Delivered"),
                Screens.row(report, R.id.theListView, 0));

        // Refreshing starts a new report screen rather than reloading in place; that copy must
        // hide its progress view and still show the same three rows.
        report.onRefresh();
        IndividualSmsReport reloaded = Screens.open(IndividualSmsReport.class, Screens.next(report));
        Screens.rows(reloaded, R.id.theListView);
        Screens.waitFor(() -> reloaded.findViewById(R.id.loading_progress_xml).getVisibility() != android.view.View.VISIBLE);
        assertEquals(3, ((ListView) reloaded.findViewById(R.id.theListView)).getAdapter().getCount());
    }

    @Test
    public void studentsOfAClassAndAProfile() {
        Screens.login("SSS", "admin", "admin123");
        TotalStudents students = Robolectric.buildActivity(TotalStudents.class).setup().get();
        Spinner classes = (Spinner) students.findViewById(R.id.spinner);
        Screens.waitFor(() -> classes.getAdapter() != null);
        // Idling lets the spinner's first class load its students, three of them, without any
        // selection by the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Screens.rows(students, R.id.theListView).getCount());
        assertEquals(Arrays.asList("Ravi Kumar", "5", "A", "42"), Screens.row(students, R.id.theListView, 1));

        ((ListView) students.findViewById(R.id.theListView)).performItemClick(null, 1, 1);
        // Tapping row 1 opens that student's profile, whose name, father's name and "class /
        // section" fill in once loaded.
        Activity profile = Screens.open(ViewIndiStudent.class, Screens.next(students));
        Screens.waitFor(() -> ((TextView) profile.findViewById(R.id.fNameTextView)).length() > 0);
        assertEquals("Ravi .Kumar", ((TextView) profile.findViewById(R.id.fNameTextView)).getText().toString());
        assertEquals("Father Name   :  Suresh Kumar", ((TextView) profile.findViewById(R.id.fatherNameTextView)).getText().toString());
        assertEquals("5 / A", ((TextView) profile.findViewById(R.id.classTextView)).getText().toString());
    }

    @Test
    public void teachersWithTheirPosts() {
        Screens.login("SSS", "admin", "admin123");
        Activity teachers = Robolectric.buildActivity(TotalTeacher.class).setup().get();
        assertEquals(2, Screens.rows(teachers, R.id.theListView).getCount());
        // Each teacher row shows an id, the name and the post.
        assertEquals(Arrays.asList("T1", "Lakshmi Iyer", "Class Teacher"), Screens.row(teachers, R.id.theListView, 0));
    }

    @Test
    public void deletingAGalleryImageReloadsTheListWithoutIt() {
        // the home that the login opened is taken first, so that the wait below is for the next screen
        Screens.next(Screens.login("SSS", "admin", "admin123"));
        // The tab's content intent opens the image list; deleting row 0 and confirming must start
        // a new list screen.
        UploadImageMulTab tabs = Robolectric.buildActivity(UploadImageMulTab.class).setup().get();
        TabHost tabHost = tabs.findViewById(android.R.id.tabhost);
        Intent tab = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();

        Activity gallery = Screens.open(ViewUploadedImages.class, tab);
        ListView images = gallery.findViewById(R.id.theListView);
        int count = Screens.rows(gallery, R.id.theListView).getCount();
        images.getAdapter().getView(0, null, images).findViewById(R.id.but).performClick();
        Screens.confirm();
        Screens.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);

        Activity reloaded = Screens.open(ViewUploadedImages.class, Screens.next(gallery));
        // The reloaded list is one row shorter, and its idArray no longer holds id 1.
        assertEquals(count - 1, Screens.rows(reloaded, R.id.theListView).getCount());
        ListView left = reloaded.findViewById(R.id.theListView);
        assertFalse(((MyAdapterForGalleryView) left.getAdapter()).idArray.contains("1"));

        ((MyAdapterForGalleryView) left.getAdapter()).refreshEvents("");
        assertEquals(0, left.getAdapter().getCount());
    }

    @Test
    public void screensWhoseServerCannotBeReachedSayIt() {
        Screens.login("SSS", "admin", "admin123");
        // Points the teacher and install addresses at a port where nothing answers; the teacher
        // list then shows a toast and never gets an adapter.
        Screens.prefs().edit().putString("TEACH", "http://localhost:1/teachers.php")
                .putString("install", "http://localhost:1/app_install.php").commit();
        Activity teachers = Robolectric.buildActivity(TotalTeacher.class).setup().get();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please check  the  Internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(((ListView) teachers.findViewById(R.id.theListView)).getAdapter() == null);

        Screens.open(IndividualSmsReport.class, new Intent().putExtra("SCHOOLNAME", "Shree Sai School")
                .putExtra("startDate", "2024-01-01").putExtra("endDate", "2024-01-31").putExtra("SMS", "http://localhost:1/sms_report.php"));
        // Screens.alerted checks that each failing screen reported its error.
        Screens.alerted();
        Screens.open(ViewIndiStudent.class, new Intent().putExtra("SCHOOLCODE", "SSS").putExtra("SCHOOLNAME", "Shree Sai School")
                .putExtra("STUDENTID", "42").putExtra("STUVIEW", "http://localhost:1/student_view.php"));
        Screens.alerted();

        // The class spinner still fills, so only the report request reaches the broken install
        // address.
        AppInstallDetailsAdmin installs = Robolectric.buildActivity(AppInstallDetailsAdmin.class).setup().get();
        Screens.waitFor(() -> ((Spinner) installs.findViewById(R.id.spinner)).getAdapter() != null);
        installs.findViewById(R.id.button_cha).performClick();
        Screens.alerted();

        // Inside Screens.offline, the fee screen, opened with an empty intent, has to report the
        // failure too.
        Screens.offline(() -> {
            Screens.open(AllTransFee.class, new Intent());
            Screens.alerted();
        });
    }
}
