// Stand-in for libGDX's AndroidApplication (shrunk name kept): an activity hosting the listener in a
// view that drives it like the wallpaper engine (r.Loop); keys go to the processor, exit() finishes.
package e.b.a.q.a;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;

import e.b.a.g_2;

public class a extends Activity {
    private r.Loop sceneLoop;
    private g_2.d sceneInput;

    /** Sets the content view to the scene view. */
    public void initialize(ApplicationListener listener, c config) {
        setContentView(initializeForView(listener, config));
    }

    /** The scene view: create() once it has a size, then resize and render each frame; its touches. */
    public View initializeForView(ApplicationListener listener, c config) {
        sceneLoop = new r.Loop(listener);
        sceneInput = new g_2.d(this);
        r.setStatics(new g_2.a() {
            @Override
            public void exit() {
                finish();
            }
        }, sceneLoop, sceneInput);
        return new View(this) {
            @Override
            protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                if (width > 0 && height > 0)
                    sceneLoop.size(width, height);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                sceneInput.touch(event);
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (sceneInput != null && sceneInput.key(event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (sceneInput != null && sceneInput.key(event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sceneLoop != null)
            sceneLoop.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sceneLoop != null)
            sceneLoop.resume();
    }

    @Override
    protected void onDestroy() {
        if (sceneLoop != null) {
            sceneLoop.dispose();
            sceneInput.close();
        }
        super.onDestroy();
    }
}
