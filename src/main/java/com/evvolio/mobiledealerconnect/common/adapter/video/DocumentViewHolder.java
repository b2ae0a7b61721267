/*
 * Shows a document row with a type icon, thumbnail, title, date, size and an optional
 * add-to-collection button, and opens the document on tap. Opening builds a URL from the portal
 * base and the document path. If AppUtils.canOpenUrl accepts that URL, the file at the local path
 * FileStorage gives for it is opened. Otherwise, if the network is up, a single-item silent
 * download group is started and a callback is registered for the group. The callback shows
 * progress, opens the file when the item completes and then detaches itself. Every open path goes
 * through openByType, which sends PDFs, HTML and Office files to different navigator screens.
 */
package com.evvolio.mobiledealerconnect.common.adapter.video;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadGroup;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * {@link ResourceViewHolder} implementation for {@link Document} items.
 */
public class DocumentViewHolder extends ResourceViewHolder {

    private final ImageView icon;
    private final TextView titleView;
    private final TextView dateView;
    private final TextView sizeView;
    private final Button addButton;
    private final DownloadManager downloadManager;

    public DocumentViewHolder(View view, NavigationView navigator) {
        super(view, navigator);
        // Uses the shared DownloadManager instance, so downloads and their callbacks are tracked
        // there and not in this holder.
        downloadManager = DownloadManager.getInstance();
        icon = (ImageView) view.findViewById(R.id.wg_document_icon);
        titleView = (TextView) view.findViewById(R.id.wg_document_title);
        dateView = (TextView) view.findViewById(R.id.wg_document_date);
        sizeView = (TextView) view.findViewById(R.id.wg_document_size);
        addButton = (Button) view.findViewById(R.id.wg_add_button);
    }

    @Override
    public void bind(Content content, AbstractResource resource, CollectionEditFragment.CollectionEditListener listener) {
        final Document document = (Document) resource;

        // The type icon is set first, and then the thumbnail load starts on the same ImageView.
        icon.setImageResource(iconFor(resource));
        ImageUtils.displayPortalImage(icon.getContext(), new Handler(), icon, document.getThumbnail());
        titleView.setText(document.getTitle());
        dateView.setText(formatDate(resource));
        sizeView.setText(formatSize(resource));
        // Rebound on each bind, so a recycled row opens the document it now shows.
        itemView.setOnClickListener((v) -> openDocument(document, v));

        // The add button is optional in the layout. When present, its state is refreshed from
        // CollectionsManager and it opens the collection editor with the adapter's listener.
        if (addButton != null) {
            CollectionsManager.refreshButtonAddForCollections(addButton, resource, itemView.getContext());
            addButton.setOnClickListener((v) -> showCollectionEditor(resource, listener, v));
        }
    }

    private void openDocument(Document doc, View view) {
        openDocumentFromUrl(itemView.getContext(), doc);
    }

    private void showCollectionEditor(AbstractResource resource, CollectionEditFragment.CollectionEditListener listener,
                                      View v) {
        navigator.showCollectionEdit(resource, listener, CollectionEditFragment.CollectionEditViewType.NORMAL_EDITING);
    }

    private void openDocumentFromUrl(Context context, Document document) {
        final URL documentUrl;
        try {
            // The document path is appended to the fixed base. A MalformedURLException is shown in
            // the generic error dialog rather than being thrown.
            documentUrl = new URL("https://portal.example/" + document.getPath());
            if (AppUtils.canOpenUrl(context, documentUrl)) {
                openCachedDocument(document, documentUrl);
            } else {
                downloadDocument(document, documentUrl);
            }
        } catch (MalformedURLException e) {
            navigator.showGenericErrorDialog(e.getClass().getSimpleName(), e.getMessage());
        }
    }

    private void downloadDocument(Document document, URL documentUrl) {
        // With no network, nothing is queued and only the connection-error popup is shown.
        if (AppUtils.isNetworkAvailable(itemView.getContext())) {
            Context context = itemView.getContext();
            // The item is keyed by the document id and carries the expected size. Its local path
            // is set to the document title.
            DownloadItem item = new DownloadItem(document.getId(), documentUrl,
                    document.getSize());
            item.setManager(DownloadItem.DownloadType.document);
            item.setLocalPath(document.getTitle());

            // The group uses the item's resource id and is tied to the current session profile.
            DownloadGroup silentGroup = new DownloadGroup(item.getResourceId(),
                    SessionDataManager.getInstance().getCurrentProfile());

            silentGroup.addItem(item);
            // The group is started before its callback is registered. The callback is registered
            // under item.getGroupId(), which is the same id cancelDownload later removes.
            downloadManager.startSilentGroup(context, silentGroup);
            downloadManager.setGroupCallback(item.getGroupId(),
                    createDownloadCallback(document, item.getGroupId()));
        } else {
            navigator.showPopupErrorConnection();
        }
    }

    private void openCachedDocument(Document document, URL documentUrl) {
        openByType(document,
                FileStorage.getInstance().getLocalFilePath(documentUrl.toString(), itemView.getContext()));
    }

    private DownloadManager.DownloadListener createDownloadCallback(Document document, String groupId) {
        // The progress wheel appears as soon as the callback is built, which is right after the
        // download starts. Every failure and completion path below hides it. onGroupCancelled only
        // detaches the callback.
        navigator.showProgressWheel();
        return new DownloadManager.DownloadListener() {
            @Override
            public void onItemFailed(DownloadItem item) {
                Context context = MDCApplication.getContext();
                // If the failed item has a description, the toast shows the failure text followed
                // by that description. Otherwise, including when the item is null, it shows the
                // generic failure text.
                Toast.makeText(context,
                        item != null && AppUtils.isNotEmpty(item.getDescription())
                                ? context
                                .getString(R.string.download_failed_for_document)
                                + item.getDescription()
                                : context
                                .getString(R.string.document_download_failed),
                        Toast.LENGTH_LONG).show();
                navigator.hideProgressWheel();
                // Every callback path ends by detaching this callback from the group through
                // removeGroupCallback.
                cancelDownload(groupId);
            }

            @Override
            public void onGroupItemFailed(DownloadGroup group, DownloadItem item) {
                navigator.hideProgressWheel();
                cancelDownload(groupId);
            }

            @Override
            public void onGroupCancelled(DownloadGroup group) {
                cancelDownload(groupId);
            }

            @Override
            public void onGroupItemCompleted(DownloadGroup group, DownloadItem item) {
                navigator.hideProgressWheel();
                // The downloaded file is opened from item.getFileName(), using the same type
                // routing as a cached file.
                openByType(document, item.getFileName());
                cancelDownload(groupId);
            }

            @Override
            public void onGroupCompleted(DownloadGroup group) {
                navigator.hideProgressWheel();
                cancelDownload(groupId);
            }

        };
    }

    private void openByType(Document document, String localFilePath) {
        // PDF files go to the PDF viewer and HTML files to the web view. The six Office types go
        // to the generic document viewer with their lowercased MIME type. Any other type is only
        // logged, and nothing opens.
        switch (document.getEnumType()) {
            case PDF:
                showPdf(localFilePath);
                break;
            case HTML:
                showWebView(localFilePath);
                break;
            case DOC:
            case DOCX:
            case PPT:
            case PPTX:
            case XLS:
            case XLSX:
                showDocument(localFilePath, document.getMimeType().toLowerCase());
                break;
            default:
                Logger.logMessage("Cannot open file document");
                break;
        }
    }

    private void showDocument(String localFilePath, String mediaType) {
        navigator.showDocument(localFilePath, mediaType);
    }

    private void showPdf(String localFilePath) {
        navigator.showPdf(localFilePath);
    }

    private void showWebView(String localFilePath) {
        navigator.showWebViewFragment(localFilePath, true);
    }

    private void cancelDownload(String groupId) {
        downloadManager.removeGroupCallback(groupId);
    }

}
