/*
 * onCreate creates the AdsManager, reads the preview flag, inflates and binds the layout, then
 * inserts the scene view at index 0. Scene callbacks arrive off the UI thread, so each one that
 * touches a view posts its work with runOnUiThread. The ad callbacks switch the banner container
 * between shown and gone from the load result. pinReset writes a temporary PIN to the preferences
 * before a worker thread mails it. Battery queries re-read the sticky ACTION_BATTERY_CHANGED
 * broadcast on every call and keep no state.
 */
package com.jalbeza.app.landscape_zipper.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camocode.android.ads.AdsManager;
import com.google.android.gms.ads.AdListener;
import com.jalbeza.app.landscape_zipper.R;
import com.jalbeza.app.landscape_zipper.helpers.Preferences;
import com.jalbeza.app.landscape_zipper.mail.MailService;
import com.jalbeza.lw.opengllw.GameEventListener;
import com.jalbeza.lw.opengllw.OpenGLWallpaper;

import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;

import e.b.a.q.a.a;
import e.b.a.q.a.c;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

/**
 * Lock screen and preview: hosts the scene in a layout with a banner container and a battery box,
 * and answers the scene's calls (ads, PIN reset mail, battery state). The extra "is_preview"
 * tells the scene how to end.
 */
public class AndroidLauncher extends a implements GameEventListener {

    /**
     * These three fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.launcherLayout)
    RelativeLayout launcherLayout;
    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;
    @BindView(R.id.batteryBox)
    TextView batteryBox;

    /**
     * Kept so removeView takes out the same instance that onCreate added.
     */
    private View sceneView;
    private AdsManager adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the scene exists, so it is ready for any scene callback that loads a
        // banner or interstitial.
        adsManager = new AdsManager(this);
        // A missing extra reads as false, the non-preview case.
        boolean isPreview = getIntent().getBooleanExtra("is_preview", false);

        setContentView(R.layout.activity_launcher);
        // Must follow setContentView, because binding looks the ids up in the inflated layout.
        ButterKnife.bind(this);

        // The scene goes first in the layout, under the banner and the battery box
        sceneView = initializeForView(new OpenGLWallpaper(this, isPreview), new c());
        // RelativeLayout draws its children in order, so inserting at index 0 instead of appending
        // decides the stacking; MATCH_PARENT in both directions makes the scene fill the layout.
        launcherLayout.addView(sceneView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // The scene calls these from its render thread, so views are touched on the UI thread

    private void loadBanner() {
        // The container keeps its current visibility until a listener callback: a failed load
        // hides it and a successful load shows it.
        runOnUiThread(() -> adsManager.loadAdmobBanner(this, bannerContainer, new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // The error code i is only logged.
                Log.d(AdsManager.class.getSimpleName(), "Admob banner failed to load: " + i);
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                bannerContainer.setVisibility(View.VISIBLE);
            }
        }));
    }

    private void hideBanner() {
        runOnUiThread(() -> bannerContainer.setVisibility(View.GONE));
    }

    @Override
    public void showStickezz() {
        loadBanner();
    }

    @Override
    public void hideStickezz() {
        hideBanner();
    }

    @Override
    public void enableBanner() {
        loadBanner();
    }

    @Override
    public void disableBanner() {
        hideBanner();
    }

    @Override
    public void loadInterstitial() {
        // The empty callback means nothing follows when the interstitial closes.
        runOnUiThread(() -> adsManager.showInterstitial(this, () -> { }));
    }

    @Override
    public void loadVideoAds() {
        // Video ads go through the same interstitial path.
        loadInterstitial();
    }

    /** The preview ends: the interstitial, then the activity finishes. */
    @Override
    public void loadInterstitialWithAction(OpenGLWallpaper obj, boolean pin) {
        // Unlike loadInterstitial, the callback handed to showInterstitial finishes the activity.
        runOnUiThread(() -> adsManager.showInterstitial(this, () -> finish()));
    }

    @Override
    public void removeView() {
        runOnUiThread(() -> launcherLayout.removeView(sceneView));
    }

    /**
     * Forgot PIN: a temporary 4-digit PIN goes to "pin_temp", where the keypad takes it once as the
     * reset code, and is mailed to "reset_email" through MailService off the main thread.
     */
    @Override
    public void pinReset() {
        final String email = Preferences.getString(this, "reset_email", "");
        // The default is "", so no stored address ends here with a toast, and no temporary PIN is
        // written.
        if (email.equals("")) {
            toast(getString(R.string.pin_reset_no_email));
            return;
        }
        // nextInt(10000) gives 0 to 9999 and %04d pads it, so 42 becomes "0042". Locale.US keeps
        // ASCII digits whatever the device locale.
        String pin = String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000));
        // The PIN is stored before sending, so it stays in place even when the mail fails.
        Preferences.putString(this, "pin_temp", pin);

        // JSONObject.quote adds the surrounding quotes and escapes each value, so an address
        // containing a quote cannot break the JSON.
        final String json = "{\"to\":" + JSONObject.quote(email)
                + ",\"subject\":" + JSONObject.quote(getString(R.string.pin_reset_subject))
                + ",\"text\":" + JSONObject.quote(getString(R.string.pin_reset_text, pin)) + "}";
        final MailService mailService = new Retrofit.Builder()
                .baseUrl(getString(R.string.mail_server_url))
                .build()
                .create(MailService.class);

        // execute() blocks until the response arrives, so the call runs on its own thread instead
        // of the UI thread.
        new Thread(() -> {
            boolean sent;
            try {
                // isSuccessful is true only for HTTP 2xx. Any other status counts as not sent, the
                // same as an IOException.
                sent = mailService.sendMail(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json))
                        .execute().isSuccessful();
            } catch (IOException e) {
                Log.d("landscape_zipper", "PIN mail failed", e);
                sent = false;
            }
            // toast posts to the UI thread itself, so calling it from this worker thread is
            // allowed.
            toast(sent ? getString(R.string.pin_reset_sent, email) : getString(R.string.pin_reset_failed));
        }).start();
    }

    private void toast(final String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show());
    }

    @Override
    public void showBatteryBox() {
        runOnUiThread(() -> batteryBox.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideBatteryBox() {
        runOnUiThread(() -> batteryBox.setVisibility(View.GONE));
    }

    @Override
    public void batteryScreenManager() {
        // The level is rounded, so 57.5 shows as "58%", with the charging word appended when
        // isCharging is true.
        final String text = Math.round(getBatteryLevel()) + "%"
                + (isCharging() ? " " + getString(R.string.battery_charging) : "");
        runOnUiThread(() -> batteryBox.setText(text));
    }

    /** The sticky battery broadcast; null when the system has sent none. */
    private Intent batteryState() {
        // With a null receiver nothing is registered; the call only returns the last sticky
        // intent.
        return registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Battery level in percent (0 when unknown). */
    @Override
    public float getBatteryLevel() {
        Intent battery = batteryState();
        if (battery == null)
            return 0;
        // -1 marks a missing extra.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A level of 45 on a scale of 50 gives 90.0; a missing level or a non-positive scale gives
        // 0 instead of a division.
        return level >= 0 && scale > 0 ? level * 100f / scale : 0;
    }

    /** Charging, or full while plugged in. */
    @Override
    public boolean isCharging() {
        Intent battery = batteryState();
        // Without a broadcast the status is -1, which matches neither constant, so the result is
        // false.
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public boolean isTablet() {
        // The masked size class is compared numerically: LARGE and XLARGE count as tablets, SMALL
        // and NORMAL do not.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
