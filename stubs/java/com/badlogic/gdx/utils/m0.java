// Stand-in for libGDX's Timer (shrunk name kept): runs a task once after a delay on the main looper.
package com.badlogic.gdx.utils;

import android.os.Handler;
import android.os.Looper;

public class m0 {
    /** Schedule: task.run() after delaySeconds. */
    public static void b(a task, float delaySeconds) {
        new Handler(Looper.getMainLooper()).postDelayed(task, (long) (delaySeconds * 1000));
    }

    /** Task. */
    public abstract static class a implements Runnable {
        @Override
        public abstract void run();
    }
}
