/*
 * Loads each font from the assets once and hands back the same Typeface afterwards; getTypeface is
 * synchronized, so callers on several threads share one map.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Fonts from the assets, by path without the ".ttf", each loaded once.
 */
public class TypefaceCache {
    private static final TypefaceCache instance = new TypefaceCache();
    private final HashMap<String, Typeface> cache = new HashMap<>();

    public static TypefaceCache getInstance() {
        return instance;
    }

    public synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            // The name gets ".ttf" appended: "fonts/bold" loads "fonts/bold.ttf".
            typeface = Typeface.createFromAsset(context.getAssets(), name + ".ttf");
            cache.put(name, typeface);
        }
        return typeface;
    }
}
