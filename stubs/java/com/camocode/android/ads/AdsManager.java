// Stand-in for the ad SDK's AdsManager. It serves no ad: banners fail to load, interstitials run
// their action at once.
package com.camocode.android.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

public class AdsManager {

    /** The no-fill error code a banner listener hears. */
    private static final int ERROR_CODE_NO_FILL = 3;

    public AdsManager(Activity activity) {
    }

    /** No banner is put in the container; the listener hears a failed load. */
    public void loadAdmobBanner(Activity activity, ViewGroup container, AdListener listener) {
        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    /** No interstitial is shown; the action runs at once. */
    public void showInterstitial(Activity activity, ActionAdListener listener) {
        listener.startAction();
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
