/*
 * Drives the live wallpaper service under Robolectric. Each test builds the service, makes an
 * engine, gives it a 720 by 1280 surface, shows it, and reaches into the scene that the service
 * keeps in its listener field, by reflection. Preferences written before the engine starts pick
 * water or rain and the scrolling mode. Touches and sensor events go through the engine, and
 * frames advance by moving the main looper clock 16 ms per frame. The assertions check camera
 * size, draw counts, ripple heights, drop motion, and the scroll positions that drags, tilt and
 * auto scroll reach.
 */
package com.jalbeza.app.landscape_zipper.wallpaper;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.k;
import com.jalbeza.lw.opengllw.WaterRipples;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.raindrops.RainDropManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private VideoWallpaperService service;
    private WallpaperService.Engine engine;

    /**
     * Creates the engine, sizes it to 720 by 1280 and shows it, then runs one frame and returns
     * the scene held in the service's listener field. The service and engine stay in fields for
     * touch() and onDestroy.
     */
    private Object start() throws Exception {
        service = Robolectric.buildService(VideoWallpaperService.class).create().get();
        engine = service.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, 720, 1280);
        engine.onVisibilityChanged(true);
        frames(1);
        return get(service, "listener");
    }

    /** Not zipper mode: rain or else water, scrolling by drag ("turned off"), "gyroscope" or "auto". */
    private Object scene(boolean rain, String scrolling) throws Exception {
        // Written with commit, which stores synchronously, before start(), so the engine made
        // there sees them. Zipper mode is off, exactly one of water and rain is on, and density,
        // speed and size are fixed at many, fast and large.
        app.getSharedPreferences("wallpaper-prefs", 0).edit().putBoolean("prefs_is_zippers", false)
                .putBoolean("prefs_water", !rain).putBoolean("prefs_rain", rain)
                .putString("prefs_rain_density", "many").putString("prefs_rain_speed", "fast")
                .putString("prefs_rain_size", "large").putString("prefs_scrolling", scrolling).commit();
        return start();
    }

    /**
     * Sends the same event the given number of times, at height 640, the middle of the 1280
     * surface. A MOVE repeated at one x is how the drag tests step the scroll.
     */
    private void touch(int action, int x, int times) {
        for (int i = 0; i < times; i++)
            engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 640, 0));
    }

    private static void frames(int count) {
        // A single idleFor call moves the looper clock 16 ms per frame and runs every task due in
        // that span, so frames(10) covers 160 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
    }

    private static Field field(Object owner, String name) throws Exception {
        // Searches from the object's own class up through its superclasses, so a subclass field
        // hides one of the same name above it. A name found in no class runs past Object, where
        // getSuperclass gives null and the loop throws a NullPointerException.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
    }

    private static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    /** Ripple cells higher or lower than limit. */
    private static int cells(WaterRipples water, float limit) throws Exception {
        int n = 0;
        // A limit of 0 counts every cell that is not exactly flat.
        for (float h : (float[]) get(water, "current"))
            n += Math.abs(h) > limit ? 1 : 0;
        return n;
    }

    @Test
    public void engineCreatesSizesRendersAndPassesInput() throws Exception {
        Object scene = start();
        OrthoCamera view = (OrthoCamera) get(scene, "orthoCamera");
        assertEquals(720, view.viewportWidth, 0);
        assertEquals(1280, view.viewportHeight, 0);
        k batch = (k) get(scene, "spriteBatch");
        // draws grows by one for each draw call the batch takes, so it must rise over five frames.
        int draws = batch.draws;
        frames(5);
        assertTrue(batch.draws > draws);
        touch(ACTION_DOWN, 100, 1);
        assertEquals(100, get(scene, "xTouchDown"));

        // The scene's onOffsetChange does nothing (the listener calls it through super)
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -180, 0);
        // An offset change must leave the viewport at the surface size.
        frames(1);
        assertEquals(720, view.viewportWidth, 0);
    }

    @Test
    public void waterRipplesTapResetsDepthDragScrolls() throws Exception {
        Object scene = scene(false, "turned off");
        WaterRipples water = (WaterRipples) get(scene, "waterRipples");
        touch(ACTION_DOWN, 360, 1);
        // A tap disturbs exactly one cell, and ten frames later the wave has spread to more than
        // 20.
        assertEquals(1, cells(water, 0));
        frames(10);
        assertTrue(cells(water, 0) > 20);

        Object camera = get(scene, "camera");
        // z is zeroed so the assertion below shows that the release sets it, not that it kept an
        // old value.
        field(water, "z").set(water, 0f);
        touch(ACTION_UP, 360, 1);
        // Releasing swaps in a new camera object and puts the depth back to -20.8.
        assertNotSame(camera, get(scene, "camera"));
        assertEquals(-20.8f, (float) get(water, "z"), 1e-4);

        // grid 67 wide laid 1.5 times: posx in -33.5..0
        touch(ACTION_DOWN, 600, 1);
        touch(ACTION_MOVE, 100, 40);
        // Down at 600 and then 40 moves to 100 leave posx at -32.75, inside -33.5..0. Then 80
        // moves to 700 bring it to -0.25, near the other end.
        assertEquals(-32.75f, water.posx, 0);
        touch(ACTION_MOVE, 700, 80);
        assertEquals(-0.25f, water.posx, 0);
        // 1000 frames, 16 s, let every cell settle within 1e-3 of flat.
        frames(1000);
        assertEquals(0, cells(water, 1e-3f));
    }

    @Test
    public void rainFallsAsSetAndDragScrolls() throws Exception {
        RainDropManager rain = (RainDropManager) get(scene(true, "turned off"), "rainDropManager");
        float[] y = ((float[]) get(rain, "dropY")).clone();
        assertEquals(150, y.length);
        assertEquals(1.5f, get(rain, "scale"));
        frames(1);
        // After one 16 ms frame each drop is 1400 × 0.016 = 22.4 lower.
        for (int i = 0; i < y.length; i++)
            assertEquals(y[i] - 1400 * 0.016f, ((float[]) get(rain, "dropY"))[i], 1e-3);

        // 720 wide laid 1.5 times: xPos in -360..0
        touch(ACTION_DOWN, 600, 1);
        touch(ACTION_MOVE, 100, 40);
        // The same drag as in the water test gives -350 and then -10, each 10 inside -360..0.
        assertEquals(-350, rain.xPos, 0);
        touch(ACTION_MOVE, 700, 40);
        assertEquals(-10, rain.xPos, 0);
    }

    @Test
    public void tiltAndAutoScroll() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Both sensors are registered before the scene is built, so the gyroscope mode finds them.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        RainDropManager rain = (RainDropManager) get(scene(true, "gyroscope"), "rainDropManager");
        for (float tilt : new float[] { 9, -9 }) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] { tilt, 0, 0 }).build());
            frames(100);
            // A tilt of 9 along x settles after 100 frames at -5, and -9 at -355, each 5 inside
            // one end of -360..0.
            assertEquals(tilt > 0 ? -5 : -355, rain.xPos, 0);
        }
        // Ends the first engine before scene() builds a new service and replaces the service and
        // engine fields.
        engine.onDestroy();

        Object scene = scene(false, "auto");
        WaterRipples water = (WaterRipples) get(scene, "waterRipples");
        // Auto scroll moves the water with no input: after 100 frames posx is about -5, the second
        // grid stays 99.75 to its right, and 2000 frames later posx is still above -99.75.
        frames(100);
        assertEquals(-5, water.posx, 0.2);
        assertEquals(99.75f, ((WaterRipples) get(scene, "waterRipples2")).posx - water.posx, 1e-3);
        frames(2000);
        assertTrue(water.posx > -99.75f);
    }
}
