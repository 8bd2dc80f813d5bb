/*
 * Runs one of the app's entry points under Robolectric, chosen by the entry system property, and
 * prints what it shows. The settings entry prints the preference tree. The lock and preview
 * entries make the app start AndroidLauncher, either through the unlock receiver or through the
 * preview button; the launcher is then built from the started intent, the main looper runs for
 * sixty 16 ms steps, and scene fields are read by reflection and printed. The wallpaper entry
 * drives a wallpaper engine through its lifecycle in the same way. The service entry starts
 * ApplicationService and prints a stored flag and the receiver count.
 */
package com.jalbeza.app.landscape_zipper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;

import com.jalbeza.app.landscape_zipper.activities.AndroidLauncher;
import com.jalbeza.app.landscape_zipper.activities.SettingsActivity;
import com.jalbeza.app.landscape_zipper.receivers.AutoStartLockScreen;
import com.jalbeza.app.landscape_zipper.services.ApplicationService;
import com.jalbeza.app.landscape_zipper.wallpaper.VideoWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The start: plays the system's part under Robolectric and prints what the started entry shows.
 * Not a test (the test command leaves it out); run it as the README says, with -Dentry=settings
 * (default), lock, preview, wallpaper or service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Without the property the settings entry runs. Any value other than the five handled
        // matches no branch, so nothing is printed.
        String entry = System.getProperty("entry", "settings");
        android.content.Context app = RuntimeEnvironment.getApplication();
        if (entry.equals("settings")) {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            print(settings.getPreferenceScreen(), "");
        } else if (entry.equals("lock") || entry.equals("preview")) {
            if (entry.equals("lock")) {
                // As the system unlocks: the receiver starts the lock screen when it is turned on
                app.getSharedPreferences("wallpaper-prefs", 0).edit().putBoolean("lock_screen", true).commit();
                new AutoStartLockScreen().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
            } else {
                // As the settings screen's preview button does
                SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
                // The listener is called directly, with null as the clicked preference, rather
                // than through a click on the screen.
                settings.getPreferenceScreen().findPreference("prefs_button_preview").getOnPreferenceClickListener()
                        .onPreferenceClick(null);
            }
            // Either branch leaves the launcher intent queued on the application. This takes it,
            // and the launcher is built from it so its extras reach the activity.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class, started).setup().get();
            // Sixty steps of 16 ms move the looper clock about 0.96 s forward, so posted work runs
            // before the fields are read.
            frames(60);
            System.out.println("AndroidLauncher is_preview=" + started.getBooleanExtra("is_preview", false));
            // The scene object is the listener field of the launcher's sceneLoop field.
            printScene(field(field(launcher, "sceneLoop"), "listener"));
        } else if (entry.equals("wallpaper")) {
            VideoWallpaperService service = Robolectric.buildService(VideoWallpaperService.class).create().get();
            android.service.wallpaper.WallpaperService.Engine engine = service.onCreateEngine();
            engine.onCreate(null);
            // The 720 by 1280 surface matches the qualifiers on this class.
            engine.onSurfaceChanged(null, 0, 720, 1280);
            engine.onVisibilityChanged(true);
            frames(60);
            printScene(field(service, "listener"));
        } else if (entry.equals("service")) {
            Robolectric.buildService(ApplicationService.class).create().startCommand(0, 1);
            // is_can_be_locked reads as true when it was never written.
            System.out.println("ApplicationService running; is_can_be_locked="
                    + app.getSharedPreferences("wallpaper-prefs", 0).getBoolean("is_can_be_locked", true)
                    + ", receivers for USER_PRESENT: "
                    + shadowOf(RuntimeEnvironment.getApplication())
                            .getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).size());
        }
    }

    /**
     * Each idleFor moves the main looper clock 16 ms forward and runs the tasks due by then.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Prints depth first, with two more spaces of indent per level. The summary appears only when
     * it is set, and a disabled entry is marked.
     */
    private static void print(Preference preference, String indent) {
        System.out.println(indent + preference.getTitle() + " [" + preference.getKey() + "]"
                + (preference.getSummary() != null ? ": " + preference.getSummary() : "")
                + (preference.isEnabled() ? "" : " (disabled)"));
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++)
                print(group.getPreference(i), indent + "  ");
        }
    }

    private static void printScene(Object scene) throws Exception {
        for (String name : new String[] { "isZipper", "isKeyboard", "keyboardNumber", "zipperMargin",
                "waterEffectEnabled", "rainDropEffectEnabled", "isManagerStarted", "isEnding" })
            System.out.println("  " + name + " = " + field(scene, name));
    }

    /**
     * Searches the runtime class and then each superclass, so a private field declared higher up
     * is still found. The nearest declaring class wins. NoSuchFieldException is thrown only after
     * Object has been searched.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
