// Stand-in for libGDX's TextureAtlas (shrunk name kept): reads a text .pack file (pages, each an image
// beside the pack file, and their regions' xy and size) and loads each page as a texture.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class l {
    private final Array<m> regions = new Array<>();

    public l(e.b.a.r.a packFile) {
        if (!packFile.exists())
            throw new RuntimeException("Couldn't load file: " + packFile.path());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(packFile.read(), StandardCharsets.UTF_8))) {
            e.b.a.s.m page = null;
            int[] region = null; // x, y, width, height of the region being read
            String line;
            while ((line = in.readLine()) != null) {
                String text = line.trim();
                boolean indented = !text.isEmpty() && Character.isWhitespace(line.charAt(0));
                if (region != null && !indented) {
                    regions.add(new m(page, region[0], region[1], region[2], region[3]));
                    region = null;
                }
                if (text.isEmpty())
                    page = null; // a blank line ends the page
                else if (page == null)
                    page = new e.b.a.s.m(packFile.b(text));
                else if (indented && region != null)
                    readValue(text, region);
                else if (!text.contains(":"))
                    region = new int[4]; // a region name; page lines (size:, format:...) are skipped
            }
            if (region != null)
                regions.add(new m(page, region[0], region[1], region[2], region[3]));
        } catch (IOException ex) {
            throw new RuntimeException("Error reading pack file: " + packFile.path(), ex);
        }
    }

    /** "xy: X, Y" and "size: W, H" into the region. */
    private static void readValue(String text, int[] region) {
        String[] keyValue = text.split(":");
        int at = keyValue[0].equals("xy") ? 0 : keyValue[0].equals("size") ? 2 : -1;
        if (at < 0)
            return;
        String[] values = keyValue[1].split(",");
        region[at] = Integer.parseInt(values[0].trim());
        region[at + 1] = Integer.parseInt(values[1].trim());
    }

    /** All regions, in file order. */
    public Array<m> a() {
        return regions;
    }
}
