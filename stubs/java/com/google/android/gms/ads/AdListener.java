// Stand-in for Google Mobile Ads' AdListener (serves no ad): the callbacks a banner load reports.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
