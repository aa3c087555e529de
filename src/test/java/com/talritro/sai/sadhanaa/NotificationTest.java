/*
 * Covers two paths of push messages. The first test broadcasts a GCM receive intent and checks
 * that it starts GcmIntentService. It then feeds three messages to service instances and maps each
 * posted notification's text to the intent its tap would send. The second test opens SplashMain
 * with such tap extras and follows it through NotificationLoading to the fee screen, and to the
 * birthday screen. The words of a message's "Notice" set the extras: for the fee message, the
 * third, fourth and sixth words become class, section and id.
 */
package com.talritro.sai.sadhanaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages: a push message becomes a notification, and a tapped one opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void pushMessagesPostNotificationsOfTheirKind() throws Exception {
        Screens.login("SSS", "9876543210", "parent123");
        Application app = RuntimeEnvironment.getApplication();
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("Notice", "Fee Notification 5 A Ravi 42"), null);
        // Idling delivers the ordered broadcast, whose receiver starts the service; only that
        // start is checked here.
        shadowOf(Looper.getMainLooper()).idle();
        Intent fee = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), fee.getComponent().getClassName());

        // Each message keeps the service busy for 25 s, so the three are handled side by side.
        Thread[] handlers = {
                handle(fee),
                handle(new Intent().putExtra("Notice", "Circular Notification 7 12 Ravi")),
                handle(new Intent().putExtra("Notice", "Happy Birthday Ravi"))};
        for (Thread handler : handlers) {
            handler.join();
        }

        Map<String, Intent> taps = new HashMap<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The map is keyed by content text, so two notifications with the same text would leave a
        // single entry.
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            taps.put(shadowOf(posted).getContentText().toString(), shadowOf(posted.contentIntent).getSavedIntent());
        }
        // The fee text joins the kind, "To" and the fifth word; the tap opens SplashMain, not the
        // fee screen.
        Intent feeTap = taps.get("Fee Notification To Ravi");
        assertEquals(SplashMain.class.getName(), feeTap.getComponent().getClassName());
        assertEquals("Fee Notification", feeTap.getStringExtra("Fee Notification"));
        assertEquals("5", feeTap.getStringExtra("class"));
        assertEquals("A", feeTap.getStringExtra("section"));
        assertEquals("42", feeTap.getStringExtra("id"));
        // The circular's id is its fourth word, 12; the birthday's Name is everything after "Happy
        // Birthday", with the leading space kept.
        assertEquals("12", taps.get("Circular Notification").getStringExtra("id"));
        assertEquals(" Ravi", taps.get("Happy Birthday").getStringExtra("Name"));
    }

    /**
     * Builds and creates a service for the message, then calls onHandleIntent on a new thread, so
     * the messages run at once rather than one after another in the service's queue.
     */
    private static Thread handle(Intent message) {
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, message).create().get();
        Thread handler = new Thread(() -> service.onHandleIntent(message));
        handler.start();
        return handler;
    }

    @Test
    public void aTappedNotificationOpensTheScreenOfItsKind() {
        // the home that the login opened is taken first, so that the wait below is for the next screen
        Screens.next(Screens.login("SSS", "9876543210", "parent123"));
        Activity splash = Screens.open(SplashMain.class, new Intent()
                .putExtra("Fee Notification", "Fee Notification").putExtra("class", "5")
                .putExtra("section", "A").putExtra("id", "42"));
        // With a parent logged in, the splash forwards to NotificationLoading, adding the login's
        // school code and the guardian's first name.
        Intent loading = Screens.next(splash);
        assertEquals(NotificationLoading.class.getName(), loading.getComponent().getClassName());
        assertEquals("SSS", loading.getStringExtra("school_code"));
        assertEquals("Suresh Kumar", loading.getStringExtra("g_fname"));

        Activity notificationLoading = Screens.open(NotificationLoading.class, loading);
        // NotificationLoading starts the fee screen only after its load, so the test waits for
        // that start.
        Screens.waitFor(() -> shadowOf(notificationLoading).peekNextStartedActivity() != null);
        Intent fee = Screens.next(notificationLoading);
        assertEquals(ViewStudentFeeDetails.class.getName(), fee.getComponent().getClassName());
        assertEquals("Shree Sai School", fee.getStringExtra("school_name"));
        assertEquals("42", fee.getStringExtra("id"));

        Activity birthdaySplash = Screens.open(SplashMain.class, new Intent()
                .putExtra("Happy Birthday", "Happy Birthday").putExtra("Name", " Ravi"));
        Activity birthday = Screens.open(BirthDay.class, Screens.next(birthdaySplash));
        // Two spaces appear because the screen adds a space before a name that already starts with
        // one.
        assertEquals("Happy Birthday  Ravi", ((TextView) birthday.findViewById(R.id.textbday)).getText().toString());
    }
}
