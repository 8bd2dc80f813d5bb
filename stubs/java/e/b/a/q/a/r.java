// Stand-in for libGDX's AndroidLiveWallpaperService (shrunk name kept): its engines drive the listener
// (create once sized, resize, render every ~16 ms on the main looper) and pass it touches and offsets.
package e.b.a.q.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;

import e.b.a.g_2;

public class r extends WallpaperService {
    private ApplicationListener listener;
    private Loop loop;
    private g_2.d input;
    private int engines;

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateApplication();
    }

    public void onCreateApplication() {
    }

    public void initialize(ApplicationListener listener, c config) {
        this.listener = listener;
        loop = new Loop(listener);
        input = new g_2.d(this);
        setStatics(new g_2.a(), loop, input);
    }

    /** Sets the g_2 handles; the activity back end a uses it too. */
    static void setStatics(g_2.a application, Loop loop, g_2.d input) {
        g_2.a = application;
        g_2.b = loop;
        g_2.c = new g_2.c();
        g_2.d = input;
        g_2.e = new g_2.e();
        g_2.f = new g_2.f();
    }

    @Override
    public Engine onCreateEngine() {
        engines++;
        return new SceneEngine();
    }

    @Override
    public void onDestroy() {
        if (loop != null) {
            loop.dispose();
            input.close();
        }
        super.onDestroy();
    }

    private class SceneEngine extends Engine {
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            loop.size(width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible)
                loop.resume();
            else
                loop.pause();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            input.touch(event);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                int xPixelOffset, int yPixelOffset) {
            if (listener instanceof b0)
                ((b0) listener).offsetChange(xOffset, yOffset, xOffsetStep, yOffsetStep,
                        xPixelOffset, yPixelOffset);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (--engines == 0)
                loop.dispose();
        }
    }

    /**
     * The frame loop (libGDX's graphics): create() once sized, then resize(w, h), then render() at
     * once and every 16 ms on the main looper until paused or disposed; f() is the real time since the
     * previous frame.
     */
    public static class Loop extends g_2.b implements Runnable {
        private final ApplicationListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean created, paused, running;
        private long lastFrame;

        public Loop(ApplicationListener listener) {
            this.listener = listener;
        }

        public void size(int width, int height) {
            this.width = width;
            this.height = height;
            if (!created) {
                created = true;
                listener.create();
            }
            listener.resize(width, height);
            if (!paused)
                start();
        }

        public void pause() {
            if (created && !paused) {
                paused = true;
                stop();
                listener.pause();
            }
        }

        public void resume() {
            if (created && paused) {
                paused = false;
                listener.resume();
                start();
            }
        }

        /** Stops the frame loop and disposes the listener; a later size() creates it again. */
        public void dispose() {
            stop();
            if (created) {
                created = false;
                paused = false;
                listener.dispose();
            }
        }

        private void start() {
            if (!running) {
                running = true;
                lastFrame = SystemClock.uptimeMillis();
                handler.post(this);
            }
        }

        private void stop() {
            running = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            delta = (now - lastFrame) / 1000f;
            lastFrame = now;
            listener.render();
            if (running)
                handler.postDelayed(this, 16);
        }
    }
}
