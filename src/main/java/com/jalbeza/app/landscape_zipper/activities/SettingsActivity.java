/*
 * Settings screen for a live wallpaper. It inflates preference XML into the "wallpaper-prefs"
 * file, wires each switch and list preference, and keeps summaries and enabled states in step with
 * stored values. onCreate configures the preference manager and inflates the screen. It then calls
 * initializePreferences to look up every preference into fields, starts cross-promo and banner
 * ads, and starts ApplicationService if it is not running. Two shared change listeners keep water
 * and rain apart and keep zipper mode and keyboard mode apart; keyboard mode is gated on a
 * four-digit PIN typed twice in setPin. onSharedPreferenceChanged refreshes list summaries and
 * enables or disables the children of the leaves, petals, butterflies, bubbles and balloons lists,
 * while onPause and onResume fall back to zipper mode whenever no PIN is stored.
 */
package com.jalbeza.app.landscape_zipper.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsManager;
import com.camocode.android.crosspromo.AdLocations;
import com.camocode.android.crosspromo.DownloadAdsTask;
import com.camocode.android.crosspromo.OnCrossClickListener;
import com.camocode.android.crosspromo.OnCrossViewListener;
import com.camocode.android.crosspromo.domain.LinkedAd;
import com.jalbeza.app.landscape_zipper.Const;
import com.jalbeza.app.landscape_zipper.R;
import com.jalbeza.app.landscape_zipper.helpers.Preferences;
import com.jalbeza.app.landscape_zipper.preferences.CustomListPreference;
import com.jalbeza.app.landscape_zipper.preferences.CustomMultiChoiceListPreference;
import com.jalbeza.app.landscape_zipper.services.ApplicationService;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the SharedPreferences listener from onCreate and onResume until onPause or onDestroy.
 * The preference fields below stay null until initializePreferences has run, so nothing that reads
 * them may run earlier.
 */
public class SettingsActivity extends PreferenceActivity implements Const, com.jalbeza.lw.opengllw.Const, OnSharedPreferenceChangeListener {

    /**
     * Injected by ButterKnife.bind in onCreate, which must follow setContentView because the
     * container lives in the lists_preferences layout; enableAdmob's listener shows or hides it.
     */
    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;

    CheckBoxPreference checkboxPreferenceSetLockScreen;
    CustomListPreference backgroundPreference;
    Preference preferenceButtonPreview, preferenceSetPin, preferenceSetEmail;

    SwitchPreference switchPreferenceSound, switchPreferenceWaterEffect, switchPreferenceZippers,
            switchPreferenceKeyboards, switchPreferenceRain;

    /**
     * The "wallpaper-prefs" file the preference screen persists to. It is assigned in onCreate
     * after the manager's name and mode are set, and every initializer reads stored defaults from
     * it.
     */
    SharedPreferences prefs;

    CustomListPreference zippersPreference, keyboardsPreference, pendantsPreference,
      scrollPreference, rainSizePreference, rainSpeedPreference, rainDensityPreference,
      leavesQuantityPreference, leavesSpeedPreference, leavesSizePreference,
      petalsQuantityPreference, petalsSpeedPreference, petalsSizePreference,
      balloonsQuantityPreference, balloonsSpeedPreference, balloonsSizePreference,
      bubblesQuantityPreference, bubblesSpeedPreference, bubblesSizePreference,
      butterfliesQuantityPreference, butterfliesSpeedPreference, butterfliesSizePreference,
      particleQuantityPreference, particleSpeedPreference, particleSizePreference;

    CustomMultiChoiceListPreference leavesPreference, petalsPreference, balloonsPreference,
      bubblesPreference, butterfliesPreference;

    PreferenceCategory preferenceCategoryEffects, preferenceCategoryGeneral;

    /**
     * Holds the first PIN typed in setPin, or the sentinel "new" while no first entry is pending.
     * The input accepts only digits, so a typed PIN can never equal "new", and the sentinel always
     * routes the next press to the first-entry branch.
     */
    private String typedNewPin = "new";

    /**
     * The same object as this, set in onCreate; the lock-screen listener and isServiceRunning use
     * it to start, stop and look up the service.
     */
    private Context mContext;
    private AdsManager adsManager;

    // Water and rain effects exclude each other
    private OnPreferenceChangeListener prefsCheckBoxListenerWaterRain = new OnPreferenceChangeListener() {

        // Only switching one effect on turns the other off; switching either off touches nothing
        // else. setChecked persists the other switch's value without calling this listener again,
        // so the two switches cannot loop. Returning true also lets the framework store newValue
        // on this switch.
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // newValue is compared through toString, so the Boolean delivered by a
            // SwitchPreference matches the literal "true".
            if (preference.getKey().equals("prefs_water") && newValue.toString().equals("true")) {
                switchPreferenceRain.setChecked(false);
            }
            if (preference.getKey().equals("prefs_rain") && newValue.toString().equals("true")) {
                switchPreferenceWaterEffect.setChecked(false);
            }

            Editor editor = prefs.edit();
            editor.putBoolean(preference.getKey(), Boolean.valueOf(newValue.toString()));
            editor.apply();

            return true;
        }
    };

    // Zippers and keyboards exclude each other; keyboards need a PIN
    private OnPreferenceChangeListener prefsCheckBoxListenerZippersKeyboards = new OnPreferenceChangeListener() {

        // The listener is shared by the zippers and keyboards switches and branches on the key.
        // Any key change settles the water, rain, PIN and email entries to match the mode that
        // ends up active. It returns true in every case, so the touched switch always takes
        // newValue.
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Zipper mode turns both water and rain off and locks them, and greys out PIN and
            // email; this is the same state initializePreferences sets at startup when zippers are
            // on.
            if (preference.getKey().equals("prefs_is_zippers") && newValue.toString().equals("true")) {
                switchPreferenceKeyboards.setChecked(false);
                switchPreferenceWaterEffect.setChecked(false);
                switchPreferenceWaterEffect.setEnabled(false);
                switchPreferenceRain.setChecked(false);
                switchPreferenceRain.setEnabled(false);
                preferenceSetPin.setEnabled(false);
                preferenceSetEmail.setEnabled(false);

            } else if (preference.getKey().equals("prefs_is_zippers") && newValue.toString().equals("false")) {
                // Turning zippers off means switching to keyboards, which needs a stored PIN. With
                // none, setPin opens, and only its confirmed-PIN branch checks keyboards and
                // re-enables the other settings. Meanwhile the zippers switch already shows off,
                // because this method still returns true.
                if (prefs.getString("prefs_pin", "").equals("")) {
                    setPin();
                } else {
                    switchPreferenceKeyboards.setChecked(true);
                    switchPreferenceWaterEffect.setEnabled(true);
                    switchPreferenceRain.setEnabled(true);
                    preferenceSetPin.setEnabled(true);
                    preferenceSetEmail.setEnabled(true);
                }
            }

            // This mirrors the zippers branch. Enabling keyboards without a PIN hands over to
            // setPin; otherwise zippers goes off and water, rain, PIN and email become editable
            // again.
            if (preference.getKey().equals("prefs_is_keyboards") && newValue.toString().equals("true")) {
                if (prefs.getString("prefs_pin", "").equals("")) {
                    setPin();
                } else {
                    switchPreferenceZippers.setChecked(false);
                    switchPreferenceWaterEffect.setEnabled(true);
                    switchPreferenceRain.setEnabled(true);
                    preferenceSetPin.setEnabled(true);
                    preferenceSetEmail.setEnabled(true);
                }
            } else if (preference.getKey().equals("prefs_is_keyboards") && newValue.toString().equals("false")) {
                switchPreferenceZippers.setChecked(true);
                switchPreferenceWaterEffect.setChecked(false);
                switchPreferenceWaterEffect.setEnabled(false);
                switchPreferenceRain.setChecked(false);
                switchPreferenceRain.setEnabled(false);
                preferenceSetPin.setEnabled(false);
                preferenceSetEmail.setEnabled(false);
            }

            // The explicit write stores the touched key at once, under its own key, through the
            // prefs field.
            Editor editor = prefs.edit();
            editor.putBoolean(preference.getKey(), Boolean.valueOf(newValue.toString()));
            editor.apply();

            return true;
        }
    };

    /**
     * Called from onCreate after initializePreferences, because it needs scrollPreference and the
     * balloon fields already looked up. It removes the scrolling option and the whole balloons
     * group from the effects category; their fields stay assigned, but the entries are no longer
     * on the screen.
     */
    private void checkGlobalSettings() {
        preferenceCategoryEffects.removePreference(scrollPreference);

        preferenceCategoryEffects.removePreference(balloonsPreference);
        preferenceCategoryEffects.removePreference(balloonsQuantityPreference);
        preferenceCategoryEffects.removePreference(balloonsSizePreference);
        preferenceCategoryEffects.removePreference(balloonsSpeedPreference);
    }

    /**
     * Enables or disables the quantity, size and speed children of one multi-choice effect. Only
     * the five listed keys have cases, so any other key, such as a plain list key arriving through
     * updateCustomListPreference, passes through with no effect.
     */
    private void enablePrefsSettings(String prefsName, boolean status) {
        switch (prefsName) {
            case "prefs_butterflies":
                butterfliesQuantityPreference.setEnabled(status);
                butterfliesSizePreference.setEnabled(status);
                butterfliesSpeedPreference.setEnabled(status);
                break;
            case "prefs_leaves":
                leavesQuantityPreference.setEnabled(status);
                leavesSizePreference.setEnabled(status);
                leavesSpeedPreference.setEnabled(status);
                break;

            case "prefs_petals":
                petalsQuantityPreference.setEnabled(status);
                petalsSizePreference.setEnabled(status);
                petalsSpeedPreference.setEnabled(status);
                break;
            case "prefs_bubbles":
                bubblesQuantityPreference.setEnabled(status);
                bubblesSizePreference.setEnabled(status);
                bubblesSpeedPreference.setEnabled(status);
                break;
            case "prefs_balloons":
                balloonsQuantityPreference.setEnabled(status);
                balloonsSizePreference.setEnabled(status);
                balloonsSpeedPreference.setEnabled(status);
                break;
        }
    }

    /**
     * Builds the background list from the two parallel string arrays, then appends every file in
     * the app's files directory whose name starts with "background". Each appended file uses its
     * file name as the value and a numbered label.
     */
    private void initializeBackgroundPrefs() {
        List<CharSequence> entries = new ArrayList<>();
        List<CharSequence> values = new ArrayList<>();
        backgroundPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_background");

        String[] entriesString = getResources().getStringArray(R.array.backgroundEntries);
        for (String anEntriesString : entriesString) {
            entries.add(anEntriesString);
        }
        String[] valuesString = getResources().getStringArray(R.array.backgroundValues);
        for (String aValuesString : valuesString) {
            values.add(aValuesString);
        }
        // Custom backgrounds stored in the files dir are appended after the built-in ones
        int count = entriesString.length + 1;
        // Labels continue after the built-in count. For example, with 5 built-in entries count
        // starts at 6, so matching files become "Background 6", then "Background 7". The numbering
        // follows the order listFiles returns, which the JDK does not specify.
        File[] files = getApplicationContext().getFilesDir().listFiles();
        // With an empty files directory the entries from the XML are left as they are. Otherwise
        // both arrays are replaced; entries and values stay index-aligned because each matching
        // file adds to both lists together.
        if (files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().startsWith("background")) {
                    entries.add("Background " + count);
                    values.add(files[i].getName());
                    count++;
                }
            }

            backgroundPreference.setEntries(entries.toArray(new CharSequence[entries.size()]));
            backgroundPreference.setEntryValues(values.toArray(new CharSequence[values.size()]));
        }

        // The summary is the label of the stored value, read after the arrays are replaced so that
        // a custom file value can resolve to its "Background N" label.
        backgroundPreference.setSummary(backgroundPreference.getEntry());
    }

    /**
     * Looks up the balloons multi-choice list and its three children, and shows the stored values
     * as summaries, with "medium" or "normal" when a key is unset. When no balloon type is
     * selected, the children are disabled. The leaves, petals, butterflies and bubbles
     * initializers follow the same steps with their own keys.
     */
    private void initializeBalloonsPrefs() {
        balloonsPreference = (CustomMultiChoiceListPreference) getPreferenceScreen().findPreference("prefs_balloons");
        balloonsQuantityPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_balloons_quantity");
        balloonsSpeedPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_balloons_speed");
        balloonsSizePreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_balloons_size");
        balloonsQuantityPreference.setSummary(prefs.getString("prefs_balloons_quantity", "medium"));
        balloonsSpeedPreference.setSummary(prefs.getString("prefs_balloons_speed", "medium"));
        balloonsSizePreference.setSummary(prefs.getString("prefs_balloons_size", "normal"));

        // The summary falls back to "None" when the list reports no selected labels, whether null
        // or empty.
        if (balloonsPreference.getSummaryEntries() != null && !balloonsPreference.getSummaryEntries().equals(""))
            balloonsPreference.setSummary(balloonsPreference.getSummaryEntries());
        else
            balloonsPreference.setSummary("None");

        // A missing key reads as "None" through the default, and trim also accepts a padded value.
        // setValue then stores exactly "None", and the children are disabled just as
        // updatePrefsAvailability does for later changes.
        if (prefs.getString("prefs_balloons", "None").trim().equals("None")) {
            balloonsPreference.setValue("None");
            enablePrefsSettings("prefs_balloons", false);
        }
    }

    /**
     * Same sequence as initializeBalloonsPrefs, for the bubbles keys.
     */
    private void initializeBubblesPrefs() {
        bubblesPreference = (CustomMultiChoiceListPreference) getPreferenceScreen().findPreference("prefs_bubbles");
        bubblesQuantityPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_bubbles_quantity");
        bubblesSpeedPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_bubbles_speed");
        bubblesSizePreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_bubbles_size");
        bubblesQuantityPreference.setSummary(prefs.getString("prefs_bubbles_quantity", "medium"));
        bubblesSpeedPreference.setSummary(prefs.getString("prefs_bubbles_speed", "medium"));
        bubblesSizePreference.setSummary(prefs.getString("prefs_bubbles_size", "normal"));

        if (bubblesPreference.getSummaryEntries() != null && !bubblesPreference.getSummaryEntries().equals(""))
            bubblesPreference.setSummary(bubblesPreference.getSummaryEntries());
        else
            bubblesPreference.setSummary("None");

        if (prefs.getString("prefs_bubbles", "None").trim().equals("None")) {
            bubblesPreference.setValue("None");
            enablePrefsSettings("prefs_bubbles", false);
        }
    }

    /**
     * Same sequence as initializeBalloonsPrefs, for the butterflies keys.
     */
    private void initializeButterfliesPrefs() {
        butterfliesPreference = (CustomMultiChoiceListPreference) getPreferenceScreen().findPreference("prefs_butterflies");
        butterfliesQuantityPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_butterflies_quantity");
        butterfliesSpeedPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_butterflies_speed");
        butterfliesSizePreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_butterflies_size");
        butterfliesQuantityPreference.setSummary(prefs.getString("prefs_butterflies_quantity", "medium"));
        butterfliesSpeedPreference.setSummary(prefs.getString("prefs_butterflies_speed", "medium"));
        butterfliesSizePreference.setSummary(prefs.getString("prefs_butterflies_size", "normal"));

        if (butterfliesPreference.getSummaryEntries() != null && !butterfliesPreference.getSummaryEntries().equals(""))
            butterfliesPreference.setSummary(butterfliesPreference.getSummaryEntries());
        else
            butterfliesPreference.setSummary("None");

        if (prefs.getString("prefs_butterflies", "None").trim().equals("None")) {
            butterfliesPreference.setValue("None");
            enablePrefsSettings("prefs_butterflies", false);
        }
    }

    /**
     * The preview button launches AndroidLauncher with "is_preview" set to true. If keyboard mode
     * is stored as on while no PIN is stored, the PIN dialog opens instead and no preview starts.
     * Both paths return true, so the click counts as handled.
     */
    private void initializeButtonPreview() {
        preferenceButtonPreview = getPreferenceScreen().findPreference("prefs_button_preview");
        preferenceButtonPreview.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                if (prefs.getBoolean("prefs_is_keyboards", false) && prefs.getString("prefs_pin", "").equals("")) {
                    setPin();
                } else {
                    Intent intent = new Intent(SettingsActivity.this, AndroidLauncher.class);
                    intent.putExtra("is_preview", true);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    /**
     * Reads the stored keyboards flag, off when unset, and attaches the shared zippers/keyboards
     * listener.
     */
    private void initializeIsKeyboardsPrefs() {
        switchPreferenceKeyboards = (SwitchPreference) getPreferenceScreen().findPreference("prefs_is_keyboards");
        switchPreferenceKeyboards.setChecked(prefs.getBoolean("prefs_is_keyboards", false));
        switchPreferenceKeyboards.setOnPreferenceChangeListener(prefsCheckBoxListenerZippersKeyboards);
    }

    /**
     * Sound is on when the key has never been written. No listener is attached, so the switch
     * simply persists its own value.
     */
    private void initializeIsSoundPrefs() {
        switchPreferenceSound = (SwitchPreference) getPreferenceScreen().findPreference("prefs_is_sound");
        switchPreferenceSound.setChecked(prefs.getBoolean("prefs_is_sound", true));
    }

    /**
     * Zippers are on when unset, the counterpart of keyboards defaulting to off, so a fresh store
     * starts in zipper mode. The same shared listener as the keyboards switch is attached.
     */
    private void initializeIsZippersPrefs() {
        switchPreferenceZippers = (SwitchPreference) getPreferenceScreen().findPreference("prefs_is_zippers");
        switchPreferenceZippers.setChecked(prefs.getBoolean("prefs_is_zippers", true));
        switchPreferenceZippers.setOnPreferenceChangeListener(prefsCheckBoxListenerZippersKeyboards);
    }

    /**
     * The summary is the label of the current value; updateCustomListPreference refreshes it after
     * each change.
     */
    private void initializeKeyboardsPrefs() {
        keyboardsPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_keyboards");
        keyboardsPreference.setSummary(keyboardsPreference.getEntry());
    }

    /**
     * Same sequence as initializeBalloonsPrefs, for the leaves keys.
     */
    private void initializeLeavesPrefs() {
        leavesPreference = (CustomMultiChoiceListPreference) getPreferenceScreen().findPreference("prefs_leaves");
        leavesQuantityPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_leaves_quantity");
        leavesSpeedPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_leaves_speed");
        leavesSizePreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_leaves_size");
        leavesQuantityPreference.setSummary(prefs.getString("prefs_leaves_quantity", "medium"));
        leavesSpeedPreference.setSummary(prefs.getString("prefs_leaves_speed", "medium"));
        leavesSizePreference.setSummary(prefs.getString("prefs_leaves_size", "normal"));

        if (leavesPreference.getSummaryEntries() != null && !leavesPreference.getSummaryEntries().equals(""))
            leavesPreference.setSummary(leavesPreference.getSummaryEntries());
        else
            leavesPreference.setSummary("None");

        if (prefs.getString("prefs_leaves", "None").trim().equals("None")) {
            leavesPreference.setValue("None");
            enablePrefsSettings("prefs_leaves", false);
        }
    }

    /**
     * The checkbox persists prefs_set_lock_screen itself. Its listener also copies the new value
     * into the "lock_screen" key through the Preferences helper.
     */
    private void initializeLockScreenPrefs() {
        checkboxPreferenceSetLockScreen = (CheckBoxPreference) getPreferenceScreen().findPreference("prefs_set_lock_screen");
        checkboxPreferenceSetLockScreen.setChecked(prefs.getBoolean("prefs_set_lock_screen", false));
        checkboxPreferenceSetLockScreen.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Preferences.putBoolean(mContext, "lock_screen", (boolean) newValue);
                // ApplicationService reads lock_screen as it starts, so it starts again to follow.
                mContext.stopService(new Intent(mContext, ApplicationService.class));
                mContext.startService(new Intent(mContext, ApplicationService.class));
                return true;
            }
        });
    }

    /**
     * Particle settings have no parent multi-choice list, and enablePrefsSettings has no case for
     * them. So only their summaries are set, with "medium" or "normal" for unset keys.
     */
    private void initializeParticlePrefs() {
        particleQuantityPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_particle_quantity");
        particleSpeedPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_particle_speed");
        particleSizePreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_particle_size");
        particleQuantityPreference.setSummary(prefs.getString("prefs_particle_quantity", "medium"));
        particleSpeedPreference.setSummary(prefs.getString("prefs_particle_speed", "medium"));
        particleSizePreference.setSummary(prefs.getString("prefs_particle_size", "normal"));
    }

    /**
     * The summary is the label of the current pendants value, refreshed on change by
     * updateCustomListPreference.
     */
    private void initializePendantsPrefs() {
        pendantsPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_pendants");
        pendantsPreference.setSummary(pendantsPreference.getEntry());
    }

    /**
     * Same sequence as initializeBalloonsPrefs, for the petals keys.
     */
    private void initializePetalsPrefs() {
        petalsPreference = (CustomMultiChoiceListPreference) getPreferenceScreen().findPreference("prefs_petals");
        petalsQuantityPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_petals_quantity");
        petalsSpeedPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_petals_speed");
        petalsSizePreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_petals_size");
        petalsQuantityPreference.setSummary(prefs.getString("prefs_petals_quantity", "medium"));
        petalsSpeedPreference.setSummary(prefs.getString("prefs_petals_speed", "medium"));
        petalsSizePreference.setSummary(prefs.getString("prefs_petals_size", "normal"));

        if (petalsPreference.getSummaryEntries() != null && !petalsPreference.getSummaryEntries().equals(""))
            petalsPreference.setSummary(petalsPreference.getSummaryEntries());
        else
            petalsPreference.setSummary("None");

        if (prefs.getString("prefs_petals", "None").trim().equals("None")) {
            petalsPreference.setValue("None");
            enablePrefsSettings("prefs_petals", false);
        }
    }

    /**
     * Order matters here. The closing block reads the zippers, keyboards, water, rain, PIN and
     * email fields, so every initializer that assigns them must run first. Both categories must
     * also be found before checkGlobalSettings uses preferenceCategoryEffects.
     */
    @SuppressWarnings("deprecation")
    private void initializePreferences() {
        preferenceCategoryGeneral = (PreferenceCategory) findPreference("prefs_general");
        preferenceCategoryEffects = (PreferenceCategory) findPreference("prefs_effects");

        initializeButtonPreview();
        initializeLockScreenPrefs();
        initializeBackgroundPrefs();
        initializeIsZippersPrefs();

        initializeZippersPrefs();
        initializePendantsPrefs();

        initializeIsKeyboardsPrefs();
        initializeKeyboardsPrefs();
        initializeSetPinPrefs();
        initializeSetEmailPrefs();

        initializeIsSoundPrefs();

        initializeScrollingPrefs();
        initializeWaterPrefs();
        initializeRainPrefs();
        initializeParticlePrefs();

        initializeLeavesPrefs();
        initializeButterfliesPrefs();
        initializePetalsPrefs();
        initializeBalloonsPrefs();
        initializeBubblesPrefs();

        // Applies at startup the same lockouts the shared listener applies on change. Zipper mode
        // turns water and rain off and locks them, and without keyboard mode the PIN and email
        // entries are disabled.
        if (switchPreferenceZippers.isChecked()) {
            switchPreferenceRain.setChecked(false);
            switchPreferenceWaterEffect.setChecked(false);
            switchPreferenceRain.setEnabled(false);
            switchPreferenceWaterEffect.setEnabled(false);
        }
        if (!switchPreferenceKeyboards.isChecked()) {
            preferenceSetPin.setEnabled(false);
            preferenceSetEmail.setEnabled(false);
        }
    }

    /**
     * Looks up the rain switch and its density, size and speed lists. Unset keys show "medium"
     * density, "normal" speed and "medium" size. The water/rain listener is attached so that
     * turning rain on clears water.
     */
    private void initializeRainPrefs() {
        switchPreferenceRain = (SwitchPreference) getPreferenceScreen().findPreference("prefs_rain");
        rainDensityPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_rain_density");
        rainSizePreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_rain_size");
        rainSpeedPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_rain_speed");
        rainDensityPreference.setSummary(prefs.getString("prefs_rain_density", "medium"));
        rainSpeedPreference.setSummary(prefs.getString("prefs_rain_speed", "normal"));
        rainSizePreference.setSummary(prefs.getString("prefs_rain_size", "medium"));

        switchPreferenceRain.setChecked(prefs.getBoolean("prefs_rain", false));
        switchPreferenceRain.setOnPreferenceChangeListener(prefsCheckBoxListenerWaterRain);
    }

    /**
     * The summary shows "turned off" while the key is unset; checkGlobalSettings later removes
     * this preference from the effects category.
     */
    private void initializeScrollingPrefs() {
        scrollPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_scrolling");
        scrollPreference.setSummary(prefs.getString("prefs_scrolling", "turned off"));
    }

    /**
     * Seeds reset_email once, shows it as the summary, and opens setEmail on click. The account
     * scan runs only while the stored address is empty. The first account name that matches
     * Patterns.EMAIL_ADDRESS is written, and if none matches nothing is written.
     */
    private void initializeSetEmailPrefs() {
        preferenceSetEmail = getPreferenceScreen().findPreference("prefs_email");

        // Default the reset email to the first device account that looks like an address
        if (Preferences.getString(this, "reset_email", "").equals("")) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            AccountManager accountManager = AccountManager.get(this);
            Account[] accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                // matches() requires the whole account name to be an address, not merely to
                // contain one.
                if (emailPattern.matcher(account.name).matches()) {
                    Preferences.putString(this, "reset_email", account.name);
                    break;
                }
            }
        }

        // The summary reads reset_email through the prefs field, after any write through the
        // helper above.
        preferenceSetEmail.setSummary(prefs.getString("reset_email", ""));
        preferenceSetEmail.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                setEmail();
                return true;
            }
        });
    }

    /**
     * The summary shows the stored PIN as plain text. Clicking always opens setPin, which also
     * switches to keyboard mode once a PIN is confirmed.
     */
    private void initializeSetPinPrefs() {
        preferenceSetPin = getPreferenceScreen().findPreference("prefs_pin");
        preferenceSetPin.setSummary(prefs.getString("prefs_pin", ""));
        preferenceSetPin.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                setPin();
                return true;
            }
        });
    }

    /**
     * Water is off when unset and shares the water/rain listener, so turning it on clears rain.
     */
    private void initializeWaterPrefs() {
        switchPreferenceWaterEffect = (SwitchPreference) getPreferenceScreen().findPreference("prefs_water");
        switchPreferenceWaterEffect.setChecked(prefs.getBoolean("prefs_water", false));
        switchPreferenceWaterEffect.setOnPreferenceChangeListener(prefsCheckBoxListenerWaterRain);
    }

    /**
     * The summary is the label of the current zippers value, refreshed on change by
     * updateCustomListPreference.
     */
    private void initializeZippersPrefs() {
        zippersPreference = (CustomListPreference) getPreferenceScreen().findPreference("prefs_zippers");
        zippersPreference.setSummary(zippersPreference.getEntry());
    }

    /**
     * Compares each running service's component class name with the fully qualified name of
     * serviceClass and stops at the first match. Integer.MAX_VALUE asks for as many entries as the
     * system will return.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Activity.ACTIVITY_SERVICE);
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the label whose value matches newValue, ignoring case, and uses it as the summary.
     * Entries and values are walked by one index, so values must be at least as long as entries.
     * The loop stops at the first match, and with no match the summary becomes an empty string.
     * For example, values [slow, fast], entries [Slow, Fast] and newValue "FAST" give the summary
     * "Fast".
     */
    private void setLabelForCustomListPreference(Preference preference, Object newValue) {
        boolean found = false;
        ListPreference listPreference = (ListPreference) preference;
        CharSequence[] values = listPreference.getEntryValues();
        CharSequence[] entries = listPreference.getEntries();
        String entry = "";
        for (int i = 0; i < entries.length && !found; i++) {
            CharSequence val = entries[i];
            CharSequence value = values[i];
            // Logs every pair visited before the match under the "opengllw" tag.
            Log.i("opengllw", "Setting: " + val + " value: " + value);
            if (value.toString().equalsIgnoreCase(newValue.toString())) {
                entry = val.toString();
                found = true;
            }
        }
        preference.setSummary(entry);
    }

    /**
     * Called from onSharedPreferenceChanged with the changed key. It sets the summary to the label
     * of the new value, then passes the trimmed value on. For plain lists enablePrefsSettings has
     * no matching case, so only the summary changes.
     */
    private void updateCustomListPreference(String prefs) {
        CustomListPreference listPreference = (CustomListPreference) findPreference(prefs);
        String value = listPreference.getValue().toString().trim();
        listPreference.setSummary(listPreference.getEntry());

        Log.d("opengllw", "New value of " + prefs + ": " + value);
        updatePrefsAvailability(prefs, value);
    }

    /**
     * The multi-choice counterpart takes its summary from the selected labels. A value of exactly
     * "None" after trimming disables the effect's quantity, size and speed children, and any other
     * value enables them.
     */
    private void updateCustomMultiChoiceListPreference(String prefs) {
        CustomMultiChoiceListPreference listPreference = (CustomMultiChoiceListPreference) findPreference(prefs);
        listPreference.setSummary(listPreference.getSummaryEntries());
        String value = listPreference.getValue().toString().trim();

        Log.d("opengllw", "New value of " + prefs + ": " + value);
        updatePrefsAvailability(prefs, value);
    }

    /**
     * For example, value "None" gives enablePrefsSettings(key, false), and any other string gives
     * true.
     */
    private void updatePrefsAvailability(String prefs, String value) {
        enablePrefsSettings(prefs, !value.equals("None"));
    }

    /**
     * Public, with its work posted through runOnUiThread so that it can be called from any thread.
     * A failed load hides the container and a successful one shows it, so the visibility reflects
     * the latest result.
     */
    public void enableAdmob() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsManager.loadAdmobBanner(SettingsActivity.this, bannerContainer, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d(AdsManager.class.getSimpleName(), "Admob banner failed to load: " + i);
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        bannerContainer.setVisibility(View.VISIBLE);
                        Log.d(AdsManager.class.getSimpleName(), "Admob banner loaded");
                    }
                });
            }
        });
    }

    /**
     * Exit goes through the ads manager: finish runs only from its startAction callback, so the
     * activity closes only when that callback fires.
     */
    protected void loadInterstitialEnd() {
        adsManager.showInterstitial(this, new ActionAdListener() {
            @Override
            public void startAction() {
                Log.d("AdsWrapper", "Finish activity");
                finish();
            }
        });
    }

    /**
     * Does not call super.onBackPressed; leaving the screen goes through loadInterstitialEnd.
     */
    @Override
    public void onBackPressed() {
        loadInterstitialEnd();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        adsManager = new AdsManager(this);
        // Name and mode must be set before addPreferencesFromResource, so that the inflated
        // preferences read and write "wallpaper-prefs" rather than the default file.
        // MODE_MULTI_PROCESS is deprecated in the platform, which the method's suppression covers.
        getPreferenceManager().setSharedPreferencesName("wallpaper-prefs");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_MULTI_PROCESS);
        addPreferencesFromResource(R.xml.wallpapper_settings);

        // setContentView supplies the layout that holds the list and bannerContainer, and
        // ButterKnife.bind must come after it.
        setContentView(R.layout.lists_preferences);
        ButterKnife.bind(this);

        // prefs is fetched only after the manager is configured, so it points at the same file the
        // screen writes. It must be set before initializePreferences, which reads defaults from
        // it.
        prefs = getPreferenceManager().getSharedPreferences();
        prefs.registerOnSharedPreferenceChangeListener(this);

        initializePreferences();

        PreferenceCategory preferenceCategory = (PreferenceCategory) getPreferenceScreen()
                .findPreference("recommendedApps");
        // The task fills the "recommendedApps" category with items built from custom_item_ad; the
        // click and view listeners attached to it do nothing.
        DownloadAdsTask adsTask = new DownloadAdsTask(preferenceCategory, this, AdLocations.wallapaper_settings, null,
                R.layout.custom_item_ad);
        adsTask.setOnCrossClickListener(new OnCrossClickListener() {
            @Override
            public void onItemClick(LinkedAd linkedAd) {
            }
        });
        adsTask.setOnCrossViewListener(new OnCrossViewListener() {
            @Override
            public void onItemView(LinkedAd linkedAd) {
            }
        });

        adsTask.execute();

        // Runs after initializePreferences because it removes preferences through fields that
        // method assigns.
        checkGlobalSettings();
        enableAdmob();

        // Starts the service only when it is not already running, unlike the lock-screen listener,
        // which always stops and restarts it.
        if (!isServiceRunning(ApplicationService.class))
            mContext.startService(new Intent(mContext, ApplicationService.class));
    }

    /**
     * Releases the ads manager and drops this activity as the prefs listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adsManager.onDestroy(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Stops listening before the screen leaves the foreground, then refreshes the email summary
     * from the Preferences helper. If the helper holds no PIN, it forces zipper mode on the
     * switches; setChecked persists both to the prefs file.
     */
    @Override
    protected void onPause() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        adsManager.onPause(this);

        super.onPause();
        if (Preferences.getString(this, "reset_email", null) != null) {
            preferenceSetEmail.setSummary(Preferences.getString(this, "reset_email", null));
        }
        if (Preferences.getString(this, "prefs_pin", null) == null) {
            switchPreferenceKeyboards.setChecked(false);
            switchPreferenceZippers.setChecked(true);

            // The default of true treats a missing keyboards flag as on, so in that case both
            // flags are rewritten through the helper as keyboards false and zippers true.
            if (Preferences.getBoolean(this, "prefs_is_keyboards", true)) {
                Preferences.putBoolean(this, "prefs_is_keyboards", false);
                Preferences.putBoolean(this, "prefs_is_zippers", true);
            }
        }
    }

    /**
     * Mirrors onPause: it registers the listener again, shows the stored PIN as the summary, or
     * with no PIN applies the same fall-back to zipper mode.
     */
    @Override
    protected void onResume() {
        super.onResume();

        prefs.registerOnSharedPreferenceChangeListener(this);
        if (Preferences.getString(this, "prefs_pin", null) != null) {
            preferenceSetPin.setSummary(Preferences.getString(this, "prefs_pin", null));
        } else {
            switchPreferenceKeyboards.setChecked(false);
            switchPreferenceZippers.setChecked(true);

            if (Preferences.getBoolean(this, "prefs_is_keyboards", true)) {
                Preferences.putBoolean(this, "prefs_is_keyboards", false);
                Preferences.putBoolean(this, "prefs_is_zippers", true);
            }
        }

        adsManager.onResume(this);
    }

    /**
     * Runs for every key written to the prefs file while registered, including writes made by this
     * activity. findPreference returns null for a key with no preference on the screen, and null
     * fails both instanceof checks, so such keys are ignored. The editor receives no puts.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        Editor editor = prefs.edit();
        Preference pref = findPreference(key);
        if (pref instanceof CustomListPreference) {
            updateCustomListPreference(key);
        }
        if (pref instanceof CustomMultiChoiceListPreference) {
            updateCustomMultiChoiceListPreference(key);
        }
        editor.apply();
    }

    /**
     * Shows a one-line email dialog prefilled with the stored reset_email. When that is empty, the
     * field holds the first device account that is an address; this is only shown, and nothing is
     * stored until Set accepts it.
     */
    void setEmail() {
        final EditText editText = new EditText(this);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setMaxEms(1);
        editText.setMaxLines(1);
        editText.setSingleLine(true);
        editText.setText(Preferences.getString(this, "reset_email", ""));

        if (Preferences.getString(this, "reset_email", "").equals("")) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            AccountManager accountManager = AccountManager.get(this);
            Account[] accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    editText.setText(account.name);
                    break;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editText);
        builder.setTitle(R.string.set_email_title);
        // Cancelable, so back or an outside tap closes the dialog without saving.
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Button listeners are replaced after show() so the dialog stays open on invalid input
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            // Checks for empty text first, then the address pattern. Each failure shows a toast
            // and leaves the dialog open with the text intact. Only a valid address updates the
            // summary, writes reset_email through the helper and dismisses the dialog.
            public void onClick(View v) {
                if (!editText.getText().toString().equals("")) {
                    if (Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches()) {
                        String email = editText.getText().toString();
                        preferenceSetEmail.setSummary(email);
                        Preferences.putString(SettingsActivity.this, "reset_email", email);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(SettingsActivity.this, "Email is invalid", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SettingsActivity.this, "You should set email", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Replacing the button's click listener also replaces the dialog's own dismiss handling,
        // so Cancel dismisses explicitly.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The PIN dialog is the only place a PIN is saved and the only place the keyboards switch is
     * turned on after a missing PIN.
     */
    void setPin() {
        final EditText editText = new EditText(this);
        // The phone keypad and DigitsKeyListener keep input to digits, and LengthFilter caps it at
        // four characters. So an entry shorter than four digits is the only invalid case the click
        // handler has to reject.
        editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        editText.setMaxEms(1);
        editText.setMaxLines(1);
        editText.setSingleLine(true);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editText);
        builder.setTitle(R.string.set_pin_title);
        // Not cancelable and with no negative button, so back cannot close it; the only dismiss
        // follows a confirmed PIN.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The PIN has to be typed twice; the button text tracks which step is active
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            // Trace: the first press with "1234" differs from the sentinel, and the label is not
            // "Repeat new pin", so 1234 is remembered, the field is cleared and the button is
            // relabelled. A second "1234" matches and is saved. A second "5678" instead hits the
            // reset branch: the label returns to "Set", the sentinel is restored and entry starts
            // again.
            public void onClick(View v) {
                String pin = editText.getText().toString();
                if (pin.length() == 4) {
                    if (typedNewPin.equals(pin)) {
                        // On a match the PIN goes through the helper and the switches move to
                        // keyboard mode, mirroring the shared listener's keyboards-on branch.
                        // setChecked also persists both switches to the prefs file, and the
                        // sentinel is reset for the next time the dialog opens.
                        preferenceSetPin.setSummary(pin);
                        Preferences.putString(SettingsActivity.this, "prefs_pin", pin);
                        typedNewPin = "new";
                        switchPreferenceZippers.setChecked(false);
                        switchPreferenceKeyboards.setChecked(true);
                        switchPreferenceWaterEffect.setEnabled(true);
                        switchPreferenceRain.setEnabled(true);
                        preferenceSetPin.setEnabled(true);
                        preferenceSetEmail.setEnabled(true);
                        Preferences.putBoolean(SettingsActivity.this, "prefs_is_keyboards", true);
                        Preferences.putBoolean(SettingsActivity.this, "prefs_is_zippers", false);
                        dialog.dismiss();
                    } else {
                        // The label compared here is the literal text this handler sets after a
                        // first entry, so the button text serves as the state of the two-step
                        // entry.
                        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().equals("Repeat new pin")) {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("Set");
                            editText.setText(null);
                            typedNewPin = "new";
                        } else {
                            typedNewPin = pin;
                            editText.setText(null);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("Repeat new pin");
                        }
                    }
                } else {
                    Toast.makeText(SettingsActivity.this, R.string.four_digits_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
