/*
 * Maps notification channel ids to their string resources, with NONE as the fallback for any
 * unrecognised id.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.content.Context;
import android.support.annotation.StringRes;

import com.evvolio.mobiledealerconnect.common.AppResources;

/**
 * id and name for Notifications Channels.
 */
@SuppressWarnings({"NewApi", "MagicConstant", "WeakerAccess"})
public enum NotificationsChannel {


    D2D ("d2d",  AppResources.StringIds.n_channel_d2d),
    OT1 ("ot1", AppResources.StringIds.n_channel_ot1),
    CPDP ("dar", AppResources.StringIds.n_channel_cpdp),
    NEWS ("news", AppResources.StringIds.n_channel_news),
    ASIST ("asist", AppResources.StringIds.n_channel_asist),
    NONE ("cnh", AppResources.StringIds.n_channel_none);


    public String id;
    public @StringRes int name;
    private NotificationsChannel(String id, @StringRes int name){
        this.id = id;
        this.name = name;
    }

    // Each lookup calls the equals(String) overload, which compares the channel id, and an unknown
    // or null id falls back to NONE. For example, "dar" resolves to the CPDP string.
    public static String getNameByType(Context ctx, String id){
        for (NotificationsChannel channel: values()){
            if (channel.equals(id)) {
                return ctx.getString(channel.name);
            }
        }
        return ctx.getString(NONE.name);
    }

    // This also matches on the id, so it returns the argument when it is a known id and NONE's id
    // otherwise.
    public static String getIdByType(String name){
        for (NotificationsChannel channel: values()){
            if (channel.equals(name)) {
                return channel.id;
            }
        }
        return NONE.id;
    }

    public boolean equals(String id){
        return this.id.equals(id);
    }

    public CharSequence getName(Context context) {
        return context.getString(name);
    }
}
