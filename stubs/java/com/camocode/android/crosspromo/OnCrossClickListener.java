// Stand-in for the ad SDK's cross-promotion click listener (serves no ad, so it is never called).
package com.camocode.android.crosspromo;

import com.camocode.android.crosspromo.domain.LinkedAd;

public interface OnCrossClickListener {
    void onItemClick(LinkedAd linkedAd);
}
