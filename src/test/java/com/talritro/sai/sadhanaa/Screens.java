package com.talritro.sai.sadhanaa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AppCompatActivity;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the stand-in server, the real login, waiting for network results, reading screens. */
final class Screens {
    private Screens() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the school server's stand-in and logs in through the login screen, as a user does. */
    static Activity login(String school, String user, String password) {
        server.SchoolServer.start();
        Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.school_code)).setText(school);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // a toast of an earlier step is not this login's answer
        org.robolectric.shadows.ShadowToast.reset();
        login.findViewById(R.id.login).performClick();
        waitFor(() -> login.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return login;
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Runs a step while the school's server is down. */
    static void offline(Runnable step) {
        server.SchoolServer.stop();
        try {
            step.run();
        } finally {
            server.SchoolServer.start();
        }
    }

    /** Hands a step the address of a server on this machine that takes connections and never answers. */
    static void silent(java.util.function.Consumer<String> step) throws java.io.IOException {
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
            step.accept("http://localhost:" + silent.getLocalPort() + "/");
        }
    }

    /** Waits for the alert that a screen shows when its server can't be reached, then closes it. */
    static void alerted() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please check  the  Internet connection"));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Waits until the adapter of the given list has rows. */
    static Adapter rows(Activity screen, int listId) {
        android.widget.AdapterView<?> list = screen.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter();
    }

    /** The texts of one row of a list, in layout order. */
    static List<String> row(Activity screen, int listId, int position) {
        android.widget.AdapterView<?> list = screen.findViewById(listId);
        return texts(list.getAdapter().getView(position, null, list));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            texts.add(text.length() == 0 && text.getHint() != null ? "[" + text.getHint() + "]" : text.getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static Intent next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        return next;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a date field and sets the date in the picker that it opens. */
    static void pickDate(AppCompatActivity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        Dialog shown = ShadowDialog.getLatestDialog();
        Button yes = shown instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE);
        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
