/*
 * Keeps a cache of the current profile's collections and sends every collection operation through
 * ProviderFacade. The operations are listing collections for a profile or for a document, image or
 * video, creating, renaming and deleting collections, and adding or removing a resource from
 * collections. Public entry points first validate input or ask the user to confirm. They then
 * build model objects and hand them to the facade with callbacks that update mCollections and
 * notify the caller's listener. The cache is filled by init at construction, and title validation
 * checks against it, so its content decides whether a new or renamed title is rejected as a
 * duplicate. Static helpers refresh buttons and labels from collection data loaded through the
 * same facade.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsResourcesListFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.CollectionToDocument;
import com.evvolio.mobiledealerconnect.common.model.CollectionToImage;
import com.evvolio.mobiledealerconnect.common.model.CollectionToVideo;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadGroup;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.common.network.util.DownloadRequestFactory;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CollectionsManager {

    // -----------------------------------------------------------------------------
    // Singleton instance
    private static CollectionsManager _instance;

    /**
     * Context from the first getInstance call, kept for the life of the singleton and used for
     * every facade call made by instance methods. Contexts passed to later getInstance calls are
     * ignored.
     */
    private Context mContext;

    /**
     * Cache used by isCollectionTitleValid. Only the default callback of getCollectionsForProfile
     * refills it, createCollection adds to it, and the private deleteCollection removes from it on
     * success. A rename changes a cached title only when the caller passes the cached object
     * itself.
     */
    private List<Collection> mCollections = new ArrayList<>();

    /**
     * Profile read once at construction and passed to the save calls of the per-resource delete
     * methods. insertCollection instead reads the session's current profile again at call time.
     */
    private Profile mProfile;

    // -----------------------------------------------------------------------------
    // Error codes for in app validation of values inserted in the collection
    // title.
    public static final int NO_ERROR = 0;
    /**
     * Codes 1 and 2 come from isCollectionTitleValid. Code 3 is sent when the facade reports
     * failure for a create, a rename or a description update.
     */
    public static final int ERROR_COLLECTION_TITLE_EXISTS = 1;
    public static final int ERROR_COLLECTION_TITLE_EMPTY = 2;
    public static final int ERROR_COLLECTION_INSERT_FAIL = 3;
    public static final int ERROR_RESOURCE_INSERT_FAIL = 4;
    public static final int ERROR_RELATION_INSERT_FAIL = 5;

    // -----------------------------------------------------------------------------
    // Constructors (private)
    private CollectionsManager(Context context) {
        mContext = context;
        // Captured here, so the profile that is current at the first getInstance call is the one
        // init loads collections for.
        mProfile = SessionDataManager.getInstance().getCurrentProfile();
        init();
    }

    // -----------------------------------------------------------------------------
    // Get singleton instance of CollectionsManager
    public static synchronized CollectionsManager getInstance(Context context) {
        // Synchronized so two threads cannot both see null and build two instances. The first
        // caller's context is the one kept.
        if (_instance == null) {
            _instance = new CollectionsManager(context);
        }
        return _instance;
    }

    public void init() {
        // Passing null selects the default callback, which replaces mCollections with the loaded
        // list.
        getCollectionsForProfile(mProfile, null);
    }

    public void getCollectionsForResource(AbstractResource resource, ProviderFacade.SuccessCallback<List<Collection>> successCallback) {
        // Dispatches on the runtime class of the resource to the matching facade loader. For any
        // other resource type no call is made, so successCallback is never invoked.
        if (resource instanceof Document) {
            ProviderFacade.getInstance().loadDocumentCollections(mContext, (Document) resource, successCallback, false);
        } else if (resource instanceof com.evvolio.mobiledealerconnect.common.model.wholegoods.Image) {
            ProviderFacade.getInstance().loadImageCollections(mContext, (com.evvolio.mobiledealerconnect.common.model.wholegoods.Image) resource, successCallback, false);
        } else if (resource instanceof com.evvolio.mobiledealerconnect.common.model.wholegoods.Video) {
            ProviderFacade.getInstance().loadVideoCollections(mContext, (com.evvolio.mobiledealerconnect.common.model.wholegoods.Video) resource, successCallback, false);
        }
    }

    public void getCollectionsForProfile(Profile profile, final ProviderFacade.SuccessCallback<List<Collection>> successCallback) {
        ProviderFacade.SuccessCallback<List<Collection>> callback = successCallback;
        // The result replaces the cache only when the caller gives no callback. A caller-supplied
        // callback receives the list and leaves mCollections as it was.
        if (successCallback == null) {
            callback = new ProviderFacade.SuccessCallback<List<Collection>>() {
                @Override
                public void onSuccess(List<Collection> result) {
                    // Clearing before addAll makes a reload replace the cache instead of appending
                    // a second copy of each collection.
                    mCollections.clear();
                    mCollections.addAll(result);
                }
            };
        }
        ProviderFacade.getInstance().loadProfileCollections(mContext, profile, callback, false);
    }

    public void updateCollectionName(final String newName, final Collection collection, final OnCreateCollectionListener listener) {
        // Validated against the cache, which includes the collection being renamed. Renaming
        // "Spring" to "spring" therefore returns ERROR_COLLECTION_TITLE_EXISTS (1), and no update
        // is sent.
        int valid = isCollectionTitleValid(newName);
        if (valid == NO_ERROR) {
            ProviderFacade.getInstance().updateCollectionTitle(mContext,  new ProviderFacade.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (listener != null) {
                        // The local object gets the new title before the listener is notified, so
                        // the listener receives the renamed collection.
                        collection.setTitle(newName);
                        listener.onCreateCollectionSuccess(collection);
                    }
                }
                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onCreateCollectionFail(ERROR_COLLECTION_INSERT_FAIL);
                    }
                }
            }, newName, collection.getId());
        } else if (listener != null) {
            // Validation failures are reported synchronously with code 1 or 2, before any facade
            // call.
            listener.onCreateCollectionFail(valid);
        }
    }

    public void updateCollectionDescription(final String newDescription, final Collection collection, final OnCreateCollectionListener listener) {
        // Unlike the rename, the description is not validated: empty or repeated text is sent as
        // is. A facade failure is reported with ERROR_COLLECTION_INSERT_FAIL.
        ProviderFacade.getInstance().updateCollectionDescription(mContext,  new ProviderFacade.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (listener != null) {
                    collection.setDescriptionText(newDescription);
                    listener.onCreateCollectionSuccess(collection);
                }
            }
            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onCreateCollectionFail(ERROR_COLLECTION_INSERT_FAIL);
                }
            }
        }, newDescription, collection.getId());
    }

    /**
     * The type is chosen from the resource's runtime class. Any other resource type is logged as
     * an exception and no download starts; neither does one for a resource with no root folder,
     * for which no request is built.
     */
    public void downloadCollectionItem(Context context, AbstractResource resource) {
        DownloadItem.DownloadType type;
        DownloadGroup downloadGroup;
        if (resource instanceof com.evvolio.mobiledealerconnect.common.model.wholegoods.Image) {
            type = DownloadItem.DownloadType.image;
        } else if (resource instanceof Document) {
            type = DownloadItem.DownloadType.document;
        } else if (resource instanceof com.evvolio.mobiledealerconnect.common.model.wholegoods.Video) {
            type = DownloadItem.DownloadType.video;
        } else {
            Logger.logException(new Exception("Download collection item: resource downloaded is not image, document or video."));
            return;
        }
        // The request is built with the manager's stored context, while the group is started with
        // the context passed in.
        downloadGroup = DownloadRequestFactory.createRequestForResource(resource, type, mContext);
        if (downloadGroup != null) {
            DownloadManager.getInstance().startGroup(context, downloadGroup);
        }
    }

    public void createCollection(String title, final OnCreateCollectionListener listener) {
        int valid = isCollectionTitleValid(title);
        if (valid == NO_ERROR) {
            // insertCollection saves a one-element list, so on success result.get(0) is the new
            // collection with its generated id.
            insertCollection(title, new ProviderFacade.FailableCallback<List<Collection>>() {
                @Override
                public void onSuccess(List<Collection> result) {
                        Logger.logMessage("COLLECTIONS SIZE = " + result.size());
                        // Adding to the cache makes a second create with the same title, in any
                        // letter case, fail with ERROR_COLLECTION_TITLE_EXISTS.
                        mCollections.add(result.get(0));
                        listener.onCreateCollectionSuccess(result.get(0));
                }
                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onCreateCollectionFail(ERROR_COLLECTION_INSERT_FAIL);
                    }
                }
            });
        } else if (listener != null) {
            listener.onCreateCollectionFail(valid);
        }
    }

    public void insertMappings(List<Collection> selectedCollections, AbstractResource resource, final OnResourceMappingsInsertListener listener) {
        // Entry point for adding one resource to several collections. The work and the listener
        // contract are those of createMappingsBetweenCollectionAndResource.
        createMappingsBetweenCollectionAndResource(resource, selectedCollections, listener);
    }

    public void removeMappingsBetweenCollectionAndResource(AbstractResource resource, List<Collection> list, ProviderFacade.IntCallback callback) {
        // Dispatches on the resource's runtime class to the facade's relate calls with the given
        // list. Other types make no call, and the callback is never invoked.
        if (resource instanceof Document) {
            ProviderFacade.getInstance().relateDocumentCollections(mContext, (Document) resource, list, callback);
        } else if (resource instanceof com.evvolio.mobiledealerconnect.common.model.wholegoods.Image) {
            ProviderFacade.getInstance().relateImageCollections(mContext, (com.evvolio.mobiledealerconnect.common.model.wholegoods.Image) resource, list, callback);
        } else if (resource instanceof com.evvolio.mobiledealerconnect.common.model.wholegoods.Video) {
            ProviderFacade.getInstance().relateVideoCollections(mContext, (com.evvolio.mobiledealerconnect.common.model.wholegoods.Video) resource, list, callback);
        }
    }

    private void deleteCollection(final Collection collectionParam, final OnDeleteCollectionListener listener) {
        // The documents, videos and images of the collection go through the per-resource delete
        // methods before the collection is handed to relateCollection. Those methods pass no
        // callback, so nothing here waits for them or reacts to their outcome.
        deleteDocumentsOfCollection(collectionParam);
        deleteVideosOfCollection(collectionParam);
        deleteImagesOfCollection(collectionParam);
        ProviderFacade.getInstance().relateCollection(mContext, collectionParam, new ProviderFacade.IntCallback() {

            @Override
            public void onSuccess(int result) {
                // The collection leaves the cache only after the facade reports success, so its
                // title still counts as taken for validation until then.
                mCollections.remove(collectionParam);
                if (null != listener) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void deleteResourceFromCollection(final Collection collectionParam, NavigationView navigationView, final AbstractResource resource,
            final DownloadItem.DownloadType resourceType, final WholegoodsResourcesListFragment.UpdateListener listener) {
        // Nothing is deleted until the user taps the popup's OK button. The click listener then
        // runs the delete for the given resource type.
        navigationView.showGenericOkPopup(AppResources.StringIds.label_cancel, AppResources.StringIds.ok_upper_case, AppResources.StringIds.collection_delete_popup_title,
                AppResources.StringIds.collection_delete_popup_message_resource, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // resourceType must match the runtime class of resource, otherwise the
                        // cast in the chosen case throws ClassCastException. updateRequired runs
                        // as soon as the delete method returns and is not tied to any facade
                        // callback.
                        switch (resourceType) {
                        case image:
                            deleteImageFromCollection((com.evvolio.mobiledealerconnect.common.model.wholegoods.Image) resource, collectionParam);
                            if (listener != null) {
                                listener.updateRequired();
                            }
                            break;
                        case video:
                            deleteVideoFromCollection((com.evvolio.mobiledealerconnect.common.model.wholegoods.Video) resource, collectionParam);
                            if (listener != null) {
                                listener.updateRequired();
                            }
                            break;
                        case document:
                            deleteDocumentFromCollection((Document) resource, collectionParam);
                            if (listener != null) {
                                listener.updateRequired();
                            }
                            break;
                        default:
                            break;
                        }
                    }
                }, null, true);
    }

    public void deleteCollection(final Collection collectionParam, final OnDeleteCollectionListener listener, NavigationView navigationView) {
        navigationView.showGenericOkPopup(AppResources.StringIds.label_cancel, AppResources.StringIds.ok_upper_case, AppResources.StringIds.collection_delete_popup_title,
                AppResources.StringIds.collection_delete_popup_message_collection, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation gates the private overload, which does the actual work.
                        deleteCollection(collectionParam, listener);
                    }
                }, null, true);
    }

    private void deleteDocumentsOfCollection(Collection collectionParam) {
        // Skips the loop when the collection holds no documents.
        if (AppUtils.hasElements(collectionParam.getDocuments())) {
            for (Document document : collectionParam.getDocuments()) {
                deleteDocumentFromCollection(document, collectionParam);
            }
        }
    }

    public void deleteDocumentFromCollection(final Document document, final Collection collectionParam) {
        ProviderFacade providerStore = ProviderFacade.getInstance();
        if (document != null && collectionParam != null) {
            // A null document or collection makes the method do nothing. The local file is removed
            // and saveProfileDocuments is called for the stored profile only when this lookup by
            // document id and collection id returns true. The collection call at the end runs
            // whether or not the lookup is true.
            boolean profileDoc = providerStore.findBooleanByIds(mContext, document.getId(), collectionParam.getId());
            if (profileDoc) {
                if (document.getLocalPath() != null) {
                    AppUtils.deleteFile(new File(document.getLocalPath()));
                }
                ProviderFacade.getInstance().saveProfileDocuments(mContext, mProfile, null, document.getId(), false, "");
            }
            ProviderFacade.getInstance().addDocumentToCollection(mContext, collectionParam, document, null);
        }
    }

    private void deleteImagesOfCollection(Collection collectionParam) {
        if (AppUtils.hasElements(collectionParam.getImages())) {
            for (com.evvolio.mobiledealerconnect.common.model.wholegoods.Image image : collectionParam.getImages()) {
               deleteImageFromCollection(image, collectionParam);
            }
        }
    }

    public void deleteImageFromCollection(final com.evvolio.mobiledealerconnect.common.model.wholegoods.Image image, final Collection collectionParam) {
        ProviderFacade providerStore = ProviderFacade.getInstance();
        if (image != null && collectionParam != null) {
            // Same sequence as deleteDocumentFromCollection, with findBooleanByDocset as the
            // lookup and saveProfileImages as the profile update.
            boolean profileImage = providerStore.findBooleanByDocset(mContext, image.getId(), collectionParam.getId());
            if (profileImage) {
                if (image.getLocalPath() != null) {
                    AppUtils.deleteFile(new File(image.getLocalPath()));
                }
                ProviderFacade.getInstance().saveProfileImages(mContext, mProfile, null, image.getId(), false, "");
            }
            ProviderFacade.getInstance().addImageToCollection(mContext, collectionParam, image, null);
        }
    }

    private void deleteVideosOfCollection(Collection collectionParam) {
        if (AppUtils.hasElements(collectionParam.getVideos())) {
            for (com.evvolio.mobiledealerconnect.common.model.wholegoods.Video video : collectionParam.getVideos()) {
                deleteVideoFromCollection(video, collectionParam);
            }
        }
    }

    public void deleteVideoFromCollection(final com.evvolio.mobiledealerconnect.common.model.wholegoods.Video video, final Collection collectionParam) {
        ProviderFacade providerStore = ProviderFacade.getInstance();
        if (video != null && collectionParam != null) {

            // Same sequence again, with findBooleanByVehicle and saveProfileVideos. The facade's
            // addVideoToCollection takes the video before the collection, the reverse of the image
            // and document calls.
            boolean profileVideo = providerStore.findBooleanByVehicle(mContext, video.getId(), collectionParam.getId());
            if (profileVideo) {
                if (video.getLocalPath() != null) {
                    AppUtils.deleteFile(new File(video.getLocalPath()));
                }
                ProviderFacade.getInstance().saveProfileVideos(mContext, mProfile, null, video.getId(), false, "");
            }
            ProviderFacade.getInstance().addVideoToCollection(mContext, video, collectionParam, null);
        }
    }

    // -----------------------------------------------------------------------------
    // Creates the mappings between the given collections and the resource.
    private void createMappingsBetweenCollectionAndResource(AbstractResource resource, List<Collection> collections, final OnResourceMappingsInsertListener listener) {
        // For a resource of none of the three classes, nothing is saved and the listener hears
        // nothing. Every wrapper calls the listener without a null check, so callers must pass
        // one.
        if (resource instanceof Document) {
            // Each wrapper turns the typed mapping-list result into the plain onSuccess or onFail
            // of OnResourceMappingsInsertListener and drops the saved mappings.
            ProviderFacade.FailableCallback<List<CollectionToDocument>> listenerInsertion = new ProviderFacade.FailableCallback<List<CollectionToDocument>>() {
                @Override
                public void onSuccess(List<CollectionToDocument> result) {
                    listener.onSuccess();
                }
                @Override
                public void onFailed() {
                    listener.onFail();
                }
            };
            insertCollectionToDocument((Document) resource, collections, listenerInsertion);
        }
        if (resource instanceof com.evvolio.mobiledealerconnect.common.model.wholegoods.Image) {
            ProviderFacade.FailableCallback<List<CollectionToImage>> listenerInsertion = new ProviderFacade.FailableCallback<List<CollectionToImage>>() {
                @Override
                public void onSuccess(List<CollectionToImage> result) {
                    listener.onSuccess();
                }
                @Override
                public void onFailed() {
                    listener.onFail();
                }
            };
            insertCollectionToImage((com.evvolio.mobiledealerconnect.common.model.wholegoods.Image) resource, collections, listenerInsertion);
        }
        if (resource instanceof com.evvolio.mobiledealerconnect.common.model.wholegoods.Video) {
            ProviderFacade.FailableCallback<List<CollectionToVideo>> listenerInsertion = new ProviderFacade.FailableCallback<List<CollectionToVideo>>() {
                @Override
                public void onSuccess(List<CollectionToVideo> result) {
                    listener.onSuccess();
                }
                @Override
                public void onFailed() {
                    listener.onFail();
                }
            };
            insertCollectionToVideo((com.evvolio.mobiledealerconnect.common.model.wholegoods.Video) resource, collections, listenerInsertion);
        }
    }

    private void insertCollection(String newCollectionTitle, ProviderFacade.FailableCallback<List<Collection>> listenerInsertion) {
        List<Collection> collections = new ArrayList<Collection>();
        Collection collection = new Collection();
        // A random UUID string becomes the new collection's id, so the id exists on the device
        // before the save.
        collection.setId(UUID.randomUUID().toString());
        collection.setTitle(newCollectionTitle);
        // The owner is the profile current at this call, which can differ from mProfile if the
        // session profile changed after the singleton was built.
        collection.setUserProfile(SessionDataManager.getInstance().getCurrentProfile());
        collections.add(collection);
        ProviderFacade.getInstance().saveCollections(mContext, listenerInsertion, collections, false);
    }

    private void insertCollectionToDocument(Document document, List<Collection> collections, ProviderFacade.FailableCallback<List<CollectionToDocument>> listener) {
        List<CollectionToDocument> mappings = new ArrayList<CollectionToDocument>();
        // One mapping per selected collection, all with the same document id. Three selected
        // collections produce three mappings saved in one facade call. An empty list still reaches
        // saveCollectionToDocuments, with no mappings.
        for (Collection collection : collections) {
            CollectionToDocument mapping = new CollectionToDocument();
            mapping.setCollectionID(collection.getId());
            mapping.setDocumentId(document.getId());
            mappings.add(mapping);
        }
        ProviderFacade.getInstance().saveCollectionToDocuments(mContext, listener, mappings, false);
    }

    private void insertCollectionToImage(com.evvolio.mobiledealerconnect.common.model.wholegoods.Image image, List<Collection> collections, ProviderFacade.FailableCallback<List<CollectionToImage>>
        listener) {
        List<CollectionToImage> mappings = new ArrayList<CollectionToImage>();
        // Same one-mapping-per-collection build as for documents, using setImageId.
        for (Collection collection : collections) {
            CollectionToImage mapping = new CollectionToImage();
            mapping.setCollectionID(collection.getId());
            mapping.setImageId(image.getId());
            mappings.add(mapping);
        }
        ProviderFacade.getInstance().saveCollectionToImages(mContext, listener, mappings, false);
    }

    private void insertCollectionToVideo(com.evvolio.mobiledealerconnect.common.model.wholegoods.Video video, List<Collection> collections, ProviderFacade.FailableCallback<List<CollectionToVideo>> listener) {
        List<CollectionToVideo> mappings = new ArrayList<CollectionToVideo>();
        // Same build again for videos, using setVideoId.
        for (Collection collection : collections) {
            CollectionToVideo mapping = new CollectionToVideo();
            mapping.setCollectionID(collection.getId());
            mapping.setVideoId(video.getId());
            mappings.add(mapping);
        }
        ProviderFacade.getInstance().saveCollectionToVideos(mContext, listener, mappings, false);
    }

    // -----------------------------------------------------------------------------
    // Validator utility method for restrict the collection title
    private int isCollectionTitleValid(String collectionTitle) {
        // Returns ERROR_COLLECTION_TITLE_EMPTY (2) when isNotEmpty fails, and
        // ERROR_COLLECTION_TITLE_EXISTS (1) when any cached title equals the candidate ignoring
        // case. Otherwise it returns NO_ERROR (0). With cached titles "Loaders" and "Parts",
        // "PARTS" gives 1 and "Tools" gives 0. While the cache is still empty, every non-empty
        // title passes.
        if (AppUtils.isNotEmpty(collectionTitle)) {
            if (AppUtils.hasElements(mCollections)) {
                boolean exists = false;
                for (Collection collection : mCollections) {
                    // equalsIgnoreCase returns false for a null cached title, so a collection
                    // without a title never blocks a name.
                    if (collectionTitle.equalsIgnoreCase(collection.getTitle())) {
                        exists = true;
                    }
                }
                if (exists) {
                    return ERROR_COLLECTION_TITLE_EXISTS;
                } else {
                    return NO_ERROR;
                }
            } else {
                return NO_ERROR;
            }
        } else {
            return ERROR_COLLECTION_TITLE_EMPTY;
        }
    }

    public static void refreshButtonAddForCollections(final Button button, final AbstractResource resource, final Context context) {
        // The pressed state is added before the empty state set because StateListDrawable uses the
        // first matching entry and an empty set matches every state. In the reverse order the
        // pressed look would never show.
        StateListDrawable selectorBackground = new StateListDrawable();
        selectorBackground.addState(new int[] { android.R.attr.state_pressed },
                context.getResources().getDrawable(AppResources.DrawableRes.shape_hotspot_hide_button_pressed));
        GradientDrawable defaultBackground = ((GradientDrawable) context.getResources().getDrawable(
                AppResources.DrawableRes.shape_hotspot_hide_button_on));
        // The default fill is the brand variant of the default color, resolved by GUIManager.
        defaultBackground.setColor(GUIManager.getColorValueFromDefaultColorResId(context, AppResources.ColorIds.defcolor_ih));
        selectorBackground.addState(new int[] {}, defaultBackground);
        AppUtils.setViewBackground(button, selectorBackground);
        // The button shows the add label and icon at once. The collection lookup below may then
        // switch it to the edit label.
        resetButtonAddForCollection(button, resource, context);
        // Set button text if there are collection for this resource
        ProviderFacade.SuccessCallback<List<Collection>> callback = new ProviderFacade.SuccessCallback<List<Collection>>() {
            @Override
            public void onSuccess(List<Collection> result) {
                if (AppUtils.hasElements(result)) {
                    // With at least one collection the button reads edit and loses its left icon.
                    // An empty result restores the add state.
                    button.setText(AppResources.StringIds.edit_upper_case);
                    button.setCompoundDrawables(null, null, null, null);
                } else {
                    resetButtonAddForCollection(button, resource, context);
                }
            }
        };
        // Goes through the singleton, so whichever call first created it fixes the context used
        // for this lookup.
        CollectionsManager.getInstance(context).getCollectionsForResource(resource, callback);
    }

    private static void resetButtonAddForCollection(final Button button, AbstractResource resource, final Context context) {
        button.setText(AppResources.StringIds.add_upper_case);
        button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(AppResources.DrawableRes.bt_add), null, null, null);
    }

    public static void refreshLabelTitleCollection(String collectionId, final TextView textViewTitle, final Context context) {
        final AsyncOperation<Collection> asyncOperation = new AsyncOperation<Collection>() {
            @Override
            public void readCommandPerformed(Collection result) {
                // A null result leaves the label's current text unchanged; the description variant
                // below behaves the same.
                if (result != null) {
                    textViewTitle.setText(result.getTitle());
                }
            }
        };
        getCollectionById(collectionId, context, asyncOperation);
    }

    public static void refreshLabelDescriptionCollection(String collectionId, final TextView textViewTitle, final Context context) {
        final AsyncOperation<Collection> asyncOperation = new AsyncOperation<Collection>() {
            @Override
            public void readCommandPerformed(Collection result) {
                if (result != null) {
                    textViewTitle.setText(result.getDescriptionText());
                }
            }
        };
        getCollectionById(collectionId, context, asyncOperation);
    }

    private static void getCollectionById(String collectionId, final Context context, final AsyncOperation<Collection> asyncOperation) {
        // An id that fails isNotEmpty makes no facade call, so asyncOperation never runs and the
        // label keeps its text.
        if (AppUtils.isNotEmpty(collectionId)) {
            ProviderFacade.getInstance().loadCollection(context, collectionId, asyncOperation);
        }
    }

    // -----------------------------------------------------------------------------
    // Listener for returning validation messages from the CollectionsManager.
    public interface OnCreateCollectionListener {
        /**
         * Shared by create, rename and description update. errorType is one of the ERROR_
         * constants above.
         */
        public void onCreateCollectionSuccess(Collection collection);
        public void onCreateCollectionFail(int errorType);
    }

    public interface OnResourceMappingsInsertListener {
        /**
         * Fired once per insertMappings call, after the facade reports the result of saving all
         * mappings together.
         */
        public void onSuccess();
        public void onFail();
    }

    public interface OnDeleteCollectionListener {
        public void onSuccess();
        public void onFail(int errorType);
    }
}
