/*
 * Stores a folder tree and everything it holds. It walks the tree once to gather every folder,
 * every distinct content and one content-to-folder link per pairing. It then saves contents,
 * folders and links in that order, each save starting only from the previous save's success.
 * Success of all three reports the original top-level list through onData, while any failure ends
 * with onDone.
 */
package com.evvolio.mobiledealerconnect.common.sync;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.ContentToFolder;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.sync.callback.SyncCallback;

import java.util.LinkedList;
import java.util.List;

public class FolderLoader extends BaseLoader<List<Folder>> {
    public FolderLoader(Context context) {
        super(context);
    }

    /**
     * Recursive walk that fills the four output lists. Each level is added to allFolders whole
     * before its children are visited. For roots A and B, where A holds A1, the result is [A, B,
     * A1].
     */
    private void collectFolders(List<Folder> folders, List<MenuItem> menuItems, List<Content> contents, List<Folder> allFolders, List<ContentToFolder> folderRelations) {
        allFolders.addAll(folders);

        for (Folder folder : folders) {
            if (folder.getMenuItem() != null) {
                menuItems.add(folder.getMenuItem());
            }

            List<Content> contentList = folder.getContents();
            if (contentList != null) {
                for (Content contentItem : contentList) {
                    ContentToFolder ctf = new ContentToFolder();
                    ctf.setContentID(contentItem.getId());
                    ctf.setFolderId(folder.getId());
                    folderRelations.add(ctf);
                    // A content listed in two folders yields two links but only one entry in
                    // contents, found through Content.equals.
                    if (!contents.contains(contentItem)) {
                        contents.add(contentItem);
                    }
                }
            }

            // Recursion ends at folders whose sub-folder list is null. An empty list just adds
            // nothing.
            if (folder.getSubFolders() != null) {
                collectFolders(folder.getSubFolders(), menuItems, contents, allFolders, folderRelations);
            }
        }
    }

    /**
     * When folders is null nothing is saved and the callback is never called. A null callback is
     * allowed; the saves still run.
     */
    public void loadFolders(final List<Folder> folders, final SyncCallback<List<Folder>> callback) {
        final LinkedList<MenuItem> menuItems = new LinkedList<>();
        final LinkedList<Content> contents = new LinkedList<>();
        final List<Folder> allFolders = new LinkedList<>();
        final List<ContentToFolder> folderRelations = new LinkedList<>();
        if (folders != null) {
            collectFolders(folders, menuItems, contents, allFolders, folderRelations);
            // The chain is nested so that folders are saved only after contents, and links only
            // after folders. The false flag is passed the same way to all three saves.
            ProviderFacade.getInstance().saveContents(context, new ProviderFacade.FailableCallback<List<Content>>() {
                @Override
                public void onSuccess(List<Content> obj) {
                    ProviderFacade.getInstance().saveFolders(context, new ProviderFacade.FailableCallback<List<Folder>>() {
                        @Override
                        public void onSuccess(List<Folder> obj) {
                            ProviderFacade.getInstance().saveContentToFolders(context, new ProviderFacade.FailableCallback<List<ContentToFolder>>() {
                                @Override
                                public void onSuccess(List<ContentToFolder> obj) {
                                    if (callback != null) {
                                        // Passes back the caller's top-level list, not the
                                        // flattened one or the saved results.
                                        callback.onData(folders);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    // A failed link save ends with onDone and no data, the same as
                                    // a failed content or folder save.
                                    if (callback != null) {
                                        callback.onDone();
                                    }
                                }
                            }, folderRelations, false);
                        }

                        @Override
                        public void onFailed() {
                            if (callback != null) {
                                callback.onDone();
                            }
                        }
                    }, allFolders, false);
                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            }, contents, false);
        }

    }
}
