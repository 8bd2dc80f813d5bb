// Stand-in for libGDX's Preferences (shrunk name kept): the Android SharedPreferences of that name,
// fetched from the current application at each call (Const keeps one n; each test has a new application).
package e.b.a;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

public class n {
    private final String name;
    private final Map<String, String> unflushed = new LinkedHashMap<>();

    public n(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /** Put a string; it is written by flush(). */
    public void a(String key, String value) {
        unflushed.put(key, value);
    }

    public void flush() {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, String> entry : unflushed.entrySet())
            editor.putString(entry.getKey(), entry.getValue());
        editor.commit();
        unflushed.clear();
    }
}
