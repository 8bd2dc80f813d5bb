/*
 * Runs a libGDX live-wallpaper scene. create reads the preferences, builds the sprite batch and
 * the background, then builds either a rain manager or one or two ripple grids, and render draws
 * them each frame. In zipper mode a frame is the background, the enabled sprite effects, then
 * zipper, pendant and mask images that all share the vertical offset zipperMargin. In keyboard
 * mode the effects are drawn together with the keyboard instead. Sprite-effect managers are built
 * lazily from render once the asset manager reports ready, so every use of them is null-guarded.
 * Touch handlers unproject screen points through orthoCamera, feed ripples and effects, scroll the
 * background and drag the zipper; releasing the pendant low enough hands off to GameEventListener.
 */
package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.math.Vector3;
import com.jalbeza.lw.opengllw.balloons.BubbleBallonsManager;
import com.jalbeza.lw.opengllw.butterflies.ButterfliesManager;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.keyboards.KeyboardManager;
import com.jalbeza.lw.opengllw.leaves.LeavesPetalsManager;
import com.jalbeza.lw.opengllw.particles.ParticlesManager;
import com.jalbeza.lw.opengllw.raindrops.RainDropManager;

import e.b.a.g_2;
import e.b.a.k;
import e.b.a.s.a;
import e.b.a.s.m;

public class OpenGLWallpaper extends ApplicationAdapter implements k, Const {

    private GameEventListener gameEventListener;
    private boolean isPreview;

    /**
     * Amount subtracted from waterRipples.posx on every frame in autoScrollBackground, so the
     * scroll speed follows the frame rate; for example, 60 frames move the grid by 3 units.
     */
    private static final float SkySpeed = 0.05f;

    private com.badlogic.gdx.graphics.g2d.k spriteBatch;

    private m texture;
    private m textureRegionBackground;

    private a camera; //the camera
    private OrthoCamera orthoCamera;
    private float cameraX;

    private Vector3 gridCentre = new Vector3(); //center of the grid

    private KeyboardManager keyboardManager;
    private String keyboardNumber;
    private boolean isKeyboard;

    private e.b.a.p.b mSoundZipper;

    private boolean waterEffectEnabled;
    private boolean onTouchScrollEffectEnabled;
    private boolean autoScrollEnabled;
    private boolean gyroscopeEffectEnabled;
    private WaterRipples waterRipples, waterRipples2;

    private boolean rainDropEffectEnabled;
    private RainDropManager rainDropManager;
    private String rainDensity, rainSpeed, rainSize;

    private boolean balloonsEffectEnabled;
    private BubbleBallonsManager balloonsManager;
    private String balloonsQuantity, balloonsSpeed, balloonsSize;

    private boolean bubblesEffectEnabled;
    private BubbleBallonsManager bubblesManager;
    private String bubblesQuantity, bubblesSpeed, bubblesSize;

    private boolean particleEffectEnabled;
    private ParticlesManager particlesManager;
    private String particleSpeed, particleQuantity, particleSize;

    private boolean leavesEffectEnabled;
    private LeavesPetalsManager leavesManager;
    private String leavesQuantity, leavesSpeed, leavesSize;

    private boolean petalsEffectEnabled;
    private LeavesPetalsManager petalsManager;
    private String petalsQuantity, petalsSpeed, petalsSize;

    private boolean butterfliesEffectEnabled;
    private ButterfliesManager butterfliesManager;
    private String butterfliesQuantity, butterfliesSpeed, butterfliesSize;

    private int screenWidth;
    private int screenHeight;

    /**
     * Start point of the current pointer-0 touch in screen pixels. touchDragged compares each drag
     * with this point rather than with the previous drag, and the scroll methods pass it to
     * touchScreen with the effect flag false.
     */
    int xTouchDown, yTouchDown;
    /**
     * zipperMargin is the shared y offset of the zipper, pendant and mask draws. zipperMarginStart
     * is its rest value, set once in initializeEffects, and dragging can only move zipperMargin
     * below that value.
     */
    private int zipperMargin, zipperMarginStart;
    float cameraXShift = 1.4f;
    float elapsedSeconds = 0;

    private FPSLogger fpsLogger;

    /**
     * Frame counter for the one-time showStickezz call; it only advances while canShowStickezz is
     * true.
     */
    private int delay = 0;
    private boolean isManagerStarted = false;

    private String backgroundAsset;
    private boolean isPendantTouched = false;
    private boolean isZipper;
    private com.badlogic.gdx.graphics.g2d.m textureRegionZipper;
    private com.badlogic.gdx.graphics.g2d.m textureRegionPendant;
    private com.badlogic.gdx.graphics.g2d.m textureRegionMask;

    /**
     * Numeric id parsed from the background path in loadPrefs. Compared with
     * PrefsSelectBackgroundCountValue, it decides whether the background objects are constructed
     * here or fetched from Assets, and whether dispose releases them.
     */
    int number = 0;
    private boolean canShowStickezz;
    /**
     * Set by showInterstitialEnd; from then on render skips the zipper scene.
     */
    private boolean isEnding = false;

    /**
     * Used only for its hit area in touchDown; render never draws it.
     */
    private j spritePendant;

    /**
     * Leaves gameEventListener null, and every listener call below is guarded, so the ending flow
     * then goes straight to g_2.a.exit().
     */
    public OpenGLWallpaper() {
    }

    public OpenGLWallpaper(GameEventListener l, boolean isPreview) {
        gameEventListener = l;
        this.isPreview = isPreview;
    }

    /**
     * Re-reads the background preference on every call and overwrites backgroundAsset. Above the
     * threshold each call constructs a new object, which the caller then owns; below it the object
     * comes from Assets.
     */
    private m getTexture(boolean isPortrait) {
        backgroundAsset = Const.prefs.getString("prefs_background",
                "backgrounds/background01.jpg");
        if (number > PrefsSelectBackgroundCountValue)
            return new m(g_2.e.c(backgroundAsset));
        else
            return Assets.getTexture(backgroundAsset);
    }

    /**
     * Sets camera to null first, so when either side is under 200 px the camera stays null and
     * callers must skip the grid. Otherwise the new viewport is the screen size divided by the
     * cell size, with the width also multiplied by Const.OFFSET.
     */
    private Vector3 resetCamera(int width, int height) {
        camera = null;
        if (width < 200 || height < 200) {
            return null;
        }
        float gridNearDistanceFactor = 1.0f;

        // grid dimensions are truncated to whole cells
        float w = (short) (width / (float) WaterRipples.CellSuggestedDimension * Const.OFFSET);
        float h = (short) (height / (float) WaterRipples.CellSuggestedDimension);

        camera = new e.b.a.s.j(w, h);

        ((e.b.a.s.j) camera).zoom = gridNearDistanceFactor;
        cameraX = w / 2;
        camera.position.set(w / 2, h / 2, 0.0f);
        // Places the grid plane behind the camera position, one fifth of the way from near to far;
        // for example, z 0, near 1 and far 101 give gridZ = -(1 + 20) = -21.
        float gridZ = camera.position.z - (camera.near + (camera.far - camera.near) / 5);
        gridCentre.set(w / 2, h / 2, gridZ);
        camera.update();

        // The same three values set gridCentre; launchWaterRipple and touchUp read the third one as
        // the grid depth.
        return new Vector3(w, h, gridZ);
    }

    /**
     * Moves the background only when gravityEffectEnabled is true,
     * g_2.d.a(Input.Peripheral.Compass) returns true, and g_2.d.c() is beyond ±5. With rain it
     * moves the rain manager's xPos; otherwise it moves waterRipples.posx.
     */
    private void rollBackground(boolean gravityEffectEnabled) {

        if (gravityEffectEnabled && g_2.d.a(Input.Peripheral.Compass)) {
            if (rainDropEffectEnabled && rainDropManager != null) {
                float w = rainDropManager.camera.viewportWidth;
                // A step of 5 is taken only while more than 5 remains before a bound, so xPos
                // never crosses w - w*OFFSET or 0. For example, with a range of -40, starting from
                // -33 one step gives -38, and then it stops because -38 is not above -35.
                float screenWidthRange = (w - w * Const.OFFSET);

                if (g_2.d.c() < -5.0f && rainDropManager.xPos > (screenWidthRange + 5.0f))
                    rainDropManager.xPos -= 5;
                if (g_2.d.c() > 5.0f && rainDropManager.xPos < -5.0f)
                    rainDropManager.xPos += 5;

            } else {
                float range = camera.viewportWidth;
                // The step of 0.1 against guards of range+1 and -0.5 keeps posx roughly within
                // (range+0.9, -0.4). Here range is floored, while touchDragged uses ceil.
                double screenWidthRange = Math.floor(range - range * Const.OFFSET);

                if (waterRipples != null) {
                    waterRipples.touchScreen(camera, xTouchDown, yTouchDown, false);
                }

                if (g_2.d.c() < -5.0f && waterRipples.posx > (screenWidthRange + 1))
                    waterRipples.posx -= 0.1f;
                if (g_2.d.c() > 5.0f && waterRipples.posx < -0.5f)
                    waterRipples.posx += 0.1f;
            }
        }
    }

    /**
     * Moves waterRipples left by SkySpeed each frame and wraps it back to 0 after one span of
     * (viewportWidth - 0.5) * OFFSET. waterRipples2 is then placed exactly one span to its right.
     * With a span of 30, the wrap happens after about 600 frames.
     */
    private void autoScrollBackground() {
        if (autoScrollEnabled && waterRipples != null && waterRipples2 != null) {
            waterRipples.touchScreen(camera, xTouchDown, yTouchDown, false);
            waterRipples.posx -= SkySpeed;

            if (waterRipples.posx <= -((camera.viewportWidth - 0.5f) * Const.OFFSET)) {
                waterRipples.posx = 0;
            }

            waterRipples2.touchScreen(camera, xTouchDown, yTouchDown, false);
            waterRipples2.posx = waterRipples.posx + (camera.viewportWidth - 0.5f) * Const.OFFSET;
        }
    }

    /**
     * Clears both grids first, so when resetCamera returns null no ripples remain and render draws
     * none. texture must already be set, because both grids receive it, and camera is the one
     * resetCamera has just built.
     */
    private void launchWaterRipple(int width, int height) {
        waterRipples = null;
        waterRipples2 = null;
        Vector3 gridDimension = resetCamera(width, height);
        if (gridDimension == null) {
            return;
        }
        short w = (short) (gridDimension.x * Const.OFFSET);
        short h = (short) (gridDimension.y);

        //set initial position
        float xinit = (camera.viewportWidth - (camera.viewportWidth * Const.OFFSET)) / 2;

        // With auto-scroll the first grid starts at 0 and the second one span of
        // viewportWidth*OFFSET to its right. Otherwise only one grid is made, offset by half the
        // extra width: with a viewport of 40 and OFFSET at 1.5, xinit = (40 - 60)/2 = -10.
        if (autoScrollEnabled) {
            //set initial position
            xinit = 0;
            waterRipples2 = new WaterRipples(gridDimension.z, camera.viewportWidth * Const.OFFSET, 0f, w, h, texture);
        }
        waterRipples = new WaterRipples(gridDimension.z, xinit, 0f, w, h, texture);
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back starts the ending flow only in preview mode; otherwise this handler ignores it.
        if (keycode == Input.Keys.BACK && isPreview) {
            showInterstitialEnd();
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public void create() {

        if (gameEventListener != null) {
            gameEventListener.hideStickezz();
        }

        Assets.init();

        g_2.a.setLogLevel(Application.LOG_DEBUG);
        g_2.d.a(this);
        g_2.d.a(true);

        // Order matters here. orthoCamera.resize must run before screenWidth and screenHeight are
        // read. loadPrefs must run before initializeEffects, which reads the flags, and
        // spriteBatch must exist before it too, because RainDropManager receives the batch.
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();

        screenWidth = (int) orthoCamera.viewportWidth;
        screenHeight = (int) orthoCamera.viewportHeight;

        loadPrefs();

        spriteBatch = new com.badlogic.gdx.graphics.g2d.k();

        initializeEffects();
        // render builds the sprite managers later through loadManagers; resetting the flag lets a
        // new create build any manager that is still null.
        isManagerStarted = false;
        fpsLogger = new FPSLogger();

        mSoundZipper = g_2.c.a(g_2.e.a("sounds/sound01.mp3"));

        canShowStickezz = true;
        delay = 0;
    }

    public void onOffsetChange(float xOffset, float yOffset,
            float xOffsetStep, float yOffsetStep, int xPixelOffset,
            int yPixelOffset) {

    }

    @Override
    public void dispose() {
        // Each manager exists only if its effect was enabled and its builder ran, hence the null
        // checks before every dispose.
        g_2.a.log("landscape_zipper", "Disposing assets..");
        if (rainDropManager != null)
            rainDropManager.dispose();
        if (butterfliesManager != null)
            butterfliesManager.dispose();
        if (leavesManager != null)
            leavesManager.dispose();
        if (petalsManager != null)
            petalsManager.dispose();
        if (balloonsManager != null)
            balloonsManager.dispose();
        if (bubblesManager != null)
            bubblesManager.dispose();
        if (particlesManager != null)
            particlesManager.dispose();
        if (keyboardManager != null)
            keyboardManager.dispose();

        // Backgrounds numbered above 20 were built here, not by Assets, so they are released here.
        if (number > PrefsSelectBackgroundCountValue) {
            texture.dispose();
            textureRegionBackground.dispose();
        }
        spriteBatch.dispose();
        mSoundZipper.dispose();

        Assets.dispose();
    }

    /**
     * Builds the background plus either the rain manager or the ripple grids, then calls resize.
     * With rain off, resize runs launchWaterRipple again and replaces the grids made here.
     * rainDropManager is created only while it is null, so later calls keep the existing one.
     */
    private void initializeEffects() {

        int width = g_2.b.getWidth();
        int height = g_2.b.getHeight();

        texture = getTexture(height > width);

        if (rainDropEffectEnabled && rainDropManager == null) {
            rainDropManager = new RainDropManager(texture,
                    spriteBatch, rainDensity, rainSpeed, rainSize,
                    autoScrollEnabled);
        } else {
            launchWaterRipple(width, height);
        }

        // Above the threshold, textureRegionBackground is a second newly built object, separate
        // from texture, and dispose releases both.
        if (number > PrefsSelectBackgroundCountValue)
            textureRegionBackground = new m(g_2.e.c(backgroundAsset));
        else
            textureRegionBackground = Assets.getTexture(backgroundAsset);

        if (isKeyboard) {
            keyboardManager = new KeyboardManager(this, orthoCamera,
                    keyboardNumber);
        }

        if (isZipper) {
            textureRegionZipper = new com.badlogic.gdx.graphics.g2d.m(Assets
                    .getTexture(Const.prefs.getString(
                            "prefs_zippers", "zippers/zipper01.png")));

            textureRegionPendant = new com.badlogic.gdx.graphics.g2d.m(Assets
                    .getTexture(Const.prefs.getString(
                            "prefs_pendants", "pendants/pendant01.png")));

            textureRegionMask = new com.badlogic.gdx.graphics.g2d.m(Assets
                    .getTexture("zippers/mask1.png"));

            // The rest offset is minus 17% of textureRegionZipper.a(), truncated; for example,
            // 1000 gives -170.
            zipperMarginStart = -(int) ((textureRegionZipper.a() * 0.17));
            zipperMargin = zipperMarginStart;

            spritePendant = new j(Assets.getTexture(Assets.pendantMask));

            // Pendant hit area: x is half of screenWidth minus half of spritePendant.l(), and y is
            // screenHeight minus spritePendant.g(). Both screen sizes come from orthoCamera in
            // create.
            spritePendant.b((screenWidth / 2)
                    - spritePendant.l() / 2.0F,
                    (int) (screenHeight - spritePendant.g()));

            spritePendant.a((m) null);
        }

        resize(width, height);
    }

    private void loadPrefs() {
        waterEffectEnabled = Const.prefs.getBoolean("prefs_water",
                false);
        // The three scrolling flags compare one preference against three different strings, so at
        // most one of them is true.
        onTouchScrollEffectEnabled = Const.prefs.getString(
                "prefs_scrolling", "turned off")
                .equals("turned off");
        autoScrollEnabled = Const.prefs.getString("prefs_scrolling",
                "turned off").equals("auto");
        gyroscopeEffectEnabled = Const.prefs.getString(
                "prefs_scrolling", "turned off")
                .equals("gyroscope");

        // Effects chosen by name are on unless the trimmed value is "None". Their quantity, speed
        // and size strings are read either way and are used only when a manager is built.
        petalsEffectEnabled = !Const.prefs.getString(
                "prefs_petals", "None").trim()
                .equals("None");
        petalsQuantity = Const.prefs.getString(
                "prefs_petals_quantity",
                "medium");
        petalsSize = Const.prefs.getString("prefs_petals_size",
                "normal");
        petalsSpeed = Const.prefs.getString("prefs_petals_speed", "medium");

        leavesEffectEnabled = !Const.prefs.getString(
                "prefs_leaves", "None").trim()
                .equals("None");
        leavesQuantity = Const.prefs.getString(
                "prefs_leaves_quantity",
                "medium");
        leavesSize = Const.prefs.getString("prefs_leaves_size", "normal");
        leavesSpeed = Const.prefs.getString(
                "prefs_leaves_speed", "medium");

        // Particles and rain are plain boolean switches, unlike the named effects above.
        particleEffectEnabled = Const.prefs
                .getBoolean("prefs_particle");
        particleSpeed = Const.prefs.getString(
                "prefs_particle_speed",
                "medium");
        particleQuantity = Const.prefs.getString(
                "prefs_particle_quantity",
                "medium");
        particleSize = Const.prefs.getString(
                "prefs_particle_size",
                "normal");

        butterfliesEffectEnabled = !Const.prefs.getString(
                "prefs_butterflies",
                "None").trim().equals("None");
        butterfliesQuantity = Const.prefs.getString(
                "prefs_butterflies_quantity",
                "medium");
        butterfliesSize = Const.prefs.getString(
                "prefs_butterflies_size", "normal");
        butterfliesSpeed = Const.prefs.getString(
                "prefs_butterflies_speed",
                "medium");

        rainDropEffectEnabled = Const.prefs.getBoolean(
                "prefs_rain", false);
        rainDensity = Const.prefs.getString(
                "prefs_rain_density",
                "medium");
        rainSpeed = Const.prefs.getString(
                "prefs_rain_speed",
                "normal");

        rainSize = Const.prefs.getString(
                "prefs_rain_size",
                "medium");

        balloonsEffectEnabled = !Const.prefs.getString(
                "prefs_balloons", "None").trim()
                .equals("None");
        balloonsQuantity = Const.prefs
                .getString("prefs_balloons_quantity",
                        "medium");
        balloonsSize = Const.prefs.getString(
                "prefs_balloons_size", "normal");
        balloonsSpeed = Const.prefs.getString(
                "prefs_balloons_speed",
                "medium");

        bubblesEffectEnabled = !Const.prefs.getString(
                "prefs_bubbles", "None").trim()
                .equals("None");
        bubblesQuantity = Const.prefs.getString(
                "prefs_bubbles_quantity",
                "medium");
        bubblesSpeed = Const.prefs.getString(
                "prefs_bubbles_speed",
                "medium");
        bubblesSize = Const.prefs.getString(
                "prefs_bubbles_size", "normal");

        backgroundAsset = Const.prefs.getString("prefs_background",
                "backgrounds/background01.jpg");

        // Every digit in the path is kept and concatenated, so "backgrounds/background01.jpg"
        // gives "01" and then 1. The path must therefore contain at least one digit.
        number = Integer.parseInt(backgroundAsset.replaceAll("[^0-9]", ""));

        g_2.a.log("File exist: ", backgroundAsset);

        // keyboardNumber is read only when keyboards are enabled; otherwise it keeps its previous
        // value, which starts as null.
        isKeyboard = Const.prefs.getBoolean("prefs_is_keyboards", false);
        if (isKeyboard) {
            keyboardNumber = Const.prefs.getString("prefs_keyboards",
                    "keyboard01");
        }

        isZipper = Const.prefs.getBoolean("prefs_is_zippers", true);
    }

    @Override
    public void render() {
        g_2.f.a(0f, 0f, 0f, 0f);
        g_2.f.l(GL20.GL_COLOR_BUFFER_BIT);

        // The same call is repeated at 581, where its result decides when loadManagers runs.
        Assets.assetManager.m();

        float deltaTime = g_2.b.f();

        // Rain takes precedence over ripples. waterRipples2 exists whenever waterRipples does with
        // auto-scroll on, because both come from launchWaterRipple.
        if (!isZipper) {
            if (rainDropEffectEnabled && rainDropManager != null) {
                rainDropManager.render();
                rollBackground(gyroscopeEffectEnabled);
            } else if (waterRipples != null) {
                texture.c();
                waterRipples.render(camera, false);
                rollBackground(gyroscopeEffectEnabled);
                if (autoScrollEnabled) {
                    waterRipples2.render(camera, false);
                }
                autoScrollBackground();
            }
        }

        // The sprite pass uses orthoCamera.combined, while the ripple grids drawn above use camera
        // and rain uses its own manager.
        spriteBatch.b(orthoCamera.combined);
        spriteBatch.j();

        // Draw order is background, effects, then zipper, pendant and mask. The last three all use
        // y = zipperMargin, so a drag moves them together.
        if (isZipper && !isEnding) {
            // The background is drawn with GL_ONE, GL_ZERO, and bubbles with GL_SRC_ALPHA, GL_ONE.
            // Every later effect uses GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, so moving an effect
            // across these calls changes the pair it is drawn with.
            spriteBatch.a(GL20.GL_ONE, GL20.GL_ZERO);
            spriteBatch.a(textureRegionBackground, 0F, 0F,
                    screenWidth,
                    screenHeight);
            spriteBatch.l();
            spriteBatch.a(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

            if (bubblesEffectEnabled && bubblesManager != null) {
                bubblesManager.render(spriteBatch);
                bubblesManager.update();
            }

            spriteBatch.a(GL20.GL_SRC_ALPHA,
                    GL20.GL_ONE_MINUS_SRC_ALPHA);

            if (leavesEffectEnabled && leavesManager != null) {
                leavesManager.render(spriteBatch);
                leavesManager.update();
            }

            if (petalsEffectEnabled && petalsManager != null) {
                petalsManager.render(spriteBatch);
                petalsManager.update();
            }

            if (particleEffectEnabled && particlesManager != null) {
                particlesManager.render(spriteBatch, deltaTime);
                particlesManager.update();
            }

            if (balloonsEffectEnabled && balloonsManager != null) {
                balloonsManager.render(spriteBatch);
                balloonsManager.update();
            }

            if (butterfliesEffectEnabled && butterfliesManager != null) {
                butterfliesManager.render(spriteBatch);
                butterfliesManager.update();
            }

            spriteBatch.a(textureRegionZipper, 0F, zipperMargin, screenWidth,
                    textureRegionZipper.a());
            spriteBatch.l();

            spriteBatch.a(textureRegionPendant, 0F, zipperMargin, screenWidth,
                    textureRegionPendant.a());
            spriteBatch.l();

            // The mask is drawn last, with GL_ZERO, GL_ONE_MINUS_SRC_ALPHA, so it follows every
            // other draw of the frame.
            spriteBatch.a(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
            spriteBatch.a(textureRegionMask, 0F, zipperMargin, screenWidth,
                    textureRegionMask.a());
        } else if (isKeyboard) {

            if (bubblesEffectEnabled && bubblesManager != null) {
                bubblesManager.render(spriteBatch);
                bubblesManager.update();
            }

            if (leavesEffectEnabled && leavesManager != null) {
                leavesManager.render(spriteBatch);
                leavesManager.update();
            }

            if (petalsEffectEnabled && petalsManager != null) {
                petalsManager.render(spriteBatch);
                petalsManager.update();
            }

            if (particleEffectEnabled && particlesManager != null) {
                particlesManager.render(spriteBatch, deltaTime);
                particlesManager.update();
            }

            if (balloonsEffectEnabled && balloonsManager != null) {
                balloonsManager.render(spriteBatch);
                balloonsManager.update();
            }

            if (butterfliesEffectEnabled && butterfliesManager != null) {
                butterfliesManager.render(spriteBatch);
                butterfliesManager.update();
            }

            if (keyboardManager != null) {
                keyboardManager.render(spriteBatch);
                keyboardManager.update();
            }
        }

        // Runs loadManagers a single time, on the first frame where the asset manager call returns
        // true; until then every manager is null and its branch is skipped.
        if (!isManagerStarted && Assets.assetManager.m()) {
            loadManagers();
            isManagerStarted = true;
        }

        // delay equals frames already counted, so the check first passes on the 101st render call;
        // afterwards canShowStickezz stops the counter.
        if (canShowStickezz && delay == 100) {
            showStickezz();
            canShowStickezz = false;
        }

        if (canShowStickezz) {
            delay++;
        }

        spriteBatch.k();

    }

    /**
     * Creates each enabled sprite-effect manager that is still null, all sharing orthoCamera.
     * Leaves and petals use one class and bubbles and balloons another, told apart by the
     * preference key passed last.
     */
    private void loadManagers() {

        if (leavesEffectEnabled && leavesManager == null)
            leavesManager = new LeavesPetalsManager(orthoCamera,
                    leavesQuantity, leavesSpeed, leavesSize,
                    "prefs_leaves");

        if (petalsEffectEnabled && petalsManager == null)
            petalsManager = new LeavesPetalsManager(orthoCamera,
                    petalsQuantity, petalsSpeed, petalsSize,
                    "prefs_petals");

        if (balloonsEffectEnabled && balloonsManager == null)
            balloonsManager = new BubbleBallonsManager(orthoCamera, balloonsQuantity,
                    balloonsSpeed,
                    balloonsSize, "prefs_balloons");

        if (bubblesEffectEnabled && bubblesManager == null)
            bubblesManager = new BubbleBallonsManager(orthoCamera, bubblesQuantity,
                    bubblesSpeed, bubblesSize,
                    "prefs_bubbles");

        if (particleEffectEnabled && particlesManager == null)
            particlesManager = new ParticlesManager(orthoCamera,
                    particleQuantity, particleSpeed, particleSize);

        if (butterfliesEffectEnabled && butterfliesManager == null)
            butterfliesManager = new ButterfliesManager(orthoCamera, butterfliesQuantity,
                    butterfliesSpeed, butterfliesSize);
    }

    /**
     * Recomputes orthoCamera, then either rebuilds the ripple grids for the new size or passes the
     * rain manager a texture freshly obtained from getTexture.
     */
    @Override
    public void resize(int width, int height) {
        orthoCamera.resize();
        if (!rainDropEffectEnabled)
            launchWaterRipple(width, height);
        if (rainDropEffectEnabled && rainDropManager != null)
            rainDropManager.resize(width, height, getTexture(height > width));
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {

        g_2.a.log("landscape_zipper", "Size: " + g_2.b.getWidth() + " - " + g_2.b.getHeight());
        g_2.a.log("landscape_zipper", "Test: " + x + " - " + y + " + ");

        // Sprite effects and the pendant test use this unprojected point, while the ripple grids
        // get raw screen coordinates together with camera.
        Vector3 cursorInWorldPos = new Vector3(x, y, 0f);
        orthoCamera.unproject(cursorInWorldPos);

        if (waterRipples != null) {
            waterRipples.touchScreen(camera, x, y, waterEffectEnabled);
        }
        if (autoScrollEnabled && waterRipples2 != null) {
            waterRipples2.touchScreen(camera, x, y, waterEffectEnabled);
        }

        // Only the first pointer records the start point, so a second finger never changes the
        // drag reference.
        if (pointer == 0) {
            xTouchDown = x;
            yTouchDown = y;
        }

        if (leavesEffectEnabled && leavesManager != null)
            leavesManager.blowLeaves(cursorInWorldPos.x, cursorInWorldPos.y);

        if (petalsEffectEnabled && petalsManager != null)
            petalsManager.blowLeaves(cursorInWorldPos.x, cursorInWorldPos.y);

        if (balloonsEffectEnabled && balloonsManager != null)
            balloonsManager.blowLeaves(cursorInWorldPos.x, cursorInWorldPos.y);

        if (bubblesEffectEnabled && bubblesManager != null)
            bubblesManager.blowLeaves(cursorInWorldPos.x, cursorInWorldPos.y);

        if (butterfliesEffectEnabled && butterfliesManager != null)
            butterfliesManager.blow(cursorInWorldPos.x, cursorInWorldPos.y);

        if (particleEffectEnabled && particlesManager != null) {
            particlesManager.blowParticles(cursorInWorldPos.x, cursorInWorldPos.y);
            particlesManager.onTouchParticleEffect(cursorInWorldPos.x,
                    cursorInWorldPos.y);
        }

        if (isKeyboard && keyboardManager != null)
            keyboardManager.touchScreen(cursorInWorldPos.x, cursorInWorldPos.y);

        // Grabbing the pendant arms the zipper drag. The sound call on mSoundZipper runs only when
        // prefs_is_sound is set, and touchUp stops it.
        if (isZipper && spritePendant.f().contains(cursorInWorldPos.x,
                cursorInWorldPos.y)) {
            isPendantTouched = true;
            if (Const.prefs.getBoolean("prefs_is_sound")
                    && mSoundZipper != null) {
                mSoundZipper.i();
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {

        Vector3 cursorInWorldPos = new Vector3(x, y, 0f);
        orthoCamera.unproject(cursorInWorldPos);

        // The direction comes from the sign of x - xTouchDown, so holding a finger left of its
        // start keeps scrolling on every drag event. The 10-unit steps with 10-unit guards keep
        // xPos strictly between the range and 0.
        if (rainDropEffectEnabled) {
            if (rainDropManager != null && onTouchScrollEffectEnabled) {
                float w = rainDropManager.camera.viewportWidth;
                float screenWidthRange = (w - w * Const.OFFSET);

                if ((x - xTouchDown) < 0 && rainDropManager.xPos > (screenWidthRange + 10.0f))
                    rainDropManager.xPos -= 10;
                else if ((x - xTouchDown) > 0 && rainDropManager.xPos < -10.0f)
                    rainDropManager.xPos += 10;
            }

        } else {
            if (waterRipples != null)
                waterRipples.touchScreen(camera, x, y, waterEffectEnabled);
            if (autoScrollEnabled && waterRipples2 != null)
                waterRipples2.touchScreen(camera, x, y, waterEffectEnabled);
            // The steps of 0.5 with guards of 0.5 keep posx above the ceiled range and below 0.
            if (waterRipples != null && onTouchScrollEffectEnabled) {
                float range = camera.viewportWidth;
                double screenWidthRange = Math.ceil(range - range * Const.OFFSET);

                if ((x - xTouchDown) < 0 && waterRipples.posx > (screenWidthRange + 0.5))
                    waterRipples.posx -= 0.5f;
                else if ((x - xTouchDown) > 0 && waterRipples.posx < -0.5f)
                    waterRipples.posx += 0.5f;
            }
        }

        if (particleEffectEnabled && particlesManager != null)
            particlesManager.updateEmitter(cursorInWorldPos.x,
                    cursorInWorldPos.y);

        // lastPointInWorldPos is the pointer-0 touch-down point, not the previous drag point.
        Vector3 lastPointInWorldPos = new Vector3(xTouchDown, yTouchDown, 0f);
        orthoCamera.unproject(lastPointInWorldPos);

        if (isPendantTouched) {
            // This simplifies to zipperMarginStart + (current y - start y) in world units. With
            // start -170, a drag from y 900 to 600 gives -470, while a drag up to 1000 gives -70,
            // which is clamped back to -170.
            zipperMargin = zipperMarginStart
                    - (screenHeight - (int) cursorInWorldPos.y)
                    + (screenHeight - (int) lastPointInWorldPos.y);
            if (zipperMargin > zipperMarginStart)
                zipperMargin = zipperMarginStart;
        }
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // A tap counts only when pointer 0 is released at exactly its touch-down pixel.
        if (pointer == 0 && xTouchDown == x && yTouchDown == y) {
            if (waterEffectEnabled) {

                if (waterRipples != null) {
                    // resetCamera replaces camera, and only the new grid depth is passed on to the
                    // existing grid.
                    Vector3 gridDimension = resetCamera(g_2.b.getWidth(),
                            g_2.b.getHeight());
                    if (gridDimension != null)
                        waterRipples.updateZ(gridDimension.z);
                }
            }
        }

        Vector3 cursorInWorldPos = new Vector3(x, y, 0f);
        orthoCamera.unproject(cursorInWorldPos);

        if (isPendantTouched && isZipper) {
            // Releasing below a fifth of screenHeight in world y ends the scene; for example, with
            // a height of 1280 the threshold is 256. Any other release snaps the zipper back to
            // its rest offset.
            if ((cursorInWorldPos.y < (screenHeight * 0.2))) {
                showInterstitialEnd();
                isPendantTouched = false;
            } else {
                isPendantTouched = false;
                zipperMargin = zipperMarginStart;
            }

            if (mSoundZipper != null) {
                mSoundZipper.stop();
            }
        }

        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * Sets isEnding before anything else so render drops the zipper scene. In preview the listener
     * loads an interstitial; with a listener outside preview the view is removed first, and every
     * other case exits right away.
     */
    public void showInterstitialEnd() {
        isEnding = true;
        if (gameEventListener != null && isPreview) {
            gameEventListener.loadInterstitialWithAction(this, isPreview);
        } else if(gameEventListener != null) {
            gameEventListener.removeView();
            g_2.a.exit();
        } else {
            g_2.a.exit();
        }
    }

    private void showInterstitial() {
        if (gameEventListener != null)
            gameEventListener.loadInterstitial();
    }

    private void showStickezz() {
        if (gameEventListener != null)
            gameEventListener.showStickezz();
    }

    public void showPinResetDialog() {
        if (gameEventListener != null)
            gameEventListener.pinReset();
    }
}
