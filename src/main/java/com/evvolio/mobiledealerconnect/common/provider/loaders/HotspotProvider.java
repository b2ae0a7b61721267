/*
 * Loads hotspots from the content resolver, either every hotspot of an image or the single hotspot
 * of a resource, and stores each result on its owner before reporting it. With details on, a list
 * goes to the inherited loadAll and a single hotspot to loadItem. loadItem fills in a hotspot's
 * parent image and then its resource through ProviderFacade, one after the other, before handing
 * the hotspot to the callback.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.ContentResolver;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.data.loader.hotspot.ParentImageHotspotsLoader;
import com.evvolio.mobiledealerconnect.common.data.loader.hotspot.ResourceHotspotLoader;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class HotspotProvider extends SequentialLoader<Hotspot> {

    /**
     * The single shared provider, created on the first call to the synchronized getInstance.
     */
    private static HotspotProvider instance;

    private HotspotProvider() { }

    public static synchronized HotspotProvider getInstance() {
        if (instance == null) {
            instance = new HotspotProvider();
        }
        return instance;
    }

    /**
     * Loads the hotspots of an image and stores them on it. With details on, the list goes to
     * loadAll whatever its size, null or empty included. Otherwise the callback, which must be
     * non-null, receives the list directly.
     */
    public void loadHotspots(Context context, final Image image,
            final ProviderFacade.SuccessCallback<List<Hotspot>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new ParentImageHotspotsLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                // Unchecked cast of the loader's untyped result. A result that is not a hotspot
                // list throws a ClassCastException here.
                onHotspotsLoaded((List<Hotspot>) entity);
            }

            public void onHotspotsLoaded(List<Hotspot> entities) {
                image.setHotspots(entities);
                if (withDetails) {
                    loadAll(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, image, null).onComplete();
    }

    /**
     * Loads the hotspot of a resource and stores it on the resource. With details on, a null
     * hotspot is passed straight to the callback instead of to loadItem.
     */
    public void loadHotspot(Context context, final Resource resource, final ProviderFacade
            .SuccessCallback<Hotspot> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new ResourceHotspotLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onHotspotLoaded((Hotspot) entity);
            }

            public void onHotspotLoaded(Hotspot entity) {
                // Stored before the branch, so the resource holds the result, null or not, before
                // loadItem or the callback runs.
                resource.setHotspot(entity);
                if (withDetails && entity != null) {
                    loadItem(context, entity, callback);
                } else {
                    callback.onSuccess(entity);
                }
            }
        }, resource, null).onComplete();
    }

    @Override
    protected void loadItem(final Context context, final Hotspot hotspot, final ProviderFacade
            .SuccessCallback<Hotspot> callback) {
        // The resource lookup starts only from inside the image callback, so setParentImage always
        // runs before the resource query, and both lookups pass false as their last argument. The
        // callback may be null and receives the same hotspot object.
        ProviderFacade.getInstance().loadHotspotImage(context, hotspot, new ProviderFacade
                .SuccessCallback<Image>() {
            @Override
            public void onSuccess(Image entity) {
                onImageLoaded(entity);
            }

            public void onImageLoaded(Image entity) {
                hotspot.setParentImage(entity);
                ProviderFacade.getInstance().loadHotspotResource(context, hotspot, new
                        ProviderFacade.SuccessCallback<Resource>() {
                    @Override
                    public void onSuccess(Resource entity) {
                        onResourceLoaded(entity);
                    }

                    public void onResourceLoaded(Resource entity) {
                        hotspot.setResource(entity);
                        if (callback != null) {
                            callback.onSuccess(hotspot);
                        }
                    }
                }, false);
            }
        }, false);
    }
}
