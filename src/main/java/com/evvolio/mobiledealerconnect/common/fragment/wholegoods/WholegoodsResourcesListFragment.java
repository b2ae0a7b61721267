/*
 * Builds a vertical list of resource rows from a list passed in the arguments bundle, turning each
 * Docset into a collapsible header over its documents sorted by publish date. Tapping a row opens
 * the resource through mBridge: images go to the hotspot viewer, and videos are first resolved
 * through ProviderFacade. Documents are read from a local copy when one exists. Otherwise they are
 * downloaded through DownloadManager, whose listener opens the file or shows a failure on the UI
 * handler. mSelectedDocument, set when a document is tapped, decides which viewer openDocument
 * uses later, and the add button starts collection editing and then notifies UpdateListener.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.sort.ResourceComparator;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadGroup;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.storage.task.ReadFileTask;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.StorageUtils;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <code>WholegoodsResourcesListFragment</code> lists the documents, images and videos of a wholegood,
 * showing docsets as expandable sections.
 *
 */
public class WholegoodsResourcesListFragment extends AbstractFragment{

    /**
     * Key under which newInstance stores the resource list and onActivityCreated reads it back.
     */
    public static String BUNDLE_KEY_ITEMS = "BUNDLE_KEY_ITEMS";
    /**
     * Pattern passed to AppUtils.formatDate for each row's publish date.
     */
    private final String RESOURCE_DATE_PATTERN = "MMM d, yyyy";

    private LayoutInflater mInflater;
    private LinearLayout mListContainer;
    /**
     * Rows to show, in the given order, read from the arguments bundle; entries may be null,
     * Docset, Document, Image, Video or other types.
     */
    private List<AbstractResource> mResources;
    private Content mContent;
    public void setContent(Content content){
        mContent = content;
    }
    public Content getContent(){
        return mContent;
    }

    /**
     * Created with the fragment, so it posts to the thread that built it; the download listener
     * uses it to run toast and open steps there.
     */
    private Handler mHandler = new Handler();
    /**
     * Type of the document last tapped. showDocument sets it before any open or download starts,
     * and openDocument and showOtherDocuments read it afterwards to pick the viewer and MIME type,
     * so a later tap replaces it even while an earlier download is still running.
     */
    private AbstractResource.EnumAbstractResourceType mSelectedDocument;

    /**
     * Told after a collection edit started from a row's add button finishes; nothing is called if
     * it is null.
     */
    protected UpdateListener mUpdateListener;

    public void setUpdateListener(UpdateListener updateListener){
        mUpdateListener = updateListener;
    }

    /**
     * Stores the list in the arguments so it survives fragment recreation; because of the cast,
     * the list passed in must be Serializable at runtime, such as an ArrayList, or a
     * ClassCastException is thrown.
     */
    public static WholegoodsResourcesListFragment newInstance(List<AbstractResource> resources) {
        WholegoodsResourcesListFragment fragment = new WholegoodsResourcesListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_ITEMS, (Serializable) resources);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(
                AppResources.Layout.fragment_wholegoods_detail_documents_list,
                container, false);

        // Rows are added to this container later in createList, because the inflater and the
        // arguments are read in onActivityCreated.
        mListContainer = (LinearLayout) view
                .findViewById(AppResources.Id.wholegoods_detail_documets_list_container);


        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        mResources = (List<AbstractResource>) getArguments()
                .getSerializable(BUNDLE_KEY_ITEMS);
        // Runs on each activity creation and appends views to the container built in onCreateView.
        createList();
    }

    private void createList(){
        // A null or empty list leaves the container empty; null entries, and docsets that produce
        // no view, are skipped.
        if(AppUtils.hasElements(mResources)){
            for(AbstractResource resource : mResources){
                View view = null;
                if(resource != null){
                    if(resource instanceof Docset){
                        view = createDocsetView((Docset)resource);
                    }
                    else{
                        view = createResourceView(resource);
                    }
                }
                if(view != null){
                    mListContainer.addView(view);
                }
            }
        }
    }

    private View createDocsetView(final Docset docset){
        View view = null;
        if(docset != null && AppUtils.hasElements(docset.getDocuments())){
            // Only docsets with at least one document get a header; the others return null and
            // createList leaves them out.
            view = mInflater.inflate(AppResources.Layout.item_wholegoods_detail_documents_header_layout, mListContainer, false);
            final LinearLayout docsetContentPanel = (LinearLayout)view.findViewById(AppResources.Id.wholegoods_detail_documents_header_content_panel);
            final View docsetArrow = view.findViewById(AppResources.Id.wholegoods_detail_documents_header_arrow);

            // Sorts the docset's own list in place on publish date, so the panel rows and the list
            // keep the same order.
            Collections.sort(docset.getDocuments(),
                                new ResourceComparator(ResourceComparator.EnumSortAbstractResource.FIELD_PUBLISH_DATE));

            for(Document document : docset.getDocuments()){
                docsetContentPanel.addView(createResourceView(document));
            }

            TextView title = (TextView)view.findViewById(AppResources.Id.wholegoods_detail_documents_header_title);
            title.setText(docset.getTitle());

            // Each tap flips the panel between VISIBLE and GONE and sets the arrow's enabled state
            // to match whether the panel is showing.
            view.setOnClickListener(v -> {
                if(docsetContentPanel.getVisibility() == View.VISIBLE){
                    docsetContentPanel.setVisibility(View.GONE);
                }
                else{
                    docsetContentPanel.setVisibility(View.VISIBLE);
                }
                docsetArrow.setEnabled(docsetContentPanel.getVisibility() == View.VISIBLE);
            });
        }
        return view;
    }

    /**
     * Subclasses may override this to use another row layout; createResourceView looks views up by
     * id in it and allows the add button to be missing.
     */
    protected int getResourceRowLayout(){
        return AppResources.Layout.item_wholegoods_detail_documents_layout;
    }
    protected View createResourceView(final AbstractResource resource){

        // The container is passed only for layout params; the caller adds the returned view.
        View view = mInflater.inflate(getResourceRowLayout(), mListContainer, false);

        Button addButton = (Button) view.findViewById(AppResources.Id.wholegoods_detail_item_add_button);
        if(addButton != null){
            // CollectionsManager sets the button's look; tapping opens collection editing through
            // mBridge, and when editing ends mUpdateListener, if set, is asked to refresh.
            CollectionsManager.refreshButtonAddForCollections(addButton, resource, getActivity());
            addButton.setOnClickListener(v -> mBridge.showCollectionEdit(resource, () -> {
                if(mUpdateListener != null){
                    mUpdateListener.updateRequired();
                }
            }, CollectionEditFragment.CollectionEditViewType.NORMAL_EDITING));
        }

        ImageView icon = (ImageView) view.findViewById(AppResources.Id.wholegoods_detail_documents_item_image);
        switch (resource.getEnumType()) {
            case PDF:
                icon.setImageResource(AppResources.DrawableRes.ico_pdf);
                break;
            case DOC:
                icon.setImageResource(AppResources.DrawableRes.ico_doc);
                break;
            case DOCX:
                icon.setImageResource(AppResources.DrawableRes.ico_docx);
                break;
            case PPT:
            case PPTX:
                icon.setImageResource(AppResources.DrawableRes.ico_ppt);
                break;
            case XLS:
                icon.setImageResource(AppResources.DrawableRes.ico_xls);
                break;
            case XLSX:
                icon.setImageResource(AppResources.DrawableRes.ico_xlsx);
                break;
            case HTML:
                icon.setImageResource(AppResources.DrawableRes.ico_html);
                break;
            case GIF:
            case JPG:
            case PNG:
                icon.setImageResource(AppResources.DrawableRes.ico_jpg);
                break;
            case MP4:
            case MOV:
                icon.setImageResource(AppResources.DrawableRes.ico_mp4);
                break;
            // UNKNOWN and any unlisted type hide the icon with INVISIBLE rather than GONE, so it
            // keeps its space and the row's other views stay where they are.
            case UNKNOWN:
                icon.setVisibility(View.INVISIBLE);
                break;
            default:
                icon.setVisibility(View.INVISIBLE);
                break;
        }

        TextView title = (TextView) view.findViewById(AppResources.Id.wholegoods_detail_documents_item_title);
        TextView size = (TextView) view.findViewById(AppResources.Id.wholegoods_detail_documents_item_size);
        TextView date = (TextView) view.findViewById(AppResources.Id.wholegoods_detail_documents_item_date);

        // Any exception while formatting the publish date leaves the date blank and is logged, so
        // one bad date does not stop the row from being built.
        try {
            date.setText(AppUtils.formatDate(resource.getPublishedOn(), RESOURCE_DATE_PATTERN));
        }
        catch(Exception e){
            date.setText("");
            Logger.logExceptionWithMessage("Error formatting resource date", e);
        }
        title.setText(resource.getTitle());

        // Only Document, Image and Video carry a size; any other type leaves it null and shows the
        // not-available text.
        Long documentSize = null;
        if(resource instanceof Document){
            documentSize = ((Document)resource).getSize();
        }
        else if(resource instanceof Image){
            documentSize = ((Image)resource).getSize();
        }
        else if(resource instanceof Video){
            documentSize = ((Video)resource).getSize();
        }

        // The value is treated as kilobytes. Null, zero or negative shows the not-available
        // string, and 1 to 1000 is shown as is with the kb suffix, so 500 gives "500" plus kb.
        // Above 1000 it is multiplied by 1024 into bytes and converted to megabytes, so 2048
        // passes 2,097,152 to convertBytes.
        if(documentSize == null || documentSize <= 0){
            size.setText(getResources().getString(AppResources.StringIds.size_not_available));
        }
        else if(documentSize > 1000){
            size.setText(StorageUtils.convertBytes(StorageUtils.ByteUnit.megabytes, 1024 * documentSize) + getResources().getString(AppResources.StringIds.mb));
        }
        else{
            size.setText(documentSize + getResources().getString(AppResources.StringIds.kb));
        }

        // Taps dispatch on the runtime type; a Docset or any other type does nothing here.
        view.setOnClickListener(v -> {
            if(resource instanceof Document){
                showDocument((Document)resource);
            }
            else if(resource instanceof Image){
                showImage((Image)resource);
            }
            else if(resource instanceof Video){
                showVideo((Video)resource);
            }
        });
        return view;
    }

    /**
     * Tracks the view in Mixpanel, shows the progress wheel and records the type before choosing a
     * path. It uses a local copy first, then a download if the network is up, and otherwise hides
     * the wheel and shows a connection error. A malformed URL is only printed.
     */
    private void showDocument(final Document document){
        MixpanelManager.getInstance().trackWholegoodsDocumentShowed(document.getTitle(), document.getName(), document.getPath());
        mBridge.showProgressWheel();
        mSelectedDocument = document.getEnumType();
        try{
            URL url = new URL("https://documents.example/" + document.getPath());

            // The local copy wins, so a document downloaded once opens without a network.
            if(AppUtils.canOpenUrl(getActivity(), url)){
                readDocumentFromFileSystem(url.toString());
            }
            else if(AppUtils.isNetworkAvailable(getActivity())){
                downloadDocument(document, url);
            }
            else{
                mBridge.hideProgressWheel();
                mBridge.showPopupErrorConnection();
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks ProviderFacade for the video by id. A null result falls back to the tapped video only
     * when the network is available; otherwise a connection error popup is shown.
     */
    private void showVideo(final Video selectedVideo){
        ProviderFacade.getInstance().loadVideoById(getActivity(), selectedVideo.getId(), new ProviderFacade.SuccessCallback<Video>(){
            @Override
            public void onSuccess(final Video video){
                onVideoResolved(video);
            }
            public void onVideoResolved(Video video){
                if(video != null){
                    mBridge.showVideo(video);
                }
                else if(AppUtils.isNetworkAvailable(getActivity())){
                    mBridge.showVideo(selectedVideo);
                }
                else{
                    mBridge.showPopupErrorConnection();
                }
            }
        });
    }

    /**
     * Maps the remote URL to the local path FileStorage keeps for it, then opens it with the type
     * held in mSelectedDocument.
     */
    private void readDocumentFromFileSystem(final String url){
        openDocument(FileStorage.getInstance().getLocalFilePath(url, getActivity()));
    }


    /**
     * Builds a one-item group whose item carries the document id, URL, expected size and the title
     * as its local path. The group is keyed by the item's resource id and the current profile. The
     * silent download starts first, then the listener is registered under the item's group id, and
     * opening or error reporting comes only through that listener.
     */
    private void downloadDocument(final Document document, final URL url)
    {
        Logger.logMessage("downloadImage()");
        DownloadItem item = new DownloadItem(document.getId(), url, document.getSize());
        item.setManager(DownloadItem.DownloadType.document);
        item.setLocalPath(document.getTitle());

        DownloadGroup group = new DownloadGroup(item.getResourceId(),
                        SessionDataManager.getInstance().getCurrentProfile());
        group.addItem(item);

        DownloadManager.getInstance().startSilentGroup(getActivity(), group);
        DownloadManager.getInstance().setGroupCallback(item.getGroupId(), getNewDownloadNotifier(item.getGroupId()));

    }


    // Notifier ID specific to this screen to prevent conflicts from old notifiers
    private String mNotifierId;

    /**
     * Besides building the listener, this records groupId in mNotifierId and replaces any earlier
     * id, so removeNotifier detaches only the most recently registered group's callback.
     */
    private DownloadManager.DownloadListener getNewDownloadNotifier(String groupId)
    {
        DownloadManager.DownloadListener newNotifier = new DownloadManager.DownloadListener()
        {
            @Override
            public void onGroupPaused(DownloadGroup group)
            {
            }

            @Override
            public void onGroupCancelled(DownloadGroup group)
            {
                // Cancellation, item or group failure and completion all call removeNotifier so
                // the manager drops this listener; pause and plain item completion keep it.
                removeNotifier();
            }

            @Override
            public void onItemCompleted(final DownloadItem item)
            { }


            @Override
            public void onItemFailed(final DownloadItem item)
            {
                Logger.logMessage("Document onDownloadFailed ");
                // The toast and progress-wheel work is posted to mHandler instead of running on
                // the thread that delivered the callback.
                mHandler.post(() -> showDownloadFailedToast(item));
                removeNotifier();
            }

            private void showDownloadFailedToast(DownloadItem item) {
                String errorMessage = null;
                // A non-empty item description is appended to the per-document failure text;
                // otherwise the generic failure text is shown.
                if (item != null && AppUtils.isNotEmpty(item.getDescription())) {
                    errorMessage = getActivity().getResources().getString(AppResources.StringIds.download_failed_for_document) + " " + item.getDescription();
                } else {
                    errorMessage = getActivity().getResources().getString(AppResources.StringIds.document_download_failed);
                }
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                mBridge.hideProgressWheel();
            }

            // UI code should be done on the UI thread!
            @Override
            public void onGroupItemCompleted(final DownloadGroup group, final DownloadItem item)
            {
                Logger.logMessage("Document onDownloadCompleted");
                // Opening is also posted to mHandler; the downloaded file name is used as the
                // path, and mSelectedDocument from the tap picks the viewer.
                mHandler.post(() -> openDownloadedDocument(item));
                removeNotifier();
            }

            private void openDownloadedDocument(DownloadItem item) {
                mBridge.hideProgressWheel();
                openDocument(item.getFileName());
            }

            @Override
            public void onGroupItemFailed(final DownloadGroup group, final DownloadItem item)
            {
                removeNotifier();
            }

            @Override
            public void onGroupCompleted(final DownloadGroup group)
            {
                removeNotifier();
            }
        };


        // In order to keep track of the notifier ID that this object will use to filter
        // notifications, we set it here, overwriting from previous call to this method
        mNotifierId = groupId;

        return newNotifier;
    }


    /**
     * Removes the callback registered under the last recorded group id; called when a download
     * ends and on detach.
     */
    private void removeNotifier()
    {
        DownloadManager.getInstance().removeGroupCallback(mNotifierId);
    }

    // If the fragment instance goes down, we should remove the callback
    @Override
    public void onDetach()
    {
        // Removing the callback here keeps later download events from reaching a fragment that has
        // no activity.
        removeNotifier();
        super.onDetach();
    }

    /**
     * Dispatches on mSelectedDocument: PDF goes to the PDF viewer, Office types go through
     * decryption to an external app, and HTML goes to the web view with the wheel hidden at once.
     * Other types are only logged. For Office types the wheel is hidden in the decrypt callback.
     */
    private void openDocument(String path){
        switch (mSelectedDocument) {
            case PDF:
                showPDFDocument(path);
                break;
            case DOC:
            case DOCX:
            case PPT:
            case PPTX:
            case XLS:
            case XLSX:
                showOtherDocuments(path);
                break;
            case HTML:
                showHTMLDocument(path);
                mBridge.hideProgressWheel();
                break;
            default:
                Logger.logMessage("Cannot open file document");
                break;
        }
    }

    /**
     * Wraps the single image in a one-item list and opens the hotspot viewer at index 0.
     */
    private void showImage(Image image){
        List<Image> images = new ArrayList<>();
        images.add(image);
        mBridge.showHotspotActivity(images, 0);
    }

    private void showPDFDocument(String path){
        mBridge.showPdf(path);
    }

    private void showHTMLDocument(String path){
        mBridge.showWebViewFragment(path,true);
    }

    /**
     * Decrypts the file at path asynchronously, with the callback's Handler created on the calling
     * thread. On success the returned bytes are not used: the file at path is opened with
     * ACTION_VIEW, using mSelectedDocument's string form as the MIME type, when an app can handle
     * it. Otherwise an error dialog is shown. The wheel is hidden on both success and error.
     */
    private void showOtherDocuments(final String path) {
        FileStorage.getInstance().decryptFileAsync(
                getActivity(),
                new ReadFileTask.ReadFileCallback(new Handler()) {

                    @Override
                    public void onError(int code) {
                        mBridge.hideProgressWheel();
                    }

                    @Override
                    public void onSuccess(byte[] res) {
                        String mimeType = mSelectedDocument.toString();

                        if (AppUtils.canHandleMimeType(getActivity(), mimeType)) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            File file = new File(path);

                            intent.setDataAndType(Uri.fromFile(file), mimeType);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // Started through the activity with request code 30 and
                            // FLAG_ACTIVITY_NEW_TASK.
                            getActivity().startActivityForResult(intent, 30);
                        } else {
                            mBridge.showGenericErrorDialog(getString(AppResources.StringIds.alert_title_attention), getString(AppResources.StringIds.error_message_no_app_installed));
                        }
                        mBridge.hideProgressWheel();
                    }
                },
                path);
    }

    /**
     * Implemented by the owner to refresh its data after a collection edit started from this list.
     */
    public interface UpdateListener{
        public void updateRequired();
    }
}
