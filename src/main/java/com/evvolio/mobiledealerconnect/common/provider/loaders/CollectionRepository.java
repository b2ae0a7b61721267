/*
 * Loads collections and collection link rows through query commands, each started immediately with
 * onComplete and answering through an AsyncOperation. The per-model loaders store the result on
 * the given profile, image, video or document. They then either hand the list straight to the
 * caller or, when the boolean flag is true, run SequentialLoader.loadAll, which calls loadItem on
 * each collection in turn. loadItem fills a collection with its documents, images and videos
 * through three chained ProviderFacade calls, so in that mode the caller's callback fires only
 * after the last collection is populated.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.data.query.collection.CollectionByIdQuery;
import com.evvolio.mobiledealerconnect.common.data.query.collection.DocumentCollectionLinksQuery;
import com.evvolio.mobiledealerconnect.common.data.query.collection.DocumentCollectionsQuery;
import com.evvolio.mobiledealerconnect.common.data.query.collection.ImageCollectionLinksQuery;
import com.evvolio.mobiledealerconnect.common.data.query.collection.ImageCollectionsQuery;
import com.evvolio.mobiledealerconnect.common.data.query.collection.ProfileCollectionsQuery;
import com.evvolio.mobiledealerconnect.common.data.query.collection.VideoCollectionLinksQuery;
import com.evvolio.mobiledealerconnect.common.data.query.collection.VideoCollectionsQuery;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.CollectionToDocument;
import com.evvolio.mobiledealerconnect.common.model.CollectionToImage;
import com.evvolio.mobiledealerconnect.common.model.CollectionToVideo;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class CollectionRepository extends SequentialLoader<Collection> {

    /**
     * Single shared instance, created lazily by getInstance and only assigned while it is still
     * null.
     */
    private static CollectionRepository instance;

    private CollectionRepository() {
    }

    public static synchronized CollectionRepository getInstance() {
        if (instance == null) {
            instance = new CollectionRepository();
        }
        return instance;
    }

    /**
     * Unlike the other loaders, this query is built from the Context itself rather than its
     * ContentResolver. The caller's AsyncOperation is handed over directly, with no
     * post-processing.
     */
    public void loadCollection(Context context, String collectionId, AsyncOperation<Collection> callback) {
        CollectionByIdQuery collectionByIdQuery = new CollectionByIdQuery(context, callback, collectionId);
        collectionByIdQuery.onComplete();
    }

    /**
     * Example: with unused true and three collections, loadItem runs three times, one after
     * another. callback then receives the same list object, now with documents, images and videos
     * set on each entry. With unused false it receives the list exactly as the query returned it.
     */
    public void loadCollectionsForProfile(Context context, Profile profile, ProviderFacade.SuccessCallback<List<Collection>> callback, boolean unused) {
        ProfileCollectionsQuery command = new ProfileCollectionsQuery(context.getContentResolver(), new AsyncOperation<List<Collection>>() {
            @Override
            public void readCommandPerformed(List<Collection> collections) {
                handleCollections(collections);
            }

            public void handleCollections(final List<Collection> collections) {
                // The list is stored on the profile before any detail loading, so the profile
                // holds the same list object whose entries loadAll later fills in.
                profile.setCollections(collections);
                // On an empty list, loadAll calls back at once with that list instead of calling
                // loadItem.
                if(unused)
                    loadAll(context, collections, callback);
                else
                    callback.onSuccess(collections);
            }
        }, profile, null);
        command.onComplete();
    }

    public void loadCollectionsForImage(Context context, Image image, ProviderFacade.SuccessCallback<List<Collection>> callback, boolean unused) {
        ImageCollectionsQuery command = new ImageCollectionsQuery(context.getContentResolver(), new AsyncOperation<List<Collection>>() {
            @Override
            public void readCommandPerformed(List<Collection> collections) {
                handleCollections(collections);
            }

            public void handleCollections(final List<Collection> collections) {
                image.setCollections(collections);
                if(unused)
                    loadAll(context, collections, callback);
                else
                    callback.onSuccess(collections);
            }
        }, image, null);
        command.onComplete();
    }

    /**
     * The flag is not read here: link rows go straight to the callback with no per-item loading.
     */
    public void loadImageLinks(Context context, List<Image> images, ProviderFacade.SuccessCallback<List<CollectionToImage>> callback, boolean unused) {
        ImageCollectionLinksQuery command = new ImageCollectionLinksQuery(context.getContentResolver(), new AsyncOperation<List<CollectionToImage>>() {
            @Override
            public void readCommandPerformed(List<CollectionToImage> links) {
                handleLinks(links);
            }

            public void handleLinks(final List<CollectionToImage> links) {
                callback.onSuccess(links);
            }
        }, images, null);
        command.onComplete();
    }

    /**
     * Same flow as the profile and image loaders, with the result stored on the video through
     * setCollections.
     */
    public void loadCollectionsForVideo(Context context, Video video, ProviderFacade.SuccessCallback<List<Collection>> callback, boolean unused) {
        VideoCollectionsQuery command = new VideoCollectionsQuery(context.getContentResolver(), new AsyncOperation<List<Collection>>() {
            @Override
            public void readCommandPerformed(List<Collection> collections) {
                handleCollections(collections);
            }

            public void handleCollections(final List<Collection> collections) {
                video.setCollections(collections);
                if(unused)
                    loadAll(context, collections, callback);
                else
                    callback.onSuccess(collections);
            }
        }, video, null);
        command.onComplete();
    }

    /**
     * Like loadImageLinks, this passes the query's link rows straight to the callback without
     * reading the flag.
     */
    public void loadVideoLinks(Context context, List<Video> videos, ProviderFacade.SuccessCallback<List<CollectionToVideo>> callback, boolean unused) {
        VideoCollectionLinksQuery command = new VideoCollectionLinksQuery(context.getContentResolver(), new AsyncOperation<List<CollectionToVideo>>() {
            @Override
            public void readCommandPerformed(List<CollectionToVideo> links) {
                handleLinks(links);
            }

            public void handleLinks(final List<CollectionToVideo> links) {
                callback.onSuccess(links);
            }
        }, videos, null);
        command.onComplete();
    }

    public void loadCollectionsForDocument(Context context, Document document, ProviderFacade.SuccessCallback<List<Collection>> callback, boolean unused) {
        DocumentCollectionsQuery command = new DocumentCollectionsQuery(context.getContentResolver(), new AsyncOperation<List<Collection>>() {
            @Override
            public void readCommandPerformed(List<Collection> collections) {
                handleCollections(collections);
            }

            public void handleCollections(final List<Collection> collections) {
                document.setCollections(collections);
                if(unused)
                    loadAll(context, collections, callback);
                else
                    callback.onSuccess(collections);
            }
        }, document, null);
        command.onComplete();
    }

    public void loadDocumentLinks(Context context, List<Document> documents, ProviderFacade.SuccessCallback<List<CollectionToDocument>> callback, boolean unused) {
        DocumentCollectionLinksQuery command = new DocumentCollectionLinksQuery(context.getContentResolver(), new AsyncOperation<List<CollectionToDocument>>() {
            @Override
            public void readCommandPerformed(List<CollectionToDocument> links) {
                handleLinks(links);
            }

            public void handleLinks(final List<CollectionToDocument> links) {
                callback.onSuccess(links);
            }
        }, documents, null);
        command.onComplete();
    }

    /**
     * Populates one collection in three steps that run strictly in order, because each request
     * starts only inside the previous one's success callback: documents, then images, then videos.
     * Each nested load passes false, so no further detail loading is triggered. The raw
     * SuccessCallback results are cast to the expected list types.
     */
    @Override
    protected void loadItem(final Context context, final Collection collection, final ProviderFacade.SuccessCallback<Collection> callback) {
        ProviderFacade.getInstance().loadCollectionDocuments(context, collection, new ProviderFacade.SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                handleDocuments((List<Document>) result);
            }

            public void handleDocuments(final List<Document> documents) {
                // Each setter runs before the next request starts, so by the time callback fires
                // all three lists are set on the collection.
                collection.setDocuments(documents);
                ProviderFacade.getInstance().loadCollectionImages(context, collection, new ProviderFacade.SuccessCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleImages((List<Image>) result);
                    }

                    public void handleImages(final List<Image> images) {
                        collection.setImages(images);
                        ProviderFacade.getInstance().loadCollectionVideos(context, collection, new ProviderFacade.SuccessCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                handleVideos((List<Video>) result);
                            }

                            public void handleVideos(final List<Video> videos) {
                                collection.setVideos(videos);
                                // A null callback is allowed; the collection is still populated in
                                // place.
                                if (callback != null)
                                    callback.onSuccess(collection);
                            }

                        }, false);
                    }
                }, false);
            }
        }, false);
    }
}
