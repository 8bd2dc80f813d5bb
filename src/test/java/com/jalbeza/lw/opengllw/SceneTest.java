/*
 * Runs the lock-screen scene inside AndroidLauncher on a 720 by 1280 mdpi screen, where one dp is
 * one pixel. Each test writes preferences, starts the activity with an is_preview extra, runs two
 * frames, and takes the scene from the sceneLoop's listener field. Touches then go to the
 * launcher's first child view, with scene y (measured up) turned into screen y. The tests cover
 * the zipper pendant, the keypad and its PIN reset by mail through a local server, the back key,
 * and the effect managers. They read private state by reflection, and in one test they swap the
 * sprite batch for a recorder of draw positions.
 */
package com.jalbeza.lw.opengllw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.app.landscape_zipper.R;
import com.jalbeza.app.landscape_zipper.activities.AndroidLauncher;
import com.jalbeza.app.landscape_zipper.mail.MailServiceTest;
import com.jalbeza.lw.opengllw.leaves.EffectItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The scene in the lock screen and preview: AndroidLauncher started as the receiver / preview button do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class SceneTest {
    /**
     * Holds the local mail server's files for the mail test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Name and value pairs for launch(): keypad mode with the keyboard06 layout and a stored PIN
     * of 2468.
     */
    private static final Object[] KEYPAD = { "prefs_is_zippers", false, "prefs_is_keyboards", true,
            "prefs_keyboards", "keyboard06", "prefs_pin", "2468" };

    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher activity;
    private View view;
    private Object scene;

    @Test
    public void pendantPulledDownEndsLockAndPreview() throws Exception {
        // Runs for the lock screen and then the preview. launch() destroys the first activity
        // before starting the second.
        for (boolean preview : new boolean[] { false, true }) {
            launch(preview, "prefs_is_sound", true);
            int start = (int) get(scene, "zipperMarginStart");
            e.b.a.p.b sound = (e.b.a.p.b) get(scene, "mSoundZipper");
            // Scene y 1180 is screen y 100. Dragging from there to 680 moves zipperMargin down by
            // 1180 - 680 = 500.
            touch(0, 360, 1180); // the pendant, at the top centre
            assertTrue(sound.looping);
            touch(2, 360, 680);
            assertEquals(start - 500, get(scene, "zipperMargin"));
            touch(1, 360, 680); // above the lowest 20%: snaps back
            assertEquals(start, get(scene, "zipperMargin"));
            assertFalse(sound.playing || activity.isFinishing());
            // Releasing at 100, within the lowest 256, ends the activity. Only the lock screen
            // also takes the view off its parent.
            pull(100);
            assertTrue(activity.isFinishing());
            assertEquals("view removed", !preview, view.getParent() == null);
        }
    }

    @Test
    public void keypadTakesTheStoredPin() throws Exception {
        launch(false, KEYPAD);
        Object keys = get(scene, "keyboardManager");
        Array<?> slots = (Array<?>) get(keys, "pinTiles");
        // A typed digit first shows its digit texture, and 500 ms later the tile shows a star.
        type("2");
        assertSame(Assets.getTexture("digits/digit03_02.png"), ((j) slots.get(0)).e());
        idle(500);
        assertSame(Assets.getTexture("digits/digit03_star.png"), ((j) slots.get(0)).e());
        type("135K"); // 2135: wrong
        // A wrong PIN clears the tiles and raises the reset option.
        assertNull(((j) slots.get(0)).e());
        assertTrue((boolean) get(keys, "showPinReset"));
        // B removes the fourth digit, so 2461 is never checked and the activity keeps running. The
        // 8 typed next completes 2468.
        type("2461B");
        assertNull(((j) slots.get(3)).e());
        assertFalse(activity.isFinishing());
        type("8K");
        assertTrue(activity.isFinishing() && view.getParent() == null);
    }

    @Test
    public void forgotPinMailsATemporaryPinThatSetsANewOne() throws Exception {
        File dir = tmp.newFolder();
        Process server = MailServiceTest.startServer(dir);
        try {
            launch(false, KEYPAD);
            prefs().edit().putString("reset_email", "me@example.com").commit();
            Object keys = get(scene, "keyboardManager");
            // A wrong PIN first, so that showPinReset is set before the forgot-PIN image is
            // touched.
            type("1111K");
            touch(0, 360, 50); // the forgot-PIN image
            // pin_temp is read as soon as the touch returns, and the same value must appear in the
            // mail.
            String pin = prefs().getString("pin_temp", "none");
            // Polls for up to 100 × 100 ms = 10 s, idling the main looper each time so that a
            // toast posted after the mail work gets run.
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("A temporary PIN was sent to me@example.com", ShadowToast.getTextOfLatestToast());
            String mail = MailServiceTest.mail(dir);
            assertTrue(mail, mail.contains("To: me@example.com") && mail.contains(pin));
            // The temporary PIN starts reset mode. A new PIN must then be typed twice and match.
            type(pin + "K");
            assertTrue((boolean) get(keys, "isReset"));
            type("1357K");
            assertSame(Assets.getTexture("repeat_new_pin.png"), ((j) get(keys, "setPinTexture")).e());
            type("2468K"); // mismatch: asked again
            assertSame(Assets.getTexture("set_new_pin.png"), ((j) get(keys, "setPinTexture")).e());
            assertFalse(activity.isFinishing());
            // Typing 1357 twice stores it as the PIN and ends the lock.
            type("1357K1357K");
            assertEquals("1357", prefs().getString("prefs_pin", null));
            assertTrue(activity.isFinishing());
        } finally {
            // Destroyed and waited for in finally, so a failed assertion does not leave the
            // process running.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void backKeyEndsThePreviewOnly() throws Exception {
        for (boolean preview : new boolean[] { true, false }) {
            launch(preview);
            // Back finishes the activity and marks the scene as ending only in preview.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(preview, activity.isFinishing());
            assertEquals(preview, get(scene, "isEnding"));
        }
    }

    @Test
    public void chosenEffectsAreBuiltDrawnMovedAndTouched() throws Exception {
        String[] names = { "leavesManager", "petalsManager", "bubblesManager", "balloonsManager",
                "butterfliesManager", "particlesManager" };
        for (boolean keypad : new boolean[] { false, true }) {
            // Leaves get two types, petals Random, and the others one pack each, plus particles.
            // The loop alternates zipper and keypad mode.
            launch(false, "prefs_leaves", "leaves/type1.pack leaves/type3.pack", "prefs_petals", "Random",
                    "prefs_bubbles", "bubbles/type2.pack", "prefs_balloons", "balloons/type3.pack",
                    "prefs_butterflies", "butterflies/random.pack", "prefs_particle", true,
                    "prefs_is_zippers", !keypad, "prefs_is_keyboards", keypad);
            Object[] built = new Object[names.length];
            for (int i = 0; i < names.length; i++)
                assertNotNull(names[i], built[i] = get(scene, names[i]));
            // Swapped in after launch, so only the frames from here on are recorded.
            Recorder batch = new Recorder();
            field(scene, "spriteBatch").set(scene, batch);
            List<String> first = batch.frame(), next = batch.frame();
            // 10 leaves, petals, bubbles, balloons and butterflies, 40 particles (medium); zipper,
            // pendant and mask in zipper mode
            assertEquals(keypad ? 90 : 93, next.size());
            // Positions are compared in draw order, and exactly 90 draws land somewhere new in the
            // second frame.
            int moved = 0;
            for (int i = 0; i < next.size(); i++)
                moved += first.get(i).equals(next.get(i)) ? 0 : 1;
            assertEquals(90, moved);
            // The same manager objects remain after drawing, so none is rebuilt per frame.
            for (int i = 0; i < names.length; i++)
                assertSame(built[i], get(scene, names[i]));

            // The petals manager keeps its items in a list named leaves too.
            for (String[] items : new String[][] { { "leavesManager", "leaves" }, { "petalsManager", "leaves" },
                    { "butterfliesManager", "butterflies" }, { "particlesManager", "particles" } })
                assertPushed(((List<EffectItem>) get(get(scene, items[0]), items[1])).get(0));
            Object bubbles = get(scene, "bubblesManager"), particles = get(scene, "particlesManager");
            EffectItem bubble = ((List<EffectItem>) get(bubbles, "items")).get(0);
            // A tap on the first bubble's centre must start a splash and a particle burst.
            touch(0, bubble.x + bubble.w / 2, bubble.y + bubble.h / 2);
            assertFalse(((List<?>) get(bubbles, "splashes")).isEmpty());
            assertFalse(((List<?>) get(particles, "burst")).isEmpty());
            // A move to 500, 900 puts the particle emitter at that scene point, so the y flip in
            // touch() is undone on the way in.
            touch(2, 500, 900);
            assertEquals(500f, get(particles, "emitterX"));
            assertEquals(900f, get(particles, "emitterY"));
        }
    }

    @Test // keypad rules: back, digits past the fourth, OK below four digits, the reset code once
    public void keypadBackOkAndResetBranches() throws Exception {
        launch(false, KEYPAD);
        prefs().edit().putString("pin_temp", "4321").commit();
        Object keys = get(scene, "keyboardManager");
        // Back on an empty entry is ignored, and 1 followed by back leaves nothing entered.
        type("B1B");
        idle(500); // the star is not put on a deleted digit
        assertNull(((j) ((Array<?>) get(keys, "pinTiles")).get(0)).e());
        assertEquals(0, get(keys, "digit"));
        // A fifth digit is dropped once four are in.
        type("12345");
        assertEquals("1234", get(keys, "pinString"));
        type("BBB");
        assertEquals("1", get(keys, "pinString"));
        // Two backs clear the rest. Then the stored temporary PIN 4321 with OK starts reset mode
        // and replaces pin_temp with pin, so the code works once.
        type("BB4321K");
        assertTrue((boolean) get(keys, "isReset"));
        assertEquals("pin", prefs().getString("pin_temp", null));
        type("43K"); // in reset, fewer than four digits go to the unlock checks
        assertTrue((boolean) get(keys, "showPinReset"));
        assertEquals(0, get(keys, "digit"));
        assertFalse(activity.isFinishing());
    }

    @Test // zipper rules: only the pendant pulls, never above the rest, the lowest 20% ends
    public void zipperSnapsBackAboveTheLowestFifthAndEndsBelow() throws Exception {
        launch(false);
        int start = (int) get(scene, "zipperMarginStart");
        e.b.a.p.b sound = (e.b.a.p.b) get(scene, "mSoundZipper");
        // A drag that starts away from the pendant leaves the zipper at rest.
        touch(0, 360, 600);
        touch(2, 360, 100);
        touch(1, 360, 100);
        assertEquals(start, get(scene, "zipperMargin"));
        touch(0, 360, 1180);
        assertFalse("sound off", sound.playing);
        // Dragging above the rest position keeps zipperMargin at its start value.
        touch(2, 360, 1270);
        assertEquals(start, get(scene, "zipperMargin"));
        pull(256); // 20% of 1280
        assertEquals(start, get(scene, "zipperMargin"));
        assertFalse(activity.isFinishing());
        // A release at 255, under a fifth of 1280, ends the lock, while 256 did not.
        pull(255);
        assertTrue(activity.isFinishing());
    }

    @Test // error paths of pinReset: no reset address, mail server down
    public void pinResetWithoutAddressOrServerToasts() throws Exception {
        launch(false, KEYPAD);
        // With no reset_email, a toast asks for one and no temporary PIN is stored.
        activity.pinReset();
        assertEquals("No email set for a forgotten PIN. Set one in the settings.", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("pin_temp", null));
        prefs().edit().putString("reset_email", "me@example.com").commit();
        // With an address but no server started in this test, sending fails. The loop waits for a
        // second toast.
        activity.pinReset();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("The temporary PIN could not be sent", ShadowToast.getTextOfLatestToast());
    }

    /** Counts the region draws of a frame (effects, zipper layers) by position. */
    static class Recorder extends k {
        /**
         * The x,y of each region draw, in draw order.
         */
        private final List<String> at = new ArrayList<>();

        @Override
        public void a(m region, float x, float y, float width, float height) {
            // The base call keeps the begin check, the null check and the draws count.
            super.a(region, x, y, width, height);
            at.add(x + "," + y);
        }

        List<String> frame() {
            // Cleared, then one frame is run, then the list is copied, because the same list is
            // reused by the next frame.
            at.clear();
            frames(1);
            return new ArrayList<>(at);
        }
    }

    private void assertPushed(EffectItem item) throws Exception {
        // Presses and releases at the item's centre. Its push offset must move more than 10 units.
        float x = item.pushX, y = item.pushY;
        touch(0, item.x + item.w / 2, item.y + item.h / 2);
        touch(1, item.x + item.w / 2, item.y + item.h / 2);
        assertTrue(Math.hypot(item.pushX - x, item.pushY - y) > 10);
    }

    private void launch(boolean preview, Object... prefs) throws Exception {
        // Ends the previous activity so only one scene runs. Preferences written earlier in the
        // same test stay unless they are overwritten.
        if (controller != null)
            controller.destroy();
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < prefs.length; i += 2) {
            // Arguments alternate name and value. A Boolean value is stored with putBoolean, and
            // any other value is cast to String.
            if (prefs[i + 1] instanceof Boolean)
                editor.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
            else
                editor.putString((String) prefs[i], (String) prefs[i + 1]);
        }
        editor.commit();
        // setup() takes the activity through create, start and resume until it is visible.
        // is_preview chooses preview or lock.
        controller = Robolectric.buildActivity(AndroidLauncher.class, new Intent(
                RuntimeEnvironment.getApplication(), AndroidLauncher.class).putExtra("is_preview", preview)).setup();
        activity = controller.get();
        view = ((ViewGroup) activity.findViewById(R.id.launcherLayout)).getChildAt(0);
        frames(2);
        scene = get(get(activity, "sceneLoop"), "listener");
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("wallpaper-prefs", 0);
    }

    private static void frames(int count) {
        // Each 16 ms step is a separate idle, so one frame's tasks run before the next step
        // begins.
        for (int i = 0; i < count; i++)
            idle(16);
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A touch at scene point x, y (y up) as screen pixels (y down). */
    private void touch(int action, float x, float y) {
        // Screen y = 1280 - y, so scene y 1180 is screen y 100, near the top.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1280 - y, 0));
    }

    /** Down on the pendant, drag to y and release there. */
    private void pull(float y) {
        touch(0, 360, 1180);
        touch(2, 360, y);
        touch(1, 360, y);
    }

    /** Taps keys of the keypad (keyboard01/05/06 layout): digits, K ok, B back. */
    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // Index i gives column i % 3 and row i / 3: x is 160, 360 or 560 and y is 821, 671,
            // 521 or 371. So K (9) taps 160, 371 and B (11) taps 560, 371. A character outside the
            // string gives -1 and lands at -40, 821.
            int i = "123456789K0B".indexOf(key);
            touch(0, 160 + 200 * (i % 3), 821 - 150 * (i / 3));
            touch(1, 160 + 200 * (i % 3), 821 - 150 * (i / 3));
        }
    }

    private static Field field(Object owner, String name) throws Exception {
        // Searches up from the object's class, so a subclass field hides one of the same name
        // above it. A name found nowhere ends in a NullPointerException past Object.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
    }

    private static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }
}
