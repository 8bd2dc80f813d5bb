package com.jalbeza.lw.opengllw.particles;

import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;
import com.jalbeza.lw.opengllw.leaves.EffectItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Glowing particles that drift up from an emitter and fade out (alpha through the batch colour),
 * then are emitted again. A touch pushes them and starts a burst there; a drag moves the emitter.
 */
public class ParticlesManager {
    // Particles per quantity step (few 20, medium 40, many 80) and per burst.
    private static final int PER_ITEM = 4;
    private static final int BURST = 20;
    // Alpha lost per frame: about two seconds of life at 60 frames a second; bursts fade twice
    // as fast.
    private static final float FADE = 1f / 120;
    private static final float PUSH = 15f;

    private final OrthoCamera camera;
    private final float speed;
    private final float scale;
    private final Array<m> frames = new Array<m>();
    private final List<EffectItem> particles = new ArrayList<>();
    private final List<EffectItem> burst = new ArrayList<>();
    private float emitterX, emitterY;

    public ParticlesManager(OrthoCamera camera, String quantity, String speed, String size) {
        this.camera = camera;
        this.speed = EffectItem.speed(speed);
        this.scale = EffectItem.scale(size);
        frames.add(new m(Assets.getTexture("particles/particle.png")));
        emitterX = camera.viewportWidth / 2;
        emitterY = camera.viewportHeight / 4;
        for (int i = 0; i < EffectItem.count(quantity) * PER_ITEM; i++) {
            EffectItem particle = new EffectItem(frames, 0, scale);
            emit(particle, emitterX, emitterY, 1f);
            // The first ones start anywhere, at any age, rather than all at once at the emitter.
            particle.x = MathUtils.random(0f, camera.viewportWidth);
            particle.y = MathUtils.random(0f, camera.viewportHeight);
            particle.life = MathUtils.random(0f, 1f);
            particles.add(particle);
        }
    }

    private void emit(EffectItem particle, float x, float y, float force) {
        particle.x = x - particle.w / 2;
        particle.y = y - particle.h / 2;
        particle.vx = MathUtils.random(-1f, 1f) * speed * force;
        particle.vy = MathUtils.random(0.5f, 2f) * speed * force;
        particle.pushX = 0;
        particle.pushY = 0;
        particle.life = 1f;
    }

    /**
     * delta is not needed: update steps the particles once per frame like the other managers.
     */
    public void render(k batch, float delta) {
        for (EffectItem particle : particles)
            draw(batch, particle);
        for (EffectItem particle : burst)
            draw(batch, particle);
        batch.a(1f, 1f, 1f, 1f);
    }

    private void draw(k batch, EffectItem particle) {
        batch.a(1f, 1f, 1f, Math.max(0f, particle.life));
        particle.draw(batch);
    }

    public void update() {
        for (EffectItem particle : particles) {
            particle.move();
            particle.life -= FADE;
            if (particle.life <= 0 || particle.x + particle.w < 0
                    || particle.x > camera.viewportWidth || particle.y + particle.h < 0
                    || particle.y > camera.viewportHeight)
                emit(particle, emitterX, emitterY, 1f);
        }
        for (Iterator<EffectItem> it = burst.iterator(); it.hasNext();) {
            EffectItem particle = it.next();
            particle.move();
            particle.life -= 2 * FADE;
            if (particle.life <= 0)
                it.remove();
        }
    }

    public void blowParticles(float x, float y) {
        for (EffectItem particle : particles)
            particle.push(x, y, PUSH);
    }

    /** Bursts out from the touch in every direction; these are not emitted again. */
    public void onTouchParticleEffect(float x, float y) {
        for (int i = 0; i < BURST; i++) {
            EffectItem particle = new EffectItem(frames, 0, scale);
            emit(particle, x, y, 3f);
            particle.vy = MathUtils.random(-2f, 2f) * speed * 3f;
            burst.add(particle);
        }
    }

    public void updateEmitter(float x, float y) {
        emitterX = x;
        emitterY = y;
    }

    public void dispose() {
        particles.clear();
        burst.clear();
    }
}
