package com.jalbeza.lw.opengllw.leaves;

import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaves or petals (by prefsKey) that fall and sway through the view and start again at the top.
 * Each takes a random region of a random chosen atlas.
 */
public class LeavesPetalsManager {
    // Scene units per frame at medium speed.
    private static final float FALL = 2f;
    private static final float SWAY = 1.5f;
    private static final float PUSH = 20f;

    private final OrthoCamera camera;
    private final float speed;
    private final List<EffectItem> leaves = new ArrayList<>();

    public LeavesPetalsManager(OrthoCamera camera, String quantity, String speed, String size,
            String prefsKey) {
        this.camera = camera;
        this.speed = EffectItem.speed(speed);
        List<String> types = EffectItem.loadTypes(prefsKey);
        if (types.isEmpty())
            return;
        float scale = EffectItem.scale(size);
        for (int i = 0; i < EffectItem.count(quantity); i++) {
            EffectItem leaf = EffectItem.ofAtlas(types, prefsKey, scale);
            reset(leaf);
            // The first ones start anywhere in the view rather than all at the top.
            leaf.y = MathUtils.random(0f, camera.viewportHeight);
            leaves.add(leaf);
        }
    }

    private void reset(EffectItem leaf) {
        leaf.x = MathUtils.random(0f, camera.viewportWidth - leaf.w);
        leaf.y = camera.viewportHeight;
        leaf.vy = -FALL * speed * MathUtils.random(0.7f, 1.3f);
        leaf.pushX = 0;
        leaf.pushY = 0;
        leaf.time = MathUtils.random(0f, 200f);
    }

    public void render(k batch) {
        for (EffectItem leaf : leaves)
            leaf.draw(batch);
    }

    public void update() {
        for (EffectItem leaf : leaves) {
            leaf.vx = SWAY * speed * (float) Math.sin(leaf.time * 0.05f);
            leaf.move();
            if (leaf.y + leaf.h < 0 || leaf.x + leaf.w < 0 || leaf.x > camera.viewportWidth)
                reset(leaf);
        }
    }

    public void blowLeaves(float x, float y) {
        for (EffectItem leaf : leaves)
            leaf.push(x, y, PUSH);
    }

    public void dispose() {
        leaves.clear();
    }
}
