/*
 * Serves wholegoods navigation folders and content through three tiers: an in-memory map checked
 * against a 15-minute window, then the local database via ProviderFacade, then a network request
 * via ApiClientFactory. On a memory miss a load reads the database, delivers any hit to the
 * callback, and then always issues the network call, so a caller can receive onData twice, first
 * with stored data and then with fresh data. The network response refreshes the memory map. When
 * the database had data, the response goes to a per-load sync task as its second value; otherwise
 * it is written straight to storage. The single shared instance keeps both maps for as long as the
 * process lives.
 */
package com.evvolio.mobiledealerconnect.common.sync;

import android.content.Context;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsContentResponse;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsNavigationTreeResponse;
import com.evvolio.mobiledealerconnect.common.network.request.NavigationTreeRequest;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.sync.callback.SyncCallback;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WholegoodsCache {


    /**
     * Lazily created by getInstance; both cache maps below are shared by every caller through it.
     */
    private static WholegoodsCache instance;

    /**
     * 15 min
     */
    private final long ttlMillis = 15* 60 * 1000;

    /**
     * Keyed by the content id taken from the network response, not by the requested id.
     */
    private Map<String, GetWholegoodsContentResponse> contentCache = new HashMap<String, GetWholegoodsContentResponse>();
    /**
     * Keyed by cacheKey(menuItemId, brandId), so the same menu item under different brands is
     * cached separately.
     */
    private Map<String, GetWholegoodsNavigationTreeResponse> navigationCache = new HashMap<String, GetWholegoodsNavigationTreeResponse>();

    private WholegoodsCache() {}

    public static synchronized WholegoodsCache getInstance() {
        if (instance == null) {
            instance = new WholegoodsCache();
        }

        return instance;
    }


    public void loadNavigationTree(final Context context, final Handler bgHandler, final SyncCallback<List<Folder>> callback, final String menuItemId, final String brandId) {
        Logger.logMessage("####### SYNC: menuItemId = " + menuItemId);
        // A fresh entry answers from memory alone, with no database read and no network call.
        if (isNavigationFresh(menuItemId, brandId)) {
            Logger.logMessage("####### SYNC: reading from memory: folder size = " + navigationCache.get(cacheKey(menuItemId, brandId)).getFolders().size());
            callback.onData(navigationCache.get(cacheKey(menuItemId, brandId)).getFolders());
        }
        else {

            // One task per load; its first value records the database folders so the network
            // handler can decide between synchronizing and filling.
            final FolderSyncTask task = new FolderSyncTask(context, callback);
            // Only the id is set, because the database query needs nothing else from the menu
            // item.
            MenuItem mi = new MenuItem();
            mi.setId(menuItemId);
            final ProviderFacade.SuccessCallback success = new ProviderFacade.SuccessCallback() {
                @Override
                public void onSuccess(Object result) {
                    List<Folder> folders = (List<Folder>)result;
                    Logger.logMessage("####### SYNC: reading from DB: folder size = " + folders.size());
                    // An empty or null result is treated as a miss: nothing is delivered and the
                    // task is cleared, so the network path does a first fill instead of a sync.
                    if (AppUtils.hasElements(folders)) {
                        task.setFirstValue(folders);
                        // data from the local DB is returned now if there was a "hit", against the database
                        callback.onData(folders);
                    }
                    else {
                        task.reset();
                    }

                    // Runs after both branches, so the network is queried even when the database
                    // already answered.
                    fetchNavigationTree(context, menuItemId, brandId, callback, task, bgHandler);
                }
            };

            ProviderFacade.getInstance().loadMenuItemFolders(context, mi, success, true);
        }
    }


    private void fetchNavigationTree(final Context context, final String menuItemId, final String brandId, final SyncCallback<List<Folder>> callback, final FolderSyncTask task, final Handler bgHandler) {
        final NavigationTreeRequest.NavigationTreeCallback cb = new NavigationTreeRequest.NavigationTreeCallback(bgHandler) {
            @Override
            public void onSuccess(GetWholegoodsNavigationTreeResponse response, String id) {
                Logger.logMessage("####### SYNC: reading from Network: menuItemId = " + id);
                Logger.logMessage("####### SYNC: reading from Network: folder size = " + response.getFolders().size());
                Logger.logMessage("####### SYNC: getWholegoodsNavigationTreePerformed, TIMESTAMP = " + response.getTimestamp());
                logFolders(response);
                // The key uses the id reported back with the response, combined with the brandId
                // captured from the request.
                navigationCache.put(cacheKey(id, brandId), response);
                // data from the remote server is returned now
                callback.onData(response.getFolders());


                // Database folders exist, so the network list becomes the task's second value for
                // reconciliation rather than being inserted over them.
                if (AppUtils.hasElements(task.getFirstValue())) {
                    Logger.logMessage("####### SYNC: Network response ready to synchronize");
                    task.setSecondValue(response.getFolders());
                }
                else {
                    Logger.logMessage("####### SYNC: Network response ready to fill");
                    // No stored folders, so the network folders are written directly; a null
                    // callback means completion of the write is not reported.
                    new FolderLoader(context).loadFolders(response.getFolders(), null);
                }
            }
            @Override public void onError(int error) {
                Logger.logExceptionWithMessage("####### SYNC: getWholegoodsNavigationTreeFailed: " + context.getResources().getString(error), null);
                task.reset();

                if (AppUtils.isListEmpty(task.getFirstValue())) {
                    callback.onErrorResource(error);
                }
            }
            @Override public void onFailure(String message) {
                Logger.logExceptionWithMessage("####### SYNC: getWholegoodsNavigationTreeFailed: " + message, null);
                task.reset();

                if (AppUtils.isListEmpty(task.getFirstValue())) {
                    callback.onError(message);
                }
            }
        };

        Logger.logMessage("####### SYNC: performing net call");
        ApiClientFactory.getInstance().enqueueNavigationTree(cb, menuItemId, brandId);
    }


    /**
     * Same flow as loadNavigationTree: memory, then database, then network. The freshness check
     * uses only the content id, so the content service does not affect cache hits.
     */
    public void loadContent(final Context context, final String contentId, final String contentService, final Handler mBgHandler, final SyncCallback<Content> callback) {
        // Memory hit: the content is delivered as data and also as an update with no previous
        // value.
        if (isContentFresh(contentId)) {
            callback.onData(contentCache.get(contentId).getContent());
            callback.onContentUpdated(null, contentCache.get(contentId).getContent());
        }
        else {
            Logger.logMessage("####### SYNC: content memory not available");
            // The task's first value will hold the database content, if any, for the network
            // handler to compare against.
            final ContentSyncTask task = new ContentSyncTask(context, callback);

            Logger.logMessage("####### SYNC: reading from DB");
            ProviderFacade.SuccessCallback success = new ProviderFacade.SuccessCallback() {
                @Override public void onSuccess(Object result) {
                    Content c = (Content)result;
                    if (c != null) {
                        Logger.logMessage("####### SYNC: DB not empty, ready to synchronize, contentID = " + c.getId() + " title = " + c.getTitle());
                        GetWholegoodsContentResponse wcr = new GetWholegoodsContentResponse();
                        wcr.setContent(c);
                        // A database hit is recorded on the task and delivered right away; the
                        // network result may follow as a second onData.
                        task.setFirstValue(c);
                        callback.onData(c);
                    }
                    else {
                        Logger.logMessage("####### SYNC: DB empty, ready to first insert");
                        // Clearing the task makes the network handler take the first-insert path.
                        task.reset();
                    }

                    // performing the fetch after the DB query
                    fetchContent(context, contentId, contentService, callback, task, mBgHandler);
                }
            };
            ProviderFacade.getInstance().loadContentById(context, contentId, success, true);
        }
    }

    private void fetchContent(final Context context, final String contentId, final String contentService, final SyncCallback<Content> callback, final ContentSyncTask task, final Handler mBgHandler) {
        final WholegoodsContentRequest.WholegoodsContentCallback cb = new WholegoodsContentRequest.WholegoodsContentCallback(mBgHandler) {
            @Override public void getWholegoodsContentPerformed(GetWholegoodsContentResponse response) {
                Logger.logMessage("####### SYNC: getWholegoodsNavigationTreePerformed, TIMESTAMP = " + response.getTimestamp());
                // The memory entry is stored under the response's own content id; a later
                // isContentFresh(contentId) hits only if that id equals the requested one.
                contentCache.put(response.getContent().getId(), response);
                callback.onData(response.getContent());

                Logger.logMessage("####### SYNC: From remote middle, images size = " + response.getContent().getImages().size());

                // Stored content exists, so the network content is handed to the task as its
                // second value instead of being saved directly.
                if (task.getFirstValue() != null) {
                    Logger.logMessage("####### SYNC: Network response ready to synchronize");
                    task.setSecondValue(response.getContent());
                }
                else {
                    Logger.logMessage("####### SYNC: Network response ready to fill");
                    // First insert: once the save succeeds, the saved content is reported through
                    // onContentUpdated with no old value. Save errors are not forwarded to the
                    // caller.
                    new ContentSynchronizer(context).saveContent(response.getContent(), new SyncCallback<Content>() {
                        @Override
                        public void onData(Content content) {
                            callback.onContentUpdated(null, content);
                        }

                        @Override
                        public void onErrorResource(int error) {
                        }

                        @Override
                        public void onError(String message) {
                        }
                    });
                }

                Logger.logMessage("####### SYNC: From remote end, images size = " + response.getContent().getImages().size());
            }
            // Network errors reset the task. The caller is notified only when no database data
            // was delivered.
            @Override public void getWholegoodsContentFailed(int error) {
                Logger.logExceptionWithMessage("getWholegoodsContentFailed: " + context.getResources().getString(error), null);
                // The check must come before reset, because reset clears the first value and would
                // make every failure look like "no database data".
                if (task.getFirstValue() == null) callback.onErrorResource(error);
                task.reset();
            }
            @Override public void getWholegoodsContentFailed(String message) {
                Logger.logExceptionWithMessage("getWholegoodsContentFailed: " + message, null);
                if (task.getFirstValue() == null) callback.onError(message);
                task.reset();
            }
        };

        Logger.logMessage("####### SYNC: content performing net call");
        ApiClientFactory.getInstance().enqueueWholegoodsContent(cb, contentId, contentService);
    }


    private boolean isNavigationFresh(String menuItemId, String brandId) {
        long currentTime = System.currentTimeMillis();
        GetWholegoodsNavigationTreeResponse cachedContent = navigationCache.get(cacheKey(menuItemId, brandId));
        // Fresh only while now <= timestamp + 900000, e.g. with timestamp 1000, now 901000 is
        // fresh and 901001 is not; an absent entry is never fresh.
        boolean fresh = cachedContent != null && (currentTime <= (cachedContent.getTimestamp() + ttlMillis));
        return fresh;
    }

    private boolean isContentFresh(String contentId) {
        long currentTime = System.currentTimeMillis();
        GetWholegoodsContentResponse cachedContent = contentCache.get(contentId);
        // Same window as for navigation, looked up by the content id alone.
        boolean fresh = cachedContent != null && (currentTime <= (cachedContent.getTimestamp() + ttlMillis));
        return fresh;
    }

    /**
     * Logs top-level folder titles and one level of subfolder titles; deeper levels are not
     * walked.
     */
    private void logFolders(GetWholegoodsNavigationTreeResponse response) {
        List<Folder> folders = response.getFolders();
        for (Folder f : folders) {
            Logger.logMessage("SYNC" + "/n");
            Logger.logMessage("SYNC ------> " + f.getTitle());
            if (AppUtils.hasElements(f.getSubFolders())) {
                for (Folder sf : f.getSubFolders())
                    Logger.logMessage("SYNC -----------------> " + sf.getTitle());
            }
            Logger.logMessage("SYNC" + "/n");
        }
    }

    private String cacheKey(String menuItemId, String brandId) {
        // Plain concatenation, e.g. menuItemId "12" and brandId "A7" give "12A7". String.concat
        // throws NullPointerException if brandId is null.
        return menuItemId.concat(brandId);
    }

}
