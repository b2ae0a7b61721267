/*
 * Loads links from the content resolver, either for a profile or for a piece of content, and
 * stores the list on that owner before reporting it. With details on, the list goes to the
 * inherited loadAll. loadItem fills one link with its content through ProviderFacade and then
 * reports the link.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.ContentResolver;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.link.LinkContentQuery;
import com.evvolio.mobiledealerconnect.common.query.link.LinkProfileQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class LinkProvider extends SequentialLoader<Link> {

    /**
     * The single shared provider, created on the first call to the synchronized getInstance.
     */
    private static LinkProvider instance;

    private LinkProvider() { }

    public static synchronized LinkProvider getInstance() {
        if (instance == null) {
            instance = new LinkProvider();
        }
        return instance;
    }

    /**
     * Loads a profile's links and stores the bare list on the profile before loadAll or the
     * callback runs. On the path without details, the callback is called without a null check.
     */
    public void loadLinksForProfile(Context context, final Profile profile, final
            ProviderFacade.SuccessCallback<List<Link>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new LinkProfileQuery(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                // Unchecked cast of the loader's untyped result to a link list.
                onLinksLoaded((List<Link>) entity);
            }

            public void onLinksLoaded(List<Link> entities) {
                profile.setLinks(entities);
                if (withDetails) {
                    loadAll(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, profile, null).onComplete();
    }

    /**
     * Same flow for the links of a piece of content. withDetails alone sends the list to loadAll,
     * even when it is empty.
     */
    public void loadLinksForContent(Context context, final Content content, final
            ProviderFacade.SuccessCallback<List<Link>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new LinkContentQuery(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onLinksLoaded((List<Link>) entity);
            }

            public void onLinksLoaded(List<Link> entities) {
                content.setLinks(entities);
                if (withDetails) {
                    loadAll(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, content, null).onComplete();
    }

    @Override
    protected void loadItem(final Context context, final Link link, final ProviderFacade
            .SuccessCallback<Link> callback) {
        // The content is requested with false as the last argument. The link is reported only
        // after setContent has run, and the callback here may be null.
        ProviderFacade.getInstance().loadLinkContent(context, link, new ProviderFacade
                .SuccessCallback<Content>() {
            @Override
            public void onSuccess(Content entity) {
                onContentLoaded(entity);
            }

            public void onContentLoaded(Content entity) {
                link.setContent(entity);
                if (callback != null) {
                    callback.onSuccess(link);
                }
            }
        }, false);
    }
}
