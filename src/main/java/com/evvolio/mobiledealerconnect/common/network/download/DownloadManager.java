/*
 * Acts as the app-side front for CryptedDownloadService: it binds to the service, sends it
 * numbered commands as Intents, and passes the service's events on to listeners registered per
 * group key and to listeners of the visible-group count. Once the service is bound,
 * onServiceConnected installs one shared callback and copies the service's active groups into
 * groupsById. Each group event and each started group refreshes that copy and pushes a new visible
 * count. Starting downloads needs a connected service and a current profile in SessionDataManager,
 * because that path dereferences both. A single instance is created lazily by getInstance.
 */
package com.evvolio.mobiledealerconnect.common.network.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.network.util.DownloadRequestFactory;
import com.evvolio.mobiledealerconnect.common.provider.loaders.DocumentRepository;
import com.evvolio.mobiledealerconnect.common.provider.loaders.ImageProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.ResourceProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.VideoRepository;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    /**
     * Set by startGroup, startSilentGroup and onServiceConnected. startGroupService uses it to
     * build and send the start Intent, so it must be set before a group is queued.
     */
    private Context appContext;
    private CryptedDownloadService service;
    /**
     * Created when the singleton is constructed. The no-argument Handler constructor binds it to
     * the Looper of the thread that first calls getInstance. getDownloadCallback hands it to the
     * service callback.
     */
    private Handler handler = new Handler();
    /**
     * Built once by getDownloadCallback and reused across reconnects.
     */
    private CryptedDownloadService.HandlerCallback callback;

    /**
     * Copy of the service's active groups. It is null before the first connection and after a
     * disconnect, and while null the profile queries return null or zero.
     */
    private Map<String, DownloadGroup> groupsById;
    /**
     * The event handlers below look listeners up by group key (groupId@userId), using either
     * group.getGroupKey() or item.getGroupId(). A listener is found only if it was registered
     * under that full key.
     */
    private Map<String, DownloadListener> callbacksByGroup = new HashMap<>();
    private List<DownloadCountListener> countListeners = new ArrayList<>();

    private static DownloadManager instance;

    /**
     * Subclasses must implement only the completed and cancelled group events. The other methods
     * default to doing nothing.
     */
    public abstract static class DownloadListener {
        public abstract void onGroupCompleted(DownloadGroup group);

        public abstract void onGroupCancelled(DownloadGroup group);

        public void onGroupItemCompleted(DownloadGroup group, DownloadItem item) {

        }

        public void onItemCompleted(DownloadItem item) {

        }

        public void onGroupPaused(DownloadGroup group) {

        }

        public void onItemFailed(DownloadItem item) {
        }

        public void onGroupItemFailed(DownloadGroup group, DownloadItem item) {
        }
    }

    public interface DownloadCountListener {
        void onCountChanged(int newCount);
    }

    /**
     * Created on the first call and reused afterwards. The private constructor keeps other classes
     * from making a second instance.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
    }

    public void clearCountListeners() {
        // After this, neither reloadGroups nor a group cancellation notifies any count listener.
        countListeners.clear();
    }

    /**
     * Registers a listener for a group of downloads
     *
     * @param groupId A unique identifier for a group of downloads
     * @param listener A listener specific to this group of downloads.
     */
    public void setGroupCallback(String groupId, DownloadListener listener) {
        // A second call with the same key replaces the earlier listener.
        callbacksByGroup.put(groupId, listener);
    }

    public void removeGroupCallback(String groupId) {
        callbacksByGroup.remove(groupId);
    }

    public void bind(final Context context) {
        // BIND_AUTO_CREATE starts the service if it is not running. The manager becomes usable
        // only once onServiceConnected runs later, asynchronously.
        context.bindService(new Intent(context, CryptedDownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind(final Context context) {
        // Must use the same ServiceConnection that bind used. Android throws
        // IllegalArgumentException when that connection is not bound.
        context.unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logMessage("SERVICE CONNECTED");
            CryptedDownloadService.LocalBinder binder = (CryptedDownloadService.LocalBinder) service;
            DownloadManager.this.service = binder.getService();
            // Installs the shared callback, so that later service events reach the handlers built
            // in getDownloadCallback.
            DownloadManager.this.service.setListener(getDownloadCallback());
            groupsById = DownloadManager.this.service.getActiveGroups();

            // Pending downloads are re-evaluated only when a profile is current and the service
            // exposes an application context. That context is kept as appContext for later
            // Intents.
            if (SessionDataManager.getInstance().getCurrentProfile() != null && binder.getService()
                    .getApplicationContext() != null) {
                appContext = binder.getService()
                        .getApplicationContext();
                getInstance().evaluatePendingDownloads(appContext);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.logMessage("SERVICE DISCONNECTED");
            // After this, groupsById is null, so getGroupsByProfile returns null and
            // getVisibleGroupCount returns 0 until the service reconnects.
            service.clearListener();
            service = null;
            groupsById.clear();
            groupsById = null;
        }
    };

    public void evaluatePendingDownloads(final Context context) {
        // Loading runs in doInBackground, off the main thread. onPostExecute runs on the main
        // thread, turns the loaded resources into groups and queues them.
        AsyncTask<Void, Void, List<AbstractResource>> generateRequestsTask = new AsyncTask<Void, Void, List<AbstractResource>>() {
            @Override
            protected List<AbstractResource> doInBackground(Void... params) {
                return loadPendingResources(params);
            }

            @Override
            protected void onPostExecute(List<AbstractResource> resourcesList) {
                startGroupDownloads(resourcesList);
            }

            protected List<AbstractResource> loadPendingResources(Void... params) {
                List resourcesList = ResourceProvider.getInstance()
                        .loadResources(context);
                List imagesList = ImageProvider.getInstance()
                        .fetchImages(context);
                List docsList = DocumentRepository.getInstance()
                        .loadAllDocuments(context);
                List videoList = VideoRepository.getInstance()
                        .getAllVideos(context);
                if (AppUtils.hasElements(imagesList)) {
                    Logger.logMessage("SERVICE evaluatePendingDownloads: images pending = " + imagesList.size());
                }
                if (AppUtils.hasElements(docsList)) {
                    Logger.logMessage("SERVICE evaluatePendingDownloads: documents pending = " + docsList.size());
                }
                if (AppUtils.hasElements(videoList)) {
                    Logger.logMessage("SERVICE evaluatePendingDownloads: videos pending = " + videoList.size());
                }
                if (AppUtils.hasElements(resourcesList)) {
                    Logger.logMessage("SERVICE evaluatePendingDownloads: resources pending = " + resourcesList.size());
                }
                // The lists are joined in the order images, documents, videos, then generic
                // resources. Lists that AppUtils.hasElements rejects are skipped.
                List<AbstractResource> resources = new ArrayList<>();
                if (AppUtils.hasElements(imagesList)) {
                    resources.addAll(imagesList);
                }
                if (AppUtils.hasElements(docsList)) {
                    resources.addAll(docsList);
                }
                if (AppUtils.hasElements(videoList)) {
                    resources.addAll(videoList);
                }
                if (AppUtils.hasElements(resourcesList)) {
                    resources.addAll(resourcesList);
                }
                return resources;
            }

            protected void startGroupDownloads(List<AbstractResource> resourcesList) {
                Logger.logMessage("SERVICE evaluatePendingDownloads (onPostExecute): resources list size = " + resourcesList.size());
                final Map<String, DownloadGroup>
                        requestsForResources = DownloadRequestFactory.createRequestsByResources(context, resourcesList);
                Logger.logMessage("SERVICE evaluatePendingDownloads: requests map size = " + requestsForResources.size());
                // Each group from DownloadRequestFactory is queued as non-silent.
                // startGroupService then drops any group that has no items.
                for (DownloadGroup group : requestsForResources.values()) {
                    Logger.logMessage("SERVICE evaluatePendingDownloads: starting requests group download: " + group.getGroupId());
                    queueGroup(group, false);
                }
            }
        };
        generateRequestsTask.execute((Void[]) null);
    }

    public void startSilentGroup(final Context context, final DownloadGroup downloadRequests) {
        appContext = context;
        // The silent flag is set on the group itself, so getVisibleGroupCount leaves the group
        // out. The same flag is also passed to the service in the "silent" extra.
        downloadRequests.setSilent(true);
        queueGroup(downloadRequests, true);
    }

    public void startGroup(final Context context, final DownloadGroup downloadRequests) {
        // Overwrites appContext with the caller's context before the Intent is built.
        appContext = context;
        queueGroup(downloadRequests, false);
    }

    private void queueGroup(final DownloadGroup downloadRequests, boolean isSilent) {
        startGroupService(downloadRequests, isSilent);
    }

    private void startGroupService(DownloadGroup downloadRequests, boolean isSilent) {
        Log.d("SERVICE DownloadManager", "startCryptedDownloads, downloadRequests size: " + downloadRequests.getItemCount());
        // A group with zero items sends nothing and triggers no reload.
        if (downloadRequests.getItemCount() > 0) {
            // Only userId is replaced with the current profile's user id; the group key keeps the
            // user id from construction. A null current profile throws here.
            downloadRequests.setUserId(SessionDataManager.getInstance().getCurrentProfile().getUserId());
            final Intent downloadIntent = new Intent(appContext, CryptedDownloadService.class);
            downloadIntent.putExtra("silent", isSilent);
            downloadIntent.putExtra("requests", downloadRequests);
            // command 1: start downloads
            downloadIntent.putExtra("command", 1);
            appContext.startService(downloadIntent);
            // Refreshes groupsById right after sending, so the service must already be connected,
            // since reloadGroups reads from it. startService is asynchronous, so the new group may
            // not appear in this refresh yet.
            reloadGroups();
        }
    }

    public void pauseGroup(final Context context, final String groupName) {
        // A blank group name sends nothing. Otherwise command 2 goes to the service, with the name
        // in "group_id".
        if (AppUtils.isNotEmpty(groupName)) {
            final Intent pauseIntent = new Intent(context, CryptedDownloadService.class);
            pauseIntent.putExtra("command", 2);
            pauseIntent.putExtra("group_id", groupName);
            context.startService(pauseIntent);
        }
    }

    public void cancelGroup(final Context context, final String groupName) {
        // A blank group name sends nothing. Otherwise command 3 goes to the service, with the name
        // in "group_id".
        if (AppUtils.isNotEmpty(groupName)) {
            final Intent pauseIntent = new Intent(context, CryptedDownloadService.class);
            pauseIntent.putExtra("command", 3);
            pauseIntent.putExtra("group_id", groupName);
            context.startService(pauseIntent);
        }
    }

    public void cancelDownloads(final Context context, final String groupId, final ArrayList<String> ids) {
        if (AppUtils.isNotEmpty(groupId) && AppUtils.hasElements(ids)) {
            final Intent pauseIntent = new Intent(context, CryptedDownloadService.class);
            // The id becomes a group key using the current profile's user id: "brochures" with
            // user "42" becomes "brochures@42", the same format DownloadGroup builds. A null
            // current profile throws here.
            pauseIntent.putExtra("cancel_list_group_id", groupId + "@" + SessionDataManager.getInstance().getCurrentProfile().getUserId());
            pauseIntent.putStringArrayListExtra("cancel_list_ids", ids);
            pauseIntent.putExtra("command", 0);
            context.startService(pauseIntent);
        }
    }

    public void cancelResources(final Context context, final String groupId, final List<AbstractResource> cancelledResources) {
        // Does nothing when the service is disconnected or groupsById has no entry under groupId.
        // Otherwise the resource ids are sent through cancelDownloads.
        if (groupsById != null && groupsById.containsKey(groupId)) {
            //fetch ids and request their cancellation
            final ArrayList<String> ids = new ArrayList<>();
            for (AbstractResource r : cancelledResources) {
                ids.add(r.getId());
            }
            cancelDownloads(context, groupId, ids);
        }
    }

    /**
     * Returns null, not an empty map, when the service is not connected or there is no profile.
     * The result is keyed by group key, so groups with the same key collapse into one entry.
     */
    public Map<String, DownloadGroup> getGroupsByProfile(Profile profile) {
        if (groupsById != null && profile != null) {
            Map<String, DownloadGroup> subscriptionsByUserId = new HashMap<>();
            for (DownloadGroup group : groupsById.values()) {
                if (group.getUserId()
                        .equals(profile.getUserId())) {
                    subscriptionsByUserId.put(group.getGroupKey(), group);
                }
            }
            return subscriptionsByUserId;
        } else {
            return null;
        }
    }

    public int getVisibleGroupCount(Profile profile) {
        int groupCount = 0;
        if (groupsById != null && profile != null) {
            Map<String, DownloadGroup> subscriptionsByUserId = new HashMap<>();
            for (DownloadGroup group : groupsById.values()) {
                // Example: for profile "42", groups keyed "a@42" (visible), "b@42" (silent) and
                // "c@7" give a count of 1. Visible groups that share a key are counted once.
                if (!group.isSilent() && group.getUserId()
                        .equals(profile.getUserId())) {
                    subscriptionsByUserId.put(group.getGroupKey(), group);
                }
            }
            groupCount = subscriptionsByUserId.size();
        }
        return groupCount;
    }

    private CryptedDownloadService.HandlerCallback getDownloadCallback() {

        if (callback == null) {
            // Every group-level handler refreshes the copy of the groups and calls
            // service.notifyIdle. The item-level handlers look up the listener by
            // item.getGroupId(), which DownloadGroup.addItem set to the group key.
            callback = new CryptedDownloadService.HandlerCallback(handler) {
                @Override
                public void onSingleDownloadFailed(final DownloadGroup group, final DownloadItem item) {
                    reloadGroups();
                    Logger.logMessage("DOWNLOAD MANAGER: onSingleDownloadFailed, downloads map size = " + groupsById.size());
                    DownloadListener callback = callbacksByGroup.get(item.getGroupId());
                    if (callback != null) {
                        callback.onItemFailed(item);
                    }
                }

                @Override
                public void onSingleDownloadCompleted(final DownloadGroup group, final DownloadItem item) {
                    reloadGroups();
                    Logger.logMessage("DOWNLOAD MANAGER:  onSingleDownloadCompleted, downloads map size = " + groupsById.size());
                    DownloadListener callback = callbacksByGroup.get(item.getGroupId());
                    if (callback != null) {
                        callback.onGroupItemCompleted(group, item);
                    }
                }

                @Override
                public void onItemCompleted(DownloadItem item) {
                    DownloadListener callback = callbacksByGroup.get(item.getGroupId());
                    if (callback != null) {
                        callback.onItemCompleted(item);
                    }
                }

                @Override
                public void onGroupPaused(DownloadGroup group) {
                    reloadGroups();
                    service.notifyIdle();
                    DownloadListener callback = callbacksByGroup.get(group.getGroupKey());
                    if (callback != null) {
                        callback.onGroupPaused(group);
                    }
                }

                @Override
                public void onGroupCancelled(DownloadGroup group) {
                    reloadGroups();
                    service.notifyIdle();
                    DownloadListener callback = callbacksByGroup.get(group.getGroupKey());
                    if (callback != null) {
                        callback.onGroupCancelled(group);
                    }
                    // Count listeners get a second notification here, carrying the visible count
                    // recomputed after the refresh, in addition to the one reloadGroups already
                    // sent.
                    if (AppUtils.hasElements(countListeners)) {
                        final Profile lastProf = SessionDataManager.getInstance().getCurrentProfile();
                        for (DownloadCountListener countListener : countListeners) {
                            countListener.onCountChanged(getVisibleGroupCount(lastProf));
                        }
                    }
                }

                @Override
                public void onGroupItemCompleted(final DownloadGroup group, DownloadItem item) {
                    reloadGroups();
                    service.notifyIdle();
                    DownloadListener callback = callbacksByGroup.get(group.getGroupKey());
                    if (callback != null) {
                        callback.onGroupItemCompleted(group, item);
                    }
                }

                @Override
                public void onGroupCompleted(DownloadGroup group) {
                    reloadGroups();
                    service.notifyIdle();
                    DownloadListener callback = callbacksByGroup.get(group.getGroupKey());
                    if (callback != null) {
                        callback.onGroupCompleted(group);
                    }
                }
            };
        }

        return callback;
    }

    private void reloadGroups() {
        // Needs a connected service. Both the handlers above and startGroupService call this.
        groupsById = service.getActiveGroups();

        if (AppUtils.hasElements(countListeners)) {
            for (DownloadCountListener countListener : countListeners) {

                // The current profile is read again for each listener, and a null profile gives a
                // count of 0.
                final Profile lastProf = SessionDataManager.getInstance().getCurrentProfile();
                countListener.onCountChanged(getVisibleGroupCount(lastProf));
            }
        }
    }

    public List<String> getGroupIds() {

        // Collects the distinct category values of the current profile's groups, in map iteration
        // order. It returns null, not an empty list, when getGroupsByProfile returns null or
        // AppUtils.hasEntries rejects the map. A null category is kept at most once.
        final Profile lastProf = SessionDataManager.getInstance().getCurrentProfile();
        final Map<String, DownloadGroup> profileGroups = getGroupsByProfile(lastProf);
        List<String> groupIds = null;
        if (AppUtils.hasEntries(profileGroups)) {
            groupIds = new ArrayList<>();

            for (DownloadGroup profGroup : profileGroups.values()) {
                if (!groupIds.contains(profGroup.getCategory())) {
                    groupIds.add(profGroup.getCategory());
                }
            }
        }
        return groupIds;
    }
}
