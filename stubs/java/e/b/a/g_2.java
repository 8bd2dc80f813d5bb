// Stand-in for libGDX's Gdx (shrunk name kept): the static handles that the back end (e.b.a.q.a) sets.
package e.b.a;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Input;

// Inside g_2 the nested type e hides the package e, so e.b.a.p.b and e.b.a.r.a cannot be named here:
// the nested types c and e take their methods from helpers beside those types.
import e.b.a.p.b.Audio;
import e.b.a.r.a.Files;

public class g_2 {
    public static a a;
    public static b b;
    public static c c;
    public static d d;
    public static e e;
    public static f f;

    /** Application: log and preferences; exit() does nothing (the activity back end finishes). */
    public static class a {
        private int level = 2;

        public void setLogLevel(int level) {
            this.level = level;
        }

        public void log(String tag, String msg) {
            if (level >= 2)
                Log.i(tag, msg);
        }

        public void exit() {
        }

        public n getPreferences(String name) {
            return new n(name);
        }
    }

    /** Graphics: the surface size and the last frame's delta, kept by the back end's frame loop. */
    public static class b {
        protected int width, height;
        protected float delta;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float f() {
            return delta;
        }
    }

    /** Audio: a(file) makes a sound. */
    public static class c extends Audio {
    }

    /** Input: the back end hands it touches and keys for the processor; the tilt is the accelerometer x. */
    public static class d {
        private final Context context;
        private k processor;
        private boolean catchBack, listening;
        private float tilt;
        private final SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                tilt = event.values[0];
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        public d(Context context) {
            this.context = context;
        }

        public void a(k processor) {
            this.processor = processor;
        }

        public void a(boolean catchBack) {
            this.catchBack = catchBack;
        }

        public boolean a(Input.Peripheral peripheral) {
            boolean accelerometer = sensor(Sensor.TYPE_ACCELEROMETER) != null;
            if (peripheral == Input.Peripheral.Compass)
                return accelerometer && sensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
            return accelerometer;
        }

        /** Accelerometer x, 0 without one; listening starts on the first call. */
        public float c() {
            Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
            if (!listening && accelerometer != null)
                listening = sensors().registerListener(sensorListener, accelerometer,
                        SensorManager.SENSOR_DELAY_GAME);
            return tilt;
        }

        /** Back end: a touch in screen pixels to touchDown/touchDragged/touchUp(x, y, pointer id, 0). */
        public void touch(MotionEvent event) {
            if (processor == null)
                return;
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                for (int i = 0; i < event.getPointerCount(); i++)
                    processor.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
                return;
            }
            int i = event.getActionIndex();
            int x = (int) event.getX(i), y = (int) event.getY(i), pointer = event.getPointerId(i);
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
                processor.touchDown(x, y, pointer, 0);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_CANCEL)
                processor.touchUp(x, y, pointer, 0);
        }

        /** Back end: a key to keyDown/keyUp; true when the host must keep it (back while caught). */
        public boolean key(KeyEvent event) {
            int code = event.getKeyCode();
            if (processor != null && event.getAction() == KeyEvent.ACTION_DOWN)
                processor.keyDown(code);
            if (processor != null && event.getAction() == KeyEvent.ACTION_UP)
                processor.keyUp(code);
            return catchBack && code == KeyEvent.KEYCODE_BACK;
        }

        /** Back end: stop listening to the accelerometer. */
        public void close() {
            if (listening)
                sensors().unregisterListener(sensorListener);
            listening = false;
        }

        private SensorManager sensors() {
            return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        private Sensor sensor(int type) {
            SensorManager sensors = sensors();
            return sensors == null ? null : sensors.getDefaultSensor(type);
        }
    }

    /** Files: a(path) an asset, c(path) a file in the files dir. */
    public static class e extends Files {
    }

    /** GL: nothing is drawn, so clearing does nothing. */
    public static class f {
        public void a(float r, float g, float b, float a) {
        }

        public void l(int mask) {
        }
    }
}
