/*
 * Runs grouped file downloads as an Android Service driven by intent commands. onStartCommand
 * reads a command number and starts, trims, cancels or restarts a DownloadGroup, and activeTasks
 * holds one DownloadFutureTask per group key while it runs. Every task gets the same lazily built
 * listener from getCallback, which forwards events to an optional HandlerCallback registered by a
 * bound client through LocalBinder, drops completed groups from activeTasks, and posts per-item
 * status writes and local broadcasts to the service Handler. Status writes go through
 * ProviderFacade by item kind and happen only while SessionDataManager has a current profile.
 */
package com.evvolio.mobiledealerconnect.common.network.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.request.DownloadFutureTask;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.notification.DownloadReceiver;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CryptedDownloadService extends Service {

    /**
     * Built with the no-argument constructor while the service is created on the main thread, so
     * runnables posted here run on the main looper.
     */
    private Handler handler = new Handler();
    private boolean paused = false;

    /**
     * Keyed by group key; startGroupDownload adds entries, onGroupCompleted and removeGroup remove
     * them, and cancelGroup leaves them in place.
     */
    private Map<String, DownloadFutureTask> activeTasks = new HashMap<>();

    /**
     * Returns a new map built under the service monitor, keyed by each running downloader's group
     * key, so callers can keep it while tasks change.
     */
    public Map<String, DownloadGroup> getActiveGroups() {
        synchronized (this) {
            Map<String, DownloadGroup> map = new HashMap<String, DownloadGroup>();
            for (DownloadFutureTask o : activeTasks.values()) {
                DownloadGroup group = o.getDownloader().getGroup();
                map.put(group.getGroupKey(), group);
            }

            return map;
        }
    }

    private final IBinder binder = new LocalBinder();

    /**
     * Lets code in this package reach the running instance from the binder returned by onBind,
     * since getService is package-private.
     */
    public class LocalBinder extends Binder {
        CryptedDownloadService getService() {
            return CryptedDownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Single slot: each event checks it at the moment it fires, so events arriving while it is
     * null reach no client.
     */
    private HandlerCallback listener;

    /**
     * Turns the task events into the download manager's callback set.
     */
    public abstract static class HandlerCallback extends DownloadTask.DownloadTaskListener {
        public HandlerCallback(Handler mHandler) {
            super(mHandler);
        }

        public abstract void onSingleDownloadFailed(DownloadGroup group, DownloadItem item);

        public abstract void onSingleDownloadCompleted(DownloadGroup group, DownloadItem item);

        public abstract void onItemCompleted(DownloadItem item);

        public abstract void onGroupPaused(DownloadGroup group);

        public abstract void onGroupCancelled(DownloadGroup group);

        public abstract void onGroupItemCompleted(DownloadGroup group, DownloadItem item);

        @Override
        public void onRequestError(DownloadGroup group, DownloadItem item) {
            onSingleDownloadFailed(group, item);
        }

        // A group of one item is a single download; otherwise the item is one of a group.
        @Override
        public void onRequestCompleted(DownloadGroup group, DownloadItem item) {
            if (group.getItemCount() == 1) {
                onSingleDownloadCompleted(group, item);
            } else {
                onGroupItemCompleted(group, item);
            }
        }

        @Override
        public void onRequestProgress(DownloadItem item) {
            // Only a progress value of exactly 100 fires onItemCompleted; each repeated report of
            // 100 fires it again.
            if (item.getProgress() == 100) {
                onItemCompleted(item);
            }
        }

        @Override
        public void onGroupStarted(DownloadGroup group) {
        }

        // The task leaves a stopped group paused, or canceled when it was told to cancel on stop.
        @Override
        public void onRequestStopped(DownloadGroup group, DownloadItem item) {
            if (group.getStatus() == DownloadItem.DownloadStatus.canceled) {
                onGroupCancelled(group);
            } else {
                onGroupPaused(group);
            }
        }

        @Override
        public void onGroupFailed(DownloadGroup group) {
            // Subclasses have no separate failure hook, so a failed group reaches them as
            // cancelled.
            onGroupCancelled(group);
        }
    }

    /**
     * Replaces any earlier listener; since the shared callback reads the field per event, running
     * tasks report to the new one at once.
     */
    public void setListener(HandlerCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Built once by getCallback and shared by every task this service starts.
     */
    private DownloadTask.DownloadTaskListener callback;
    /**
     * Lifetime totals, increased for each status write in updateResourceStatus by item kind and
     * used only in logs; they are never reset.
     */
    private int imageCount = 0;
    private int videoCount = 0;
    private int documentCount = 0;
    private int resourceCount = 0;
    private int unknownCount = 0;

    public void notifyIdle() {
    }

    /**
     * The fullVisibility flag is passed unchanged to both group.setSilent and the download call;
     * the timestamp and pending status are set on the group before any task sees it.
     */
    private void startGroupDownload(final DownloadGroup group, boolean fullVisibility) {
        Logger.logMessage("SERVICE: START GROUP DOWNLOAD: id = " + group.getGroupKey() + ", raw id = " + group.getGroupId());
        group.setTimestamp(System.currentTimeMillis());
        group.setSilent(fullVisibility);
        group.setStatus(DownloadItem.DownloadStatus.pending);
        // Calls updateResourceStatus with downloaded true for every item, so each file name is
        // written through ProviderFacade before the task starts or is extended.
        updatePendingStatus(group);

        // One task per group key: a new key starts a task writing into the profile's directory, a
        // known key has the group's requests loaded into the running downloader.
        if (!activeTasks.containsKey(group.getGroupKey())) {
            File group1 = FileStorage.getInstance().getProfileDirectory(getApplicationContext(),
                    group.getProfile());
            DownloadFutureTask task = ApiClientFactory.getInstance()
                    .downloadFile(getApplicationContext(),
                            group1,
                            group,
                            getCallback(), fullVisibility);
            // Registered so later commands with this key reach this task.
            activeTasks.put(group.getGroupKey(), task);

        } else {
            // A task for this group is already running: hand it the new requests
            DownloadFutureTask task = activeTasks.get(group.getGroupKey());
            DownloadTask downloader = task.getDownloader();
            downloader.loadRequests(group);
        }
    }

    private void updatePendingStatus(final DownloadGroup group) {
        for (DownloadItem item : group.getItemList()) {
            updateResourceStatus(group, item, true);
        }
        Logger.logMessage("SERVICE updatePendingRequestsStatusIntoDb images count = " + imageCount);
        Logger.logMessage("SERVICE updatePendingRequestsStatusIntoDb videos count = " + videoCount);
        Logger.logMessage("SERVICE updatePendingRequestsStatusIntoDb documents count = " + documentCount);
        Logger.logMessage("SERVICE updatePendingRequestsStatusIntoDb documents count = " + resourceCount);
        Logger.logMessage("SERVICE updatePendingRequestsStatusIntoDb unknown count = " + unknownCount);
    }

    private DownloadTask.DownloadTaskListener getCallback() {
        if (null == callback) {
            callback = new DownloadTask.DownloadTaskListener(handler) {
                @Override
                public void onRequestError(final DownloadGroup group, final DownloadItem item) {
                    Logger.logMessage("SERVICE: onSingleDownloadFailed: " + item.getProgress());
                    if (listener != null) {
                        listener.onRequestError(group, item);
                    }
                    // Posting moves the ProviderFacade write and the broadcast onto the Handler's
                    // thread; a failed item is recorded with downloaded false, which writes a null
                    // path.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateResourceStatus(group, item, false);
                            sendLocalBroadcast(DownloadReceiver.failedAction);
                        }
                    });
                }

                @Override
                public void onRequestCompleted(final DownloadGroup group, final DownloadItem item) {
                    if (listener != null) {
                        listener.onRequestCompleted(group, item);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A completed item is recorded with downloaded true and its file name
                            // as the path, then the completed broadcast goes out.
                            updateResourceStatus(group, item, true);
                            sendLocalBroadcast(DownloadReceiver.completedAction);
                        }
                    });
                }

                @Override
                public void onRequestProgress(DownloadItem item) {
                    // Logs only at multiples of ten, e.g. 30 is logged and 35 is not, while every
                    // value still reaches the listener.
                    if (item.getProgress() % 10 == 0) {
                        Logger.logMessage("SERVICE: progress = " + item.getProgress() + ", group = " + item.getDescription());
                    }

                    if (listener != null) {
                        listener.onRequestProgress(item);
                    }
                }

                @Override
                public void onConnectionChanged(boolean connected) {
                }

                @Override
                public void onGroupStarted(DownloadGroup group1) {
                    Logger.logMessage("SERVICE: onGroupDownloadStarted 3: " + group1.getGroupKey());
                    if (listener != null) {
                        listener.onGroupStarted(group1);
                    }
                }

                @Override
                public void onGroupCompleted(DownloadGroup group) {
                    Logger.logMessage("SERVICE: onFinish: " + group.getGroupKey());
                    // Dropping the entry lets a later command 1 for this key start a new task
                    // instead of loading requests into the finished one.
                    activeTasks.remove(group.getGroupKey());

                    if (listener != null) {
                        listener.onGroupCompleted(group);
                    }
                }

                @Override
                public void onRequestStopped(DownloadGroup group, DownloadItem item) {
                    Logger.logMessage("SERVICE: onDownloadStoppedByUser: " + group.getGroupKey() + " group: " + item.getDescription());
                    if (listener != null) {
                        listener.onRequestStopped(group, item);
                    }
                }

                @Override
                public void onGroupFailed(DownloadGroup group) {
                    Logger.logMessage("SERVICE: onDownloadFailed: " + group.getGroupKey());
                    if (listener != null) {
                        listener.onGroupFailed(group);
                    }
                }
            };
        }

        return callback;
    }

    /**
     * Restarts a group: cancels and forgets its task, then starts a new download of the same
     * DownloadGroup with fullVisibility false; an unknown key does nothing.
     */
    private void removeGroup(String groupId) {
        DownloadFutureTask task = activeTasks.get(groupId);

        if (null != task) {
            // Taken before cancelling so the group survives for the restart.
            DownloadTask downloader = task.getDownloader();
            task.cancel(true);
            activeTasks.remove(groupId);
            // The key was just removed, so startGroupDownload takes its new-task branch rather
            // than calling loadRequests.
            startGroupDownload(downloader.getGroup(), false);
        }
    }

    private void cancelGroup(String groupId) {
        DownloadFutureTask task = activeTasks.get(groupId);

        if (null != task) {
            // Cancels with interruption but keeps the map entry, so getActiveGroups still lists
            // the group.
            task.cancel(true);
        }
    }

    /**
     * Trims a group: cancels its task, passes the file names to that task's downloadFiles, then
     * restarts the group through removeGroup; a key without a task returns at once.
     */
    private void cancelItems(String groupId, List<String> imageFileNames) {
        if (activeTasks == null || !activeTasks.containsKey(groupId)) {
            return;
        }
        cancelGroup(groupId);
        activeTasks.get(groupId).downloadFiles(imageFileNames);
        removeGroup(groupId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logMessage("SERVICE:  onStartCommand");

        if (intent != null) {
            // A missing extra gives -1, which matches no branch, so the intent is ignored.
            int command = intent.getIntExtra("command", -1);
            boolean isCancel = intent.getBooleanExtra("cancel", false);
            // Read for every command but only used by command 1.
            DownloadGroup group = (DownloadGroup) intent.getSerializableExtra("requests");

            // Commands: 1 = download group, 0 = cancel items, 2 = cancel group, 3 = restart group
            if (command == 1) {
                // Defaults to true when the extra is missing.
                boolean isFullVisibility = intent.getBooleanExtra("silent", true);
                startGroupDownload(group, isFullVisibility);
            } else if (command == 0) {
                final List<String> imageFileNames = (List<String>) intent.getSerializableExtra("cancel_list_ids");
                final String groupID = intent.getStringExtra("cancel_list_group_id");
                cancelItems(groupID, imageFileNames);
            } else if (command == 2) {
                String groupID = intent.getStringExtra("group_id");
                cancelGroup(groupID);
            } else if (command == 3) {
                String groupID = intent.getStringExtra("group_id");
                removeGroup(groupID);
            }

        }

        // If the process is killed, Android restarts the service and redelivers the last intent,
        // so that command runs again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.logMessage("SERVICE:  onDestroy");
        super.onDestroy();
    }


    /**
     * Writes one item's download state through the ProviderFacade method for its manager kind and
     * counts it; generic_silent items are only counted, and nothing happens without a current
     * profile.
     */
    private void updateResourceStatus(DownloadGroup group, DownloadItem resource, boolean downloaded) {
        if (SessionDataManager.getInstance().getCurrentProfile() != null) {
            ProviderFacade.ResultCallback<Boolean> callback;
            // Only a success carries a path: for file name a.jpg a completion writes a.jpg, a
            // failure writes null.
            String filePathToWrite = downloaded ? resource.getFileName() : null;
            Logger.logMessage("SERVICE updateResourceStatusIntoDB filePathToWrite = " + filePathToWrite);

            if (resource != null) {
                switch (resource.getManager()) {
                    case image:
                        callback = createStatusCallback(resource.getResourceId(), resource.getLocalPath(), downloaded, filePathToWrite);
                        ProviderFacade.getInstance().saveProfileImages(CryptedDownloadService.this, group.getProfile(), callback, resource.getResourceId(), downloaded, filePathToWrite);
                        imageCount++;
                        break;
                    case document:
                        callback = createStatusCallback(resource.getResourceId(), resource.getLocalPath(), downloaded, filePathToWrite);
                        ProviderFacade.getInstance().saveProfileDocuments(CryptedDownloadService.this, group.getProfile(), callback, resource.getResourceId(), downloaded, filePathToWrite);
                        documentCount++;
                        break;
                    case video:
                        callback = createStatusCallback(resource.getResourceId(), resource.getLocalPath(), downloaded, filePathToWrite);
                        ProviderFacade.getInstance().saveProfileVideos(CryptedDownloadService.this, group.getProfile(), callback, resource.getResourceId(), downloaded, filePathToWrite);
                        videoCount++;
                        break;
                    case generic_silent:
                        unknownCount++;
                        break;
                    case resource:
                        callback = createStatusCallback(resource.getResourceId(), resource.getLocalPath(), downloaded, filePathToWrite);
                        ProviderFacade.getInstance().saveProfileResources(CryptedDownloadService.this, group.getProfile(), callback, resource.getResourceId(), downloaded, filePathToWrite);
                        resourceCount++;
                        break;
                }
            }
            Logger.logMessage("SERVICE updateResourceStatusIntoDB this resource type is: " + resource.getManager() + ", name = " + resource.getLocalPath());
        }
    }

    /**
     * The returned callback only logs the outcome; the type parameter receives the item's local
     * path from updateResourceStatus, which is what the log lines print.
     */
    private ProviderFacade.ResultCallback<Boolean> createStatusCallback(final String id, final String type, final boolean downloaded, final String filePathToWrite) {
        return new ProviderFacade.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                logResult(result);
            }

            @Override
            public void onFailed() {
                Logger.logMessage("SERVICE: Error updating resource downloaded " + type);
            }

            private void logResult(Boolean result) {
                String absoluteFilePath = filePathToWrite;
                Logger.logMessage("SERVICE: Updated resource downloaded " + type + " storedLocally:" + downloaded + " localFilePath:" + absoluteFilePath);
            }
        };
    }

    /**
     * Sends an action-only intent through LocalBroadcastManager, so receivers inside this app
     * learn only whether an item completed or failed, not which.
     */
    private void sendLocalBroadcast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
