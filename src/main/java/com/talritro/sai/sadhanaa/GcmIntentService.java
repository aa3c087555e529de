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
 * Handles intents that GcmBroadcastReceiver passes on with a wake lock held. IntentService runs
 * them one at a time on a single worker thread, so a slow message delays every intent queued
 * behind it.
 */
public class GcmIntentService extends IntentService {
	private static final String TAG = "GcmIntentService";
	NotificationCompat.Builder builder;
	SharedPreferences prefs;

	public GcmIntentService() {
		super("GcmIntentService");
	}


	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// An intent with empty extras posts nothing, but it still reaches the wake lock release
		// below.
		if (!extras.isEmpty()) {
			/*
			 * Filter messages based on message type; message types that are
			 * not recognized are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
				Log.e(TAG, extras.toString());

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(
					messageType)) {
				// This loop represents the service doing some work.
				for (int i = 0; i < 5; i++) {
					Log.i(TAG, "Working... " + (i + 1)
							+ "/5 @ " + SystemClock.elapsedRealtime());
					try {
						// Five passes of 5000 ms keep this worker thread busy for about 25 seconds
						// before the notification is posted.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				// Post notification of received message.
				sendNotification(extras.getString("Notice"));

				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Release the wake lock held for this intent.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Builds a notification whose target extras depend on the first two words of the message.
	private void sendNotification(String msg) {


		// Notifications are posted only when the stored "idd" preference is exactly "1". When it
		// is unset, the default "idd" matches no branch, so nothing is shown.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String notification_name = prefs.getString("idd", "idd");

		if(notification_name.equals("1"))
		{

			long[] pattern = { 0, 100, 200, 300 };
			// This is the index of the last space. In most branches the token after it becomes the
			// "id" extra, and the text before it holds the space-separated fields.
			int nuq = msg.lastIndexOf(" ");
			// If "Notification" is absent, indexOf gives -1, so the substring starts at index 11.
			// A message shorter than that throws here.
			System.out.println("new id" + msg.substring(msg.indexOf("Notification") + 12, msg.length()));
			// The message must be non-null and have at least two words, or sa[1] throws. A message
			// with leading whitespace yields an empty sa[0], so no branch below matches.
			String[] sa = msg.split("\\s+");
			System.out.println(sa[0]);
			System.out.println(sa[1]);
			String sub = msg.substring(msg.lastIndexOf(" ") + 1);
			String subnew = msg.substring(msg.indexOf("Birthday") + 8, msg.length());

			// The first two words choose the branch, for example "Fee Notification" or "Happy
			// Birthday".
			String last_name = sa[0] + " " + sa[1];







			if (last_name.equals("Happy Birthday")) {

				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("Happy Birthday", last_name);
				// Skips the 8 characters of "Birthday", so the name keeps its leading space. For
				// "Happy Birthday Ravi", indexOf is 6, so the name starts at 14 and is " Ravi".
				notificationIntent.putExtra("Name", msg.substring(msg.indexOf("Birthday") + 8, msg.length()));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


				// The same random number is the PendingIntent request code and the notification
				// id. Distinct request codes keep each notification's extras from being replaced
				// by a later one. Two equal draws would still collide.
				int not_nu = generateRandom();

				// FLAG_ONE_SHOT lets the pending intent fire only once.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);


				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Happy Birthday").setDefaults(Notification.DEFAULT_SOUND).setContentIntent(pendingIntent).setAutoCancel(true);

				nMgr.notify(not_nu, mBuilder.build());

			} else if (last_name.equals("Assignment Notification")) {
				// 24 is the length of "Assignment Notification ". For "Assignment Notification 5 A
				// Ravi 42", this gives "5 A Ravi" and the id "42". At least three words must sit
				// between the prefix and the id, or separated[2] throws. Only the first word of a
				// multi-word name lands in separated[2].
				System.out.println(msg.substring(24, nuq));
				String CurrentString = msg.substring(24, nuq);
				String[] separated = CurrentString.split(" ");
				System.out.println("Class" + separated[0]);
				System.out.println("Section" + separated[1]);
				System.out.println("name" + separated[2]);
				System.out.println("id" + msg.substring(nuq+1));
				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("Assignment Notification", last_name);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(nuq+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				int not_nu = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Assignment Notification To " + separated[2]).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(not_nu, mBuilder.build());


			}

			else if (last_name.equals("Gallery Notification")) {
				// 21 is the length of "Gallery Notification ". The layout is the same as the
				// assignment message: class, section, name, then id last.
				System.out.println(msg.substring(21, nuq));
				String CurrentString = msg.substring(21, nuq);
				String[] separated = CurrentString.split(" ");
				System.out.println("Class:" + separated[0]);
				System.out.println("Section" + separated[1]);
				System.out.println("name" + separated[2]);
				System.out.println("id" + msg.substring(nuq+1));
				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("Gallery Notification", last_name);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(nuq+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				int not_nu = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Gallery Notification To " + separated[2]).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(not_nu, mBuilder.build());


			}


            else if(last_name.equals("Circular Notification")){
                // 22 is the length of "Circular Notification ".
                String CurrentString=msg.substring(22,nuq);

                Random r = new Random();
                int Low = 1000;
                int High = 9999;
                int Result = r.nextInt(High-Low) + Low;

                String[] separated = CurrentString.split(" ");
                System.out.println("Stuid"+separated[0]);
                System.out.println("Stuname" + msg.substring(nuq+1));
                System.out.println("id" + separated[1]);

                Intent notificationIntent = new Intent(this, SplashMain.class);

                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                notificationIntent.putExtra("Circular Notification", last_name);
                // Here the id comes from separated[1], not from the text after the last space.
                notificationIntent.putExtra("id", separated[1]);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int not_nu = generateRandom();

                PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);


                NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Circular Notification").setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
                // Fixed id 0 means each circular notification replaces the previous circular one.
                // The other branches post under random ids and stack.
                nMgr.notify(0, mBuilder.build());

            }


        else if(last_name.equals("Attendance Notification")){
				// 24 is the length of "Attendance Notification ".
				String CurrentString=msg.substring(24,nuq);

				String[] separated = CurrentString.split(" ");
				System.out.println("Class"+separated[0]);
				System.out.println("Section"+separated[1]);
				System.out.println("name"+separated[2]);
				System.out.println("id" + msg.substring(nuq+1));

				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("Attendance Notification", last_name);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(nuq+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				int not_nu = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this,not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Attendance Notification To " + separated[2]).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(not_nu, mBuilder.build());

			}


			else if(last_name.equals("Fee Notification")){
				// 17 is the length of "Fee Notification ".
				String CurrentString=msg.substring(17,nuq);
				String[] separated = CurrentString.split(" ");
				System.out.println("Class"+separated[0]);
				System.out.println("Section"+separated[1]);
				System.out.println("name"+separated[2]);
				System.out.println("id" + msg.substring(nuq+1));
				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("Fee Notification", last_name);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(nuq+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				int not_nu = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("Fee Notification To " + separated[2]).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(not_nu, mBuilder.build());

			}
			else if(last_name.equals("ExamMarks Notification")){
				// 23 is the length of "ExamMarks Notification ".
				String CurrentString=msg.substring(23,nuq);
				String[] separated = CurrentString.split(" ");
				System.out.println("Class"+separated[0]);
				System.out.println("Section"+separated[1]);
				System.out.println("name"+separated[2]);
				System.out.println("id" + msg.substring(nuq+1));
				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("ExamMarks Notification", last_name);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(nuq+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				int not_nu = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("ExamMarks Notification").setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(not_nu, mBuilder.build());

			}

			else if(last_name.equals("ExamTimeTable Notification")){
				// 27 is the length of "ExamTimeTable Notification ".
				String CurrentString=msg.substring(27,nuq);
				String[] separated = CurrentString.split(" ");
				System.out.println("Class"+separated[0]);
				System.out.println("Section"+separated[1]);
				System.out.println("name"+separated[2]);
				System.out.println("id" + msg.substring(nuq+1));
				Intent notificationIntent = new Intent(this, SplashMain.class);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("ExamTimeTable Notification", last_name);
				notificationIntent.putExtra("class", separated[0]);
				notificationIntent.putExtra("section", separated[1]);
				notificationIntent.putExtra("id", msg.substring(nuq+1));
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				int not_nu = generateRandom();

				PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.logonew).setContentTitle("Example Academy").setTicker("From Example Academy").setContentText("ExamTimeTable Notification").setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
				nMgr.notify(not_nu, mBuilder.build());

			}

		}


    }

	/**
	 * nextInt(8999) + 1000 gives 1000 to 9998 inclusive, so 9999 is never returned. A new Random
	 * is created on every call.
	 */
	public int generateRandom(){
		Random random = new Random();
		int Low = 1000;
		int High = 9999;
		int Result1 = random.nextInt(High-Low) + Low;
		return Result1;
	}
}
