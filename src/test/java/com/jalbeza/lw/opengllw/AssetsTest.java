package com.jalbeza.lw.opengllw;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.l;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Which atlases Assets loads and hands the effect managers. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    @Before
    public void init() {
        e.b.a.g_2.e = new e.b.a.g_2.e(); // the files handle the back end sets
        Assets.init();
    }

    @Test
    public void chosenListOrRandomPerEffectAndNullForAnUnknownOne() {
        String[][] effects = { { "prefs_leaves", "leaves/type" }, { "prefs_petals", "petals/type" },
                { "prefs_bubbles", "bubbles/type" }, { "prefs_balloons", "balloons/type" },
                { "prefs_butterflies", "butterflies/butterfly0" } };
        for (String[] effect : effects) {
            List<String> chosen = Arrays.asList(effect[1] + "2.pack");
            Assets.load(chosen, effect[0]);
            Assets.assetManager.k();
            assertSame(Assets.getTextureAtlas(chosen.get(0)), Assets.getTextureAtlas(chosen, effect[0]));

            // "Random" takes the effect's whole list; the other entries are left out
            List<String> random = Arrays.asList("Random", "raindrops/drop.png");
            Assets.load(random, effect[0]);
            Assets.assetManager.k();
            Set<l> all = new HashSet<>();
            for (int type = 1; type <= 5; type++)
                if (Assets.assetManager.d(effect[1] + type + ".pack"))
                    all.add(Assets.getTextureAtlas(effect[1] + type + ".pack"));
            assertTrue(all.size() >= 3); // the whole list was loaded, not only type 2
            for (int i = 0; i < 20; i++)
                assertTrue(effect[0], all.contains(Assets.getTextureAtlas(random, effect[0])));
        }
        assertNull(Assets.getTextureAtlas(Arrays.asList("Random"), "prefs_rain"));
    }

    @Test
    public void butterflyRandomMarkerLoadsTypesOneToFour() {
        Assets.load(Const.ButterflyRandom); // no such file: k() would throw if it were queued
        Assets.assetManager.k();
        for (int type = 1; type <= 5; type++)
            assertEquals(type < 5, Assets.assetManager.d("butterflies/butterfly0" + type + ".pack"));
    }
}
