/*
 * Merges a freshly fetched Content with its stored copy and schedules downloads for media that
 * need them. sync reads the old and new values from the loader and runs the image, video and
 * document passes, which all append to the shared downloads list. It then starts one download
 * group for the new content. Last, it copies the local flags onto the new content and hands both
 * versions to ContentSynchronizer for replacement. Each pass only considers items found in both
 * versions, so an item present only in the new content gets no download request here.
 */
package com.evvolio.mobiledealerconnect.common.sync;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadGroup;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.common.network.util.DownloadRequestFactory;
import com.evvolio.mobiledealerconnect.common.sync.callback.SyncCallback;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContentSyncOperation extends ContextBase<Content> {


    /**
     * Not called in this class; it is passed on to ContentSynchronizer.replaceContent when the old
     * content is replaced.
     */
    private SyncCallback<Content> callback;

    public ContentSyncOperation(Context context, SyncCallback<Content> callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Filled by the three sync passes and read by enqueueDownloads. It is never cleared, so items
     * gathered by one sync call stay in the list for any later call on the same instance.
     */
    private List<DownloadItem> downloads = new ArrayList<>();

    /**
     * Downloads are enqueued before the content is replaced. The group is keyed by newContent's
     * id, so newContent must already carry its id.
     */
    public void sync(DualSourceLoader<Content> loader) {
        Content oldContent = loader.getFirstValue();
        Content newContent = loader.getSecondValue();
        syncImages(oldContent, newContent);
        syncVideos(oldContent, newContent);
        syncDocuments(oldContent, newContent);
        enqueueDownloads(newContent, downloads);
        applyLocalState(oldContent, newContent);
    }

    /**
     * The favorite and stored-locally values are device-side state. Copying them from the old
     * content keeps them when the server version replaces the stored one.
     */
    private void applyLocalState(Content oldContent, Content newContent) {
        ContentSynchronizer sync = new ContentSynchronizer(context);
        newContent.setFavorite(oldContent.getFavorite());
        newContent.setStoredLocally(oldContent.isStoredLocally());
        sync.replaceContent(oldContent, newContent, callback);
    }

    private void syncImages(Content oldC, Content newC) {
        List<Image> oldImages = new LinkedList<>(oldC.getImages());
        List<Image> newImages = new LinkedList<>(newC.getImages());
        Logger.logMessage("###### SYNC OLD IMAGES SIZE: " + oldImages.size());
        Logger.logMessage("###### SYNC NEW IMAGES SIZE: " + newImages.size());

        // Lets the loop below find the stored version of each common image by id. With duplicate
        // ids, the last image in the old list wins.
        Map<String, Image> oldImagesMap = new HashMap<>();
        for (Image image : oldImages) {
            oldImagesMap.put(image.getId(), image);
        }

        // images that exist in new collection and possibly need to be downloaded.
        List<Image> commonImages = new LinkedList<>(newImages);
        // retainAll compares with Image.equals and keeps the new instances. The requests are
        // therefore built from the new image data, not the stored one.
        commonImages.retainAll(oldImages);
        Map<String, Image> commonMap = new HashMap<>();
        for (Image image : commonImages) {
            commonMap.put(image.getId(), image);
        }
        Logger.logMessage("###### SYNC COMMON IMAGES MAP SIZE: " + commonMap.size());

        // check older images and remove ones that are unchanged and not stored locally
        // to avoid extra downloads.
        for (Image image : commonImages) {
            Image dbImage = oldImagesMap.get(image.getId());
            // Only unchanged images that are not stored locally are dropped. For example, stored
            // 100 and new 100 with storedLocally false is dropped; new 120 is kept; stored 100
            // with storedLocally true is kept and downloaded again.
            if (dbImage != null && dbImage.getModifiedOn().longValue() == image.getModifiedOn().longValue()
                    && !dbImage.getStoredLocally()) {
                commonMap.remove(image.getId());
            }
        }

        // When every common image was dropped, no request is created and nothing is added.
        if (AppUtils.hasElements(commonMap.values())) {
            downloads.addAll(DownloadRequestFactory.createImageRequests(newC, commonMap.values()));
        }
    }

    private void syncVideos(Content oldC, Content newC) {
        List<Video> oldVideos = new LinkedList<>(oldC.getVideos());
        List<Video> newVideos = new LinkedList<>(newC.getVideos());
        Logger.logMessage("###### SYNC OLD VIDEOS SIZE: " + oldVideos.size());
        Logger.logMessage("###### SYNC NEW VIDEOS SIZE: " + newVideos.size());

        Map<String, Video> oldVideosMap = new HashMap<>();
        for (Video video : oldVideos) {
            oldVideosMap.put(video.getId(), video);
        }

        // videos that exist in new collection and possibly need to be downloaded.
        List<Video> commonVideos = new LinkedList<>(newVideos);
        commonVideos.retainAll(oldVideos);


        // link each common video to the new content
        Map<String, Video> commonMap = new HashMap<>();
        // Each common video's contents list is replaced by a one-element list holding newC. This
        // happens before filtering, so it also applies to videos that the next loop drops.
        for (Video video : commonVideos) {
            List<Content> contents = new ArrayList<>();
            contents.add(newC);
            video.setContents(contents);
            commonMap.put(video.getId(), video);
        }
        Logger.logMessage("###### SYNC COMMON VIDEOS MAP SIZE: " + commonMap.size());

        for (Video video : commonVideos) {
            Video dbVideo = oldVideosMap.get(video.getId());
            // Unlike images, this uses isVideoOutdated. A video with a missing timestamp counts as
            // up to date, so it is dropped unless it is stored locally.
            if (dbVideo != null && !dbVideo.isStoredLocally() && !isVideoOutdated(dbVideo, video)) {
                commonMap.remove(dbVideo.getId());
            }
        }
        Logger.logMessage("###### SYNC STORED LOCALLY AND NOT UP TO DATE VIDEOS MAP SIZE: " + commonMap.size());

        if (AppUtils.hasElements(commonMap.values())) {
            downloads.addAll(DownloadRequestFactory.createVideoRequests(newC, commonMap.values()));
        }
    }

    private boolean isVideoOutdated(Video dbVideo, Video video) {
        // True only when both timestamps exist and differ. For example, 100 versus 120 gives true,
        // 100 versus 100 gives false, and a null on either side gives false.
        return dbVideo != null && dbVideo.getModifiedOn() != null && video != null && video.getModifiedOn() != null && dbVideo.getModifiedOn().longValue() != video.getModifiedOn().longValue();
    }

    private void syncDocuments(Content oldC, Content newC) {
        List<Docset> oldDocsets = new LinkedList<>(oldC.getDocsets());
        List<Docset> newDocsets = new LinkedList<>(newC.getDocsets());
        List<Document> oldDocuments = new LinkedList<>();
        List<Document> newDocuments = new LinkedList<>();

        // Old documents are gathered from every docset as they are, duplicates included; the map
        // built below keeps one per id.
        for (Docset docset : oldDocsets) {
            if (AppUtils.hasElements((Collection<?>) docset.getDocuments())) {
                for (Document doc : docset.getDocuments()) {
                    oldDocuments.add(doc);
                }
            }
        }
        for (Docset docset : newDocsets) {
            if (AppUtils.hasElements((Collection<?>) docset.getDocuments())) {
                for (Document doc : docset.getDocuments()) {
                    // The contains check uses Document.equals. A document found in several new
                    // docsets is added once, and its docSets holds only the first docset that
                    // contained it.
                    if (!newDocuments.contains(doc)) {
                        List<Docset> docSets = new ArrayList<>();
                        docSets.add(docset);
                        doc.setDocSets(docSets);
                        newDocuments.add(doc);
                    }
                }
            }
        }

        Logger.logMessage("###### SYNC OLD DOCUMENTS SIZE: " + oldDocuments.size());
        Logger.logMessage("###### SYNC NEW DOCUMENTS SIZE: " + newDocuments.size());

        Map<String, Document> oldDocumentsMap = new HashMap<>();
        for (Document document : oldDocuments) {
            oldDocumentsMap.put(document.getId(), document);
        }

        // documents that exist in new collection and possibly need to be downloaded.
        List<Document> commonDocuments = new LinkedList<>(newDocuments);
        commonDocuments.retainAll(oldDocuments);

        Map<String, Document> commonMap = new HashMap<>();
        for (Document doc : commonDocuments) {
            commonMap.put(doc.getId(), doc);
        }
        Logger.logMessage("###### SYNC COMMON DOCUMENTS MAP SIZE: " + commonMap.size());

        for (Document doc : commonDocuments) {
            Document dbDoc = oldDocumentsMap.get(doc.getId());
            if (dbDoc != null && !dbDoc.getStoredLocally()
                    && dbDoc.getModifiedOn().longValue() == doc.getModifiedOn().longValue()) {
                commonMap.remove(dbDoc.getId());
            }
        }
        Logger.logMessage("###### SYNC STORED LOCALLY AND NOT UP TO DATE DOCUMENTS MAP SIZE: " + commonMap.size());

        if (AppUtils.hasElements(commonMap.values())) {
            downloads.addAll(DownloadRequestFactory.createDocumentRequests(newC, commonMap.values()));
        }
    }

    private void enqueueDownloads(Content content, List<DownloadItem> downloadItems) {
        if (AppUtils.hasElements((Collection<?>) downloadItems)) {
            // One group per content id and current profile. When no pass added anything, no group
            // is started.
            DownloadGroup group = new DownloadGroup(content.getId(), SessionDataManager.getInstance().getCurrentProfile());
            group.addItems(downloadItems);
            DownloadManager.getInstance().startGroup(context, group);
        }
    }

}
