/*
 * Checks that the unlock receiver starts AndroidLauncher, not as a preview, only when lock_screen
 * and is_can_be_locked are both true and the broadcast is USER_PRESENT.
 */
package com.jalbeza.app.landscape_zipper.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalbeza.app.landscape_zipper.activities.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoStartLockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Commits both flags, delivers one broadcast and returns the activity it started, or null if
     * none was started.
     */
    private Intent unlock(boolean lockScreen, boolean canBeLocked, String action) {
        app.getSharedPreferences("wallpaper-prefs", 0).edit().putBoolean("lock_screen", lockScreen)
                .putBoolean("is_can_be_locked", canBeLocked).commit();
        new AutoStartLockScreen().onReceive(app, new Intent(action));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void userPresentStartsLockScreen() {
        Intent started = unlock(true, true, Intent.ACTION_USER_PRESENT);
        assertEquals(AndroidLauncher.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("is_preview", true));
    }

    @Test
    public void offDuringCallOrOtherActionStartsNothing() {
        // Each case breaks one condition: the lock screen is off, a call is in progress, or the
        // broadcast is screen on.
        assertNull(unlock(false, true, Intent.ACTION_USER_PRESENT));
        assertNull(unlock(true, false, Intent.ACTION_USER_PRESENT));
        assertNull(unlock(true, true, Intent.ACTION_SCREEN_ON));
    }
}
