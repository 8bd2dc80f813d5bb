/*
 * Checks ApplicationService on its own. With lock_screen set, it runs in the foreground, disables
 * the keyguard and registers the unlock receiver. It tracks phone calls through is_can_be_locked,
 * finishes an open launcher during a call, and restarts itself when its task is removed. The
 * second test checks that the keyguard is disabled only with lock_screen on, and that destroying
 * the service re-enables the keyguard and stops call tracking.
 */
package com.jalbeza.app.landscape_zipper.services;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.jalbeza.app.landscape_zipper.activities.AndroidLauncher;
import com.jalbeza.app.landscape_zipper.receivers.AutoStartLockScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class ApplicationServiceTest {

    @Test
    public void foregroundKeyguardReceiverCallsRestartSticky() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before create so the service reads it as it starts.
        app.getSharedPreferences("wallpaper-prefs", 0).edit().putBoolean("lock_screen", true).commit();
        ApplicationService service = Robolectric.buildService(ApplicationService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is disabled while the service runs with the lock screen on.
        assertFalse(shadowOf(km.newKeyguardLock("t")).isEnabled());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT))
                .get(0) instanceof AutoStartLockScreen);

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        SharedPreferences prefs = app.getSharedPreferences("wallpaper-prefs", 0);
        // Ringing and off hook count as a call: is_can_be_locked becomes false and an open
        // launcher finishes. Idle sets the flag back to true and leaves the launcher open.
        for (int state : new int[] { CALL_STATE_RINGING, CALL_STATE_IDLE, CALL_STATE_OFFHOOK }) {
            boolean call = state != CALL_STATE_IDLE;
            // A new launcher is built for each state, so each state is checked against one that
            // has not finished.
            Activity scene = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
            // The flag is seeded with the opposite of the expected value, so the assertion shows
            // the service wrote it.
            prefs.edit().putBoolean("is_can_be_locked", call).commit();
            shadowOf(phone).setCallState(state);
            assertEquals(!call, prefs.getBoolean("is_can_be_locked", call));
            assertEquals(call, scene.isFinishing());
        }

        // Removing the task starts the service again, and the service asks to be restarted with
        // START_STICKY.
        service.onTaskRemoved(null);
        assertEquals(ApplicationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    @Test
    public void keyguardIsOffOnlyWithTheLockScreenOnAndDestroyReleasesAll() {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        SharedPreferences prefs = app.getSharedPreferences("wallpaper-prefs", 0);
        ServiceController<ApplicationService> service = Robolectric.buildService(ApplicationService.class).create();
        // Without lock_screen the keyguard stays enabled.
        assertTrue(shadowOf(km.newKeyguardLock("t")).isEnabled());
        service.destroy();

        prefs.edit().putBoolean("lock_screen", true).commit();
        service = Robolectric.buildService(ApplicationService.class).create();
        assertFalse(shadowOf(km.newKeyguardLock("t")).isEnabled());
        service.destroy();
        // Destroying the service enables the keyguard again.
        assertTrue(shadowOf(km.newKeyguardLock("t")).isEnabled());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(CALL_STATE_RINGING);
        // Ringing after destroy leaves the flag at its default of true, which shows the call
        // listener is gone.
        assertTrue(prefs.getBoolean("is_can_be_locked", true));
    }
}
