/*
 * Connects link storage to the shared ListLoader contract through one lazily created instance. A
 * list of links goes to a LinkBatchInsert on the context's ContentResolver. Its ListCallback maps
 * onItems to either a reload through loadItemsInOrder, when ordered is set, or a direct onSuccess,
 * and maps onFinished to onFailed whenever a callback is present. A single link is written through
 * the writer class that is also named LinkStore, and its UpdateListener outcomes are passed
 * straight to the ResultCallback.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.LinkBatchInsert;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.FailableCallback;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade.ResultCallback;

import java.util.List;

public class LinkStore extends ListLoader<Link> {

    private static LinkStore instance;


    /**
     * Prevent creation
     */
    private LinkStore() {
        super();

    }

    /**
     * Synchronized lazy creation, so that concurrent first callers cannot build two stores and
     * every caller gets the same instance.
     */
    public static synchronized LinkStore getInstance() {
        if (instance == null) {
            instance = new LinkStore();
        }
        return instance;
    }

    @Override
    protected BulkInsertCommand createListRequest(final Context context, final List entities,
                                                final FailableCallback callback, final boolean ordered) {
        // ordered and callback are captured as finals by the anonymous ListCallback, so the choice
        // between an ordered reload and a direct result is made only once the batch insert reports
        // its items.
        return new LinkBatchInsert(context.getContentResolver(), entities, new ListCallback<Link>() {
            @Override
            public void onFinished() {
                if (null != callback) {
                    callback.onFailed();
                }
            }

            @Override
            public void onItems(final List<Link> entities) {
                if (ordered) {
                    loadItemsInOrder(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, null);
    }

    @Override
    protected void loadItem(Context context, Link entity, FailableCallback<Link> callback) {
    }

    //Creates a new LinkWriter for the given entity.
    @Override
    protected ProviderUpdate<Link> createItemRequest(Context context, Link entity, final ResultCallback<Link> callback) {
        // The package is written out because this class shares the simple name LinkStore with the
        // writer. The callback is called with no null test, so a non-null ResultCallback is
        // required here.
        return new com.evvolio.mobiledealerconnect.common.database.writers.LinkStore(context.getContentResolver(), entity, new UpdateListener<Link>() {
            @Override
            public void onSuccess(Link resultObject) {
                callback.onSuccess(resultObject);
            }

            @Override
            public void onFailure() {
                callback.onFailed();
            }
        }, null);
    }
}
