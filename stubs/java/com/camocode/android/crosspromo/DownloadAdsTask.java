// Stand-in for the ad SDK's cross-promotion task. It serves no ad: execute adds nothing to the
// category.
package com.camocode.android.crosspromo;

import android.app.Activity;
import android.preference.PreferenceCategory;

public class DownloadAdsTask {

    /** The fourth argument (null at the only call) is not used here. */
    public DownloadAdsTask(PreferenceCategory category, Activity activity, AdLocations location,
            Object unused, int itemLayout) {
    }

    /** No item is ever shown, so the listeners are never called. */
    public void setOnCrossClickListener(OnCrossClickListener listener) {
    }

    public void setOnCrossViewListener(OnCrossViewListener listener) {
    }

    /** No ads are fetched, so nothing is added to the category. */
    public void execute() {
    }
}
