/*
 * Runs on a worker thread and downloads the items of one DownloadGroup in order, writing each
 * response body through an encrypting stream into a file under the given directory. run walks the
 * group's iterator and waits in one-second steps while offline. It skips items whose local file
 * already exists and reports each step to the DownloadTaskListener, which it calls directly from
 * that thread. Interrupting the thread stops the copy between reads, deletes the partial file and
 * marks the group paused, or canceled when cancelOnStop is set. Reaching the end of the iterator
 * without an interrupt marks the group completed. The group object is shared: run changes its
 * status and its items' statuses in place, and the listener receives that same object.
 */
package com.evvolio.mobiledealerconnect.common.network.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.manager.SecurityManager;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem.DownloadStatus;
import com.evvolio.mobiledealerconnect.common.network.request.BaseRequest;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;

/**
 * Download task that downloads the items of a group into encrypted local files.
 * The download can be stopped by interrupting the running thread.
 */
public class DownloadTask extends BaseRequest<DownloadTask.DownloadTaskListener> {
    
    /**
     * Used for the connectivity check, FileStorage path lookups and the SecurityManager cipher;
     * run needs it to be non-null.
     */
    private Context context;
    /**
     * Target folder for downloaded files; when it is null, run fails the whole group without
     * requesting anything.
     */
    private File directory;
    private DownloadGroup group;    
    /**
     * Same callback object that is handed to BaseRequest; run invokes its methods directly.
     */
    private DownloadTaskListener listener;
    /**
     * Chooses the group status after a stop: false, the value set here, leaves the group paused,
     * and true marks it canceled.
     */
    private boolean cancelOnStop = false;
    
    /**
     * Construct a new download task
     * 
     * @param apiFactory
     * @param directory
     */
    public DownloadTask(ApiClientFactory apiFactory, Context context, File directory, DownloadGroup group, DownloadTaskListener listener) {
        super(apiFactory, listener);
        this.context = context;
        this.directory = directory;
        this.group = group;
        this.listener = listener;
        // The given group is both stored and passed to loadRequests, so its own item list is
        // handed back to its addItems.
        loadRequests(group);
    }

    /**
     * Appends the items of the given group to this task's group; DownloadGroup.addItems decides
     * how repeated items are treated.
     */
    public void loadRequests(DownloadGroup downloadGroup) {
        this.group.addItems(downloadGroup.getItemList());
    }

    /**
     * Removes the items whose ids are in the given list from the group and returns the list that
     * removeItemsByIds gives back.
     */
    public List<DownloadItem> findRequestsByUrl(List<String> requestsToStop) {
        return group.removeItemsByIds(requestsToStop);
    }

    public DownloadGroup getGroup() {
        return this.group;
    }

    /**
     * Handle all the requests one by one
     */
    @Override
    public void run() {
        // The group is marked in progress and announced before the directory check, so a null
        // directory still produces onGroupStarted followed by onGroupFailed.
        group.setStatus(DownloadStatus.progress);
        listener.onGroupStarted(group);
        if (directory != null) {
            // The iterator only advances on the connected branch. While offline, the same item
            // keeps waiting, the network is checked again once a second, and
            // onConnectionChanged(false) fires once per loss of connection.
            Iterator<DownloadItem> iterator = group.getItemIterator();
            boolean offlineReported = false;

            while (iterator.hasNext()) {
            	if (!isNetworkAvailable()) {
            	    // A stop while offline ends the loop here without calling onRequestStopped;
            	    // the paused or canceled choice matches the one made after each item.
            	    if (Thread.currentThread().isInterrupted()) {
            	        group.setStatus(cancelOnStop ? DownloadStatus.canceled : DownloadStatus.paused);
            	        break;
            	    }
            	    if (!offlineReported) {
            	        offlineReported = true;
            	        listener.onConnectionChanged(false);
            	    }
            	    try {
            	        Thread.sleep(1000);
            	    } catch (InterruptedException e) {
            	        // Sleep clears the interrupt flag when it throws; setting the flag again
            	        // lets the check above, or the checks in the connected branch, see the
            	        // stop.
            	        Thread.currentThread().interrupt();
            	    }
            	} else {
            	    // Reset so that a later loss of connection is reported again.
            	    offlineReported = false;
    	        	Logger.logMessage("DOWNLOAD TASK requests size = " + group.getItemCount());
                    // The only place the iterator advances, so each item is taken once, after a
                    // successful connectivity check.
                    DownloadItem item = iterator.next();
                    item.setStatus(DownloadStatus.progress);
                    Logger.logMessage("DOWNLOAD TASK ITER ********************************************************************");
                    Logger.logMessage("DOWNLOAD TASK ITER downloading request " + item.getLocalPath() + ", status: " + item.getStatus());
                    Logger.logMessage("DOWNLOAD TASK ITER completed = " + group.getCompletedItems().size() + " total = " + group.getItemCount());
                    Logger.logMessage("DOWNLOAD TASK ITER ********************************************************************");

                    // Open a HTTP connection to the URL, writing the content to the
                    // specified file
                    String downloadAddr = item.getUrl().toString();
                    // If FileStorage already has a file for this URL, the item is treated as done
                    // and no request is made.
                    boolean fileInLocalFile = FileStorage.getInstance().fileExists(FileStorage.getInstance().getLocalFilePath(downloadAddr, context));
                    String localDirPath = directory.getPath() + "/";
                    // The output path is the directory path, then "/", then the file name
                    // FileStorage extracts from the URL.
                    String uurlPatrint = FileStorage.getInstance().extractFileName(downloadAddr);

                    if (!fileInLocalFile) {
                        Logger.logMessage("DOWNLOAD TASK Downloading from url: " + downloadAddr);
                        HttpGet httpGet = new HttpGet(downloadAddr);
                        try {
                            // execute comes from BaseRequest. An IOException from it, from opening
                            // the output file or from the copy is caught below and turns the item
                            // into an error.
                            HttpResponse response = execute(httpGet);

                            BufferedInputStream input = null;
                            OutputStream output = null;

                            // Only status 200 counts as success; any other final status code makes
                            // the item an error.
                            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                // successful connection to server
                                long fileLength = response.getEntity().getContentLength();
                                Logger.logMessage("DOWNLOAD TASK Downloading fileLength: " + fileLength);
                                Logger.logMessage("DOWNLOAD TASK Downloading fileName: " + uurlPatrint);
                                input = new BufferedInputStream(response.getEntity().getContent());
                                // FileOutputStream is opened without append, so any existing file
                                // at this path is truncated.
                                output = openEncryptedOutput(localDirPath + uurlPatrint);
                                // The file path is set before the copy starts, so a stopped
                                // download still points at this path.
                                item.setFileName(localDirPath + uurlPatrint);

                                // Bytes are copied in 1 KB chunks.
                                byte data[] = new byte[1024];
                                long total = 0;
                                int count;

                                // download the file
                                while (((count = input.read(data)) != -1) && !(Thread.currentThread().isInterrupted())) {
                                    total += count;

                                    // write data to file
                                    output.write(data, 0, count);

                                    // getContentLength is negative when the server sends no
                                    // length, so progress is reported only when the length is
                                    // known. For example, 512 of 2048 bytes gives 512*100/2048 =
                                    // 25. The product is computed as a long, so large files don't
                                    // overflow before the division.
                                    if (fileLength > -1) {
                                        item.setProgress((int) (total * 100 / fileLength));
                                        listener.onRequestProgress(item);
                                    }
                                }

                                // Closing the CipherOutputStream finishes the cipher and writes
                                // its final block, so the file is complete only after close; flush
                                // alone doesn't write that block.
                                output.flush();
                                output.close();

                                // The read loop ends either at end of stream or on interrupt, and
                                // this check tells the two apart.
                                if (!Thread.currentThread().isInterrupted()) {
                                    item.setStatus(DownloadStatus.completed);
                                    // Both the item object and the group's own record for its
                                    // resource id are marked completed.
                                    group.setItemStatus(item.getResourceId(), DownloadStatus.completed);
                                    Logger.logMessage("DOWNLOAD TASK ITER: request " + item.getLocalPath() + " completed, status: " + item.getStatus());
                                    listener.onRequestCompleted(group, item);
                                    Logger.logMessage("DOWNLOAD TASK, DownloadresourceTask - single downloadCompleted: " + item.getEncodedUrl().toString() + " in " + localDirPath + uurlPatrint + " Status = " + item.getStatus());
                                } else {
                                    Logger.logMessage("DOWNLOAD TASK ITER: request aborted " + item.getLocalPath() + " completed, status: " + item.getStatus());
                                    // Aborting the request releases the connection that the
                                    // unfinished body left open.
                                    httpGet.abort();
                                    Logger.logMessage("DOWNLOAD TASK : stop trigger received, request aborted");
                                    /* in case we stopped during an existing connection, close the connection */
                                    try {
                                        input.close();
                                        Logger.logMessage("DOWNLOAD TASK : stop trigger received, in stream closed");
                                    } catch (Exception e) {
                                        Logger.logMessage("DOWNLOAD TASK : Can't close input stream: " + e.getMessage());
                                    }
                                    // The partial file is looked up through FileStorage's path for
                                    // the encoded URL and deleted if it is present.
                                    String localPath = FileStorage.getInstance().getLocalFilePath(item.getEncodedUrl().toString(), context);

                                    if (FileStorage.getInstance().fileExists(localPath)) {
                                        File downloadedFile = new File(localPath);
                                        downloadedFile.delete();
                                    }

                                    // The item stays in the group, marked canceled; the stop
                                    // itself is reported further down.
                                    item.setStatus(DownloadStatus.canceled);
                                }
                            } else {
                                Logger.logExceptionWithMessage(
                                        "DOWNLOAD TASK  Error downloading URI " + item.getEncodedUrl().toString() + "\nStatus code = " + response.getStatusLine().getStatusCode(), new Exception("Error = " + response.getStatusLine().getStatusCode()));
                                item.setStatus(DownloadStatus.error);
                                listener.onRequestError(group, item);
                            }
                        } catch (IOException e) {
                            Logger.logExceptionWithMessage("DOWNLOAD TASK  Error downloading URI " + item.getEncodedUrl().toString(), e);
                            item.setStatus(DownloadStatus.error);
                            listener.onRequestError(group, item);
                        }
                    } else {
                        // When the file is already present, the item gets the expected output path
                        // and is reported completed without any network request.
                        item.setStatus(DownloadStatus.completed);
                        Logger.logMessage("DOWNLOAD TASK ITER: request already downloaded " + item.getLocalPath() + " completed, status: " + item.getStatus());
                        item.setFileName(localDirPath + uurlPatrint);
                        listener.onRequestCompleted(group, item);
                        Logger.logMessage("DOWNLOAD TASK  DownloadresourceTask - file already exists: " + item.getEncodedUrl().toString() + " in " + localDirPath + uurlPatrint  + " Status = " + item.getStatus());
                    }

                    // Checked after every item, whether it was downloaded, skipped or failed, so a
                    // stop ends the group only here, in the copy loop above or while offline.
                    if (Thread.currentThread().isInterrupted()) {
                        // stop triggered by external request
                        Logger.logMessage("DOWNLOAD TASK ITER: stopping group...");
                        group.setStatus(DownloadStatus.paused);
                        if (cancelOnStop) {
                            group.setStatus(DownloadStatus.canceled);
                        }
                        listener.onRequestStopped(group, item);
                        break;
                    }
                }
            }

            // After a stop the method returns without onGroupCompleted; listeners have already
            // received onRequestStopped, except when the stop came while offline.
            if (Thread.currentThread().isInterrupted()) {
                // stop triggered by external request
                Logger.logMessage("DOWNLOAD TASK : stop completed!");
                return;
            } else {
                // Reached once the iterator is exhausted. The shared ApiClientFactory is asked to
                // cancel requests under the group key, then the group is marked completed even if
                // some items ended in error.
                ApiClientFactory.getInstance().cancelRequest(group.getGroupKey());
                group.setStatus(DownloadStatus.completed);
                listener.onGroupCompleted(group);
                logFinishedRequests();
            }
        } else {
            // no target directory
            Logger.logMessage("DOWNLOAD TASK  - downloadFailed (directory: " + directory + ")");
            // Same cancel call as on completion; the group then fails without any item being
            // touched.
            ApiClientFactory.getInstance().cancelRequest(group.getGroupKey());
            group.setStatus(DownloadStatus.error);
            listener.onGroupFailed(group);
        }
    }

    /**
     * Logs the status, manager and file name of every item once the group completes.
     */
    private void logFinishedRequests() {
        Logger.logMessage("**************************** ON FINISH REQUESTS *****************************");
        List<DownloadItem> itemList = group.getItemList();
        for (DownloadItem r : itemList) {
            Logger.logMessage("request status: " + r.getStatus().toString() + " type: " + r.getManager().toString() + " local path: " + r.getFileName());
        }
        Logger.logMessage("**************************** ON FINISH REQUESTS *****************************");
    }

    /**
     * Open an encrypting stream into the file
     * 
     * @param localTmpFilePath
     *            The file path
     * @return The encrypted output stream.
     * @throws FileNotFoundException
     *             if the file could not be opened.
     */
    protected OutputStream openEncryptedOutput(String localTmpFilePath) throws FileNotFoundException {
        Logger.logMessage("DOWNLOAD TASK CRYPTED OUTPUT STREAM: " + localTmpFilePath);
        // A cipher is fetched from SecurityManager for each file that is opened.
        Cipher cipher = SecurityManager.getInstance(this.context).getCipherToEncrypt();
        OutputStream outputFileStream = new FileOutputStream(localTmpFilePath);
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputFileStream, cipher);
        return cipherOutputStream;
    }

    // =============================================================================================
    // private methods
    // =============================================================================================

    /**
     * Checks if the network is available.
     * 
     * @return True if network is available.
     */
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no active network, so both checks are
        // needed; a network that is still connecting counts as unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected List<NameValuePair> buildParams() {
        // Requests here are plain GETs built in run, so there are no parameters to supply.
        return null;
    }

    /**
     * The callback class for this task
     */
    public static abstract class DownloadTaskListener extends BaseRequest.BaseCallback {

        /**
         * The handler goes to BaseCallback; run calls this listener's methods directly on the
         * thread that runs the task.
         */
        public DownloadTaskListener(Handler handler) {
            super(handler);
        }

        /**
         * Called when the progress on a request changes
         * 
         * @param request
         *            The request that triggered the event
         */
        public abstract void onRequestProgress(DownloadItem request);

        /**
         * Called when the group started downloading
         * 
         * @param group
         *            The group that started
         */
        public abstract void onGroupStarted(DownloadGroup group);

        /**
         * Called when a request fails to complete
         * 
         * @param request
         *            The request that triggered the event
         */
        public abstract void onRequestError(DownloadGroup group, DownloadItem request);

        /**
         * Called when the whole list of requests has been processed
         */
        public abstract void onGroupCompleted(DownloadGroup completedGroup);

        /**
         * Called when the group fails to complete
         * 
         * @param failedGroup
         *            The group that triggered the event
         */
        public abstract void onGroupFailed(DownloadGroup failedGroup);

        /**
         * Called when a request is successfully completed
         * 
         * @param request
         *            request
         */
        public abstract void onRequestCompleted(DownloadGroup group, DownloadItem request);

        /**
         * Called when the download is stopped
         * 
         * @param request
         *            The request that triggered the event
         */
        public abstract void onRequestStopped(DownloadGroup stoppedGroup, DownloadItem request);

        /**
         * On connection status changed
         * 
         * @param isConnected
         */
        public void onConnectionChanged(boolean isConnected) {
        }
    }
}
