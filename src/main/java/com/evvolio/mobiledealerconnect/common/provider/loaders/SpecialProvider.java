/*
 * Loads the specials attached to profiles, folders, content, images, videos and documents, and can
 * fill a special with its related data. Each single-special method runs a query loader, stores the
 * special on its owner, and then either reports it or, with loadRelated set, passes it to
 * loadItem. loadItem chains ProviderFacade requests so each field is set only after the previous
 * request answers, and it reports the special once its videos arrive. loadSpecialsForProfile hands
 * its whole list and callback to the inherited loadAll instead.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.load.special.ContentSpecialLoader;
import com.evvolio.mobiledealerconnect.common.load.special.DocumentSpecialLoader;
import com.evvolio.mobiledealerconnect.common.load.special.FolderSpecialLoader;
import com.evvolio.mobiledealerconnect.common.load.special.ImageSpecialLoader;
import com.evvolio.mobiledealerconnect.common.load.special.ProfileSpecialLoader;
import com.evvolio.mobiledealerconnect.common.load.special.VideoSpecialLoader;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class SpecialProvider extends SequentialLoader<Special> {

    private static SpecialProvider instance;

    private SpecialProvider() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized SpecialProvider getInstance() {
        if (instance == null) {
            instance = new SpecialProvider();
        }

        return instance;
    }

    /**
     * The special is filled in order: contents, documents, images, user profiles, videos. Each
     * request starts inside the previous step's callback, so the setters run one after another and
     * the caller sees every field set. If any step never answers, the steps after it and the
     * callback are never reached.
     */
    @Override
    protected void loadItem(final Context context, final Special item, final ProviderFacade.SuccessCallback<Special> callback) {
        ProviderFacade.getInstance().loadSpecialContents(context,
                item,
                new ProviderFacade.SuccessCallback<List<Content>>() {
                    @Override
                    public void onSuccess(List<Content> result) {
                        handleResult(result);
                    }

                    private void handleResult(List<Content> contents) {
                        // Contents are stored before documents are requested, so the special
                        // already carries them when the document request is made.
                        item.setContents(contents);

                        ProviderFacade.getInstance().loadSpecialDocuments(context,
                                item,
                                new ProviderFacade.SuccessCallback<List<Document>>() {
                                    @Override
                                    public void onSuccess(List<Document> result) {
                                        handleResult(result);
                                    }

                                    private void handleResult(List<Document> documents) {
                                        item.setDocuments(documents);

                                        ProviderFacade.getInstance().loadSpecialDocuments(context,
                                                item,
                                                new ProviderFacade.SuccessCallback<List<Document>>() {
                                                    @Override
                                                    public void onSuccess(List<Document> result) {
                                                        handleResult(result);
                                                    }

                                                    private void handleResult(List<Document> documents) {
                                                        item.setDocuments(documents);

                                                        ProviderFacade.getInstance().loadSpecialImages(context,
                                                                item,
                                                                new ProviderFacade.SuccessCallback<List<Image>>() {
                                                                    @Override
                                                                    public void onSuccess(List<Image> result) {
                                                                        handleResult(result);
                                                                    }

                                                                    private void handleResult(List<Image> images) {
                                                                        // Images are stored before user profiles are
                                                                        // requested.
                                                                        item.setImages(images);

                                                                        ProviderFacade.getInstance().loadSpecialProfiles(context,
                                                                                item,
                                                                                new ProviderFacade.SuccessCallback<Profiles>() {
                                                                                    @Override
                                                                                    public void onSuccess(Profiles result) {
                                                                                        handleResult(result);
                                                                                    }

                                                                                    private void handleResult(Profiles profiles) {
                                                                                        // The same field
                                                                                        // ProfilesProvider.loadProfilesForSpecial sets when
                                                                                        // it loads profiles for a special.
                                                                                        item.setUserProfiles(profiles);

                                                                                        ProviderFacade.getInstance().loadSpecialVideos(context,
                                                                                                item,
                                                                                                new ProviderFacade.SuccessCallback<List<Video>>() {
                                                                                                    @Override
                                                                                                    public void onSuccess(List<Video> result) {
                                                                                                        handleResult(result);
                                                                                                    }

                                                                                                    private void handleResult(List<Video> videos) {
                                                                                                        // Videos are the last step, so this is the only
                                                                                                        // place the finished special is reported.
                                                                                                        item.setVideos(videos);

                                                                                                        // A null callback is allowed: the special is still
                                                                                                        // filled, just not reported.
                                                                                                        if (callback != null) {
                                                                                                            callback.onSuccess(item);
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
                },
                false);
    }

    /**
     * Loads all specials of a profile and stores the list on it. With loadRelated, the list and
     * callback go to loadAll inherited from SequentialLoader; otherwise the list goes straight to
     * the callback.
     */
    public void loadSpecialsForProfile(final Context context, final Profile profile, final ProviderFacade.SuccessCallback<List<Special>> callback, final boolean loadRelated) {
        ProfileSpecialLoader loader = new ProfileSpecialLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        // Unchecked cast; the element type is not verified at this point.
                        handleResult((List<Special>) item);
                    }

                    private void handleResult(List<Special> specials) {
                        // Stored first, so the profile already holds the list when either loadAll
                        // or the callback receives it.
                        profile.setSpecials(specials);

                        if (loadRelated) {
                            loadAll(context, specials, callback);
                        } else {
                            callback.onSuccess(specials);
                        }
                    }
                },
                profile,
                null);

        loader.onComplete();
    }

    /**
     * Uses FolderSpecialLoader with the folder as owner. The four methods below repeat this exact
     * flow with a different loader and owner type.
     */
    public void loadSpecialForFolder(final Context context, final Folder folder, final ProviderFacade.SuccessCallback<Special> callback, final boolean loadRelated) {
        FolderSpecialLoader loader = new FolderSpecialLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        handleResult((Special) item);
                    }

                    private void handleResult(Special special) {
                        // The folder is updated even if the special is null, and a null special
                        // then goes straight to the callback when loadRelated is set.
                        folder.setSpecial(special);

                        if (loadRelated) {
                            // loadItem calls setters on the special it receives, so a null special
                            // must not reach it.
                            if (special != null) {
                                loadItem(context, special, callback);
                            } else if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            // Without loadRelated the special is reported as loaded, whether null
                            // or not.
                            callback.onSuccess(special);
                        }

                    }
                },
                folder,
                null);

        loader.onComplete();
    }

    /**
     * Same flow as loadSpecialForFolder, with ContentSpecialLoader and the content as owner; the
     * content is updated even when the special is null.
     */
    public void loadSpecialForContent(final Context context, final Content content, final ProviderFacade.SuccessCallback<Special> callback, final boolean loadRelated) {
        ContentSpecialLoader loader = new ContentSpecialLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        handleResult((Special) item);
                    }

                    private void handleResult(Special special) {
                        content.setSpecial(special);

                        if (loadRelated) {
                            if (special != null) {
                                loadItem(context, special, callback);
                            } else if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            callback.onSuccess(special);
                        }

                    }
                },
                content,
                null);

        loader.onComplete();
    }

    /**
     * Same flow as loadSpecialForFolder, with ImageSpecialLoader and the image as owner.
     */
    public void loadSpecialForImage(final Context context, final Image image, final ProviderFacade.SuccessCallback<Special> callback, final boolean loadRelated) {
        ImageSpecialLoader loader = new ImageSpecialLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        handleResult((Special) item);
                    }

                    private void handleResult(Special special) {
                        image.setSpecial(special);

                        if (loadRelated) {
                            if (special != null) {
                                loadItem(context, special, callback);
                            } else if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            callback.onSuccess(special);
                        }

                    }
                },
                image,
                null);

        loader.onComplete();
    }

    /**
     * Same flow as loadSpecialForFolder, with VideoSpecialLoader and the video as owner.
     */
    public void loadSpecialForVideo(final Context context, final Video video, final ProviderFacade.SuccessCallback<Special> callback, final boolean loadRelated) {
        VideoSpecialLoader loader = new VideoSpecialLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        handleResult((Special) item);
                    }

                    private void handleResult(Special special) {
                        video.setSpecial(special);

                        if (loadRelated) {
                            if (special != null) {
                                loadItem(context, special, callback);
                            } else if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            callback.onSuccess(special);
                        }

                    }
                },
                video,
                null);

        loader.onComplete();
    }

    /**
     * Same flow as loadSpecialForFolder, with DocumentSpecialLoader and the document as owner.
     */
    public void loadSpecialForDocument(final Context context, final Document document, final ProviderFacade.SuccessCallback<Special> callback, final boolean loadRelated) {
        DocumentSpecialLoader loader = new DocumentSpecialLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        handleResult((Special) item);
                    }

                    private void handleResult(Special special) {
                        document.setSpecial(special);

                        if (loadRelated) {
                            if (special != null) {
                                loadItem(context, special, callback);
                            } else if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            callback.onSuccess(special);
                        }

                    }
                },
                document,
                null);

        loader.onComplete();
    }
}
