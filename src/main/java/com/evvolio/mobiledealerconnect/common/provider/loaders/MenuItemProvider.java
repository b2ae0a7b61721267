/*
 * Loads menu items from the content resolver: the menu of a profile, the menu item of a folder, or
 * a set of items by id. Profile and folder results are stored on their owner before they are
 * reported. With details on, these results go to the inherited loadAll or to loadItem, which fills
 * an item's folders through ProviderFacade. The lookup by ids only reports its list.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.ContentResolver;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.menu.MenuItemFolderQuery;
import com.evvolio.mobiledealerconnect.common.query.menu.MenuItemIdsQuery;
import com.evvolio.mobiledealerconnect.common.query.menu.MenuItemProfileQuery;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class MenuItemProvider extends SequentialLoader<MenuItem> {

    /**
     * The single shared provider, created on the first call to the synchronized getInstance.
     */
    private static MenuItemProvider instance;

    private MenuItemProvider() { }

    public static synchronized MenuItemProvider getInstance() {
        if (instance == null) {
            instance = new MenuItemProvider();
        }
        return instance;
    }

    /**
     * Stores the menu on the profile first. withDetails alone decides whether the list goes to
     * loadAll, even when empty, or straight to the callback, which must be non-null.
     */
    public void loadMenu(Context context, final Profile profile, final ProviderFacade.SuccessCallback<List<MenuItem>> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new MenuItemProfileQuery(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onMenuLoaded((List<MenuItem>) entity);
            }

            public void onMenuLoaded(List<MenuItem> entities) {
                profile.setMenu(entities);
                if (withDetails) {
                    loadAll(context, entities, callback);
                } else {
                    callback.onSuccess(entities);
                }
            }
        }, profile, null).onComplete();
    }

    /**
     * Loads the menu item of a folder and stores it on the folder. With details on, a null item
     * still goes to loadItem.
     */
    public void loadMenuItem(Context context, final Folder folder, final ProviderFacade.SuccessCallback<MenuItem> callback, final boolean withDetails) {
        ContentResolver resolver = context.getContentResolver();
        new MenuItemFolderQuery(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onMenuItemLoaded((MenuItem) entity);
            }

            public void onMenuItemLoaded(MenuItem entity) {
                // Stored before the branch, so the folder holds the result, null or not, before
                // loadItem or the callback runs.
                folder.setMenuItem(entity);
                if (withDetails) {
                    loadItem(context, entity, callback);
                } else {
                    callback.onSuccess(entity);
                }
            }
        }, folder, null).onComplete();
    }

    /**
     * Loads menu items for a list of ids and passes them to the callback unchanged. Nothing is
     * stored on a model and no details are loaded, and the callback must be non-null.
     */
    public void loadMenuItems(Context context, final List<String> ids, final ProviderFacade.SuccessCallback<List<MenuItem>> callback) {
        ContentResolver resolver = context.getContentResolver();
        new MenuItemIdsQuery(resolver, new AsyncOperation() {
            @Override
            public void readCommandPerformed(Object entity) {
                onMenuItemsLoaded((List<MenuItem>) entity);
            }

            public void onMenuItemsLoaded(List<MenuItem> entities) {
                callback.onSuccess(entities);
            }
        }, ids, null).onComplete();
    }

    @Override
    protected void loadItem(final Context context, final MenuItem item, final ProviderFacade
            .SuccessCallback<MenuItem> callback) {
        // The folders are requested with false as the last argument. The item is reported after
        // setFolders, to a callback that may be null.
        ProviderFacade.getInstance().loadMenuItemFolders(context, item, new ProviderFacade
                .SuccessCallback<List<Folder>>() {
            @Override
            public void onSuccess(List<Folder> entities) {
                onFoldersLoaded(entities);
            }

            public void onFoldersLoaded(List<Folder> entities) {
                item.setFolders(entities);
                if (callback != null) {
                    callback.onSuccess(item);
                }
            }
        }, false);
    }
}
