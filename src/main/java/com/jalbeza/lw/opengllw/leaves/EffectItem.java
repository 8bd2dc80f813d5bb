package com.jalbeza.lw.opengllw.leaves;

import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;

import java.util.ArrayList;
import java.util.List;

/**
 * One moving picture of an effect (leaf, petal, bubble, balloon, butterfly or particle), and the
 * option words and type loading shared by the effect managers.
 */
public class EffectItem {
    /** Touches reach items whose centre is this close (scene units). */
    public static final float TOUCH_RADIUS = 150f;

    public Array<m> frames;
    public int frame;
    public float x, y, w, h;
    // Own motion per frame, and the motion from a touch, which fades each frame.
    public float vx, vy, pushX, pushY;
    // Frames lived (sway, flap and splash clocks); life is the particles' alpha.
    public float time;
    public float life = 1f;

    public EffectItem(Array<m> frames, int frame, float scale) {
        this.frames = frames;
        this.frame = frame;
        w = frames.get(frame).b() * scale;
        h = frames.get(frame).a() * scale;
    }

    /** An item showing a random region of a random chosen atlas (Assets' selection rule). */
    public static EffectItem ofAtlas(List<String> types, String prefsKey, float scale) {
        Array<m> regions = Assets.getTextureAtlas(types, prefsKey).a();
        return new EffectItem(regions, MathUtils.random(0, regions.size - 1), scale);
    }

    public void draw(k batch) {
        batch.a(frames.get(frame), x, y, w, h);
    }

    public void move() {
        x += vx + pushX;
        y += vy + pushY;
        pushX *= 0.9f;
        pushY *= 0.9f;
        time++;
    }

    /**
     * Pushes the item away from (tx, ty) when its centre is within TOUCH_RADIUS, harder when
     * closer. Returns whether it was in reach.
     */
    public boolean push(float tx, float ty, float force) {
        float dx = x + w / 2 - tx;
        float dy = y + h / 2 - ty;
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        if (d > TOUCH_RADIUS)
            return false;
        // Right under the finger there is no direction: push it up.
        if (d < 1) {
            dx = 0;
            dy = 1;
            d = 1;
        }
        float f = force * (1 - d / (2 * TOUCH_RADIUS));
        pushX += dx / d * f;
        pushY += dy / d * f;
        return true;
    }

    public boolean contains(float tx, float ty) {
        return tx >= x && tx <= x + w && ty >= y && ty <= y + h;
    }

    /** few 5, medium 10, many 20. */
    public static int count(String quantity) {
        switch (quantity == null ? "" : quantity) {
            case Const.Few:
                return 5;
            case Const.Many:
                return 20;
            default:
                return 10;
        }
    }

    /** slow x0.5, medium x1, fast x2. */
    public static float speed(String speed) {
        switch (speed == null ? "" : speed) {
            case Const.Slow:
                return 0.5f;
            case Const.Fast:
                return 2f;
            default:
                return 1f;
        }
    }

    /** small x0.5, normal x1, large x1.5. */
    public static float scale(String size) {
        switch (size == null ? "" : size) {
            case Const.Small:
                return 0.5f;
            case Const.Large:
                return 1.5f;
            default:
                return 1f;
        }
    }

    /**
     * The chosen types of prefs[prefsKey] (space-joined entry values, "None" left out), queued
     * through Assets.load and loaded.
     */
    public static List<String> loadTypes(String prefsKey) {
        List<String> types = new ArrayList<>();
        for (String type : Const.prefs.getString(prefsKey, "None").trim().split("\\s+")) {
            if (!type.isEmpty() && !type.equals("None"))
                types.add(type);
        }
        if (!types.isEmpty()) {
            Assets.load(types, prefsKey);
            Assets.assetManager.k();
        }
        return types;
    }
}
