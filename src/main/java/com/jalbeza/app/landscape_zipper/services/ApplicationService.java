/*
 * Keeps a sticky foreground service running that, while alive, suspends the system keyguard when
 * the lock_screen preference is set, registers AutoStartLockScreen for screen, boot and power
 * broadcasts, and watches the call state. During a ringing or active call it writes
 * is_can_be_locked as false, which stops AutoStartLockScreen from launching the lock screen, and
 * writes true again when the line goes idle. onDestroy undoes each of these registrations, and
 * removing the task starts the service again.
 */
package com.jalbeza.app.landscape_zipper.services;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jalbeza.app.landscape_zipper.helpers.Preferences;
import com.jalbeza.app.landscape_zipper.receivers.AutoStartLockScreen;

import e.b.a.g_2;

public class ApplicationService extends Service {

    AutoStartLockScreen receiver;
    KeyguardManager.KeyguardLock keyguardLock;
    PhoneStateListener phoneListener;

    /**
     * Called only from the API 26 branch of onCreate, since NotificationChannel exists only from
     * that level on; creating the same id again on a later start does not add a second channel.
     */
    private String createNotificationChannel() {
        String notificationChannelId = "my_service";
        NotificationChannel channel = new NotificationChannel(notificationChannelId, "My Background Service", NotificationManager.IMPORTANCE_MIN);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        return notificationChannelId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Yields a value from 0 to 9999; for example a clock reading of 123456789 ms gives 6789.
        int notificationId = (int) (System.currentTimeMillis() % 10000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(notificationId, new Notification.Builder(ApplicationService.this, createNotificationChannel()).build());
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        // The receiver acts only on ACTION_USER_PRESENT; the other actions added to the filter
        // reach it and are ignored.
        receiver = new AutoStartLockScreen();

        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("IN");
        // The system lock screen is turned off only while this app's lock screen is on.
        if (Preferences.getBoolean(this, "lock_screen", false)) {
            keyguardLock.disableKeyguard();
        }

        registerReceiver(receiver, filter);

        TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Blocks AutoStartLockScreen from launching during the call and, if g_2.a
                        // is set, calls its exit.
                        Preferences.putBoolean(getBaseContext(), "is_can_be_locked", false);
                        if(g_2.a != null) {
                            g_2.a.exit();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        Preferences.putBoolean(getBaseContext(), "is_can_be_locked", true);
                        break;
                }
            }
        };
        tmgr.listen(phoneListener,  PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        // Each teardown is guarded because the fields are null if onCreate did not reach the line
        // that sets them.
        if(receiver != null) {
            unregisterReceiver(receiver);
        }
        if(keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        if(phoneListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Starting the service again when its task is removed keeps the receiver and call listener
        // registered.
        Intent restartServiceIntent = new Intent(this, ApplicationService.class);
        startService(restartServiceIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and its registrations.
        return START_STICKY;
    }
}
