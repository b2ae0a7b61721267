/*
 * Holds one batch of download items for a single user profile, stored in a concurrent map keyed by
 * each item's resource id, together with the batch status, silent flag, timestamp and category.
 * The constructor builds a group key of the form groupId@userId, and addItem stamps that key onto
 * every item it adds, so an event about one item can be traced back to its group. Groups are
 * Serializable, which lets DownloadManager put them into a service Intent extra. The manager then
 * matches groups to profiles by user id and counts them by group key.
 */
package com.evvolio.mobiledealerconnect.common.network.download;

import android.support.annotation.NonNull;

import com.evvolio.mobiledealerconnect.common.model.Profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadGroup implements Serializable {

    private String groupId;
    /**
     * Keyed by resource id. ConcurrentHashMap rejects null keys and values, so addItem throws for
     * an item whose resource id is null. Adding a second item with the same resource id replaces
     * the first one.
     */
    private ConcurrentHashMap<String, DownloadItem> items = new ConcurrentHashMap<>();
    private DownloadItem.DownloadStatus status;
    private String userId;
    private String groupKey;
    private Profile profile;
    private long timestamp;
    private boolean silent;
    private String category;

    /**
     * Example: groupId "brochures" and a profile with user id "42" give the group key
     * "brochures@42". The key is fixed here and is not rebuilt when setUserId later changes the
     * user id.
     */
    public DownloadGroup(String groupId, @NonNull Profile profile) {
        setGroupKey(groupId + "@" + profile.getUserId());
        setGroupId(groupId);
        setUserId(profile.getUserId());
        setProfile(profile);
    }

    private void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    protected void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSilent() {
        return silent;
    }

    protected void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    /**
     * Returns the live backing map, not a copy, so entries put through it skip the group-key
     * stamping that addItem does.
     */
    public Map<String, DownloadItem> getItems() {
        return items;
    }

    public void addItem(DownloadItem item) {
        assignUserId(item);
        items.put(item.getResourceId(), item);
    }

    public void addItems(Collection<DownloadItem> items) {
        for (DownloadItem item : items) {
            assignUserId(item);
            addItem(item);
        }
    }

    public DownloadItem removeItem(String itemId) {
        // A missing id returns null and leaves the map unchanged.
        DownloadItem removed = items.get(itemId);
        if (removed != null) {
            items.remove(itemId);
        }
        return removed;
    }

    public List<DownloadItem> removeItemsByIds(List<String> ids) {
        List<DownloadItem> downloadItems = new ArrayList<>();
        for (String id : ids) {
            DownloadItem removedItem = removeItem(id);
            if (removedItem != null) {
                downloadItems.add(removedItem);
            }
            // Each id also removes its companion entry: for "v1", both "v1" and "v1_thumbnail" are
            // removed if present. Only entries that were actually found go into the result.
            removedItem = removeItem(id + "_thumbnail");
            if (removedItem != null) {
                downloadItems.add(removedItem);
            }
        }
        return downloadItems;
    }

    public List<DownloadItem> getItemList() {
        // Returns a snapshot copy, so callers can change it without touching the group.
        // getCompletedItems and getItemCount build on this copy.
        return new ArrayList<>(items.values());
    }

    public Iterator<DownloadItem> getItemIterator() {
        // Iterates the live values view. ConcurrentHashMap iterators are weakly consistent, so
        // concurrent adds or removes don't throw, but they may or may not be seen.
        return items.values().iterator();
    }

    public List<DownloadItem> getCompletedItems() {
        final List<DownloadItem> completedItems = new ArrayList<>();
        for (DownloadItem item : getItemList()) {
            if (item.getStatus() == DownloadItem.DownloadStatus.completed) {
                completedItems.add(item);
            }
        }
        return completedItems;
    }

    protected void setItemStatus(String itemId, DownloadItem.DownloadStatus downloadStatus) {
        // An id that is not in the map is ignored without error.
        final DownloadItem downloadItem = items.get(itemId);
        if (downloadItem != null) {
            downloadItem.setStatus(downloadStatus);
        }
    }

    public int getItemCount() {
        return getItemList().size();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public DownloadItem.DownloadStatus getStatus() {
        return status;
    }

    protected void setStatus(DownloadItem.DownloadStatus status) {
        this.status = status;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    // Tags the item with this group's key
    private void assignUserId(DownloadItem item) {
        item.setGroupId(getGroupKey());
    }
}
