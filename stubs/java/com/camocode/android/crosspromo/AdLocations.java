// Stand-in for the ad SDK's cross-promotion locations (serves no ad).
package com.camocode.android.crosspromo;

public enum AdLocations {
    wallapaper_settings
}
