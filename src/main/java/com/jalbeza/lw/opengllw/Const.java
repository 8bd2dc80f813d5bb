/*
 * Gathers the shared constants of the wallpaper: a 720 by 1280 design size, preference keys with
 * their default values, option words used as preference values, atlas pack paths per particle
 * category, and switches that turn whole features off. Most members are compile-time constants
 * that the compiler copies into the classes that read them, but ScreenWidthRatio,
 * ScreenHeightRatio, OFFSET and prefs are computed at run time, all together when one of them is
 * first read, so g_2.a, g_2.b and Tools must be ready by then.
 */
package com.jalbeza.lw.opengllw;

import com.jalbeza.lw.opengllw.tools.Tools;

import e.b.a.g_2;
import e.b.a.n;

public interface Const {
    String TAG = "landscape_zipper";

    /**
     * Design resolution, used as the divisor for the two screen ratios below.
     */
    int WIDTH = 720;
    int HEIGHT = 1280;

    String PIN_TEMP = "pin_temp";

    String PrefsWaterEffect = "prefs_water";
    boolean PrefsWaterEffectDefaultValue = false;

    String PrefsParticleEffect = "prefs_particle";

    String PrefsParticleQuantity = "prefs_particle_quantity";
    String PrefsParticleSize = "prefs_particle_size";
    String PrefsParticleSpeed = "prefs_particle_speed";

    String PrefsParticleQuantityDefaultValue = "medium";
    String PrefsParticleSizeDefaultValue = "normal";
    String PrefsParticleSpeedDefaultValue = "medium";

    String PrefsSelectBackground = "prefs_background";
    String PrefsSelectBackgroundDefaultValue = "backgrounds/background01.jpg";

    String PrefsSelectBackgroundCount = "prefs_background_count";
    int PrefsSelectBackgroundCountValue = 20;

    String PrefsPIN = "prefs_pin";
    String PrefsSuperPin = "1981";
    String PrefsPINDefaultValue = "";

    String PrefsEmail = "prefs_email";
    String RESET_EMAIL = "reset_email";

    String PrefsSetLockScreen = "prefs_set_lock_screen";
    boolean PrefsSoundDefaultValue = true;

    String PrefsIsSound = "prefs_is_sound";
    boolean PrefsLockScreenDefaultValue = false;

    String PrefsZippers = "prefs_zippers";
    String PrefsIsZippers = "prefs_is_zippers";
    boolean PrefsIsZippersDefaultValue = true;
    String PrefsZippersDefaultValue = "zippers/zipper01.png";

    String PrefsKeyboards = "prefs_keyboards";
    String PrefsIsKeyboards = "prefs_is_keyboards";
    String PrefsKeyboardsDefaultValue = "keyboard01";
    boolean PrefsIsKeyboardsDefaultValue = false;

    String PrefsPendants = "prefs_pendants";
    String PrefsPendantsDefaultValue = "pendants/pendant01.png";

    String PrefsLeaves = "prefs_leaves";
    String PrefsLeavesQuantity = "prefs_leaves_quantity";
    String PrefsLeavesSize = "prefs_leaves_size";
    String PrefsLeavesSpeed = "prefs_leaves_speed";
    String PrefsLeavesDefaultValue = "None";
    String PrefsLeavesQuantityDefaultValue = "medium";
    String PrefsLeavesSizeDefaultValue = "normal";
    String PrefsLeavesSpeedDefaultValue = "medium";

    String PrefsPetals = "prefs_petals";
    String PrefsPetalsQuantity = "prefs_petals_quantity";
    String PrefsPetalsSize = "prefs_petals_size";
    String PrefsPetalsSpeed = "prefs_petals_speed";
    String PrefsPetalsDefaultValue = "None";
    String PrefsPetalsQuantityDefaultValue = "medium";
    String PrefsPetalsSizeDefaultValue = "normal";
    String PrefsPetalsSpeedDefaultValue = "medium";

    String PrefsBubbles = "prefs_bubbles";
    String PrefsBubblesQuantity = "prefs_bubbles_quantity";
    String PrefsBubblesSize = "prefs_bubbles_size";
    String PrefsBubblesSpeed = "prefs_bubbles_speed";
    String PrefsBubblesDefaultValue = "None";
    String PrefsBubblesQuantityDefaultValue = "medium";
    String PrefsBubblesSizeDefaultValue = "normal";
    String PrefsBubblesSpeedDefaultValue = "medium";

    String PrefsBalloons = "prefs_balloons";
    String PrefsBalloonsQuantity = "prefs_balloons_quantity";
    String PrefsBalloonsSize = "prefs_balloons_size";
    String PrefsBalloonsSpeed = "prefs_balloons_speed";
    String PrefsBalloonsDefaultValue = "None";
    String PrefsBalloonsQuantityDefaultValue = "medium";
    String PrefsBalloonsSizeDefaultValue = "normal";
    String PrefsBalloonsSpeedDefaultValue = "medium";

    String PrefsButterflies = "prefs_butterflies";
    String PrefsButterfliesQuantity = "prefs_butterflies_quantity";
    String PrefsButterfliesSize = "prefs_butterflies_size";
    String PrefsButterfliesSpeed = "prefs_butterflies_speed";
    String PrefsButterfliesDefaultValue = "None";
    String PrefsButterfliesQuantityDefaultValue = "medium";
    String PrefsButterfliesSizeDefaultValue = "normal";
    String PrefsButterfliesSpeedDefaultValue = "medium";

    String PrefsRain = "prefs_rain";
    String PrefsRainDensity = "prefs_rain_density";
    String PrefsRainSpeed = "prefs_rain_speed";
    String PrefsRainSize = "prefs_rain_size";
    boolean PrefsRainDefaultValue = false;
    String PrefsRainDensityDefaultValue = "medium";
    String PrefsRainSpeedDefaultValue = "normal";
    String PrefsRainSizeDefaultValue = "medium";

    String PrefsScrolling = "prefs_scrolling";
    String PrefsScrollingAuto = "auto";
    String PrefsScrollingDefaultValue = "turned off";

    String PrefsGyroscope = "gyroscope";

    String PrefsButtonPreview = "prefs_button_preview";

    /**
     * Option words stored as preference values; Medium and Normal equal the default values above,
     * so comparing an unset preference against these constants still matches.
     */
    String Small = "small";
    String Normal = "normal";
    String Large = "large";

    String Slow = "slow";
    String Medium = "medium";
    String Fast = "fast";

    String Few = "few";
    String Many = "many";

    /**
     * Assets.init copies these paths into its per-category lists: four leaves, four petals, four
     * bubbles, three balloons and five butterflies.
     */
    String LeavesType1 = "leaves/type1.pack";
    String LeavesType2 = "leaves/type2.pack";
    String LeavesType3 = "leaves/type3.pack";
    String LeavesType4 = "leaves/type4.pack";

    String PetalsType1 = "petals/type1.pack";
    String PetalsType2 = "petals/type2.pack";
    String PetalsType3 = "petals/type3.pack";
    String PetalsType4 = "petals/type4.pack";

    String BubblesType1 = "bubbles/type1.pack";
    String BubblesType2 = "bubbles/type2.pack";
    String BubblesType3 = "bubbles/type3.pack";
    String BubblesType4 = "bubbles/type4.pack";

    String BalloonsType1 = "balloons/type1.pack";
    String BalloonsType2 = "balloons/type2.pack";
    String BalloonsType3 = "balloons/type3.pack";

    String ButterflyType1 = "butterflies/butterfly01.pack";
    String ButterflyType2 = "butterflies/butterfly02.pack";
    String ButterflyType3 = "butterflies/butterfly03.pack";
    String ButterflyType4 = "butterflies/butterfly04.pack";
    String ButterflyType5 = "butterflies/butterfly05.pack";

    /**
     * A marker path that Assets.load expands into ButterflyType1 to ButterflyType4 instead of
     * loading it.
     */
    String ButterflyRandom = "butterflies/random.pack";

    /**
     * Loaded by Assets.init right after assetManager is created.
     */
    String BubbleSplash = "bubbles/bubble_splash.pack";

    /**
     * Ratio of g_2.b.getWidth() to WIDTH; a width of 1080 gives 1.5, and the float cast keeps the
     * fraction that integer division would drop, since 1080 / 720 in ints is 1.
     */
    float ScreenWidthRatio = g_2.b.getWidth() / (float) WIDTH;
    float ScreenHeightRatio = g_2.b.getHeight() / (float) HEIGHT;

    /**
     * Computed once when Const is initialized, so it keeps that value for as long as the class
     * stays loaded.
     */
    float OFFSET = Tools.getScreenTextureRatioOffset();

    /**
     * Fetched once under the name wallpaper-prefs; if g_2.a is null at first access, the
     * initialization of Const fails with an ExceptionInInitializerError, and later reads of these
     * run-time fields fail as well.
     */
    n prefs = g_2.a.getPreferences("wallpaper-prefs");

    /**
     * Compile-time switches: readers hold an inlined copy, so after changing one, every class that
     * reads it must be recompiled, which a full build does.
     */
    boolean GLOBAL_SCROLLING_DISABLED = true;
    boolean GLOBAL_PARTICLE_DISABLED = false;
    boolean GLOBAL_AUTOSCROLL_DISABLED = true;
    boolean GLOBAL_RAIN_DISABLED = false;
    boolean GLOBAL_LEAVES_DISABLED = false;
    boolean GLOBAL_PETALS_DISABLED = false;
    boolean GLOBAL_BUBBLES_DISABLED = false;
    boolean GLOBAL_BALLOONS_DISABLED = true;
    boolean GLOBAL_BUTTERFLIES_DISABLED = false;
}
