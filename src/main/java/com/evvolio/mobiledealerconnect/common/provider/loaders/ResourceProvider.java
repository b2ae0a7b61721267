/*
 * Finds resources in two ways. loadResourceForHotspot links the queried resource to its hotspot
 * and, with loadRelated set, passes it to loadItem. loadItem asks ProviderFacade for the
 * resource's hotspot and sets it before reporting. loadResources instead returns its list directly
 * as a return value, with no callback.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.load.resource.HotspotResourceLoader;
import com.evvolio.mobiledealerconnect.common.load.resource.UnsavedResourceFinder;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class ResourceProvider extends SequentialLoader<Resource> {

    private static ResourceProvider instance;

    private ResourceProvider() {
    }

    public static synchronized ResourceProvider getInstance() {
        if (instance == null) {
            instance = new ResourceProvider();
        }

        return instance;
    }

    @Override
    protected void loadItem(final Context context, final Resource item, final ProviderFacade.SuccessCallback<Resource> callback) {
        ProviderFacade.getInstance().loadResourceHotspots(context,
                item,
                new ProviderFacade.SuccessCallback<Hotspot>() {
                    @Override
                    public void onSuccess(Hotspot result) {
                        handleResult(result);
                    }

                    private void handleResult(Hotspot hotspot) {
                        item.setHotspot(hotspot);

                        if (callback != null) {
                            callback.onSuccess(item);
                        }
                    }
                },
                false);
    }

    public void loadResourceForHotspot(final Context context, final Hotspot hotspot, final ProviderFacade.SuccessCallback<Resource> callback, final boolean loadRelated) {
        HotspotResourceLoader loader = new HotspotResourceLoader(
                context.getContentResolver(),
                new AsyncOperation() {

                    @Override
                    public void readCommandPerformed(Object item) {
                        handleResult((Resource) item);
                    }

                    private void handleResult(Resource resource) {
                        // The hotspot gets the resource before any enrichment, so it holds the
                        // resource in both branches.
                        hotspot.setResource(resource);

                        if (loadRelated) {
                            loadItem(context, resource, callback);
                        } else {
                            // Without loadRelated the resource is reported as loaded, and the
                            // callback must be non-null here.
                            callback.onSuccess(resource);
                        }
                    }
                },
                hotspot,
                null);

        loader.onComplete();
    }

    /**
     * Blocking call: the caller receives the finder's list as the return value on the calling
     * thread.
     */
    public List<Resource> loadResources(final Context context) {
        UnsavedResourceFinder finder = new UnsavedResourceFinder(context);
        return finder.findUnsavedResources();
    }
}
