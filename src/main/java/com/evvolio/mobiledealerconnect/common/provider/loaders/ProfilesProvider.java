/*
 * Loads profiles and can fill each one with its links, menu items, related profiles, collections,
 * specials and sections before handing the whole Profiles object back. loadProfiles and
 * loadProfilesForSpecial each build a query loader whose AsyncOperation casts the delivered Object
 * to Profiles. That result is either returned as it is or passed to loadItem. loadItem starts one
 * chain of ProviderFacade requests per profile, each started in the loop without waiting for the
 * previous one. All the chains share one AtomicInteger countdown, so the caller's callback runs
 * once, after the last chain finishes. A single lazily created instance is shared through
 * getInstance.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.profile2.ProfileLoader;
import com.evvolio.mobiledealerconnect.common.query.profile2.SpecialProfileLoader;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Typed to Profiles, so loadItem receives the whole collection at once rather than one profile per
 * call.
 */
public class ProfilesProvider extends SequentialLoader<Profiles> {

    /**
     * The one shared instance; it stays null until getInstance first runs.
     */
    private static ProfilesProvider instance;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private ProfilesProvider() {
    }

    /**
     * Synchronized so two threads calling at the same moment cannot both see null and create two
     * instances.
     */
    public static synchronized ProfilesProvider getInstance() {
        if (instance == null) {
            instance = new ProfilesProvider();
        }

        return instance;
    }

    @Override
    protected void loadItem(final Context context, final Profiles item, final ProviderFacade.SuccessCallback<Profiles> callback) {
        List<Profile> profiles = item.getProfiles();

        // When AppUtils.hasElements reports nothing to enrich, the else branch answers at once,
        // since no chain would ever run to count down.
        if (AppUtils.hasElements(profiles)) {
            // Starts at the number of profiles, for example 3. Each finished chain decrements it,
            // and only the one that takes it from 1 to 0 reports. The atomic decrement keeps the
            // count right even if chains finish on different threads.
            final AtomicInteger remaining = new AtomicInteger(profiles.size());
            // The loop variable is effectively final, so every nested anonymous callback captures
            // the profile of its own iteration.
            for (Profile profile : profiles) {
                ProviderFacade.getInstance().loadProfileLinks(context,
                        profile,
                        new ProviderFacade.SuccessCallback<List<Link>>() {
                            @Override
                            public void onSuccess(List<Link> result) {
                                handleResult(result);
                            }

                            // Each step is a private handleResult overload inside its anonymous
                            // callback, and onSuccess only delegates to it.
                            private void handleResult(List<Link> links) {
                                // Links are stored before menu items are requested, and each later
                                // step follows the same store-then-request pattern.
                                profile.setLinks(links);

                                ProviderFacade.getInstance().loadProfileMenuItems(context,
                                        profile,
                                        new ProviderFacade.SuccessCallback<List<MenuItem>>() {
                                            @Override
                                            public void onSuccess(List<MenuItem> result) {
                                                handleResult(result);
                                            }

                                            private void handleResult(List<MenuItem> menuItems) {
                                                profile.setMenu(menuItems);

                                                ProviderFacade.getInstance().loadProfileRelatedProfiles(context,
                                                        profile,
                                                        new ProviderFacade.SuccessCallback<List<RelatedProfile>>() {
                                                            @Override
                                                            public void onSuccess(List<RelatedProfile> result) {
                                                                handleResult(result);
                                                            }

                                                            private void handleResult(List<RelatedProfile> relatedProfiles) {
                                                                profile.setRelatedProfiles(relatedProfiles);

                                                                ProviderFacade.getInstance().loadProfileCollections(context,
                                                                        profile,
                                                                        new ProviderFacade.SuccessCallback<List<Collection>>() {
                                                                            @Override
                                                                            public void onSuccess(List<Collection> result) {
                                                                                handleResult(result);
                                                                            }

                                                                            private void handleResult(List<Collection> collections) {
                                                                                profile.setCollections(collections);

                                                                                ProviderFacade.getInstance().loadProfileSpecials(context,
                                                                                        profile,
                                                                                        new ProviderFacade.SuccessCallback<List<Special>>() {
                                                                                            @Override
                                                                                            public void onSuccess(List<Special> result) {
                                                                                                handleResult(result);
                                                                                            }

                                                                                            private void handleResult(List<Special> specials) {
                                                                                                profile.setSpecials(specials);

                                                                                                // Without a callback there is no one to notify, so
                                                                                                // the chain ends after specials. The sections
                                                                                                // request and the countdown are skipped.
                                                                                                if (callback != null) {
                                                                                                    ProviderFacade.getInstance().loadProfileSections(context,
                                                                                                            profile,
                                                                                                            new ProviderFacade.SuccessCallback<List<Section>>() {
                                                                                                                @Override
                                                                                                                public void onSuccess(List<Section> result) {
                                                                                                                    handleResult(result);
                                                                                                                }

                                                                                                                private void handleResult(List<Section> sections) {
                                                                                                                    profile.setSections(sections);
                                                                                                                    // Fires once with the whole Profiles item, after
                                                                                                                    // the chain of the last profile has finished.
                                                                                                                    if (remaining.decrementAndGet() == 0) {
                                                                                                                        callback.onSuccess(item);
                                                                                                                    }
                                                                                                                }
                                                                                                            });
                                                                                                }
                                                                                            }
                                                                                        },
                                                                                        false);
                                                                            }
                                                                        },
                                                                        false);
                                                            }
                                                        },
                                                        false);
                                            }
                                        },
                                        false);
                            }
                        },
                        false);
            }
        } else {
            // The item goes back unchanged, with no enrichment.
            callback.onSuccess(item);
        }
    }

    /**
     * Queries every profile through ProfileLoader. With loadRelated false the callback receives
     * the bare Profiles; with true it receives the same object after loadItem has filled each
     * profile in place.
     */
    public void loadProfiles(final Context context, final ProviderFacade.SuccessCallback<Profiles> callback, final boolean loadRelated) {
        ProfileLoader loader = new ProfileLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        // The loader delivers a plain Object; the cast expects a Profiles and
                        // throws ClassCastException for any other type.
                        handleResult((Profiles) item);
                    }

                    private void handleResult(Profiles profiles) {
                        if (loadRelated) {
                            loadItem(context, profiles, callback);
                        } else {
                            callback.onSuccess(profiles);
                        }
                    }
                },
                null);

        // onComplete is the only call made on the loader after construction; the result comes back
        // only through readCommandPerformed above.
        loader.onComplete();
    }

    /**
     * Same flow as loadProfiles, but the profiles come from SpecialProfileLoader for the given
     * special.
     */
    public void loadProfilesForSpecial(final Context context, final Special special, final ProviderFacade.SuccessCallback<Profiles> callback, final boolean loadRelated) {
        SpecialProfileLoader loader = new SpecialProfileLoader(
                context.getContentResolver(),
                special,
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        handleResult((Profiles) item);
                    }

                    private void handleResult(Profiles profiles) {
                        // The special is given the Profiles before enrichment, so it holds the
                        // same object whose profiles loadItem then fills.
                        special.setUserProfiles(profiles);

                        if (loadRelated) {
                            loadItem(context, profiles, callback);
                        } else {
                            callback.onSuccess(profiles);
                        }
                    }
                },
                null);

        loader.onComplete();
    }
}
