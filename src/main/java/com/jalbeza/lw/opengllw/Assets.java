/*
 * Holds static lists of particle pack paths for leaves, petals, bubbles, balloons and butterflies,
 * plus one shared assetManager used for textures and atlases. init must run first: it fills the
 * lists and creates assetManager, which every other method dereferences, and a second call appends
 * duplicate entries. load hands atlas paths to assetManager.b, expanding a "Random" choice to the
 * whole category list, and getTextureAtlas later picks one of those paths at random, so a category
 * should be loaded with the same list and fragment before it is read.
 */
package com.jalbeza.lw.opengllw;

import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.math.MathUtils;

import e.b.a.o.e_2;
import e.b.a.s.m;

import java.util.ArrayList;
import java.util.List;

public class Assets implements Const {
    public static List<String> leavesTypes = new ArrayList<>();
    public static List<String> petalsTypes = new ArrayList<>();
    public static List<String> bubblesTypes = new ArrayList<>();
    public static List<String> balloonsTypes = new ArrayList<>();
    public static List<String> butterfliesTypes = new ArrayList<>();

    public static String zipperMask = "zippers/mask.png";
    public static String pendantMask = "pendants/pendant.png";

    public static e_2 assetManager;

    public static void dispose() {
        if(assetManager != null) {
            assetManager.dispose();
        }
    }

    /**
     * When assetManager.d returns false for the path, it calls b with the m class and then k
     * before fetching the result through a.
     */
    public static m getTexture(String path) {
        if(!assetManager.d(path)) {
            assetManager.b(path, m.class);
            assetManager.k();
        }

        return assetManager.a(path, m.class);
    }

    public static l getTextureAtlas(List<String> types, String fragment) {
        // The index drawn here is used only in the else branch, since the Random branch draws
        // again over the category's own list; both ends are inclusive, so a two-entry list gives 0
        // or 1.
        int random = MathUtils.random(0, types.size() - 1);

        if(types.contains("Random")) {
            switch (fragment) {
                case Const.PrefsLeaves:
                    random = MathUtils.random(0, leavesTypes.size() - 1);
                    return (l) assetManager.a(leavesTypes.get(random));
                case Const.PrefsPetals:
                    random = MathUtils.random(0, petalsTypes.size() - 1);
                    return (l) assetManager.a(petalsTypes.get(random));
                case Const.PrefsButterflies:
                    random = MathUtils.random(0, butterfliesTypes.size() - 1);
                    return (l) assetManager.a(butterfliesTypes.get(random));
                case Const.PrefsBalloons:
                    random = MathUtils.random(0, balloonsTypes.size() - 1);
                    return (l) assetManager.a(balloonsTypes.get(random));
                case Const.PrefsBubbles:
                    random = MathUtils.random(0, bubblesTypes.size() - 1);
                    return (l) assetManager.a(bubblesTypes.get(random));
            }
            // A fragment that matches none of the five category keys returns null.
            return null;
        } else {
            return (l) assetManager.a(types.get(random));
        }
    }

    public static void init() {
        leavesTypes.add(Const.LeavesType1);
        leavesTypes.add(Const.LeavesType2);
        leavesTypes.add(Const.LeavesType3);
        leavesTypes.add(Const.LeavesType4);

        petalsTypes.add(Const.PetalsType1);
        petalsTypes.add(Const.PetalsType2);
        petalsTypes.add(Const.PetalsType3);
        petalsTypes.add(Const.PetalsType4);

        bubblesTypes.add(Const.BubblesType1);
        bubblesTypes.add(Const.BubblesType2);
        bubblesTypes.add(Const.BubblesType3);
        bubblesTypes.add(Const.BubblesType4);

        balloonsTypes.add(Const.BalloonsType1);
        balloonsTypes.add(Const.BalloonsType2);
        balloonsTypes.add(Const.BalloonsType3);

        butterfliesTypes.add(Const.ButterflyType1);
        butterfliesTypes.add(Const.ButterflyType2);
        butterfliesTypes.add(Const.ButterflyType3);
        butterfliesTypes.add(Const.ButterflyType4);
        butterfliesTypes.add(Const.ButterflyType5);

        assetManager = new e_2();
        assetManager.b(Const.BubbleSplash, l.class);
        assetManager.k();
    }

    public static void load(String path) {
        // The butterfly random marker is never passed to b; ButterflyType1 to ButterflyType4 are
        // loaded in its place.
        if(path.equals(ButterflyRandom)) {
            load(ButterflyType1);
            load(ButterflyType2);
            load(ButterflyType3);
            load(ButterflyType4);
        } else {
            assetManager.b(path, l.class);
        }
    }

    public static void load(List<String> types, String fragment) {
        // "Random" anywhere in the list replaces it with every pack of the fragment's category,
        // matching the set that getTextureAtlas picks from; an unknown fragment loads nothing.
        if(types.contains("Random")) {
            switch (fragment) {
                case Const.PrefsLeaves:
                    for (String type : leavesTypes) {
                        load(type);
                    }
                    break;
                case Const.PrefsPetals:
                    for (String type : petalsTypes) {
                        load(type);
                    }
                    break;
                case Const.PrefsButterflies:
                    for (String type : butterfliesTypes) {
                        load(type);
                    }
                    break;
                case Const.PrefsBalloons:
                    for (String type : balloonsTypes) {
                        load(type);
                    }
                    break;
                case Const.PrefsBubbles:
                    for (String type : bubblesTypes) {
                        load(type);
                    }
                    break;
            }
        } else {
            for (String type : types) {
                load(type);
            }
        }
    }

    /**
     * Calls a directly, without the d check and the b and k calls that getTexture makes first.
     */
    public static l getTextureAtlas(String path) {
        return (l) assetManager.a(path);
    }
}
