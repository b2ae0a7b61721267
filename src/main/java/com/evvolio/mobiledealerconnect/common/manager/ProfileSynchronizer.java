/*
 * Replaces the stored copy of the user's current profile with a newly received one, working
 * entirely through ProviderFacade callbacks. synchProfile picks the current profile out of the old
 * and new Profiles, deletes the old profile's related profiles, sections and links one after
 * another, then hands off to updateProfile. updateProfile points every link, related profile and
 * section at the new profile, saves those three lists in turn, saves the profile itself and
 * reattaches the returned lists before calling the listener. Each step starts only from the
 * previous step's success callback, so the order of writes is fixed.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class ProfileSynchronizer
{
    /**
     * Created lazily by getInstance; the class keeps no other state, so the instance only serves
     * as a shared handle.
     */
    private static ProfileSynchronizer _instance = null;

    public static ProfileSynchronizer getInstance()
    {
        if (_instance == null)
        {
            _instance = new ProfileSynchronizer();
        }

        return _instance;
    }

    /**
     * Each delete runs inside the previous one's onSuccess, and the new profile is written only
     * after the third delete reports success, so old child rows are gone before new ones are
     * saved.
     */
    public void synchProfile(final Context context,
                             Profiles profilesWithOld,
                             Profiles profilesWithNew,
                             ProfileSynchronizerListener<Profile> listener)
    {
        final Profile oldProfile = getCurrentProfileFromProfiles(profilesWithOld);
        final Profile newProfile = getCurrentProfileFromProfiles(profilesWithNew);
        // When no current profile can be found in profilesWithNew the call ends here and the
        // listener is never called.
        if (newProfile != null)
        {
            final ProviderFacade contentProviderService = ProviderFacade.getInstance();
            // A null oldProfile, for example on first sync, has no old rows to remove, so the new
            // profile is saved directly.
            if (oldProfile == null)
            {
                updateProfile(context, newProfile, listener);
                return;
            }
            // Related profiles and links are deleted by the old profile's id, but sections are
            // deleted by passing the old profile's own section list.
            contentProviderService.deleteRelatedProfiles(context, oldProfile.getProfileId(), new ProviderFacade.IntCallback()
            {
                @Override
                public void onSuccess(int rowDeleted)
                {
                    contentProviderService.deleteSections(context, oldProfile.getSections(), new ProviderFacade.IntCallback()
                    {
                        @Override
                        public void onSuccess(int rowNumber)
                        {
                            contentProviderService.deleteLinksByProfile(context, oldProfile.getProfileId(), new ProviderFacade.IntCallback()
                            {
                                @Override
                                public void onSuccess(int rowUpdated)
                                {
                                    updateProfile(context, newProfile, listener);
                                }
                            });
                        }
                    });
                }
            });
        }
    }


    /**
     * The three lists of newProfile must be non-null because they are iterated directly. Setting
     * each child's user profile before saving ties the saved rows to the new profile. Saves run
     * related profiles, then links, then sections, then the profile; the first failure stops the
     * chain and every path ends in exactly one listener call.
     */
    private void updateProfile(final Context context,
                               final Profile newProfile,
                               final ProfileSynchronizerListener<Profile> listener)
    {
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();
        final List<Link> links = newProfile.getLinks();
        final List<RelatedProfile> relatedProfiles = newProfile.getRelatedProfiles();
        final List<Section> sections = newProfile.getSections();

        for (Link link : links)
        {
            link.setUserProfile(newProfile);
        }

        for (RelatedProfile relatedProfile : relatedProfiles)
        {
            relatedProfile.setUserProfile(newProfile);
        }
        
        for (Section section : sections)
        {
            section.setUserProfile(newProfile);
        }

        contentProviderService.saveRelatedProfiles(context, new ProviderFacade.FailableCallback<List<RelatedProfile>>(){

            @Override
            public void onSuccess(final List<RelatedProfile> relatedProfilesReturned)
            {
                contentProviderService.saveLinks(context, new ProviderFacade.FailableCallback<List<Link>>()
                {
                    @Override
                    public void onSuccess(final List<Link> linksReturned)
                    {
                        contentProviderService.saveSections(context, new ProviderFacade.FailableCallback<List<Section>>()
                        {
                            @Override
                            public void onSuccess(final List<Section> sectionsReturned)
                            {
                                // The nested closures keep the lists returned by the three earlier
                                // saves in scope, which is why the saves are chained rather than
                                // started side by side.
                                contentProviderService.saveProfile(context, new ProviderFacade.ResultCallback<Profile>()
                                {
                                    @Override
                                    public void onSuccess(Profile updatedProfile)
                                    {
                                        //Put the saved objects back into the returned profile
                                        updatedProfile.setLinks(linksReturned);
                                        updatedProfile.setRelatedProfiles(relatedProfilesReturned);
                                        updatedProfile.setSections(sectionsReturned);

                                        listener.onProfileSynchronized(updatedProfile);
                                    }

                                    @Override
                                    public void onFailed()
                                    {
                                        listener.onProfileSynchronizeError();
                                    }
                                }, newProfile);
                            }

                            @Override
                            public void onFailed()
                            {
                                listener.onProfileSynchronizeError();
                            }
                        }, sections, false);
                    }

                    @Override
                    public void onFailed()
                    {
                        listener.onProfileSynchronizeError();
                    }
                }, links, false);
            }

            @Override
            public void onFailed()
            {
                listener.onProfileSynchronizeError();
            }
        }, relatedProfiles, false);
    }

    /**
     * Returns the first profile that has a non-empty dealer brand id and whose id equals
     * profiles.getCurrent() ignoring case, or null. For example, with current "abc" and entries
     * {id "ABC", brand empty} and {id "abc", brand "x"}, the first is skipped for its empty brand
     * and the second is returned.
     */
    public Profile getCurrentProfileFromProfiles(final Profiles profiles)
    {
        boolean isFound = false;
        Profile currentProfile = null;

        if (profiles != null && AppUtils.hasElements(profiles.getProfiles()))
        {
            // The !isFound test stops the loop at the first match, so with duplicate ids the
            // earliest entry wins.
            for (int idx = 0; !isFound && idx < profiles.getProfiles().size(); ++idx)
            {
                final Profile profile = profiles.getProfiles().get(idx);

                // A profile without a dealer brand id is skipped even when its id matches the
                // current id.
                if (profile != null && AppUtils.isNotEmpty(profile.getDealerBrandId()))
                {
                    isFound = profile.getProfileId().equalsIgnoreCase(profiles.getCurrent());

                    if (isFound)
                    {
                        currentProfile = profile;
                    }
                }
            }
        }

        return currentProfile;
    }

    /**
     * Callers of synchProfile receive the outcome only through this interface, since synchProfile
     * itself returns nothing.
     */
    public interface ProfileSynchronizerListener<T>
    {
        void onProfileSynchronized(T synchronizedProfile);
        void onProfileSynchronizeError();
    }
}
