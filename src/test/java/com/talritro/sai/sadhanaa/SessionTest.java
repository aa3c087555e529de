/*
 * Logs in through MainActivity with Screens.login against the local school server, then checks two
 * results: what the login saved in the default shared preferences and which screen it asked to
 * open next, taken through Screens.next. A saved login makes a fresh MainActivity skip the form,
 * so a test that logs in twice without logging out first clears the preferences in between. Logout
 * is driven through the dashboard's menu item and its confirm dialog.
 */
package com.talritro.sai.sadhanaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The session: logging in to the home of each role, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void loginSavesTheReplyAndOpensTheHomeOfTheRole() {
        // Screens.next asserts that a screen was opened and takes that intent off the shadow's
        // queue; an admin login opens DashBoardAdmin.
        Intent admin = Screens.next(Screens.login("SSS", "admin", "admin123"));
        assertEquals(DashBoardAdmin.class.getName(), admin.getComponent().getClassName());
        assertTrue(Screens.prefs().getBoolean("LoginAppUser", false));
        assertEquals("http://erp.example/SSS/app_install.php", Screens.prefs().getString("install", null));

        // Clearing drops LoginAppUser, so the next login goes through the form again instead of
        // straight to the admin's home.
        Screens.prefs().edit().clear().commit();
        Intent teacher = Screens.next(Screens.login("SSS", "teacher", "teach123"));
        assertEquals("T1", Screens.prefs().getString("TEACHERID", null));
        // The teacher's intent is really opened so that its action bar title, the school's name,
        // can be read.
        DashBoardTeacher home = Screens.open(DashBoardTeacher.class, teacher);
        assertEquals("Shree Sai School", home.getSupportActionBar().getTitle());

        Screens.prefs().edit().clear().commit();
        // A mobile number as the user name logs in as a parent, whose home gets the student id,
        // class and school code as extras.
        Intent parent = Screens.next(Screens.login("SSS", "9876543210", "parent123"));
        assertEquals(NextPage.class.getName(), parent.getComponent().getClassName());
        assertEquals("42", parent.getStringExtra("id"));
        assertEquals("5", parent.getStringExtra("jsonClass"));
        assertEquals("SSS", parent.getStringExtra("school_code"));
    }

    @Test
    public void aLoggedInUserIsTakenStraightHome() {
        Screens.login("SSS", "teacher", "teach123");
        // A fresh login screen finds the saved session, opens the teacher's home and finishes
        // itself.
        Activity relaunched = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(DashBoardTeacher.class.getName(), Screens.next(relaunched).getComponent().getClassName());
        assertTrue(relaunched.isFinishing());
    }

    @Test
    public void aWrongPasswordSavesNothing() {
        // Screens.login returns on a toast here, since a failed login does not finish the screen.
        Activity login = Screens.login("SSS", "admin", "wrong");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login failed"));
        // contains, not getBoolean, proves the flag was never written at all, not merely written
        // false.
        assertFalse(Screens.prefs().contains("LoginAppUser"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsFlaggedAndNothingIsSent() {
        // The username is left empty: only that field gets an error, and no dialog of any kind is
        // shown, which the test takes as nothing being sent.
        Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.school_code)).setText("SSS");
        ((EditText) login.findViewById(R.id.password)).setText("admin123");
        login.findViewById(R.id.login).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.username)).getError());
        assertNull(((EditText) login.findViewById(R.id.school_code)).getError());
        assertEquals("Please Enter All the Fields", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutFromEitherDashboardKeepsTheRole() {
        Screens.login("SSS", "admin", "admin123");
        logout(Robolectric.buildActivity(DashBoardAdmin.class).setup().get());
        assertEquals("3", Screens.prefs().getString("idd", null));

        // No clearing is needed before this login because the logout above already set
        // LoginAppUser to false.
        Screens.login("SSS", "teacher", "teach123");
        logout(Robolectric.buildActivity(DashBoardTeacher.class).setup().get());
        assertEquals("4", Screens.prefs().getString("idd", null));
    }

    /**
     * Taps the logout menu item, accepts its confirm dialog, then checks that the flag is false
     * and the login screen was opened.
     */
    private static void logout(Activity dashboard) {
        shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        Screens.confirm();
        assertFalse(Screens.prefs().getBoolean("LoginAppUser", true));
        assertEquals(MainActivity.class.getName(), Screens.next(dashboard).getComponent().getClassName());
    }
}
