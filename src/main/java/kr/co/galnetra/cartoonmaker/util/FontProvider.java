package kr.co.galnetra.cartoonmaker.util;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts a text layer can be written in: the device's font families, by name.
 */
public class FontProvider {

    /**
     * Arrays.asList is fixed-size, so callers of getFontNames get UnsupportedOperationException on
     * add or remove.
     */
    private static final List<String> FONT_NAMES = Arrays.asList("sans-serif", "serif", "monospace", "sans-serif-condensed");

    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
    /** The families are the device's, so the app's resources hold none. */
    public FontProvider(Resources resources) {
    }

    /** The typeface of the named family, the default one for an unknown name. */
    public Typeface getTypeface(String typefaceName) {
        // Unknown names return before any lookup, so the cache only ever holds these four
        // families.
        if (typefaceName == null || !FONT_NAMES.contains(typefaceName)) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = typefaces.get(typefaceName);
        if (typeface == null) {
            // Each family is created once and then cached. The map isn't synchronized, so keep
            // calls on one thread.
            typeface = Typeface.create(typefaceName, Typeface.NORMAL);
            typefaces.put(typefaceName, typeface);
        }
        return typeface;
    }

    public List<String> getFontNames() {
        return FONT_NAMES;
    }

    public String getDefaultFontName() {
        // "sans-serif".
        return FONT_NAMES.get(0);
    }
}
