/*
 * Wraps a DownloadTask in a FutureTask that yields the given response string when the task
 * completes, and keeps the task so callers can reach the downloader while it runs.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadTask;

import java.util.List;
import java.util.concurrent.FutureTask;

public class DownloadFutureTask extends FutureTask<String> {

    private DownloadTask downloader;

    public DownloadFutureTask(DownloadTask downloadTask, String response) {
        // FutureTask's Runnable constructor is used, so the future's result is always the response
        // string passed in, not anything the task computes.
        super(downloadTask, response);
        this.downloader = downloadTask;
    }

    public DownloadTask getDownloader() {
        return downloader;
    }

    /**
     * Delegates to the downloader's findRequestsByUrl and returns the items it gives back.
     */
    public List<DownloadItem> downloadFiles(List<String> fileURLs) {
        return downloader.findRequestsByUrl(fileURLs);
    }

}
