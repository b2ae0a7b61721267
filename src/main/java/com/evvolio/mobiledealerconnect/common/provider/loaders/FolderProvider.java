/*
 * Loads folders from the content resolver: one folder by id, the folders of a menu item or a piece
 * of content, a folder's subfolders, or its parent. Each result is stored on the model that owns
 * it before it is reported. The asynchronous methods build a query loader with an AsyncOperation
 * and call onComplete on it straight away, then react in readCommandPerformed. With details on, a
 * list is handed to the inherited loadAll and a single folder to loadItem. loadItem fills one
 * folder by chaining lookups for its contents, menu item, special, subfolders and parent, each
 * started from the previous step's callback. The fetch and download methods return their results
 * directly to the caller instead.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.ContentResolver;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.folder.FolderByIdLoader;
import com.evvolio.mobiledealerconnect.common.query.folder.FoldersByContentId;
import com.evvolio.mobiledealerconnect.common.query.folder.FoldersByItemType;
import com.evvolio.mobiledealerconnect.common.query.folder.FoldersOfContentLoader;
import com.evvolio.mobiledealerconnect.common.query.folder.FoldersOfMenuItemLoader;
import com.evvolio.mobiledealerconnect.common.query.folder.ParentFolderLoader;
import com.evvolio.mobiledealerconnect.common.query.folder.SubfoldersLoader;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

public class FolderProvider extends SequentialLoader<Folder> {

    /**
     * The single shared provider, created on the first getInstance call and kept in a static field
     * after that.
     */
    private static FolderProvider instance;

    /**
     * Private, so getInstance is the only way to get a provider.
     */
    private FolderProvider() { }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each create
     * an instance. Every later call returns the same object.
     */
    public static synchronized FolderProvider getInstance() {
        if (instance == null) {
            instance = new FolderProvider();
        }
        return instance;
    }

    /**
     * Loads the folders of a menu item, stores them on it, and reports the list. withDetails alone
     * picks the path, so the list goes to loadAll whatever its size, while loadSubfolders and
     * loadFoldersForContent skip loadAll for a null or empty list. The callback is called without
     * a null check, so callers must pass one.
     */
    public void loadFolders(Context context, final MenuItem menuItem,
            final ProviderFacade.SuccessCallback<List<Folder>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        // The loader hands back an untyped Object, and readCommandPerformed casts it unchecked to
        // a folder list. A result of any other type fails there with a ClassCastException.
        new FoldersOfMenuItemLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onFoldersLoaded((List<Folder>) entity);
            }

            public void onFoldersLoaded(List<Folder> entities) {
                // Stored before the branch, so the menu item already holds the bare list before
                // loadAll or the callback runs.
                menuItem.setFolders(entities);
                if (withDetails) {
                    loadAll(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, menuItem, null).onComplete();
    }

    /**
     * Looks up one folder by id and passes it on without loading details or storing it anywhere.
     * Here the callback may be null.
     */
    public void loadFolder(Context context, String id, final ProviderFacade.SuccessCallback<Folder>
            callback) {
        ContentResolver resolver = context.getContentResolver();
        new FolderByIdLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                // The untyped result is cast to a single Folder, which may be null if the loader
                // finds nothing.
                onFolderLoaded((Folder) entity);
            }

            public void onFolderLoaded(Folder entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }
        }, id).onComplete();
    }

    /**
     * Synchronous counterpart of loadFolder. The loader is built with no resolver and no
     * AsyncOperation, and only its findFolder is used, so the folder comes back as the return
     * value.
     */
    public Folder fetchFolder(Context context, String id) {
        FolderByIdLoader loader = new FolderByIdLoader(null, null, id);
        return loader.findFolder(context);
    }

    /**
     * Loads the parent of a folder and stores it on the folder, even when it is null. With details
     * on, the details of the parent are loaded, and the callback then receives the parent.
     * Otherwise it receives the parent entity, which may be null.
     */
    public void loadParentFolder(Context context, final Folder folder, final ProviderFacade
            .SuccessCallback<Folder> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new ParentFolderLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onParentFolderLoaded((Folder) entity);
            }

            public void onParentFolderLoaded(Folder entity) {
                folder.setParentFolder(entity);
                // The null check means loadItem is never handed a null parent. Unlike loadItem,
                // this callback is called without a null check, so callers must supply one.
                if (entity != null && withDetails) {
                    loadItem(context, entity, callback);
                } else {
                    callback.onSuccess(entity);
                }
            }
        }, folder, null).onComplete();
    }

    /**
     * Loads the subfolders of a folder and stores them on it, even when the result is null or
     * empty. The callback is called without a null check, so it must be non-null.
     */
    public void loadSubfolders(Context context, final Folder folder, final ProviderFacade
            .SuccessCallback<List<Folder>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new SubfoldersLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onSubfoldersLoaded((List<Folder>) entity);
            }

            public void onSubfoldersLoaded(List<Folder> entities) {
                folder.setSubfolders(entities);
                // Details are loaded only for a non-null, non-empty list with withDetails set. For
                // example, an empty list with details on skips loadAll and reaches the callback as
                // an empty list, and a null result reaches it as null.
                if (entities != null && entities.size() > 0 && withDetails) {
                    loadAll(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, folder, null).onComplete();
    }

    /**
     * Same flow for the folders that contain a piece of content. The list is stored on the
     * content, then sent through loadAll only when it holds at least one folder and details were
     * asked for.
     */
    public void loadFoldersForContent(Context context, final Content content, final
            ProviderFacade.SuccessCallback<List<Folder>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new FoldersOfContentLoader(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onFoldersLoaded((List<Folder>) entity);
            }

            public void onFoldersLoaded(List<Folder> entities) {
                // Set before the size check, so the content gets the result even when it is null
                // or empty.
                content.setFolders(entities);
                if (entities != null && entities.size() > 0 && withDetails) {
                    loadAll(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, content, null).onComplete();
    }


    /**
     * Synchronous: builds a FoldersByItemType for the download type and id and returns its folder
     * list as is, without touching any model.
     */
    public List<Folder> downloadFolders(Context context, DownloadItem.DownloadType downloadType,
                                        String szId) {
        FoldersByItemType itemType = new FoldersByItemType(context, downloadType, szId);
        return itemType.getFolders();
    }

    /**
     * Synchronous lookup of the folders for a content id, returned directly. Nothing is stored on
     * a model and no details are loaded.
     */
    public List<Folder> fetchFolders(Context context, String contentId) {
        FoldersByContentId foldersLoader = new FoldersByContentId(context, contentId);
        return foldersLoader.getFolders();
    }

    // Loads contents, menu item, special, subfolders and parent folder one after another.
    @Override
    protected void loadItem(final Context context, final Folder folder, final ProviderFacade
            .SuccessCallback<Folder> callback) {
        // Each lookup starts inside the callback of the one before it, so the order is fixed and
        // every setter on folder has run before the next query begins. The caller's callback may
        // be null and, at the end, receives this same folder object.
        ProviderFacade.getInstance().loadFolderContents(context, folder,
                new ProviderFacade.SuccessCallback<List<Content>>() {
                    @Override
                    public void onSuccess(List<Content> entities) {
                        onContentsLoaded(entities);
                    }

                    public void onContentsLoaded(List<Content> entities) {
                        folder.setContents(entities);
                        // The log line calls entities.size(), so the contents list arriving here
                        // is expected to be non-null.
                        Logger.logMessage("finish readContentsForFolder: " + entities.size() + " " +
                                "- " + folder.getName());
                        ProviderFacade.getInstance().loadFolderMenuItems(context, folder,
                                new ProviderFacade.SuccessCallback<MenuItem>() {
                                    @Override
                                    public void onSuccess(MenuItem entity) {
                                        onMenuItemLoaded(entity);
                                    }

                                    public void onMenuItemLoaded(MenuItem entity) {
                                        folder.setMenuItem(entity);
                                        ProviderFacade.getInstance().loadFolderSpecials(context,
                                                folder, new ProviderFacade
                                                        .SuccessCallback<Special>() {
                                                    @Override
                                                    public void onSuccess(Special entity) {
                                                        onSpecialLoaded(entity);
                                                    }

                                                    public void onSpecialLoaded(Special entity) {
                                                        folder.setSpecial(entity);
                                                        // This is the only step that asks for details.
                                                        // Passing true makes loadSubfolders hand a non-empty
                                                        // subfolder list, together with this callback, to
                                                        // loadAll instead of calling back directly.
                                                        loadSubfolders(context, folder, new
                                                                ProviderFacade
                                                                        .SuccessCallback<List<Folder>>() {
                                                                    @Override
                                                                    public void onSuccess
                                                                            (List<Folder>
                                                                                     entities) {
                                                                        onSubfoldersLoaded(entities);
                                                                    }

                                                                    public void onSubfoldersLoaded
                                                                            (List<Folder>
                                                                                     entities) {
                                                                        folder.setSubfolders(entities);
                                                                        // The subfolder log guards against null, so a
                                                                        // missing list is logged as zero.
                                                                        Logger.logMessage
                                                                                ("finish " +
                                                                                        "readSubFoldersForFolder:" + " " + (entities != null ? entities.size() : 0));
                                                                        // The parent is looked up again only when the folder
                                                                        // already carries one, for example from an earlier
                                                                        // loadParentFolder call. A folder whose parent was
                                                                        // never set finishes in the else branch without any
                                                                        // parent query.
                                                                        if (folder.getParentFolder
                                                                                () != null) {
                                                                            Logger
                                                                                    .logMessage
                                                                                            ("parent" +
                                                                                                    " " +
                                                                                                    "folders");
                                                                            // The parent is requested with details off, so
                                                                            // loadParentFolder reports the bare parent instead
                                                                            // of passing it to loadItem. This stops the chain
                                                                            // from also filling the parent's own contents and
                                                                            // subfolders.
                                                                            loadParentFolder
                                                                                    (context,
                                                                                            folder, new
                                                                                            ProviderFacade
                                                                                                    .SuccessCallback<Folder>() {
                                                                                                @Override
                                                                                                public void onSuccess
                                                                                                        (Folder
                                                                                                                 entity) {
                                                                                                    onParentFolderLoaded(entity);
                                                                                                }

                                                                                                public void onParentFolderLoaded
                                                                                                        (Folder
                                                                                                                 entity) {
                                                                                                    folder.setParentFolder(entity);
                                                                                                    if
                                                                                                            (callback
                                                                                                                    !=
                                                                                                                    null) {
                                                                                                        // Reports the folder being filled, not the parent
                                                                                                        // that was just loaded.
                                                                                                        callback.onSuccess(folder);
                                                                                                    }
                                                                                                }
                                                                                            }, false);
                                                                        } else {
                                                                            Logger.logMessage
                                                                                    ("not " +
                                                                                            "parent" +
                                                                                            " " +
                                                                                            "folders");
                                                                            // The branch without a parent also reports the
                                                                            // filled folder, so the caller gets the same kind of
                                                                            // result either way.
                                                                            if (callback != null) {
                                                                                callback
                                                                                        .onSuccess(folder);
                                                                            }
                                                                        }
                                                                    }
                                                                }, true);
                                                    }
                                                }, false);
                                    }
                                }, false);
                    }
                }, false);
    }
}
