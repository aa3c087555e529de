package com.talritro.sai.sadhanaa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a push message and hands it, with a wake lock held, to GcmIntentService, which
 * releases the lock when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(intent).setClass(context, GcmIntentService.class));
        setResultCode(Activity.RESULT_OK);
    }
}
