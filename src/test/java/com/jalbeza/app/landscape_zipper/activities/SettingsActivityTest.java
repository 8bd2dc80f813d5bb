/*
 * Drives SettingsActivity under Robolectric. Each test seeds the wallpaper-prefs store, opens the
 * screen with open(), and clicks preferences through click(), which also runs the main looper and
 * returns the latest dialog. The test then checks stored values, summaries and enabled states.
 * Values are seeded before open() wherever the screen should read them when it is built. Dialog
 * rows are read by asking the list adapter for a new row view, and the helpers look up its check,
 * box and image children by id. The feature tests walk the screen as a user would; the rule tests
 * cover edge cases of PIN entry, multi choice lists, modes, email and custom backgrounds.
 */
package com.jalbeza.app.landscape_zipper.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalbeza.app.landscape_zipper.R;
import com.jalbeza.app.landscape_zipper.services.ApplicationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** The settings screen driven as a user would, then the rules its features rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class SettingsActivityTest {

    /**
     * Kept so a test can move the opened activity through later lifecycle steps, such as pause.
     * open() replaces both fields.
     */
    private ActivityController<SettingsActivity> ctl;
    private SettingsActivity act;

    // ---- features ----

    @Test
    public void opensWithSummariesNoAdsAndStartsTheService() {
        // Written before open() so the screen shows these stored values when it is built.
        prefs().edit().putString("prefs_leaves_quantity", "many").putString("prefs_keyboards", "keyboard05")
                .putBoolean("prefs_water", true).commit();
        open();
        assertEquals("many", pref("prefs_leaves_quantity").getSummary());
        // The summary is the label of the stored entry: keyboard05 shows as Keypad 2.
        assertEquals("Keypad 2", pref("prefs_keyboards").getSummary());
        assertEquals(11, ((PreferenceGroup) pref("prefs_general")).getPreferenceCount());
        assertEquals(25, ((PreferenceGroup) pref("prefs_effects")).getPreferenceCount());
        // These keys are absent from the screen, so findPreference returns null for each.
        for (String k : new String[] { "prefs_scrolling", "prefs_balloons", "prefs_balloons_quantity",
                "prefs_balloons_speed", "prefs_balloons_size" })
            assertNull(k, pref(k));
        // No recommended apps and a hidden banner container make up the no ads part.
        assertEquals(0, ((PreferenceGroup) pref("recommendedApps")).getPreferenceCount());
        assertEquals(View.GONE, act.findViewById(R.id.bannerContainer).getVisibility());
        // zippers mode (the default) keeps water off and locked whatever was stored
        assertFalse(on("prefs_water"));
        // Water was stored as true, but zippers mode is the default when no mode is stored, and in
        // that mode water shows off and disabled.
        assertFalse(pref("prefs_water").isEnabled());
        // Opening starts ApplicationService when it is not already running;
        // serviceAlreadyRunningIsNotStartedAgain covers the other case.
        assertEquals(ApplicationService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void singleChoiceListShowsImageRowsAndStoresThePick() {
        prefs().edit().putString("prefs_keyboards", "keyboard05").commit();
        open();
        AlertDialog d = click("prefs_keyboards");
        // There are three rows. Row 1 is checked because keyboard05 is stored, and picking row 2
        // later stores keyboard06.
        assertEquals(3, d.getListView().getAdapter().getCount());
        assertFalse(check(row(d, 0)).isChecked());
        assertTrue(check(row(d, 1)).isChecked());
        assertEquals("Keypad 3", check(row(d, 2)).getText().toString());
        assertEquals(View.VISIBLE, row(d, 2).findViewById(R.id.image).getVisibility());
        // Picking a row closes the dialog at once, with no OK step, and stores the row's value
        // while the summary shows its label.
        pick(d, 2);
        assertFalse(d.isShowing());
        assertEquals("keyboard06", prefs().getString("prefs_keyboards", null));
        assertEquals("Keypad 3", pref("prefs_keyboards").getSummary());
    }

    @Test
    public void effectPicksAreStoredAsJsonAndAsTheSceneValue() {
        open();
        assertEffectEnabled(false);
        AlertDialog d = click("prefs_leaves");
        assertTrue(box(d, 5).isChecked()); // nothing stored reads as None
        // Ticking any ordinary row clears None, which is row 5.
        tick(d, 1);
        tick(d, 2);
        assertFalse(box(d, 5).isChecked());
        ok(d);
        // The dialog keeps the picks as a JSON array, with slashes escaped, in the default shared
        // preferences, while the scene value goes to wallpaper-prefs.
        assertEquals("[\"leaves\\/type1.pack\",\"leaves\\/type2.pack\"]", json());
        // The scene value is each pick followed by one space, so two picks leave a trailing space.
        // The summary uses the labels in the same form.
        assertEquals("leaves/type1.pack leaves/type2.pack ", prefs().getString("prefs_leaves", null));
        assertEquals("Leaves 1 Leaves 2 ", pref("prefs_leaves").getSummary());
        // Quantity, speed and size become enabled once anything other than None is picked.
        assertEffectEnabled(true);
    }

    @Test
    public void waterAndRainExcludeEachOther() {
        // Water and rain are enabled only in keyboards mode, so that mode is seeded together with
        // a PIN.
        keyboardsMode();
        open();
        click("prefs_water");
        assertTrue(on("prefs_water"));
        click("prefs_rain");
        assertTrue(on("prefs_rain"));
        // Turning rain on turns water off, both on screen and in the store. Turning water on later
        // does the same to rain.
        assertFalse(on("prefs_water"));
        assertFalse(prefs().getBoolean("prefs_water", true));
        click("prefs_water");
        assertFalse(on("prefs_rain"));
        assertTrue(prefs().getBoolean("prefs_water", false));
        assertFalse(prefs().getBoolean("prefs_rain", true));
    }

    @Test
    public void keyboardsModeAsksForAPinTypedTwice() {
        open();
        // Choosing keyboards mode first asks for a new PIN.
        AlertDialog d = click("prefs_is_keyboards");
        assertEquals(act.getString(R.string.set_pin_title), shadowOf(d).getTitle());
        // The same four digits entered twice close the dialog and store the PIN.
        enter(d, "2468");
        enter(d, "2468");
        assertFalse(d.isShowing());
        assertEquals("2468", prefs().getString("prefs_pin", null));
        assertEquals("2468", pref("prefs_pin").getSummary());
        assertTrue(prefs().getBoolean("prefs_is_keyboards", false));
        assertFalse(prefs().getBoolean("prefs_is_zippers", true));
        assertTrue(on("prefs_is_keyboards"));
        // The two modes exclude each other.
        assertFalse(on("prefs_is_zippers"));
        // Keyboards mode enables water, rain, the PIN and the email entries.
        assertTrue(pref("prefs_water").isEnabled() && pref("prefs_rain").isEnabled());
        assertTrue(pref("prefs_pin").isEnabled() && pref("prefs_email").isEnabled());
    }

    @Test
    public void validResetEmailIsStoredAndShown() {
        keyboardsMode();
        open();
        AlertDialog d = click("prefs_email");
        // A valid address closes the dialog and is stored under reset_email, not under the
        // preference's own key.
        enter(d, "me@example.com");
        assertFalse(d.isShowing());
        assertEquals("me@example.com", prefs().getString("reset_email", null));
        assertEquals("me@example.com", pref("prefs_email").getSummary());
    }

    @Test
    public void lockScreenCheckboxStoresLockScreen() {
        open();
        // Clears the service start made by open(), so the next started service comes from the
        // checkbox click.
        shadowOf(app()).clearStartedServices();
        click("prefs_set_lock_screen");
        assertTrue(prefs().getBoolean("lock_screen", false));
        // the service starts again, so the keyguard follows the checkbox
        assertEquals(ApplicationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(ApplicationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        click("prefs_set_lock_screen");
        assertFalse(prefs().getBoolean("lock_screen", true));
    }

    @Test
    public void previewStartsTheLauncherAndBackFinishes() {
        open();
        click("prefs_button_preview");
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("is_preview", false));
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    // ---- rules ----

    @Test
    public void pinDialog_shortEntryToasts_firstEntryAsksRepeat_mismatchStartsAgain() {
        // Seeds PIN 1111 so the test can check that a mismatched pair leaves it unchanged.
        keyboardsMode();
        open();
        AlertDialog d = click("prefs_pin");
        // Fewer than four digits shows a toast, keeps the dialog open and stays at the Set stage.
        enter(d, "12");
        assertEquals(act.getString(R.string.four_digits_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("Set", button(d));
        // The field takes at most four characters, so 12345 is cut to 1234 and that entry counts
        // as four digits.
        field(d).setText("12345");
        assertEquals("1234", field(d).getText().toString()); // four long
        ok(d);
        // The first valid entry moves the dialog to the repeat stage and empties the field.
        assertEquals("Repeat new pin", button(d));
        assertEquals("", field(d).getText().toString());
        enter(d, "5678");
        // 5678 does not match 1234, so the dialog returns to the Set stage and the stored PIN
        // stays 1111.
        assertEquals("Set", button(d));
        assertTrue(d.isShowing());
        assertEquals("1111", prefs().getString("prefs_pin", null));
        // A fresh pair that matches is stored and closes the dialog.
        enter(d, "4321");
        enter(d, "4321");
        assertFalse(d.isShowing());
        assertEquals("4321", prefs().getString("prefs_pin", null));
    }

    @Test
    public void multiChoice_randomAndNoneExcludeTheOtherRows() {
        open();
        AlertDialog d = click("prefs_leaves");
        tick(d, 1);
        tick(d, 3);
        // Row 0 is Random. Ticking it clears rows 1 and 3 and leaves None unticked.
        tick(d, 0);
        assertTrue(box(d, 0).isChecked());
        assertFalse(box(d, 1).isChecked() || box(d, 3).isChecked() || box(d, 5).isChecked());
        ok(d);
        // Random alone is stored in both forms and counts as an effect, so the settings below it
        // are enabled.
        assertEquals("[\"Random\"]", json());
        assertEquals("Random ", prefs().getString("prefs_leaves", null));
        assertEffectEnabled(true);
        d = click("prefs_leaves");
        // Reopening restores the stored pick. Ticking None clears Random, and storing None
        // disables the settings again.
        assertTrue(box(d, 0).isChecked());
        tick(d, 5);
        assertFalse(box(d, 0).isChecked());
        ok(d);
        assertEquals("[\"None\"]", json());
        assertEquals("None ", prefs().getString("prefs_leaves", null));
        assertEffectEnabled(false);
    }

    @Test
    public void zippersModeTurnsWaterAndRainOffAndLocksThem() {
        keyboardsMode();
        // With keyboards mode and water stored on, water shows ticked and enabled before the
        // switch.
        prefs().edit().putBoolean("prefs_water", true).commit();
        open();
        assertTrue(on("prefs_water") && pref("prefs_water").isEnabled());
        // Switching to zippers mode unticks keyboards, water and rain. It disables water, rain and
        // the PIN and email entries, and writes water and keyboards mode off to the store.
        click("prefs_is_zippers");
        assertTrue(on("prefs_is_zippers"));
        assertFalse(on("prefs_is_keyboards") || on("prefs_water") || on("prefs_rain"));
        assertFalse(pref("prefs_water").isEnabled() || pref("prefs_rain").isEnabled());
        assertFalse(pref("prefs_pin").isEnabled() || pref("prefs_email").isEnabled());
        assertFalse(prefs().getBoolean("prefs_water", true));
        assertFalse(prefs().getBoolean("prefs_is_keyboards", true));
    }

    @Test
    public void previewInKeyboardsModeWithoutPinOpensThePinDialog() {
        open();
        // Written after open(), so the click reads the mode from the store. No PIN is stored, so
        // the PIN dialog opens instead and no activity is started.
        prefs().edit().putBoolean("prefs_is_keyboards", true).commit();
        AlertDialog d = click("prefs_button_preview");
        assertNotNull(d);
        assertEquals(act.getString(R.string.set_pin_title), shadowOf(d).getTitle());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void leavingWithoutPinFallsBackToZippersMode() {
        open();
        // Keyboards mode is stored at once, before the PIN dialog is answered.
        click("prefs_is_keyboards");
        assertTrue(prefs().getBoolean("prefs_is_keyboards", false));
        // Pausing with no PIN stored puts zippers mode back, both in the store and on screen.
        ctl.pause();
        assertFalse(prefs().getBoolean("prefs_is_keyboards", true));
        assertTrue(prefs().getBoolean("prefs_is_zippers", false));
        assertFalse(on("prefs_is_keyboards"));
        assertTrue(on("prefs_is_zippers"));
    }

    @Test
    public void emailDialog_rejectsEmptyAndInvalid_andOffersADeviceAccount() {
        keyboardsMode();
        open();
        shadowOf(AccountManager.get(app())).addAccount(new Account("not an address", "x"));
        // Of the two accounts, only the one whose name is an address is offered in the field.
        shadowOf(AccountManager.get(app())).addAccount(new Account("user@example.com", "x"));
        AlertDialog d = click("prefs_email");
        assertEquals("user@example.com", field(d).getText().toString());
        assertNull(prefs().getString("reset_email", null)); // offered, not stored
        // An empty entry and an incomplete address each show their own toast, leave the dialog
        // open and store nothing.
        enter(d, "");
        assertEquals("You should set email", ShadowToast.getTextOfLatestToast());
        enter(d, "user@");
        assertEquals("Email is invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertNull(prefs().getString("reset_email", null));
        // a screen opened while the account exists takes it as the reset address
        assertEquals("user@example.com", open().findPreference("prefs_email").getSummary());
        assertEquals("user@example.com", prefs().getString("reset_email", null));
    }

    @Test
    public void customBackgroundFileAddsARow() throws Exception {
        File dir = app().getFilesDir();
        // background_1.jpg in the app's files directory, with icon_1.png beside it, adds a fourth
        // row after the three built-in ones, labelled Background 4.
        assertTrue(new File(dir, "background_1.jpg").createNewFile());
        assertTrue(new File(dir, "icon_1.png").createNewFile()); // its thumbnail
        open();
        AlertDialog d = click("prefs_background");
        assertEquals(4, d.getListView().getAdapter().getCount());
        assertEquals("Background 4", check(row(d, 3)).getText().toString());
        pick(d, 3);
        // The stored value for a custom row is its file name.
        assertEquals("background_1.jpg", prefs().getString("prefs_background", null));
        assertEquals("Background 4", pref("prefs_background").getSummary());
    }

    @Test
    public void serviceAlreadyRunningIsNotStartedAgain() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), ApplicationService.class);
        // Reporting ApplicationService as running makes open() skip starting it.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        open();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    // ---- helpers ----

    private SettingsActivity open() {
        // setup() takes the activity through create, start and resume, so the preference screen
        // exists when this returns.
        ctl = Robolectric.buildActivity(SettingsActivity.class).setup();
        return act = ctl.get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The store the app and its scene read; mode 0 is private.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("wallpaper-prefs", 0);
    }

    /**
     * Seeds PIN 1111 and keyboards mode, so the screen opens in keyboards mode with a PIN already
     * set.
     */
    private static void keyboardsMode() {
        prefs().edit().putString("prefs_pin", "1111").putBoolean("prefs_is_keyboards", true)
                .putBoolean("prefs_is_zippers", false).commit();
    }

    /**
     * The JSON form of the leaves pick is kept in the default shared preferences, not in
     * wallpaper-prefs.
     */
    private static String json() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getString("prefs_leaves", null);
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference pref(String key) {
        return act.findPreference(key);
    }

    private boolean on(String key) {
        return ((TwoStatePreference) pref(key)).isChecked();
    }

    /**
     * After the click and the looper run, the most recent dialog is returned. For clicks that open
     * no dialog the result is not used.
     */
    private AlertDialog click(String key) {
        pref(key).performClick(act.getPreferenceScreen());
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertEffectEnabled(boolean enabled) {
        for (String k : new String[] { "prefs_leaves_quantity", "prefs_leaves_speed", "prefs_leaves_size" })
            assertEquals(k, enabled, pref(k).isEnabled());
    }

    private static View row(AlertDialog d, int i) {
        ListView lv = d.getListView();
        // Asks the adapter for a new view of row i each time, with no view to reuse, so each read
        // shows the adapter's current state.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static CheckedTextView check(View row) {
        return row.findViewById(R.id.check);
    }

    private static CheckBox box(AlertDialog d, int i) {
        return row(d, i).findViewById(R.id.box);
    }

    private static void tick(AlertDialog d, int i) {
        box(d, i).performClick();
    }

    private static void pick(AlertDialog d, int i) {
        // Position and id are both i. The looper then runs so the pick is handled before the
        // caller checks.
        d.getListView().performItemClick(row(d, i), i, i);
        idle();
    }

    private static EditText field(AlertDialog d) {
        // The dialog's custom view is the text field itself.
        return (EditText) shadowOf(d).getView();
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Sets the text and presses the positive button, as one submission.
     */
    private static void enter(AlertDialog d, String text) {
        field(d).setText(text);
        ok(d);
    }

    private static String button(AlertDialog d) {
        return d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
    }
}
