/*
 * Loads images from the content resolver for a collection, a piece of content, a special or a
 * hotspot, and stores each result on that owner before reporting it. With details on, lists go to
 * the inherited loadAll and a single image to loadItem. loadItem fills one image by chaining
 * lookups for its collections, contents, hotspots and special, each started from the previous
 * step's callback. Two synchronous helpers query local image data and return their results
 * directly.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.ContentResolver;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.data.loader.image.CollectionImagesLoader;
import com.evvolio.mobiledealerconnect.common.data.loader.image.ContentImagesLoader;
import com.evvolio.mobiledealerconnect.common.data.loader.image.HotspotParentImageLoader;
import com.evvolio.mobiledealerconnect.common.data.loader.image.ImageUnreferencedCheck;
import com.evvolio.mobiledealerconnect.common.data.loader.image.LocalImagesFinder;
import com.evvolio.mobiledealerconnect.common.data.loader.image.SpecialImagesLoader;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class ImageProvider extends SequentialLoader<Image> {

    /**
     * The single shared provider. getInstance is synchronized, so concurrent first calls still
     * share one object.
     */
    private static ImageProvider instance;

    private ImageProvider() { }

    public static synchronized ImageProvider getInstance() {
        if (instance == null) {
            instance = new ImageProvider();
        }
        return instance;
    }

    /**
     * Loads the images of a collection and stores them on it. withDetails alone decides the path:
     * the list goes to loadAll even when it is empty or null, and otherwise straight to the
     * callback, which must be non-null.
     */
    public void loadImagesForCollection(Context context, final Collection collection, final
            ProviderFacade.SuccessCallback<List<Image>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new CollectionImagesLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                // Unchecked cast of the loader's untyped result. A result that is not an image
                // list fails here.
                onImagesLoaded((List<Image>) entity);
            }

            public void onImagesLoaded(List<Image> entities) {
                collection.setImages(entities);
                if (withDetails) {
                    loadAll(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, collection, null).onComplete();
    }

    /**
     * Same flow for the images of a piece of content. The list is stored on the content before
     * either path runs, and the callback is called without a null check.
     */
    public void loadImagesForContent(Context context, final Content content, final
            ProviderFacade.SuccessCallback<List<Image>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new ContentImagesLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onImagesLoaded((List<Image>) entity);
            }

            public void onImagesLoaded(List<Image> entities) {
                content.setImages(entities);
                if (withDetails) {
                    loadAll(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, content, null).onComplete();
    }

    /**
     * Same flow for the images of a special. The list is stored on the special before either path
     * runs.
     */
    public void loadImagesForSpecial(Context context, final Special special, final
            ProviderFacade.SuccessCallback<List<Image>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new SpecialImagesLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onImagesLoaded((List<Image>) entity);
            }

            public void onImagesLoaded(List<Image> entities) {
                special.setImages(entities);
                if (withDetails) {
                    loadAll(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, special, null).onComplete();
    }

    /**
     * Loads the parent image of a hotspot and stores it on the hotspot. With details on, a null
     * image still goes to loadItem.
     */
    public void loadImageForHotspot(Context context, final Hotspot hotspot, final
            ProviderFacade.SuccessCallback<Image> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new HotspotParentImageLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onImageLoaded((Image) entity);
            }

            public void onImageLoaded(Image entity) {
                // Set before the branch, so the hotspot holds the parent image, possibly null,
                // before loadItem or the callback starts.
                hotspot.setParentImage(entity);
                if (withDetails) {
                    loadItem(context, entity, callback);
                } else {
                    callback.onSuccess(entity);
                }
            }
        }, hotspot, null).onComplete();
    }

    @Override
    protected void loadItem(final Context context, final Image image, final ProviderFacade
            .SuccessCallback<Image> callback) {
        // The order is collections, contents, hotspots, then special. Each lookup starts inside
        // the previous callback, so every setter on image has run before the next query, and all
        // four pass false as their last argument.
        ProviderFacade.getInstance().loadImageCollections(context, image, new ProviderFacade
                .SuccessCallback<List<Collection>>() {
            @Override
            public void onSuccess(List<Collection> entities) {
                onCollectionsLoaded(entities);
            }

            public void onCollectionsLoaded(List<Collection> entities) {
                image.setCollections(entities);
                ProviderFacade.getInstance().loadImageContents(context, image, new
                        ProviderFacade.SuccessCallback<List<Content>>() {
                    @Override
                    public void onSuccess(List<Content> entities) {
                        onContentsLoaded(entities);
                    }

                    public void onContentsLoaded(List<Content> entities) {
                        image.setContents(entities);
                        ProviderFacade.getInstance().loadImageHotspots(context, image, new
                                ProviderFacade.SuccessCallback<List<Hotspot>>() {
                            @Override
                            public void onSuccess(List<Hotspot> entities) {
                                onHotspotsLoaded(entities);
                            }

                            public void onHotspotsLoaded(List<Hotspot> entities) {
                                image.setHotspots(entities);
                                ProviderFacade.getInstance().loadImageSpecials(context, image, new
                                        ProviderFacade.SuccessCallback<Special>() {
                                    @Override
                                    public void onSuccess(Special entity) {
                                        onSpecialLoaded(entity);
                                    }

                                    public void onSpecialLoaded(Special entity) {
                                        image.setSpecial(entity);
                                        // The caller's callback may be null. When present, it
                                        // receives the same image object that was passed in, now
                                        // filled.
                                        if (callback != null) {
                                            callback.onSuccess(image);
                                        }
                                    }
                                }, false);
                            }
                        }, false);
                    }
                }, false);
            }
        }, false);
    }

    /**
     * Synchronous: builds an ImageUnreferencedCheck for the image id and collection id and returns
     * its isUnreferenced result unchanged. What true or false means is therefore decided by that
     * check.
     */
    public Boolean checkImageExists(Context context, String imageId, String collectionId) {
        ImageUnreferencedCheck imageFinder = new ImageUnreferencedCheck(context, imageId,
                collectionId);
        return imageFinder.isUnreferenced();
    }

    /**
     * Synchronous: returns the images that LocalImagesFinder reports as having no local path.
     */
    public List<Image> fetchImages(Context context) {
        LocalImagesFinder localImagesFinder = new LocalImagesFinder(context);
        return localImagesFinder.findImagesWithoutLocalPath();
    }
}
