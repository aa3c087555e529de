/*
 * Turns incoming Google Cloud Messaging intents into status-bar notifications that open
 * SplashMain. onHandleIntent runs on the IntentService worker thread and sorts each intent by its
 * GCM message type. For a regular message it waits about 25 seconds, then passes the "Notice"
 * extra to sendNotification. sendNotification posts only when the stored "idd" preference is "1".
 * It then picks a branch from the message's first two words, cuts fixed-position fields and a
 * trailing id into intent extras, and wraps that intent in a one-shot PendingIntent keyed by a
 * random number from generateRandom. After handling, the intent goes back to GcmBroadcastReceiver
 * to end the wakeful delivery.
 */
package com.talritro.sai.sadhanaa;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

/**
 * IntentService handles queued intents one at a time on its worker thread, so a message that
 * sleeps in onHandleIntent delays every intent that arrives after it.
 */
public class GcmIntentService extends IntentService {
	private static final String TAG = "GcmIntentService";
	NotificationCompat.Builder builder;
	/**
	 * Reassigned on every sendNotification call and read only there.
	 */
	SharedPreferences prefs;

	public GcmIntentService() {
		// The name passed to super labels the worker thread that IntentService creates.
		super("GcmIntentService");
	}


	@Override
	protected void onHandleIntent(Intent intent) {

		// The isEmpty check below dereferences this bundle, so the intent is expected to carry
		// extras.
		Bundle extras = intent.getExtras();

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// getMessageType reads the type GCM attached to the intent. A type matching none of the
		// three constants below falls through and posts nothing.
		String messageType = gcm.getMessageType(intent);

		// An empty bundle skips every branch but still reaches the wakeful-intent release at the
		// end.
		if (!extras.isEmpty()) {
			/*
			 * Filter messages based on message type; message types that are
			 * not recognized are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// Bundle.toString makes the text begin "Send error: Bundle[...". Its first two
				// words, "Send error:", match no branch in sendNotification, so nothing is posted
				// even for role "1"; the log line is the visible trace.
				sendNotification("Send error: " + extras.toString());
				Log.e(TAG, extras.toString());

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				// The text begins "Deleted messages", which also matches no kind in
				// sendNotification, so this case posts nothing either.
				sendNotification("Deleted messages on server: "
						+ extras.toString());

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(
					messageType)) {
				// This loop represents the service doing some work.
				for (int i = 0; i < 5; i++) {
					// Five passes of five seconds hold the handler for about 25 seconds before
					// anything is posted. This runs on the worker thread, not the UI thread.
					Log.i(TAG, "Working... " + (i + 1)
							+ "/5 @ " + SystemClock.elapsedRealtime());
					try {
						// An interrupt only cuts the current sleep short. The catch discards it
						// and the loop carries on with the next pass.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				// Only the "Notice" extra is forwarded to sendNotification. The other keys in the
				// bundle appear only in the log line below.
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				// Post notification of received message.
				sendNotification(extras.getString("Notice"));

				// Logged after the notification call, so this line shows only when
				// sendNotification returned normally.
				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Release the wake lock held for this intent.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Builds a notification whose target extras depend on the first two words of the message.
	private void sendNotification(String msg) {


		// Preferences are read on each call, so a change to "idd" applies to the next message
		// without restarting the service.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A device with no "idd" key gets the default "idd", which is not "1", so every message is
		// dropped there.
		String role = prefs.getString("idd", "idd");

		if(role.equals("1"))
		{

			// lastSpace marks where the trailing id begins. Every branch after the birthday one
			// takes the text from the end of its prefix up to here as the fields, and the text
			// after it as the id. A message with nothing after its prefix puts lastSpace before
			// the prefix end, and substring throws.
			int lastSpace = msg.lastIndexOf(" ");
			System.out.println("new id" + msg.substring(msg.indexOf("Notification") + 12, msg.length()));
			// The message must be non-null and have at least two words, or words[1] throws. A message
			// with leading whitespace yields an empty words[0], so no branch below matches.
			String[] words = msg.split("\\s+");
			System.out.println(words[0]);
			System.out.println(words[1]);

			// Rejoining the two words with a single space lets kind be compared directly against
			// the fixed two-word prefixes below.
			String kind = words[0] + " " + words[1];







			if (kind.equals("Happy Birthday")) {

				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("Happy Birthday", kind);
				// "Birthday" has 8 characters, so Name is everything after it, leading space
				// included. "Happy Birthday A B" gives " A B".
				notificationIntent.putExtra("Name", msg.substring(msg.indexOf("Birthday") + 8, msg.length()));
				// With CLEAR_TOP plus SINGLE_TOP, a SplashMain instance already in the task is
				// brought forward and gets the intent through onNewIntent instead of a new
				// instance being created.
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


				// The same random value serves as the PendingIntent request code and the
				// notification id. Each message therefore gets its own notification and its own
				// PendingIntent carrying its own extras, rather than replacing an earlier one. Two
				// messages that draw the same number share them.
				int notificationId = generateRandom();

				// FLAG_ONE_SHOT lets this PendingIntent fire only once.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);


				// setAutoCancel removes the notification when it is tapped, and DEFAULT_SOUND
				// plays the device's default notification sound.
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Happy Birthday").setDefaults(Notification.DEFAULT_SOUND).setContentIntent(pendingIntent).setAutoCancel(true);

				nMgr.notify(notificationId, mBuilder.build());

			} else if (kind.equals("Assignment Notification")) {
				// 24 is the length of "Assignment Notification ". For "Assignment Notification 5 A
				// Name 42" the fields are "5 A Name", giving class "5", section "A" and name
				// "Name", and the id is "42".
				System.out.println(msg.substring(24, lastSpace));
				String fields = msg.substring(24, lastSpace);
				// fields is split on single spaces, not on whitespace runs as words is. A doubled
				// space therefore yields an empty entry and shifts class, section and name, and
				// fewer than three entries makes separated[2] throw.
				String[] separated = fields.split(" ");
				System.out.println("Class" + separated[0]);
				System.out.println("Section" + separated[1]);
				System.out.println("name" + separated[2]);
				System.out.println("id" + msg.substring(lastSpace+1));
				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				// Each branch keys this extra by its own kind text, so this key differs per kind,
				// while "class", "section" and "id" are shared keys across kinds.
				notificationIntent.putExtra("Assignment Notification", kind);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(lastSpace+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				int notificationId = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				// The visible text names only the third field. Class, section and id travel only
				// in the intent extras.
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Assignment Notification To " + separated[2]).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(notificationId, mBuilder.build());


			}

			else if (kind.equals("Gallery Notification")) {
				// 21 is the length of "Gallery Notification ". Fields and id are cut as in the
				// assignment branch, with the same three-field requirement.
				System.out.println(msg.substring(21, lastSpace));
				String fields = msg.substring(21, lastSpace);
				String[] separated = fields.split(" ");
				System.out.println("Class:" + separated[0]);
				System.out.println("Section" + separated[1]);
				System.out.println("name" + separated[2]);
				System.out.println("id" + msg.substring(lastSpace+1));
				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("Gallery Notification", kind);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(lastSpace+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				int notificationId = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Gallery Notification To " + separated[2]).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(notificationId, mBuilder.build());


			}


            else if(kind.equals("Circular Notification")){
                // 22 is the length of "Circular Notification ".
                String fields=msg.substring(22,lastSpace);

                // Only two fields are used here. separated[1] becomes the id extra, and the word
                // after lastSpace is only printed. For "Circular Notification 7 12 Name" the
                // fields are "7 12" and the id is "12".
                String[] separated = fields.split(" ");
                System.out.println("Stuid"+separated[0]);
                System.out.println("Stuname" + msg.substring(lastSpace+1));
                System.out.println("id" + separated[1]);

                Intent notificationIntent = new Intent(this, SplashMain.class);

                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                notificationIntent.putExtra("Circular Notification", kind);
                notificationIntent.putExtra("id", separated[1]);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int notificationId = generateRandom();

                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);


                NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Circular Notification").setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
                // Unlike the other branches, this posts with the fixed id 0. A new circular
                // therefore replaces any circular notification still showing, and the random value
                // only sets the request code.
                nMgr.notify(0, mBuilder.build());

            }


        else if(kind.equals("Attendance Notification")){
				// 24 is the length of "Attendance Notification ".
				String fields=msg.substring(24,lastSpace);

				String[] separated = fields.split(" ");
				System.out.println("Class"+separated[0]);
				System.out.println("Section"+separated[1]);
				System.out.println("name"+separated[2]);
				System.out.println("id" + msg.substring(lastSpace+1));

				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("Attendance Notification", kind);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(lastSpace+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				int notificationId = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this,notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Attendance Notification To " + separated[2]).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(notificationId, mBuilder.build());

			}


			else if(kind.equals("Fee Notification")){
				// 17 is the length of "Fee Notification ".
				String fields=msg.substring(17,lastSpace);
				String[] separated = fields.split(" ");
				System.out.println("Class"+separated[0]);
				System.out.println("Section"+separated[1]);
				System.out.println("name"+separated[2]);
				System.out.println("id" + msg.substring(lastSpace+1));
				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("Fee Notification", kind);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(lastSpace+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				int notificationId = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Fee Notification To " + separated[2]).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(notificationId, mBuilder.build());

			}
			else if(kind.equals("ExamMarks Notification")){
				// 23 is the length of "ExamMarks Notification ". separated[2] appears only in the
				// println here, yet a missing third field still throws.
				String fields=msg.substring(23,lastSpace);
				String[] separated = fields.split(" ");
				System.out.println("Class"+separated[0]);
				System.out.println("Section"+separated[1]);
				System.out.println("name"+separated[2]);
				System.out.println("id" + msg.substring(lastSpace+1));
				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("ExamMarks Notification", kind);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(lastSpace+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				int notificationId = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("ExamMarks Notification").setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(notificationId, mBuilder.build());

			}

			else if(kind.equals("ExamTimeTable Notification")){
				// 27 is the length of "ExamTimeTable Notification ". As in the branch above, the
				// name is only printed but must still be present.
				String fields=msg.substring(27,lastSpace);
				String[] separated = fields.split(" ");
				System.out.println("Class"+separated[0]);
				System.out.println("Section"+separated[1]);
				System.out.println("name"+separated[2]);
				System.out.println("id" + msg.substring(lastSpace+1));
				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("ExamTimeTable Notification", kind);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(lastSpace+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				int notificationId = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("ExamTimeTable Notification").setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(notificationId, mBuilder.build());

			}

		}


    }

	/**
	 * nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998. A new Random is created on
	 * every call.
	 */
	public int generateRandom(){
		Random random = new Random();
		int Low = 1000;
		int High = 9999;
		return random.nextInt(High-Low) + Low;
	}
}
