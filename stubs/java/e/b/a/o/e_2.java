// Stand-in for libGDX's AssetManager (shrunk name kept): queues asset paths and loads them as textures
// (e.b.a.s.m) or atlases (com.badlogic.gdx.graphics.g2d.l) at once when asked.
package e.b.a.o;

import com.badlogic.gdx.graphics.g2d.l;

import e.b.a.g_2;
import e.b.a.s.m;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class e_2 {
    private final Map<String, Class<?>> queued = new LinkedHashMap<>();
    private final Map<String, Object> loaded = new HashMap<>();

    /** Queue a path (an asset) to load as type. */
    public void b(String path, Class<?> type) {
        if (!loaded.containsKey(path))
            queued.putIfAbsent(path, type);
    }

    /** Finish loading everything queued. */
    public void k() {
        m();
    }

    /** Update: loads what is queued; true when nothing is left. A missing file throws. */
    public boolean m() {
        Iterator<Map.Entry<String, Class<?>>> next = queued.entrySet().iterator();
        while (next.hasNext()) {
            Map.Entry<String, Class<?>> asset = next.next();
            next.remove();
            loaded.put(asset.getKey(), load(asset.getKey(), asset.getValue()));
        }
        return true;
    }

    private static Object load(String path, Class<?> type) {
        if (type == m.class)
            return new m(g_2.e.a(path));
        if (type == l.class)
            return new l(g_2.e.a(path));
        throw new RuntimeException("No loader for type: " + type.getSimpleName());
    }

    /** Loaded? */
    public boolean d(String path) {
        return loaded.containsKey(path);
    }

    public <T> T a(String path, Class<T> type) {
        Object asset = loaded.get(path);
        if (!type.isInstance(asset))
            throw new RuntimeException("Asset not loaded: " + path);
        return type.cast(asset);
    }

    public Object a(String path) {
        return a(path, Object.class);
    }

    /** Unloads all. */
    public void dispose() {
        queued.clear();
        loaded.clear();
    }
}
