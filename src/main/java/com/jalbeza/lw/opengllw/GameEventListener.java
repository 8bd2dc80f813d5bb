/*
 * Declares the calls the wallpaper makes on its host for ads, banners, PIN reset, views and the
 * battery box, plus battery, charging and tablet queries.
 */
package com.jalbeza.lw.opengllw;

public interface GameEventListener {
    void showStickezz();
    void hideStickezz();
    void disableBanner();
    void enableBanner();
    void loadInterstitial();
    void loadVideoAds();
    void loadInterstitialWithAction(OpenGLWallpaper obj, boolean pin);
    void removeView();
    void pinReset();
    void showBatteryBox();
    void hideBatteryBox();
    void batteryScreenManager();
    float getBatteryLevel();
    boolean isCharging();
    boolean isTablet();
}
