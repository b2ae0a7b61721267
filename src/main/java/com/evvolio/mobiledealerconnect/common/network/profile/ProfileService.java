package com.evvolio.mobiledealerconnect.common.network.profile;

import com.evvolio.mobiledealerconnect.common.model.profile.Entry;

import f.c.f_2;

public interface ProfileService {

    /**
     * Returns the signed-in user's profile; the path is relative to whatever base the client built
     * from this interface uses.
     */
    @f_2(a = "/dp6/um/secure/currentuser/profile")
    b.b.f_2<Entry> getCurrentProfile();
}
