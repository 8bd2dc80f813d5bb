package com.jalbeza.lw.opengllw.butterflies;

import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.math.MathUtils;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.leaves.EffectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Butterflies that wander through the view, flapping through their atlas regions, and come back
 * in at the opposite edge. A touch scares the nearby ones: they fly away faster and flap faster.
 */
public class ButterfliesManager {
    // Scene units per frame at medium speed.
    private static final float FLY = 2f;
    private static final float SCARE = 25f;
    // Frames between flaps, and while scared.
    private static final int FLAP = 4;
    private static final int FLAP_SCARED = 2;

    private final OrthoCamera camera;
    private final float speed;
    private final List<EffectItem> butterflies = new ArrayList<>();

    public ButterfliesManager(OrthoCamera camera, String quantity, String speed, String size) {
        this.camera = camera;
        this.speed = EffectItem.speed(speed);
        List<String> types = EffectItem.loadTypes(Const.PrefsButterflies);
        if (types.isEmpty())
            return;
        float scale = EffectItem.scale(size);
        for (int i = 0; i < EffectItem.count(quantity); i++) {
            EffectItem butterfly = new EffectItem(atlas(types).a(), 0, scale);
            butterfly.x = MathUtils.random(0f, camera.viewportWidth - butterfly.w);
            butterfly.y = MathUtils.random(0f, camera.viewportHeight - butterfly.h);
            double heading = MathUtils.random(0f, (float) (2 * Math.PI));
            butterfly.vx = FLY * this.speed * (float) Math.cos(heading);
            butterfly.vy = FLY * this.speed * (float) Math.sin(heading);
            butterfly.time = MathUtils.random(0, FLAP * 2);
            butterflies.add(butterfly);
        }
    }

    /**
     * Const.ButterflyRandom is no file: Assets.load queued types 1 to 4 in its place, so those
     * are taken by path instead.
     */
    private l atlas(List<String> types) {
        if (!types.contains(Const.ButterflyRandom) || types.contains("Random"))
            return Assets.getTextureAtlas(types, Const.PrefsButterflies);
        List<String> paths = new ArrayList<>(types);
        paths.remove(Const.ButterflyRandom);
        paths.add(Const.ButterflyType1);
        paths.add(Const.ButterflyType2);
        paths.add(Const.ButterflyType3);
        paths.add(Const.ButterflyType4);
        return Assets.getTextureAtlas(paths.get(MathUtils.random(0, paths.size() - 1)));
    }

    public void render(k batch) {
        for (EffectItem butterfly : butterflies)
            butterfly.draw(batch);
    }

    public void update() {
        float w = camera.viewportWidth;
        float h = camera.viewportHeight;
        for (EffectItem butterfly : butterflies) {
            // Wander: turn the heading a little each frame.
            double turn = MathUtils.random(-0.1f, 0.1f);
            float vx = butterfly.vx;
            butterfly.vx = (float) (vx * Math.cos(turn) - butterfly.vy * Math.sin(turn));
            butterfly.vy = (float) (vx * Math.sin(turn) + butterfly.vy * Math.cos(turn));
            butterfly.move();

            boolean scared = Math.abs(butterfly.pushX) + Math.abs(butterfly.pushY) > 1;
            butterfly.frame = (int) (butterfly.time / (scared ? FLAP_SCARED : FLAP))
                    % butterfly.frames.size;

            if (butterfly.x > w)
                butterfly.x = -butterfly.w;
            else if (butterfly.x + butterfly.w < 0)
                butterfly.x = w;
            if (butterfly.y > h)
                butterfly.y = -butterfly.h;
            else if (butterfly.y + butterfly.h < 0)
                butterfly.y = h;
        }
    }

    public void blow(float x, float y) {
        for (EffectItem butterfly : butterflies) {
            if (butterfly.push(x, y, SCARE)) {
                // Head away from the touch too, so they keep going once the fright fades.
                float dx = butterfly.pushX;
                float dy = butterfly.pushY;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                butterfly.vx = FLY * speed * dx / d;
                butterfly.vy = FLY * speed * dy / d;
            }
        }
    }

    public void dispose() {
        butterflies.clear();
    }
}
