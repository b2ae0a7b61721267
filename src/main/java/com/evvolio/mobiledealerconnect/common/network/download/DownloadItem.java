/*
 * Describes one downloadable resource: its source URL, expected size, local destination path,
 * progress, status and the kind of manager that handles it. A new item starts pending with zero
 * progress. DownloadGroup.addItem later stamps groupId with the owning group's key. Status,
 * progress and group id change only through protected setters, which Java also opens to other
 * classes in this package. Equality compares local path, URL and resource id.
 */
package com.evvolio.mobiledealerconnect.common.network.download;

import com.evvolio.mobiledealerconnect.common.network.util.DownloadRequestFactory;

import java.io.Serializable;
import java.net.URL;

public class DownloadItem implements Serializable {

    private String groupId;
    private String resourceId;
    private URL url;
    private String localPath;
    /**
     * DownloadGroup.getCompletedItems reads this field and picks out items whose status is
     * completed.
     */
    private DownloadStatus status;
    /**
     * Boxed, so it can be null when the caller passes no size.
     */
    private Long size;
    private int progress;
    /**
     * Left null by the constructor until setManager is called.
     */
    private DownloadType manager;
    private String fileName;
    private String description;

    public enum DownloadStatus {
        pending,
        progress,
        paused,
        canceled,
        refreshed,
        completed,
        error,
    }

    public enum DownloadType {
        image,
        video,
        document,
        resource,
        generic_silent
    }

    /**
     * groupId, localPath, fileName, description and manager all stay null until their setters run.
     */
    public DownloadItem(String resourceId, URL url, Long size) {
        this.resourceId = resourceId;
        this.url = url;
        this.progress = 0;
        this.status = DownloadStatus.pending;
        this.size = size;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(final String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Passes the string form of the stored URL to DownloadRequestFactory.decodeUrl and returns
     * what that call gives back. The stored url must be non-null, or toString throws.
     */
    public URL getEncodedUrl() {
        URL decodedUrl = DownloadRequestFactory.decodeUrl(getUrl()
                .toString());
        return decodedUrl;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(final URL url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(final String localPath) {
        this.localPath = localPath;
    }

    public int getProgress() {
        return progress;
    }

    protected void setProgress(int progress) {
        this.progress = progress;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    protected void setStatus(DownloadItem.DownloadStatus status) {
        this.status = status;
    }

    /**
     * Equality uses localPath, url and resourceId; a null localPath equals only a null localPath.
     * hashCode is not overridden, so these objects should not be used as hash keys by value.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DownloadItem)) {
            return false;
        }

        DownloadItem toComp = (DownloadItem) obj;
        // URL and resource id are compared by calling equals on this object's values, so both must
        // be non-null here to avoid a NullPointerException.
        if ((getLocalPath() == null ? toComp.getLocalPath() == null
                : getLocalPath().equals(toComp.getLocalPath())) &&
                getUrl().equals(toComp.getUrl()) &&
                getResourceId().equals(toComp.getResourceId())) {
            isEqual = true;
        }

        return isEqual;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Receives the owning group's key (groupId@userId), not the bare group id. DownloadManager
     * uses this value to look up the group's listener for per-item events.
     */
    protected void setGroupId(String groupName) {
        this.groupId = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public DownloadType getManager() {
        return manager;
    }

    public void setManager(DownloadType manager) {
        this.manager = manager;
    }
}
