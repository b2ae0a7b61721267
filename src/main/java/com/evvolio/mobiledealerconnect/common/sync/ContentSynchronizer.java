/*
 * Replaces one stored content item with another through chained asynchronous ProviderFacade calls.
 * replaceContent first saves the image, video and document collection links of the new content,
 * one stage after another. deleteThenWriteContent then removes the old content and writes the new
 * one. It then attaches the new content to the old content's folders and reports onContentUpdated.
 * Removal and writing each start several branches at the same time and join them through a tracker
 * object: each branch sets one flag, and the branch that finishes last starts the next step. No
 * state is shared between runs, because each removeContentRelations or saveContent call builds its
 * own tracker.
 */
package com.evvolio.mobiledealerconnect.common.sync;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.CollectionToDocument;
import com.evvolio.mobiledealerconnect.common.model.CollectionToImage;
import com.evvolio.mobiledealerconnect.common.model.CollectionToVideo;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.ContentToFolder;
import com.evvolio.mobiledealerconnect.common.model.ContentToImage;
import com.evvolio.mobiledealerconnect.common.model.ContentToVideo;
import com.evvolio.mobiledealerconnect.common.model.DocSetToDocument;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.sync.callback.SyncCallback;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every provider call below passes the context field inherited from BaseLoader. The class declares
 * no fields of its own, so all progress of a run lives in its tracker and in the final variables
 * captured by the callbacks.
 */
public class ContentSynchronizer extends BaseLoader<Content> {

    /**
     * Constructor receiving a Context to retrieve data using it
     */
    public ContentSynchronizer(Context context) {
        super(context);
    }

    /**
     * Function to replace all components of a content including structure and repsective documents
     * @param oldContent
     * @param newContent
     * @param callback
     */
    public void replaceContent(final Content oldContent, final Content newContent, final SyncCallback<Content> callback) {
        //save new images
        ProviderFacade.getInstance().loadImageCollectionLinks(context, newContent.getImages(), new ProviderFacade.SuccessCallback(){
            // The save chain starts only after the image collection links for the new content have
            // been loaded. Only onSuccess is handled at this stage, so a load that never succeeds
            // leaves the whole replacement waiting, with no call to the caller's callback.
            @Override
            public void onSuccess(Object data) {
                // The provider hands back an untyped Object. It is cast to a list of image
                // collection links before being passed to the save step.
                handleResult((List<CollectionToImage>) data);
            }

            @SuppressWarnings("unchecked")
            public void handleResult(List<CollectionToImage> collectionToImages) {
                // The image links are saved before any video or document work starts. On failure
                // the caller receives onError("Error saving images") and the chain stops there, so
                // the old content is left untouched.
                ProviderFacade.getInstance().saveCollectionToImages(context, new ProviderFacade.FailableCallback<List<CollectionToImage>>() {
                    @Override
                    public void onSuccess(List<CollectionToImage> data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFailed() {
                        //error saving images
                        callback.onError("Error saving images");
                    }

                    // Each stage's handleResult starts the next stage. This nesting is what keeps
                    // images, then videos, then documents strictly in order; moving a call out of
                    // its handleResult would let stages overlap.
                    public void handleResult(List<CollectionToImage> collectionToImages) {
                        //save new videos
                        ProviderFacade.getInstance().loadVideoCollectionLinks(context, newContent.getVideos(), new ProviderFacade.SuccessCallback(){

                            @Override
                            public void onSuccess(Object data) {
                                handleResult((List<CollectionToVideo>) data);
                            }

                            @SuppressWarnings("unchecked")
                            public void handleResult(List<CollectionToVideo> collectionToVideos) {
                                // A failure here reports "Error saving videos" and stops the chain
                                // before documents or content are touched.
                                ProviderFacade.getInstance().saveCollectionToVideos(context, new ProviderFacade.FailableCallback<List<CollectionToVideo>>() {
                                    @Override
                                    public void onSuccess(List<CollectionToVideo> data) {
                                        handleResult(data);
                                    }

                                    @Override
                                    public void onFailed() {
                                        //error saving videos
                                        callback.onError("Error saving videos");
                                    }

                                    // Document links are handled last among the three collection
                                    // stages, once the video links have been saved.
                                    public void handleResult(List<CollectionToVideo> collectionToVideos) {
                                        //save new documents
                                        List<Document> documents = new ArrayList<>();
                                        // Documents are flattened across every docset of the new
                                        // content, for example docsets holding [d1,d2] and [d3]
                                        // give [d1,d2,d3]. If hasElements rejects the docsets, the
                                        // list stays empty and the load and save still run with
                                        // it.
                                        if (AppUtils.hasElements(newContent.getDocsets())) {
                                            for (Docset aDocset : newContent.getDocsets()) {
                                                documents.addAll(aDocset.getDocuments());
                                            }
                                        }
                                        ProviderFacade.getInstance().loadDocumentCollectionLinks(context, documents, new ProviderFacade.SuccessCallback(){
                                            @Override
                                            public void onSuccess(Object data) {
                                                handleResult((List<CollectionToDocument>) data);
                                            }

                                            @SuppressWarnings("unchecked")
                                            public void handleResult(List<CollectionToDocument> collectionToDocuments) {
                                                // A failure here reports "Error saving documents";
                                                // the image and video links already saved by the
                                                // earlier stages stay saved.
                                                ProviderFacade.getInstance().saveCollectionToDocuments(
                                                        context, new ProviderFacade.FailableCallback<List<CollectionToDocument>>() {
                                                            @Override
                                                            public void onSuccess(List<CollectionToDocument> data) {
                                                                handleResult(data);
                                                            }

                                                            @Override
                                                            public void onFailed() {
                                                                //error saving documents
                                                                callback.onError("Error saving documents");
                                                            }

                                                            // The old content is removed and the new one written
                                                            // only after all three link stages have succeeded.
                                                            // The caller's callback is passed on unchanged, so
                                                            // later results and errors reach the same listener.
                                                            public void handleResult(List<CollectionToDocument> collectionToDocuments) {
                                                                //delete old content; once completed, save new content
                                                                deleteThenWriteContent(oldContent, newContent, callback);
                                                            }
                                                        }, collectionToDocuments, false);
                                            }
                                        }, false);
                                    }
                                }, collectionToVideos, false);
                            }
                        }, false);
                    }
                }, collectionToImages, false);
            }
        }, false);
    }


    /**
     * Function to delete old content and write the new content
     * @param oldContent
     * @param newContent
     * @param callback
     */
    private void deleteThenWriteContent(final Content oldContent, final Content newContent, final SyncCallback<Content> callback){
        // The old folders are read up front into a final list, because the callbacks run after the
        // old content's relations and record have been removed and still need these folder ids to
        // attach the new content.
        final List<Folder> folders = oldContent.getFolders();
        for(Folder folder : folders){
            Logger.logMessage("################# SYNC2 OLD FOLDER FOR CONTENT folder = " + folder.getTitle() + "folder id = " + folder.getId() + " for content " + oldContent.getTitle() + " content id = " + oldContent.getId());
        }
        // Only onData moves the flow on. The other three handlers do nothing, so the write step
        // starts only after removal reports the deleted content.
        removeContentRelations(oldContent, new SyncCallback<Content>(){
            @Override
            public void onError(String message) {

            }

            @Override
            public void onErrorResource(int resId) {

            }

            @Override
            public void onDone() {

            }

            // onData comes from deleteContentRecord, which runs only after all four removal
            // branches have finished.
            @Override
            public void onData(Content deletedContent) {
                //DELETE CONTENT COMPLETED
                Logger.logMessage("############################ SYNC2 DELETE COMPLETED");
                // The new content is written only after the old one is fully removed. saveContent
                // reports onData once the record, links, videos, docsets and images have all been
                // stored.
                saveContent(newContent, new SyncCallback<Content>() {
                    @Override
                    public void onData(final Content content) {
                        //WRITE CONTENT COMPLETED
                        Logger.logMessage("############################ SYNC2 WRITE COMPLETED");
                        // Each old folder yields one relation pairing the new content's id with
                        // that folder's id. For example, old folders F1 and F2 give (newId,F1) and
                        // (newId,F2). With no old folders the list is empty and is still handed to
                        // the save.
                        List<ContentToFolder> relations = new ArrayList<>();
                        for(Folder folder: folders){
                            ContentToFolder relation = new ContentToFolder();
                            relation.setContentID(content.getId());
                            relation.setFolderId(folder.getId());
                            relations.add(relation);
                        }
                        ProviderFacade.getInstance().saveContentToFolders(context, new ProviderFacade.FailableCallback<List<ContentToFolder>>() {
                            @Override
                            public void onSuccess(List<ContentToFolder> data) {
                                handleResult(data);
                            }

                            @Override
                            public void onFailed() {
                                // A failed folder-relation save reports through the caller's
                                // onError; onContentUpdated is then not called.
                                callback.onError("Error saving content to folder relations");
                            }

                            public void handleResult(List<ContentToFolder> relations) {
                                //UPDATE CONTENT TO FOLDER RELATION TABLE WRITE COMPLETED
                                Logger.logMessage("############################ SYNC2 UPDATE COMPLETED");
                                for(ContentToFolder relation : relations){
                                    Logger.logMessage("######## SYNC2 CONTENT TO FOLDER RELATION: contentID = " + relation.getContentID() + " folderID = " + relation.getFolderId());
                                }
                                // The caller is told only after the folder relations are saved; a
                                // failure in saveContentToFolders is reported through onError.
                                callback.onContentUpdated(oldContent, newContent);
                            }
                        }, relations, false);
                    }

                    // Failures while writing the new content are only logged in these handlers;
                    // nothing here calls the outer callback.
                    @Override
                    public void onError(String message) {

                        Logger.logMessage("############################ SYNC NEW CONTENT WRITING FAIL!!!!! : " + message);
                    }

                    @Override
                    public void onErrorResource(int resId) {
                        Logger.logMessage("############################ SYNC NEW CONTENT WRITING FAIL!!!!!");
                    }

                    // onDone is logged with the same failure text as the two error handlers.
                    @Override
                    public void onDone() {
                        Logger.logMessage("############################ SYNC NEW CONTENT WRITING FAIL!!!!!");
                    }
                });
            }
        });
    }

    /**
     * Function to delete all content relations
     * @param content
     * @param callback
     */
    public void removeContentRelations(Content content, SyncCallback<Content> callback) {
        // Every removal branch shares one tracker. When the fourth branch finishes, the tracker
        // deletes the content record itself and only then calls callback.onData. The content row
        // is therefore removed as well as its relations.
        SyncTracker tracker = new SyncTracker(content, callback);
        // The four branches are started one after another without waiting. They may finish in any
        // order, since the tracker only counts the flags.
        deleteLinksByContent(tracker, content);
        // Null docsets are replaced by an empty list so deleteDocuments can iterate. The document
        // branch then still runs every step with empty lists and marks itself finished.
        deleteDocuments(tracker, content.getDocsets() != null ? content.getDocsets() : new ArrayList<Docset>());
        deleteImages(tracker, content.getImages(), content);
        deleteVideos(tracker, content.getVideos(), content);
    }

    /**
     * Function to save a content
     * @param content
     * @param callback
     */
    public void saveContent(Content content, SyncCallback<Content> callback) {
        // ContentSyncTracker adds a fifth flag for the content record. Unlike SyncTracker, it
        // finishes by calling callback.onData instead of deleting anything.
        ContentSyncTracker tracker = new ContentSyncTracker(content, callback);
        // All five writes start together. Any failure calls onError without cancelling the other
        // writes, and because the failed branch never sets its flag, onData does not follow for
        // that run.
        insertContentRecord(tracker, content);
        insertLinks(tracker, content);
        insertVideos(tracker, content);
        insertDocsets(tracker, content);
        insertImages(tracker, content);
    }

    /**
     * Helper function to delete the links of a content (used in the replace content process)
     * @param tracker
     * @param content
     */
    private void deleteLinksByContent(final SyncTracker tracker, final Content content){
        // Links need a single provider call, so this branch is marked finished as soon as that
        // call reports success.
        ProviderFacade.getInstance().deleteLinksByContent(context, content, new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                Logger.logMessage("------------------------> SYNC2 deleteLinksByContent");
                tracker.onLinksFinished();
            }
        });
    }

    /**
     * Helper function to delete all relations to a content's videos (used in the replace content process)
     * @param tracker
     * @param videos
     * @param content
     */
    private void deleteVideos(final SyncTracker tracker, final List<Video> videos, final Content content){
        // Three provider steps run in sequence, each started from the previous one's success, and
        // the tracker is told only after the third. Only onSuccess is handled, so a step that
        // never succeeds leaves the removal unfinished.
        ProviderFacade.getInstance().unrelateVideosList(context, videos, new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                Logger.logMessage("------> SYNC2 deleteVideosFromCollection");
                ProviderFacade.getInstance().relateContentVideos(context, content, new ProviderFacade.IntCallback() {
                    @Override
                    public void onSuccess(int data) {
                        Logger.logMessage("----------------> SYNC2 deleteContentToVideoByContent");
                        ProviderFacade.getInstance().relateVideosList(context, videos, new ProviderFacade.IntCallback() {
                            @Override
                            public void onSuccess(int data) {
                                Logger.logMessage("------------------------> SYNC2 deleteVideoList");
                                tracker.onVideosFinished();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Helper function to delete all relations to a content's images (used in the replace content process)
     * @param tracker
     * @param images
     * @param content
     */
    private void deleteImages(final SyncTracker tracker, final List<Image> images, final Content content){
        // Five provider steps run in sequence here: unrelate the images, then hotspots, resources,
        // content images, and finally the image list. The tracker is told only after the last of
        // them.
        ProviderFacade.getInstance().unrelateImagesList(context, images, new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                Logger.logMessage("------> SYNC2 deleteImagesFromCollection");
                // Hotspots and their resources are gathered from the old images before the hotspot
                // and resource steps need them. For example, image I1 with hotspot H1 (resource
                // R1) and hotspot H2 (no resource) gives hotspots [H1,H2] and resources [R1].
                final List<Hotspot> hotspots = new ArrayList<>();
                final List<Resource> resources = new ArrayList<>();
                for (Image image : images) {
                    if (AppUtils.hasElements(image.getHotspots())) {
                        hotspots.addAll(image.getHotspots());
                        for (Hotspot hotspot : image.getHotspots()) {
                            if (hotspot.getResource() != null) {
                                resources.add(hotspot.getResource());
                            }
                        }
                    }
                }
                ProviderFacade.getInstance().relateHotspots(context, hotspots, new ProviderFacade.IntCallback() {
                    @Override
                    public void onSuccess(int data) {
                        Logger.logMessage("------------> SYNC2 deleteHotspotList");
                        ProviderFacade.getInstance().relateResourcesList(context, resources, new ProviderFacade.IntCallback() {
                            @Override
                            public void onSuccess(int data) {
                                Logger.logMessage("-------------------> SYNC2 deleteResourceList");
                                ProviderFacade.getInstance().relateContentImages(context, content, new ProviderFacade.IntCallback() {
                                    @Override
                                    public void onSuccess(int data) {
                                        Logger.logMessage("-------------------------> SYNC2 deleteContentToImageByContent");
                                        ProviderFacade.getInstance().relateImagesList(context, images, new ProviderFacade.IntCallback() {
                                            @Override
                                            public void onSuccess(int data) {
                                                Logger.logMessage("-------------------------------> SYNC2 deleteImages");
                                                tracker.onImagesFinished();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Helper function to delete all relations to a content's documents (used in the replace content process)
     * @param tracker
     * @param docsetsDelete
     */
    private void deleteDocuments(final SyncTracker tracker, final List<Docset> docsetsDelete){
        // Documents are flattened from the docsets to be removed. Docsets whose document list
        // fails hasElements add nothing, and an empty docset list gives an empty document list.
        final List<Document> documentsDelete = new ArrayList<>();
        for(Docset docset : docsetsDelete){
            if(AppUtils.hasElements(docset.getDocuments())){
                documentsDelete.addAll(docset.getDocuments());
            }
        }
        // The four document steps run strictly in order, each from the previous one's success. The
        // docset list is handled third, between the two document-list steps.
        ProviderFacade.getInstance().relateDocumentsFolders(context, documentsDelete, new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                Logger.logMessage("------> SYNC2 deleteDocumentsFromCollection");
                ProviderFacade.getInstance().relateDocumentsContents(context, documentsDelete, new ProviderFacade.IntCallback() {
                    @Override
                    public void onSuccess(int data) {
                        Logger.logMessage("------------> SYNC2 deleteDocumentsFromDocset");
                        ProviderFacade.getInstance().relateDocsetsList(context, docsetsDelete, new ProviderFacade.IntCallback() {
                            @Override
                            public void onSuccess(int data) {
                                Logger.logMessage("-------------------> SYNC2 deleteDocsetList");
                                ProviderFacade.getInstance().relateDocumentsList(context, documentsDelete, new ProviderFacade.IntCallback() {
                                    @Override
                                    public void onSuccess(int data) {
                                        Logger.logMessage("---------------------------> SYNC2 deleteDocumentList");
                                        tracker.onDocumentsFinished();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Helper function to delete a content record (used in the replace content process)
     * @param content
     * @param callback
     */
    private void deleteContentRecord(final Content content, final SyncCallback<Content> callback) {
        // Reached only from SyncTracker.checkCompletion, after all four removal branches have
        // finished. It runs two provider steps and then hands the removed content to
        // callback.onData, which is the single point where removal is reported.
        ProviderFacade.getInstance().unrelateContent(context, content, new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                Logger.logMessage("------> SYNC2 deleteContentToFolderByContent");
                ProviderFacade.getInstance().relateContentDocuments(context, content, new ProviderFacade.IntCallback() {
                    @Override
                    public void onSuccess(int data) {
                        Logger.logMessage("-------------> SYNC2 deleteContent");
                        callback.onData(content);
                    }
                });
            }
        });
    }

    /**
     * Helper function to save a list of links (used in the replace content process)
     * @param tracker
     * @param content
     */
    private void insertLinks(final ContentSyncTracker tracker, final Content content) {
        // Without links the branch is marked finished at once, so the tracker does not wait for a
        // save that is never started.
        if (AppUtils.hasElements(content.getLinks())) {
            List<Link> links = new ArrayList<>();
            for (Link link : content.getLinks()) {
                // Each link gets a back-reference to its content before saving; the link objects
                // themselves are changed, not copies.
                link.setContent(content);
                links.add(link);
            }
            ProviderFacade.getInstance().saveLinks(context, new ProviderFacade.FailableCallback<List<Link>>() {
                @Override
                public void onSuccess(List<Link> data) {
                    handleResult(data);
                }

                @Override
                public void onFailed() {
                    Logger.logMessage("------> SYNC2 insertLinks failed");
                    // The failure goes to the caller, and the links flag stays false for this run.
                    tracker.notifyFailed("insertLinks failed");
                }

                public void handleResult(List<Link> links) {
                    Logger.logMessage("------> SYNC2 insertLinks: size = " + links.size());
                    tracker.onLinksFinished();
                }
            }, links, false);
        } else {
            tracker.onLinksFinished();
        }
    }

    /**
     * Helper function to save a list of videos and their content relations (used in the replace content process)
     * @param tracker
     * @param content
     */
    private void insertVideos(final ContentSyncTracker tracker, final Content content) {
        // Videos are saved as the content lists them. The relations are built from the list
        // returned in onSuccess, so they carry the ids that list reports.
        ProviderFacade.getInstance().saveVideos(context, new ProviderFacade.FailableCallback<List<Video>>() {
            @Override
            public void onSuccess(List<Video> data) {
                handleResult(data);
            }

            @Override
            public void onFailed() {
                tracker.notifyFailed("insertVideos failed");
            }

            public void handleResult(List<Video> videos) {
                Logger.logMessage("------> SYNC2 insertVideo");
                List<ContentToVideo> relations = new ArrayList<>();
                // One relation is made per saved video, pairing the content id with the video id;
                // no saved videos means an empty relation list. The videos branch finishes only
                // after these relations are saved.
                for (Video video : videos) {
                    ContentToVideo ctv = new ContentToVideo();
                    ctv.setContentID(content.getId());
                    ctv.setVideoId(video.getId());
                    relations.add(ctv);
                }
                ProviderFacade.getInstance().saveContentToVideos(context, new ProviderFacade.FailableCallback<List<ContentToVideo>>() {
                    @Override
                    public void onSuccess(List<ContentToVideo> data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFailed() {
                        tracker.notifyFailed("insertContentToVideo failed");
                    }

                    public void handleResult(List<ContentToVideo> relations) {
                        Logger.logMessage("--------------> SYNC2 insertContentToVideo");
                        tracker.onVideosFinished();
                    }
                }, relations, false);
            }
        }, content.getVideos(), false);
    }

    /**
     * Helper function to save docsets (used in the replace content process)
     * @param tracker
     * @param content
     */
    private void insertDocsets(final ContentSyncTracker tracker, final Content content) {

        // Missing docsets are saved as an empty list. Each docset gets a fresh random id before saving,
        // so the ids in docsetDocuments below are the new ones.
        final List<Docset> docsetsToSave = content.getDocsets() != null ? content.getDocsets() : new ArrayList<Docset>();
        for (Docset docset : docsetsToSave) {
            docset.setId(UUID.randomUUID().toString());
            // Each docset also points back to the content being written before it is saved.
            docset.setContent(content);
        }

        ProviderFacade.getInstance().saveDocsets(context, new ProviderFacade.FailableCallback<List<Docset>>() {
            @Override
            public void onSuccess(List<Docset> data) {
                handleResult(data);
            }

            @Override
            public void onFailed() {
                tracker.notifyFailed("insertDocsets failed");
            }

            public void handleResult(List<Docset> docsets) {
                Logger.logMessage("------> SYNC2 insertDocset");
                // Documents are gathered from the saved docsets, and the map records which docset
                // id each group belongs to, so the links can be built after the documents are
                // saved. Docsets without documents appear in neither.
                final List<Document> documents = new ArrayList<>();
                final Map<String, List<Document>> docsetDocuments = new HashMap<>();
                for (Docset docset : docsets) {
                    if (AppUtils.hasElements(docset.getDocuments())) {
                        documents.addAll(docset.getDocuments());
                        docsetDocuments.put(docset.getId(), docset.getDocuments());
                    }
                }
                ProviderFacade.getInstance().saveDocuments(context, new ProviderFacade.FailableCallback<List<Document>>() {
                    @Override
                    public void onSuccess(List<Document> data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFailed() {
                        tracker.notifyFailed("insertDocuments failed");
                    }

                    // The relations come from the map, not from this method's parameter. For
                    // example, saved docsets A [d1,d2] and B [] yield (A,d1) and (A,d2). HashMap
                    // order is unspecified, so the relation order can differ between runs.
                    public void handleResult(List<Document> documents) {
                        Logger.logMessage("-------------> SYNC2 insertDocument");
                        List<DocSetToDocument> relations = new ArrayList<>();
                        for (String docsetId : docsetDocuments.keySet()) {
                            for (Document document : docsetDocuments.get(docsetId)) {
                                DocSetToDocument dtd = new DocSetToDocument();
                                dtd.setDocsetID(docsetId);
                                dtd.setDocumentId(document.getId());
                                relations.add(dtd);
                            }
                        }
                        ProviderFacade.getInstance().saveDocSetToDocuments(context, new ProviderFacade.FailableCallback<List<DocSetToDocument>>() {
                            @Override
                            public void onSuccess(List<DocSetToDocument> data) {
                                handleResult(data);
                            }

                            @Override
                            public void onFailed() {
                                tracker.notifyFailed("insertDocsetToDocument failed");
                            }

                            public void handleResult(List<DocSetToDocument> relations) {
                                Logger.logMessage("---------------------> SYNC2 insertDocsetToDocument");
                                // The documents branch finishes only after docsets, documents and
                                // their links have all been saved.
                                tracker.onDocumentsFinished();
                            }
                        }, relations, false);
                    }
                }, documents, false);
            }
        }, docsetsToSave, false);
    }

    /**
     * Helper function to save images (used in the replace content process)
     * @param tracker
     * @param content
     */
    private void insertImages(final ContentSyncTracker tracker, final Content content) {
        ProviderFacade.getInstance().saveImages(context, new ProviderFacade.FailableCallback<List<Image>>() {
            @Override
            public void onSuccess(List<Image> data) {
                handleResult(data);
            }

            @Override
            public void onFailed() {
                tracker.notifyFailed("insertImages failed");
            }

            // Relations and hotspots are built from the list the provider returns, so the image
            // ids are those of the saved images.
            public void handleResult(List<Image> images) {
                Logger.logMessage("------> SYNC2 insertImage");
                List<ContentToImage> relations = new ArrayList<>();
                final List<Hotspot> hotspots = new ArrayList<>();
                // For each saved image, one content relation is made. Each of its hotspots is
                // pointed at that image as its parent, then added to the shared hotspot list.
                for (Image image : images) {
                    ContentToImage cti = new ContentToImage();
                    cti.setContentID(content.getId());
                    cti.setImageId(image.getId());
                    relations.add(cti);
                    if (AppUtils.hasElements(image.getHotspots())) {
                        for (Hotspot hotspot : image.getHotspots()) {
                            hotspot.setParentImage(image);
                        }
                        hotspots.addAll(image.getHotspots());
                    }
                }
                // The content-image relations are saved first, then the hotspot resources, then
                // the hotspots themselves, each from the previous step's success.
                ProviderFacade.getInstance().saveContentToImages(context, new ProviderFacade.FailableCallback<List<ContentToImage>>() {
                    @Override
                    public void onSuccess(List<ContentToImage> data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFailed() {
                        tracker.notifyFailed("insertContentToImage failed");
                    }

                    public void handleResult(List<ContentToImage> relations) {
                        Logger.logMessage("--------------> SYNC2 insertContentToImage");
                        // Only non-null hotspots that have a resource add one; an image set
                        // without any resources yields an empty list that is still saved.
                        List<Resource> resources = new ArrayList<>();
                        for (Hotspot hotspot : hotspots) {
                            if (hotspot != null && hotspot.getResource() != null) {
                                resources.add(hotspot.getResource());
                            }
                        }
                        ProviderFacade.getInstance().saveResources(context, new ProviderFacade.FailableCallback<List<Resource>>() {
                            @Override
                            public void onSuccess(List<Resource> data) {
                                handleResult(data);
                            }

                            @Override
                            public void onFailed() {
                                tracker.notifyFailed("insertResource failed");
                            }

                            public void handleResult(List<Resource> resources) {
                                Logger.logMessage("----------------------> SYNC2 insertResource");
                                // Hotspots are saved only after the resources. The list saved is
                                // the one gathered with parent images above, not the resource
                                // callback's parameter.
                                ProviderFacade.getInstance().saveHotspots(context, new ProviderFacade.FailableCallback<List<Hotspot>>() {
                                    @Override
                                    public void onSuccess(List<Hotspot> data) {
                                        handleResult(data);
                                    }

                                    @Override
                                    public void onFailed() {
                                        tracker.notifyFailed("insertHotspot failed");
                                    }

                                    public void handleResult(List<Hotspot> hotspots) {
                                        Logger.logMessage("----------------------> SYNC2 insertHotspot");
                                        // Images are the last of the four data branches to report
                                        // for this content only if they finish last; the tracker
                                        // makes no assumption about order.
                                        tracker.onImagesFinished();
                                    }
                                }, hotspots, false);
                            }
                        }, resources, false);
                    }
                }, relations, false);
            }
        }, content.getImages(), false);
    }

    /**
     * Function to save a content record object
     *
     * @param tracker
     * @param content
     */
    private void insertContentRecord(final ContentSyncTracker tracker, final Content content) {
        Logger.logMessage("------> SYNC2 writeContent: content title = " + content.getTitle());
        // The single record is wrapped in a list because saveContents takes a list. The loop below
        // logs whatever the provider returns.
        List<Content> contents = new ArrayList<>();
        contents.add(content);
        ProviderFacade.getInstance().saveContents(context, new ProviderFacade.FailableCallback<List<Content>>() {
            @Override
            public void onSuccess(List<Content> data) {
                handleResult(data);
            }

            @Override
            public void onFailed() {
                tracker.notifyFailed("insertContent failed");
            }

            public void handleResult(List<Content> data) {
                for(Content content : data){
                    Logger.logMessage("------> SYNC2 insertContent: content title = " + content.getTitle());
                }
                // The record flag is set only after saving. The links, videos, docsets and images
                // branches may finish before or after it.
                tracker.notifyContentFinished();
            }
        }, contents, false);
    }

    /**
     * Internal class for content synchronizer process which keeps tracking of each component of the content
     */
    private class ContentSyncTracker extends SyncTracker {
        /**
         * Set only by notifyContentFinished. Along with the four inherited flags, it must be true
         * before onData is sent.
         */
        private boolean contentFinished = false;

        private ContentSyncTracker(Content content, SyncCallback<Content> callback){
            super(content, callback);
        }

        void notifyContentFinished() {
            contentFinished = true;
            Logger.logMessage("HTRIGGER notifyContentFinished: " + contentFinished);
            checkCompletion();
        }

        /**
         * Passes the failure straight to the caller and sets no flag, so checkCompletion cannot
         * succeed for this run. Several failing branches each call onError separately.
         */
        private void notifyFailed(String message) {
            if (callback != null) {
                callback.onError(message);
            }
        }

        /**
         * Replaces the removal behaviour: completion here reports the written content through
         * onData instead of deleting the content record.
         */
        @Override
        protected void checkCompletion(){
            if (contentFinished && linksFinished && videosFinished && imagesFinished && documentsFinished) {
                Logger.logMessage("HTRIGGER OK");
                if (callback != null) {
                    callback.onData(content);
                }
            }
        }
    }

    /**
     * Internal class for replace content process which keeps tracking of each component of the content
     */
    private class SyncTracker {

        /**
         * The content the branches work on. For removal it is handed to deleteContentRecord; for
         * saving it is returned through onData.
         */
        protected Content content;
        protected SyncCallback<Content> callback;
        /**
         * One flag per branch, false until that branch's last provider step succeeds. The flags
         * are never reset, so each tracker serves a single run.
         */
        protected boolean videosFinished = false;
        protected boolean imagesFinished = false;
        protected boolean documentsFinished = false;
        protected boolean linksFinished = false;

        private SyncTracker(Content content, SyncCallback<Content> callback){
            this.content = content;
            this.callback = callback;
        }

        /**
         * Each on...Finished method sets its flag and re-checks completion, so whichever branch
         * finishes last triggers the completion step.
         */
        void onLinksFinished() {
            linksFinished = true;
            Logger.logMessage("TRIGGER notifyLinksFinished: " + linksFinished);
            checkCompletion();
        }

        void onVideosFinished() {
            videosFinished = true;
            Logger.logMessage("TRIGGER notifyVideosFinished: " + videosFinished);
            checkCompletion();
        }

        void onImagesFinished() {
            imagesFinished = true;
            Logger.logMessage("TRIGGER notifyImagesFinished: " + imagesFinished);
            checkCompletion();
        }

        void onDocumentsFinished() {
            documentsFinished = true;
            Logger.logMessage("TRIGGER notifyDocumentsFinished: " + documentsFinished);
            checkCompletion();
        }

        /**
         * Removal moves on to deleting the content record only when all four flags are set; until
         * then each call does nothing.
         */
        protected void checkCompletion(){
            if (linksFinished && videosFinished && imagesFinished && documentsFinished) {
                Logger.logMessage("TRIGGER OK");
                deleteContentRecord(content, callback);
            }
        }
    }
}
