/*
 * Maps a small fixed set of logical font names to asset file names and lazily builds each Typeface
 * once. Later calls share the cached instance, and the synchronized block keeps two threads from
 * building the same one.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from assets and caches them by file name.
 */
public final class FontLoader
{
    /**
     * Filled once in the static block and never changed afterwards, so reading it needs no
     * locking.
     */
    static private final Map<String, String> fontFiles = new HashMap<String, String>();
    static private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
    
    static
    {
        fontFiles.put("exo_medium", "Exo-Medium.otf");
        fontFiles.put("exo_light", "Exo-Light.otf");
        fontFiles.put("signika_bold", "Signika-Bold.ttf");
        fontFiles.put("signika_light", "Signika-Light.ttf");
        fontFiles.put("signika_regular", "Signika-Regular.ttf");
        fontFiles.put("signika_semibold", "Signika-Semibold.ttf");
    }
    
    public static Typeface getTypeface(Context context, String name)
    {
        String fileName = fontFiles.get(name);

        if (fileName == null)
        {
            // Names outside the fixed table fail immediately with an unchecked exception instead
            // of falling back to a default font.
            throw new RuntimeException("Missing " + name + " font.");
        }
        
        // Cached by file name, so the first successful load is returned for the process lifetime.
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(fileName);
            if (typeface == null)
            {
                typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                typefaces.put(fileName, typeface);
            }
            
            return typeface;
        }
    }
    
}
