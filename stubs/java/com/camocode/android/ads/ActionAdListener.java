// Stand-in for the ad SDK's ActionAdListener (serves no ad): the action to run once an
// interstitial is over.
package com.camocode.android.ads;

public interface ActionAdListener {
    void startAction();
}
