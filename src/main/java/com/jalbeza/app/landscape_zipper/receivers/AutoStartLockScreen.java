/*
 * On the user-present broadcast, launches AndroidLauncher as a fresh, cleared task with is_preview
 * set to false, but only when the lock_screen preference is on and is_can_be_locked is not false.
 * ApplicationService registers this receiver, and its call-state listener is what switches
 * is_can_be_locked off and on.
 */
package com.jalbeza.app.landscape_zipper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.jalbeza.app.landscape_zipper.activities.AndroidLauncher;
import com.jalbeza.app.landscape_zipper.helpers.Preferences;

public class AutoStartLockScreen extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // is_can_be_locked defaults to true, so an unset value still allows the launch.
            if(Preferences.getBoolean(context, "lock_screen", false) &&
                    Preferences.getBoolean(context, "is_can_be_locked", true)) {
                Intent i = new Intent(context, AndroidLauncher.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("is_preview", false);
                context.startActivity(i);
            }
        }
    }
}
