/*
 * Receives broadcasts and starts MyNewIntentService with a new intent, passing on none of the
 * received intent's action or extras.
 */
package com.priratix.odiasongs.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent = new Intent(context,MyNewIntentService.class);
        context.startService(newIntent);
    }
}
