/*
 * Resolves themed resources by name for the dealer brand of the current session profile. A caller
 * passes the id of a default resource whose entry name carries the "_ih" suffix. That suffix is
 * swapped for the extension mapped from the profile's dealer brand id, and the new name is looked
 * up by type and package. When the lookup finds nothing or throws, the default id is returned, so
 * a missing variant falls back to the default. The public helpers apply this to view backgrounds,
 * colors and seek bar drawables.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

public final class GUIManager {

    /**
     * Suffix that is replaced in default resource names, and also the extension used for unknown
     * or missing brand ids.
     */
    private static final String DEFAULT_RESOURCE_EXTENSION = ResourceExtensions.CASEIH;

    private interface ResourceExtensions {
        String CASECE = "_ce";
        String CASEIH = "_ih";
        String STEYR = "_steyr";
        String NEWHOLLANDAG = "_nh";
        String NEWHOLLANDCE = "_nhc";
        String MILLER = "_miller";
    }

    /**
     * Brand id strings compared with the profile's dealer brand id. The switch in
     * getExtensionByType compares them case-sensitively.
     */
    private interface GUIType {
        String CASECE = "casece";
        String CASEIH = "caseih";
        String STEYR = "steyr";
        String NEWHOLLANDAG = "newhollandag";
        String NEWHOLLANDCE = "newhollandce";
        String MILLER = "miller";
    }

    private interface ResourceType {
        String COLOR = "color";
        String DRAWABLE = "drawable";
        String STYLE = "style";
    }

    /**
     * Null and unmatched strings both give the default extension, so an unexpected brand id yields
     * the default resources.
     */
    private static String getExtensionByType(String guiTypeString) {
        if (null != guiTypeString) {
            switch (guiTypeString) {
            case GUIType.CASEIH:
                return ResourceExtensions.CASEIH;
            case GUIType.CASECE:
                return ResourceExtensions.CASECE;
            case GUIType.STEYR:
                return ResourceExtensions.STEYR;
            case GUIType.NEWHOLLANDAG:
                return ResourceExtensions.NEWHOLLANDAG;
            case GUIType.NEWHOLLANDCE:
                return ResourceExtensions.NEWHOLLANDCE;
            case GUIType.MILLER:
                return ResourceExtensions.MILLER;
            default:
                return DEFAULT_RESOURCE_EXTENSION;
            }
        }
        return DEFAULT_RESOURCE_EXTENSION;
    }

    private static String getCurrentGUIType() {
        // With no current profile, the constant that maps to the default extension is returned. A
        // profile with a null brand id reaches the same extension through the null check in
        // getExtensionByType.
        if (SessionDataManager.getInstance().getCurrentProfile() != null) {
            Profile profile = SessionDataManager.getInstance().getCurrentProfile();
            return profile.getDealerBrandId();
        }
        return GUIType.CASEIH;
    }

    private static int getResourceIdFromDefaultResourceId(Context context, int defaultResourceId, String resType) {
        try {
            String resourceName = context.getResources().getResourceEntryName(defaultResourceId);
            // String.replace swaps every occurrence of the suffix. With a brand mapping to "_nhc",
            // "selector_button_ih" becomes "selector_button_nhc". When the brand maps to the
            // default extension, the name is unchanged and the lookup finds the default resource
            // itself.
            resourceName = resourceName.replace(DEFAULT_RESOURCE_EXTENSION, getExtensionByType(getCurrentGUIType()));
            int colorId = context.getResources().getIdentifier(resourceName, resType, context.getPackageName());
            // getIdentifier returns 0 when no resource has that name and type, which is why 0
            // triggers the fallback.
            if (colorId != 0) {
                Logger.logMessage("Resource found for the given resource name: " + resourceName);
            } else {
                Logger.logMessage("No resource found for the given resource name: " + resourceName);
                colorId = defaultResourceId;
            }
            return colorId;
        } catch (Exception e) {
            Logger.logMessage("No resource found for the given resource id: " + defaultResourceId);
            return defaultResourceId;
        }
    }

    public static int getDrawableIdFromDefaultDrawableId(Context context, int defaultDrawableId) {
        return getResourceIdFromDefaultResourceId(context, defaultDrawableId, ResourceType.DRAWABLE);
    }

    public static int getColorValueFromDefaultColorResId(Context context, int defaultColorId) {
        // Resolves the resource id first, then turns it into a color value through
        // Resources.getColor.
        Integer colorResultId = getResourceIdFromDefaultResourceId(context, defaultColorId, ResourceType.COLOR);
        return context.getResources().getColor(colorResultId);
    }

    /**
     * The result is the resolved style resource id, not a color value.
     */
    public static int getColorValueFromDefaultStyleId(Context context, int defaultColorId) {
        return getResourceIdFromDefaultResourceId(context, defaultColorId, ResourceType.STYLE);
    }

    public static void setBackgroundCustomShape(View view, Activity activity) {
        // Delegates with the application context, so resources are resolved against the
        // application rather than the activity.
        setBackgroundCustomShape(view, activity.getApplicationContext());
    }

    public static void setBackgroundCustomShape(View view, Context context) {
        AppUtils.setViewBackgroundResource(view,
                GUIManager.getDrawableIdFromDefaultDrawableId(context, AppResources.DrawableRes.selector_button_ih));
    }

    public static void setBackgroundCustomShape(View view, Context context, int defDrawableId) {
        AppUtils.setViewBackgroundResource(view, GUIManager.getDrawableIdFromDefaultDrawableId(context, defDrawableId));
    }

    public static class GUIUtils {
        /**
         * Both the progress drawable and the thumb are resolved to the brand variants of their
         * default drawables before being set.
         */
        public static void customizeSeekbar(Context context, SeekBar seekBar) {
            Resources res = context.getResources();
            seekBar.setProgressDrawable(res.getDrawable(getDrawableIdFromDefaultDrawableId(context,
                    AppResources.DrawableRes.layer_list_seekbar_ih)));
            seekBar.setThumb(res.getDrawable(getDrawableIdFromDefaultDrawableId(context,
                    AppResources.DrawableRes.shape_seekbar_thumb_ih)));
        }
    }

}
