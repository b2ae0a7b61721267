/*
 * Lets the user mark folders and content as favorites, which stores them on the device, and
 * reverses this. A favorite is added by synchronizing the content through the NavigationView
 * bridge, optionally asking the user to confirm, starting DownloadManager groups and then saving
 * the favorite flags through ProviderFacade. A favorite is removed by cancelling pending
 * downloads, deleting local files and clearing the flags. One shared instance holds a static
 * Context and a Handler, and every provider call and posted UI step goes through them. Results
 * reach callers asynchronously through FavoriteManagerNotifier, usually after the progress wheel
 * has been hidden on the Handler's thread.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmDownloadContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.FolderRoot;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadGroup;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsContentResponse;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.evvolio.mobiledealerconnect.common.network.util.DownloadRequestFactory;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.provider.loaders.ContentRepository;
import com.evvolio.mobiledealerconnect.common.provider.loaders.FolderProvider;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavoritesManager
{
    /**
     * Created lazily by the first getInstance call and then shared by every caller.
     */
    private static FavoritesManager _instance;

    /**
     * Set only when the instance is first created, so every later ProviderFacade, settings and
     * string lookup uses the Context from that first call.
     */
    static Context _context;

    /**
     * Synchronized, so two threads that call this before any instance exists still end up with a
     * single instance. The context passed by any later call is ignored.
     */
    public static synchronized FavoritesManager getInstance(Context context)
    {
        if (_instance == null)
        {
            _instance = new FavoritesManager();
            _context = context;
        }
        return _instance;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, so the
     * first getInstance call must come from a thread that has a Looper. Every Runnable posted
     * below runs on that thread.
     */
    Handler mHandler = new Handler();

    /**
     * Result callback for all operations here. Several paths call onFailure with an empty string
     * or null rather than a message, so implementations cannot rely on the text.
     */
    public interface FavoriteManagerNotifier<T>
    {
        void onSuccess(T response);

        void onFailure(String message);
    }

    /**
     * Picks the icon for a folder's download button. A root folder whose title matches an active
     * download group gets the sync icon. Otherwise the stored folder's favorite flag decides
     * between trash and download-off.
     */
    public void updateDrawableDownloadButtonFolder(final Folder folder, final ImageView imgDownload)
    {
        ProviderFacade.SuccessCallback<Folder> callback = new ProviderFacade.SuccessCallback<Folder>()
        {
            @Override
            public void onSuccess(Folder responseFolder)
            {
                if (responseFolder != null)
                {
                    // Trash only when the loaded flag compares equal to Boolean.TRUE. A FALSE or
                    // null flag gives the download-off icon.
                    imgDownload.setImageResource(responseFolder.getFavorite() == Boolean.TRUE ? AppResources.DrawableRes.bt_trash : AppResources.DrawableRes.bt_download_off);
                }
                else
                {
                    imgDownload.setImageResource(AppResources.DrawableRes.bt_download_off);
                }
            }
        };

        // Sets the default first, so the button shows download-off until the group check or the
        // asynchronous database read changes it.
        imgDownload.setImageResource(AppResources.DrawableRes.bt_download_off);
        if (folder.getParentFolder() == null)
        {
            // Download groups are matched against the folder title, not its id.
            List<String> groupIds = DownloadManager.getInstance().getGroupIds();
            // When any group exists, the database read is skipped. With groups ["A"] and a root
            // folder titled "B", the icon simply stays download-off and the favorite flag is never
            // checked.
            if (AppUtils.hasElements(groupIds))
            {
                if (groupIds.contains(folder.getTitle()))
                {
                    imgDownload.setImageResource(AppResources.DrawableRes.bt_sync);
                }
            }
            else
            {
                readFolderById(folder, callback);
            }
        }
        else
        {
            // if is a subFolder, proceed to check database favorite column
            readFolderById(folder, callback);
        }
    }

    /**
     * Loads the folder by id from the database and hands the result, possibly null, to the
     * callback.
     */
    private void readFolderById(final Folder folder, ProviderFacade.SuccessCallback<Folder> callback)
    {
        ProviderFacade.getInstance().loadFolderById(_context, folder.getId(), callback);
    }

    /**
     * Sets the content's button from its stored favorite flag. The view is changed, and made
     * visible, only when the load returns a content. A null result leaves the ImageView untouched.
     */
    public void updateDrawableDownloadButtonContent(final Content content, final ImageView imgDownload)
    {
        ProviderFacade.SuccessCallback<Content> callback = new ProviderFacade.SuccessCallback<Content>()
        {
            @Override
            public void onSuccess(Content result)
            {
                if (result != null)
                {
                    imgDownload.setImageResource(result.getFavorite() == Boolean.TRUE ? AppResources.DrawableRes.bt_trash : AppResources.DrawableRes.bt_download_off);
                    imgDownload.setVisibility(View.VISIBLE);
                }
            }
        };
        ProviderFacade.getInstance().loadContentById(_context, content.getId(), callback, false);
    }

    /**
     * A null flag is treated as false. The favorite and stored-locally flags are always set to the
     * same value, so the two move together for content.
     */
    public void updateDatabaseContentFavorite(Boolean bFavorite, Content content, final FavoriteManagerNotifier<Content> notifier)
    {
        if (bFavorite == null)
        {
            bFavorite = false;
        }
        content.setFavorite(bFavorite);
        content.setStoredLocally(bFavorite);

        // Computed before the asynchronous update so the log line shows the value that was
        // requested.
        final String textFav = content.getFavorite() ? "TRUE" : "FALSE";
        ProviderFacade.ResultCallback<Content> callback = new ProviderFacade.ResultCallback<Content>()
        {
            @Override
            public void onSuccess(Content result)
            {
                Logger.logMessage("Updated flag favorite: " + textFav + " for content: " + result.getTitle());
                // The notifier is optional here. Internal callers pass null when they only need
                // the database change.
                if (notifier != null)
                {
                    notifier.onSuccess(result);
                }
            }

            @Override
            public void onFailed()
            {
                String message = "Failed update content " + content.getTitle() + " setting Favourite";
                Logger.logMessage(message);
                if (notifier != null)
                {
                    notifier.onFailure(message);
                }
            }
        };
        // The change is persisted through ProviderFacade.updateContent; the callback receives the
        // content it returns and only then is the notifier told.
        ProviderFacade.getInstance().updateContent(_context, callback, content);
    }

    /**
     * Starts one synchronization per id at the same time, pairing each id with the service at the
     * same index, so contentServices must be at least as long as idContents. Success is reported
     * once, after every id has succeeded. Each failure is forwarded at once, so with three ids,
     * two successes and one failure, onFailure fires once and onSuccess never fires.
     */
    public void performWholegoodsContentsForFavorite(final List<String> idContents, final List<String> contentServices, final FavoriteManagerNotifier<List<Content>> notifier, final NavigationView bridge)
    {
        // Shared by all per-id callbacks. Entries appear in completion order, not in the order of
        // idContents.
        final List<Content> contentsSynchronized = new ArrayList<Content>();

        if (AppUtils.hasElements(idContents))
        {
            for (int i = 0; i < idContents.size(); i++)
            {
                String idContent = idContents.get(i);
                String contentService = contentServices.get(i);

                FavoriteManagerNotifier<Content> doOnFinish = new FavoriteManagerNotifier<Content>()
                {
                    @Override
                    public void onFailure(String message)
                    {
                        notifier.onFailure(message);
                    }

                    @Override
                    public void onSuccess(Content synchronizedContent)
                    {
                        contentsSynchronized.add(synchronizedContent);
                        // The count is compared with the number of requested ids, so the list is
                        // complete only when every request has reported success.
                        if (contentsSynchronized.size() == idContents.size())
                        {
                            notifier.onSuccess(contentsSynchronized);
                        }
                    }
                };
                performWholegoodsContentForFavorite(idContent, contentService, doOnFinish, bridge);
            }
        }
        else
        {
            // An empty or null id list yields onSuccess(null), not an empty list.
            notifier.onSuccess(null);
        }

    }

    /**
     * Asks the bridge to fetch and synchronize one content. The callback's Handler is created on
     * the calling thread, so that thread needs a Looper. Success can be reported through the
     * performed response or through the synchro-finished event, and both forward a Content to the
     * notifier.
     */
    public void performWholegoodsContentForFavorite(final String idContent, final String contentService, final FavoriteManagerNotifier<Content> notifier, final NavigationView bridge)
    {
        Logger.logMessage("FAV: FavoriteManager - Ready to perform from FavoriteManager");
        bridge.getWholegoodsContent(idContent, contentService, new WholegoodsContentRequest.WholegoodsContentCallback(new Handler())
        {
            @Override
            public void getWholegoodsContentPerformed(GetWholegoodsContentResponse gwcr)
            {
                Logger.logMessage("FAV: FavoriteManager . getWholegoodsContentPerformed listener");
                // Passes the content carried by the response. Unlike the failure paths, this line
                // has no null check on the notifier.
                notifier.onSuccess(gwcr.getContent());
            }

            @Override
            public void getWholegoodsContentFailed(int errorCode)
            {
                Logger.logMessage("FAV: FavoriteManager . getWholegoodsContentFailed listener");
                if (notifier != null)
                {
                    // The numeric error code is not passed on, so the notifier receives a null
                    // message.
                    notifier.onFailure(null);
                }
            }

            @Override
            public void getWholegoodsContentFailed(String message)
            {
                Logger.logMessage("FAV: FavoriteManager . getWholegoodsContentFailed listener");
                if (notifier != null)
                {
                    notifier.onFailure(message);
                }
            }

            @Override
            public void getWholegoodsContentSynchroFinished(Content content, Content contentSynchronized)
            {
                // The base class handling runs first, then the notifier receives the synchronized
                // copy rather than the original.
                super.getWholegoodsContentSynchroFinished(content, contentSynchronized);
                Logger.logMessage("FAV: FavoriteManager . synchro completed");
                if (notifier != null)
                {
                    notifier.onSuccess(contentSynchronized);
                }
            }
        });
    }

    /**
     * Toggles a folder's favorite state, using the stored flag to decide the direction. Adding
     * syncs every content under the folder, may ask for confirmation, and then downloads
     * everything and saves the flags. Removing deletes local resources. A folder with no contents
     * only has its flag flipped.
     */
    public void doFavoriteUnfavoriteFolder(final Folder folder, final FavoriteManagerNotifier<Folder> notifier, final NavigationView bridge)
    {
        bridge.showProgressWheel();
        ProviderFacade.getInstance().loadFolderById(_context, folder.getId(), new ProviderFacade.SuccessCallback<Folder>()
        {
            @Override
            public void onSuccess(Folder result)
            {
                // Favorite is added unless the stored folder exists and its flag is TRUE. For
                // example, a null result, a null flag or FALSE all give makeFavorite = true, while
                // TRUE gives false.
                final boolean makeFavorite = result != null && result.getFavorite() != null && result.getFavorite() ? false : true;

                // Contents come from the leaf folders of the folder passed in, not from the loaded
                // result, and duplicates are dropped.
                List<Content> contents = getContents(folder, new ArrayList<Content>());
                if (AppUtils.hasElements(contents))
                {
                    // These two lists stay index-aligned, which
                    // performWholegoodsContentsForFavorite relies on when it pairs each id with
                    // its service.
                    List<String> idContents = new ArrayList<String>();
                    List<String> contentServices = new ArrayList<String>();

                    for (Content content : contents)
                    {
                        idContents.add(content.getId());
                        contentServices.add(content.getContentService());
                    }
                    if (makeFavorite)
                    {
                        // On failure this check has already shown its own error dialog, so the
                        // branch below only hides the wheel and reports failure.
                        if (isConnectionAvailable(bridge))
                        {
                        	MixpanelManager.getInstance().trackWholegoodsFolderAddedtoFavorite(folder.getName(), folder.getTitle());
                            // this method performs Synchro on each Content related to the Folder
                            FavoriteManagerNotifier<List<Content>> notifierContents = new FavoriteManagerNotifier<List<Content>>()
                            {
                                @Override
                                public void onSuccess(final List<Content> contentsToDownload)
                                {
                                    // The notifier may be called on another thread, so UI work is
                                    // posted to mHandler's thread before the wheel is hidden or a
                                    // dialog is shown.
                                    mHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            bridge.hideProgressWheel();
                                            // The setting decides whether the user must approve
                                            // the download first. When it is off, the download
                                            // starts straight away.
                                            if (SettingsManager.getAskPermissionSyncContent(_context))
                                            {
                                                bridge.showDownloadContentDialog(contentsToDownload, new ConfirmDownloadContentDialogFragment.Notifier()
                                                {
                                                    @Override
                                                    public void userConfirmation()
                                                    {
                                                        startDownloadResourceOfFolder(folder, contentsToDownload, notifier);
                                                    }

                                                    @Override
                                                    public void userCancelled()
                                                    {
                                                        // Cancelling is reported as a failure with an empty
                                                        // message, posted so the wheel is hidden on
                                                        // mHandler's thread.
                                                        mHandler.post(new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                bridge.hideProgressWheel();
                                                                if (notifier != null)
                                                                {
                                                                    notifier.onFailure("");
                                                                }
                                                            }
                                                        });
                                                    }
                                                }, makeFavorite);
                                            }
                                            else
                                            {
                                                startDownloadResourceOfFolder(folder, contentsToDownload, notifier);
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String message)
                                {
                                    // Any synchronization failure ends the whole folder operation.
                                    // The folder and content flags are left unchanged.
                                    mHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            bridge.hideProgressWheel();
                                            if (notifier != null)
                                            {
                                                notifier.onFailure("");
                                            }
                                        }
                                    });
                                }
                            };
                            // Synchronizes every content under the folder. Downloads start only
                            // after all of them succeed.
                            performWholegoodsContentsForFavorite(idContents, contentServices, notifierContents, bridge);
                        }
                        else
                        {
                            // No usable connection: only the wheel is hidden and failure is
                            // reported, because the dialog was already shown by
                            // isConnectionAvailable.
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    bridge.hideProgressWheel();
                                    if (notifier != null)
                                    {
                                        notifier.onFailure("");
                                    }
                                }
                            });
                        }
                    }
                    else
                    {
                    	MixpanelManager.getInstance().trackWholegoodsFolderRemovedFromFavorite(
                                folder.getName(), folder.getTitle());
                        // Removal needs no network, so it goes straight to deleting files and
                        // clearing flags on mHandler's thread.
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                bridge.hideProgressWheel();
                                startDeleteResourceOfFolder(folder, notifier);
                            }
                        });
                    }
                }
                else
                {
                    // The folder has no contents, so the flag is simply written in the direction
                    // chosen above, with no download or deletion.
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            bridge.hideProgressWheel();
                            updateDatabaseFolderFavorite(folder, makeFavorite, notifier);
                        }
                    });
                }
            }
        });
    }

    /**
     * Toggles one content's favorite state, using its stored flag to decide the direction. The
     * loaded result must be non-null, because its flag is read without a check.
     */
    public void doFavoriteUnfavoriteContent(final Content content, final Folder itemRootFolder, final FavoriteManagerNotifier<Content> notifier, final NavigationView bridge)
    {
        bridge.showProgressWheel();
        Logger.logMessage("Entrato");
        ProviderFacade.getInstance().loadContentById(_context, content.getId(), new ProviderFacade.SuccessCallback<Content>()
        {
            @Override
            public void onSuccess(final Content result)
            {
                // Same rule as for folders: only a stored TRUE flag leads to removal. A null or
                // FALSE flag leads to adding the favorite.
                boolean makeFavorite = result.getFavorite() != null && result.getFavorite() ? false : true;
                if (!makeFavorite)
                {
                	MixpanelManager.getInstance().trackWholegoodsContentRemovedFromFavorite(
                            content.getName(), content.getTitle());
                    mHandler.post(() -> {
                        bridge.hideProgressWheel();
                        // Deletion works on the loaded database copy, which carries the stored
                        // resource paths, while itemRootFolder limits which download group is
                        // cancelled.
                        startDeleteResourcesOfContent(result, itemRootFolder, notifier);
                    });
                }
                else
                {
                    // Adding needs a connection allowed by the Wi-Fi setting. Otherwise failure is
                    // reported with a null message after the error dialog.
                    if (isConnectionAvailable(bridge))
                    {
                    	MixpanelManager.getInstance().trackWholegoodsContentAddedToFavorite(
                                content.getName(), content.getTitle());
                        FavoriteManagerNotifier<Content> fmNot = new FavoriteManagerNotifier<Content>()
                        {
                            @Override
                            public void onSuccess(final Content contentToDownload)
                            {
                                Logger.logMessage("Entrato Success");
                                mHandler.post(() -> {
                                    bridge.hideProgressWheel();

                                    // With confirmation enabled, a one-element list is shown in
                                    // the same dialog used for folders, passing true as the
                                    // favorite direction.
                                    if (SettingsManager.getAskPermissionSyncContent(_context))
                                    {
                                        List<Content> contents = new ArrayList<>();
                                        contents.add(contentToDownload);
                                        bridge.showDownloadContentDialog(contents, new ConfirmDownloadContentDialogFragment.Notifier()
                                        {
                                            @Override
                                            public void userConfirmation()
                                            {
                                                startDownloadResourcesOfContent(contentToDownload, notifier);
                                            }

                                            @Override
                                            public void userCancelled()
                                            {
                                                // Cancelling the dialog reports failure with an
                                                // empty message, and no download or flag change
                                                // happens.
                                                notifier.onFailure("");
                                            }
                                        }, true);
                                    }
                                    else
                                    {

                                        // Posted again, so the download starts on a later turn of
                                        // the Handler after the wheel has been hidden.
                                        mHandler.post(() -> startDownloadResourcesOfContent(contentToDownload, notifier));
                                    }

                                });
                            }

                            @Override
                            public void onFailure(String message)
                            {
                                mHandler.post(() -> {
                                    bridge.hideProgressWheel();
                                    if (notifier != null)
                                    {
                                        // Synchronization failed, so the content's stored flags
                                        // stay as they were.
                                        notifier.onFailure(null);
                                    }
                                });
                            }
                        };

                        performWholegoodsContentForFavorite(result.getId(), result.getContentService(), fmNot, bridge);
                    }
                    else
                    {
                        mHandler.post(() -> {
                            bridge.hideProgressWheel();
                            if (notifier != null)
                            {
                                notifier.onFailure(null);
                            }
                        });
                    }
                }
            }
        }, false);
    }

    /**
     * Builds the download group for one content and starts it only when it has items. The content
     * is then marked favorite and stored locally even when nothing needed downloading.
     */
    final void startDownloadResourcesOfContent(Content content, FavoriteManagerNotifier<Content> notifier)
    {
        MixpanelManager.getInstance().trackDownload();
        DownloadGroup downloadGroup = DownloadRequestFactory.createFolderRequestByContent(content, _context);
        // Logs the group key and item count before the empty check, so empty groups also appear in
        // the log.
        Logger.logMessage("FAVOURITES MANAGER: START GROUP REQUESTS id = " + downloadGroup.getGroupKey() + ", " + "size = " + downloadGroup.getItemCount());
        if (AppUtils.hasElements(downloadGroup.getItems().values()))
        {
            DownloadManager.getInstance().startGroup(_context, downloadGroup);
        }
        // The notifier is told through the database update callback, not when the download
        // finishes.
        updateDatabaseContentFavorite(true, content, notifier);
    }

    /**
     * Cancels pending downloads of the content's resources, deletes their local files and clears
     * the favorite flags. When the content has no resources, only the content flag is cleared.
     */
    public void startDeleteResourcesOfContent(final Content content, final Folder itemRootFolder, final FavoriteManagerNotifier<Content> notifier)
    {
        // Reads the content's resources from the repository. The local paths used below come from
        // these records.
        List<AbstractResource> resources = ContentRepository.getInstance().getResources(_context, content);
        if (AppUtils.hasElements(resources))
        {

            // With a null itemRootFolder this yields null, and the cancellation below falls back
            // to every folder linked to the content id.
            Folder mainFolder = getMainFolderOfFolder(itemRootFolder);
            if (mainFolder == null)
            {
                List<Folder> folders = FolderProvider.getInstance().fetchFolders(_context, content.getId());
                if (AppUtils.hasElements(folders))
                {
                    for (Folder folder : folders)
                    {
                        // Pending downloads of these resources are cancelled in each folder that
                        // holds the content, because no single main folder is known.
                        DownloadManager.getInstance().cancelResources(_context, folder.getId(), resources);
                    }
                }
            }
            else
            {
                DownloadManager.getInstance().cancelResources(_context, mainFolder.getId(), resources);
            }

            for (AbstractResource resource : resources)
            {
                if (AppUtils.isNotEmpty(resource.getLocalPath()))
                {
                    // The resource's flag is cleared only when its file was deleted, so a failed
                    // delete leaves the database still pointing at the file.
                    boolean deleted = AppUtils.deleteFile(new File(resource.getLocalPath()));
                    if (deleted)
                    {
                        updateDatabaseResourceFavorite(resource, false, null);
                    }
                    Logger.logMessage((deleted ? "Deleted " : "Error deleting ") + resource.getName());
                }
            }
        }
        // Runs whether or not any resources existed or were deleted, so the content's favorite
        // flag is always cleared.
        updateDatabaseContentFavorite(false, content, notifier);
    }

    /**
     * Needs a non-null folder, because a null main folder would be dereferenced.
     */
    private MenuItem getMenuItemForFolder(Folder folder)
    {
        return getMainFolderOfFolder(folder).getMenuItem();
    }

    /**
     * Climbs parent links to the top-level folder. For C whose parent is B, whose parent is A, it
     * returns A. A null folder returns null.
     */
    public Folder getMainFolderOfFolder(Folder folder)
    {
        if (folder == null)
        {
            return null;
        }
        if (folder.getParentFolder() == null)
        {
            return folder;
        }
        else
        {
            return getMainFolderOfFolder(folder.getParentFolder());
        }
    }

    /**
     * Maps each folder that holds the content to its top-level folder. The result has one entry
     * per holding folder, so two subfolders under the same root give two entries for that root.
     * Returns null when no folder holds the content.
     */
    public List<FolderRoot> getFoldersRootFromContent(Content content)
    {
        List<FolderRoot> foldersRoot = null;
        List<Folder> childFolders = ProviderFacade.getInstance().findChildFolders(_context, content.getId());

        if (AppUtils.hasElements(childFolders))
        {
            foldersRoot = new ArrayList<FolderRoot>();
        }
        for (Folder folder : childFolders)
        {
            if (folder.getParentFolder() == null)
            {

                foldersRoot.add(FolderRoot.parseFromFolder(folder));
            }
            else
            {
                // The climb uses database lookups by parent id rather than the in-memory parent
                // chain.
                Folder folderRoot = getFolderRootFromParentFolder(folder.getParentFolder().getId());
                foldersRoot.add(FolderRoot.parseFromFolder(folderRoot));
            }
        }
        return foldersRoot;
    }

    /**
     * Walks up the tree by reloading each parent by id. Each id in the chain must resolve to a
     * stored folder, since the loaded value is dereferenced.
     */
    private Folder getFolderRootFromParentFolder(String idParent)
    {
        Folder root = ProviderFacade.getInstance().findFolderById(_context, idParent);
        if (root.getParentFolder() == null)
        {
            return root;
        }
        else
        {
            return getFolderRootFromParentFolder(root.getParentFolder().getId());
        }
    }

    /**
     * Same mapping as for content, but the folders are found through the resource's download type
     * and id. One FolderRoot is built per holding folder, from the root's id and title.
     */
    public List<FolderRoot> getFoldersRootFromResource(AbstractResource resource)
    {
        DownloadItem.DownloadType downloadType = resource.getResourceType();
        if (resource instanceof Resource)
        {
            // Any Resource instance is looked up as the generic resource type, whatever type it
            // reports.
            downloadType = DownloadItem.DownloadType.resource;
        }

        List<FolderRoot> foldersRoot = null;
        List<Folder> childFolders = FolderProvider.getInstance().downloadFolders(_context, downloadType, resource.getId());

        if (AppUtils.hasElements(childFolders))
        {
            foldersRoot = new ArrayList<FolderRoot>();
        }
        if (AppUtils.hasElements(childFolders))
        {
            for (Folder folder : childFolders)
            {
                if (folder.getParentFolder() == null)
                {
                    foldersRoot.add(new FolderRoot(folder.getId(), folder.getTitle()));
                }
                else
                {
                    Folder folderRoot = getFolderRootFromParentFolder(folder.getParentFolder().getId());
                    foldersRoot.add(new FolderRoot(folderRoot.getId(), folderRoot.getTitle()));
                }
            }
        }
        return foldersRoot;
    }


    /**
     * Removes a folder favorite. Resources to delete are found asynchronously, while the folder
     * flags and the flags of every content under it are cleared at once. The notifier follows the
     * folder flag updates, not the file deletion.
     */
    public void startDeleteResourceOfFolder(final Folder folder, FavoriteManagerNotifier<Folder> notifier)
    {
        findResourcesToDelete(folder, getMenuItemForFolder(folder), new FavoriteManagerNotifier<List<AbstractResource>>()
        {
            @Override
            public void onSuccess(List<AbstractResource> resources)
            {
                if (AppUtils.hasElements(resources))
                {
                    Folder mainFolder = getMainFolderOfFolder(folder);
                    // Pending downloads are cancelled in the group of the folder's top-level
                    // ancestor before the files are removed.
                    DownloadManager.getInstance().cancelResources(_context, mainFolder.getId(), resources);

                    for (AbstractResource resource : resources)
                    {
                        if (AppUtils.isNotEmpty(resource.getLocalPath()))
                        {
                            // As for content, a resource's flags are cleared only when its file
                            // was actually deleted.
                            boolean deleted = AppUtils.deleteFile(new File(resource.getLocalPath()));
                            if (deleted)
                            {
                                updateDatabaseResourceFavorite(resource, false, null);
                            }
                            Logger.logMessage((deleted ? "Deleted " : "Error deleting resource ") + resource.getTitle());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message)
            {
                notifier.onFailure("");
            }
        });

        // Runs immediately after findResourcesToDelete is started, not after its callback, so the
        // folder and content flags may change before the files are gone.
        updateDatabaseFolderFavorite(folder, false, notifier);

        List<Content> contents = getContents(folder, new ArrayList<Content>());
        if (AppUtils.hasElements(contents))
        {
            for (Content content : contents)
            {
                updateDatabaseContentFavorite(false, content, null);
            }
        }

    }

    /**
     * Collects resources that can be deleted when this folder is removed. The candidates are the
     * extra resources of every content in the folder. Anything that belongs to a favorite content
     * in another favorite folder of the same menu item is then dropped, so shared files stay. For
     * example, if the folder's contents hold images i1 and i2 and another favorite folder's
     * favorite content holds i2, only i1 is deleted.
     */
    private void findResourcesToDelete(final Folder folder, MenuItem menuItem, final FavoriteManagerNotifier<List<AbstractResource>> listener)
    {
        List<Content> contentsToNotDownload = getContents(folder, new ArrayList<Content>());

        final List<AbstractResource> resourcesToDownload = new ArrayList<>();
        final List<AbstractResource> resourcesToDelete = new ArrayList<AbstractResource>();

        for (Content content : contentsToNotDownload)
        {
            // Candidates are gathered before the menu's folders are loaded, so they must not
            // change in between.
            List<AbstractResource> locals = ContentRepository.getInstance().getExtraResources(_context, content);
            if (AppUtils.hasElements(locals))
            {
                resourcesToDelete.addAll(locals);
            }
        }
        ProviderFacade.getInstance().loadMenuItemFolders(_context, menuItem, new ProviderFacade.SuccessCallback<List<Folder>>()
        {
            @Override
            public void onSuccess(List<Folder> result)
            {
                for (Folder f : result)
                {
                    // Fills resourcesToDownload through the shared list. The method's return value
                    // is ignored.
                    getResourcesFromMainFolder(f, folder.getId(), resourcesToDownload);
                }
                if (AppUtils.hasElements(resourcesToDownload))
                {
                    for (AbstractResource ar : resourcesToDownload)
                    {
                        // Matching relies on AbstractResource equality. Each kept resource removes
                        // at most one matching entry from the delete list.
                        if (resourcesToDelete.contains(ar))
                        {
                            resourcesToDelete.remove(ar);
                        }
                    }
                }
                listener.onSuccess(resourcesToDelete);
            }
        }, true);
    }

    /**
     * Adds to currentResources every image, video and document of favorite contents in favorite
     * folders, depth first. The folder being removed is skipped, along with its subtree, and so is
     * any folder whose flag is FALSE. The accumulator list carries the result, because recursive
     * calls ignore the returned value.
     */
    private List<AbstractResource> getResourcesFromMainFolder(Folder mainFolder, String idSlaveFolder, List<AbstractResource> currentResources)
    {
        if (mainFolder.getFavorite() == Boolean.FALSE)
        {
            return currentResources;
        }
        // Ids are compared ignoring case when the folder being removed is excluded.
        if (mainFolder.getId().equalsIgnoreCase(idSlaveFolder))
        {
            return currentResources;
        }
        // A folder with subfolders contributes only through them. Its own contents are not read
        // here.
        if (mainFolder.getSubFolders() != null)
        {
            for (Folder folder : mainFolder.getSubFolders())
            {
                getResourcesFromMainFolder(folder, idSlaveFolder, currentResources);
            }
        }
        else
        {
            List<Content> contents = getContents(mainFolder, new ArrayList<Content>());
            if (AppUtils.hasElements(contents))
            {
                for (Content content : contents)
                {
                    // Only contents whose flag is TRUE protect their resources. Contents whose
                    // flag is FALSE or null are skipped.
                    if (content.getFavorite() == Boolean.TRUE)
                    {
                        if (AppUtils.hasElements(content.getImages()))
                        {
                            currentResources.addAll(content.getImages());
                        }
                        if (AppUtils.hasElements(content.getVideos()))
                        {
                            currentResources.addAll(content.getVideos());
                        }
                        if (AppUtils.hasElements(content.getDocsets()))
                        {
                            for (Docset set : content.getDocsets())
                            {
                                // Documents are collected through each of the content's docsets.
                                currentResources.addAll(set.getDocuments());
                            }
                        }
                    }
                }
            }
            else
            {
                // A leaf folder without contents returns null, but the shared list keeps whatever
                // was already added.
                return null;
            }
        }

        return currentResources;
    }

    /**
     * Downloads the resources of each synchronized content and marks it favorite, then marks the
     * folder and its subfolders favorite. Only the folder update reports to the notifier, and the
     * per-content calls pass null.
     */
    public void startDownloadResourceOfFolder(final Folder selectedItem, List<Content> contentsProcessed, FavoriteManagerNotifier<Folder> notifier)
    {
        MixpanelManager.getInstance().trackDownload();

        for (Content c : contentsProcessed)
        {
            startDownloadResourcesOfContent(c, null);
            updateDatabaseContentFavorite(true, c, null);
        }

        updateDatabaseFolderFavorite(selectedItem, true, notifier);
    }

    /**
     * Updates a single resource's stored-locally flag through the ProviderFacade method for its
     * type. bFavorite must be non-null because it is unboxed. Resource types other than video,
     * image and document are not saved and never reach the notifier.
     */
    public void updateDatabaseResourceFavorite(AbstractResource resource, Boolean bFavorite, final FavoriteManagerNotifier<AbstractResource> notifier)
    {
        if (bFavorite == false)
        {
            // Removal also clears the local path, so the saved record no longer refers to the
            // deleted file.
            resource.setLocalPath(null);
        }

        switch (resource.getResourceType())
        {
            case video:
                // The cast follows the reported resource type, so each type value must match the
                // concrete class.
                Video video = (Video) resource;
                video.setStoredLocally(bFavorite);
                ProviderFacade.getInstance().updateVideo(_context, new ProviderFacade.ResultCallback<Video>()
                {
                    @Override
                    public void onSuccess(Video result)
                    {
                        if (notifier != null)
                        {
                            notifier.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed()
                    {
                        if (notifier != null)
                        {
                            notifier.onFailure(null);
                        }
                    }
                }, video);
                break;
            case image:
                Image image = (Image) resource;
                image.setStoredLocally(bFavorite);
                ProviderFacade.getInstance().updateImage(_context, new ProviderFacade.ResultCallback<Image>()
                {
                    @Override
                    public void onSuccess(Image result)
                    {
                        if (notifier != null)
                        {
                            notifier.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed()
                    {
                        if (notifier != null)
                        {
                            notifier.onFailure(null);
                        }
                    }
                }, image);
                break;
            case document:
                Document document = (Document) resource;
                document.setStoredLocally(bFavorite);
                ProviderFacade.getInstance().updateDocument(_context, new ProviderFacade.ResultCallback<Document>()
                {
                    @Override
                    public void onSuccess(Document result)
                    {
                        if (notifier != null)
                        {
                            notifier.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed()
                    {
                        if (notifier != null)
                        {
                            notifier.onFailure(null);
                        }
                    }
                }, document);
                break;
        }
    }

    /**
     * Persists the favorite flag and then repeats it for each subfolder, depth first, through
     * ProviderFacade.updateFolder.
     */
    public void updateDatabaseFolderFavorite(final Folder folder, final Boolean bFavorite, final FavoriteManagerNotifier<Folder> notifier)
    {
        // The flag is set on the object before it is saved, so the caller's folder reflects the
        // change even if the update fails.
        folder.setFavorite(bFavorite);
        ProviderFacade.getInstance().updateFolder(_context, new ProviderFacade.ResultCallback<Folder>()
        {
            @Override
            public void onSuccess(Folder result)
            {
                Logger.logMessage("Updated flag favorite: " + bFavorite + " for folder: " + result.getTitle());
                // Recurses into the subfolders of the updated result. The notifier is called once
                // per leaf folder, so a root with two leaf subfolders reports success twice, and a
                // folder with no subfolders reports once.
                if (AppUtils.hasElements(result.getSubFolders()))
                {
                    for (Folder subfolder : result.getSubFolders())
                    {
                        updateDatabaseFolderFavorite(subfolder, bFavorite, notifier);
                    }
                }
                else
                {
                    notifier.onSuccess(result);
                }
            }

            @Override
            public void onFailed()
            {
                // A failure at any level is reported with this fixed message, and the subfolders
                // below it are not updated.
                notifier.onFailure("Error making Folder favorite");
            }
        }, folder);
    }

    /**
     * Gathers the contents of the leaf folders under a folder, depth first. A folder that has
     * subfolders contributes only through them. Duplicates are dropped by equality, so a content
     * that sits in two leaves under the same folder appears once. A null folder returns the list
     * unchanged.
     */
    private List<Content> getContents(Folder folder, List<Content> contents)
    {
        if (folder != null)
        {
            if (AppUtils.hasElements(folder.getSubFolders()))
            {
                for (Folder f : folder.getSubFolders())
                {
                    contents = getContents(f, contents);
                }
            }
            else if (AppUtils.hasElements(folder.getContents()))
            {
                for (Content content : folder.getContents())
                {
                    if (!contents.contains(content))
                    {
                        contents.add(content);
                    }
                }
            }
        }
        return contents;
    }

    /**
     * Determines whether or not the network and wifi configuration settings.
     * 
     * @param bridge a navigation view.
     * @return true, if is connection available for access.
     */
    final boolean isConnectionAvailable(final NavigationView bridge)
    {
        // Decides whether a sync or download may start. When it may not, it shows the matching
        // dialog itself.
        boolean allow = true;

        // With the Wi-Fi-only setting on, a connection without Wi-Fi fails here and shows the
        // Wi-Fi-only message.
        if (SettingsManager.getSyncContentWiFi(_context))
        {
            allow = AppUtils.isWifiConnected(_context);
        }

        if (allow)
        {
            // Checked even when Wi-Fi is connected. So with the setting on and Wi-Fi up, the
            // result still depends on the general network check.
            allow = AppUtils.isNetworkAvailable(_context);
            if (!allow)
            {
                bridge.showGenericErrorDialog(_context.getString(AppResources.StringIds.alert_title_no_connectivity), _context.getString(AppResources.StringIds.alert_msg_no_connectivity1));
            }
        }
        else
        {
            // Reached only when the Wi-Fi-only setting is on and Wi-Fi is not connected.
            bridge.showGenericErrorDialog(_context.getString(AppResources.StringIds.alert_title_no_connectivity), _context.getString(AppResources.StringIds.message_wifi_only_popup));
        }

        return allow;
    }

}
