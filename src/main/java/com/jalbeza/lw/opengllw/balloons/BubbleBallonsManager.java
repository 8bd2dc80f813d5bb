/*
 * Keeps two lists: items that rise, wobble and are recycled, and splashes that play once and are
 * then dropped. The constructor gets the chosen types from EffectItem.loadTypes; with none, no
 * items are created. update moves each item by the sine of its own clock, then advances the splash
 * frames. blowLeaves either turns a touched bubble into a splash and recycles it, or pushes the
 * item. Splash frames are loaded, and splashes made, only when the bubbles flag is set.
 */
package com.jalbeza.lw.opengllw.balloons;

import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.leaves.EffectItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bubbles or balloons (by prefsKey) that rise with a slight wobble and start again below the view.
 * A touch pushes the nearby ones; with bubbles it also pops the touched ones, leaving the
 * Const.BubbleSplash frames at their place.
 */
public class BubbleBallonsManager {
    // Scene units per frame at medium speed.
    private static final float RISE = 1.5f;
    /**
     * Sideways wobble amplitude in units per frame, multiplied by speed.
     */
    private static final float WOBBLE = 0.5f;
    /**
     * Force handed to EffectItem.push for a touch.
     */
    private static final float PUSH = 15f;
    // Frames each splash picture stays.
    private static final int SPLASH_FRAME = 4;

    private final OrthoCamera camera;
    private final float speed;
    private final boolean bubbles;
    private final List<EffectItem> items = new ArrayList<>();
    private final List<EffectItem> splashes = new ArrayList<>();
    /**
     * Null unless bubbles; blowLeaves reads it only on the bubbles branch.
     */
    private Array<m> splashFrames;

    public BubbleBallonsManager(OrthoCamera camera, String quantity, String speed, String size,
            String prefsKey) {
        this.camera = camera;
        this.speed = EffectItem.speed(speed);
        bubbles = Const.PrefsBubbles.equals(prefsKey);
        if (bubbles)
            splashFrames = Assets.getTextureAtlas(Const.BubbleSplash).a();
        List<String> types = EffectItem.loadTypes(prefsKey);
        // With no chosen types the constructor stops before creating any item.
        if (types.isEmpty())
            return;
        float scale = EffectItem.scale(size);
        for (int i = 0; i < EffectItem.count(quantity); i++) {
            EffectItem item = EffectItem.ofAtlas(types, prefsKey, scale);
            // reset sets x, velocity and clock; its y is overwritten just below.
            reset(item);
            // The first ones start anywhere in the view rather than all at the bottom.
            item.y = MathUtils.random(0f, camera.viewportHeight);
            items.add(item);
        }
    }

    private void reset(EffectItem item) {
        item.x = MathUtils.random(0f, camera.viewportWidth - item.w);
        // At -h the item sits just below the bottom edge and rises into view.
        item.y = -item.h;
        // At medium speed this gives 1.5 times 0.7 to 1.3, so 1.05 to 1.95 units per frame.
        item.vy = RISE * speed * MathUtils.random(0.7f, 1.3f);
        item.pushX = 0;
        item.pushY = 0;
        // A random clock phase keeps the items' wobbles out of step.
        item.time = MathUtils.random(0f, 200f);
    }

    public void render(k batch) {
        for (EffectItem item : items)
            item.draw(batch);
        for (EffectItem splash : splashes)
            splash.draw(batch);
    }

    public void update() {
        for (EffectItem item : items) {
            // With time * 0.03, one wobble cycle lasts about 2π / 0.03 ≈ 209 frames.
            item.vx = WOBBLE * speed * (float) Math.sin(item.time * 0.03f);
            item.move();
            // An item is recycled once it is fully above the top or fully off either side.
            if (item.y > camera.viewportHeight || item.x + item.w < 0
                    || item.x > camera.viewportWidth)
                reset(item);
        }
        // The explicit iterator allows removing a splash while looping over the list.
        for (Iterator<EffectItem> it = splashes.iterator(); it.hasNext();) {
            EffectItem splash = it.next();
            splash.time++;
            // Frames 0 to 3 show picture 0, frames 4 to 7 show picture 1, and so on, so a
            // 5-picture splash is removed when time reaches 20.
            splash.frame = (int) (splash.time / SPLASH_FRAME);
            if (splash.frame >= splash.frames.size)
                it.remove();
        }
    }

    public void blowLeaves(float x, float y) {
        for (EffectItem item : items) {
            if (bubbles && item.contains(x, y)) {
                // The splash takes the bubble's box; w and h are overwritten, so its scale of 1
                // does not matter.
                EffectItem splash = new EffectItem(splashFrames, 0, 1f);
                splash.x = item.x;
                splash.y = item.y;
                splash.w = item.w;
                splash.h = item.h;
                splashes.add(splash);
                // The popped bubble restarts below the view at once instead of being pushed.
                reset(item);
            } else {
                item.push(x, y, PUSH);
            }
        }
    }

    public void dispose() {
        // Only the lists are emptied; the atlases obtained from Assets are left as they are.
        items.clear();
        splashes.clear();
    }
}
