/*
 * Root fragment of the wholegoods section: it hosts a child-fragment container, a breadcrumb trail
 * and a footer of menu entries. On first creation it loads the profile's menu and opens the first
 * item's folder tree. Footer taps clear the breadcrumb and switch to a menu item's folders,
 * collections, favorites, the seed-loss calculator web page, or the ROI page in an external
 * viewer. The footer is built by requesting every menu item's navigation tree, keeping only items
 * with folders, then appending fixed entries. The current area is tracked in _currentChoice, and
 * tree responses are applied only while the area is FOLDERS and the child back stack is empty;
 * back presses pop that stack together with the breadcrumb.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.action.AnswerData;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractBreadCrumbFragment;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFooterBreadcrumbFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsNavigationTreeResponse;
import com.evvolio.mobiledealerconnect.common.network.request.NavigationTreeRequest;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.provider.loaders.MenuItemProvider;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public abstract class AbstractWholegoodsHomeFragment extends AbstractFooterBreadcrumbFragment
        implements ActivityBackListener {

    /**
     * Tree request callbacks are built with this handler, which is created on the thread that
     * constructs the fragment, and tree results are also posted through it.
     */
    protected Handler mHandler = new Handler();
    private ImageView mBackgroundImage;
    /**
     * Area currently shown; tree responses check it, so a late answer does not overwrite
     * collections, favorites or the other areas.
     */
    private WholegoodsChoice _currentChoice;
    /**
     * Menu item ids whose footer tree request has not answered yet; the fixed footer entries are
     * added once it is empty.
     */
    private List<String> mTreeRequestList;

    /**
     * Substring test of the current profile's dealer brand id against one fixed brand marker; it
     * decides whether the ROI footer entry is added.
     */
    protected boolean isROIAvalialable() {
        String dealerBrnd = SessionDataManager.getInstance().getCurrentProfile().getDealerBrandId();


        return dealerBrnd.contains("caseih");
    }

    /**
     * Same substring test with two brand markers; either match adds the seed-loss calculator
     * footer entry.
     */
    private boolean showSeedLossCalculator() {
        String dealerBrnd = SessionDataManager.getInstance().getCurrentProfile().getDealerBrandId();
        return dealerBrnd.contains("caseih") || dealerBrnd.contains("newhollandag");
    }

    /**
     * Subclasses override the start methods to show the screens; the base only records the chosen
     * area, and for content it also hides the footer.
     */
    public void startWholegoodsContentTreeFragment(List<Content> contentList
            , String folderName
            , Folder folder
            , String menuItem
            , boolean addToBackStack) {
        _currentChoice = WholegoodsChoice.CONTENT;
        forceHideFooter();
    }

    public void startWholegoodsFolderTreeFragment(List<Folder> categoriesList, String categoryName, boolean addToBackStack) {
        _currentChoice = WholegoodsChoice.FOLDERS;
    }

    public void startWholegoodsFolderTreeFragment(List<Folder> categoriesList, String categoryName, String menuItemName, boolean addToBackStack) {
        _currentChoice = WholegoodsChoice.FOLDERS;
    }

    public void startWholegoodsCollectionsTreeFragment(boolean addToBackStack) {
        _currentChoice = WholegoodsChoice.COLLECTIONS;
    }

    public void startWholegoodsFavoritesFragment(boolean addToBackStack) {
        _currentChoice = WholegoodsChoice.FAVOURITES;
    }

    public void startSlcFragment(boolean addToBackStack) {
        _currentChoice = WholegoodsChoice.SLC;
        Uri.Builder builder = Uri.parse("file:///android_asset/").buildUpon();
        builder.appendEncodedPath("slc3/index.html");

        SLCWebViewFragment fragment = SLCWebViewFragment.newInstance(builder.build().toString()
                + createQueryString());
        // The child fragment manager is used, so the page replaces only this fragment's container.
        // A back stack entry is added only when asked, and the class name serves as the tag.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (addToBackStack) {
            ft.addToBackStack(null);
        }

        ft.replace(R.id.fragment_wholegoods_main_home_container, fragment, fragment.getClass().getName());
        ft.commit();
    }

    public void openRoi() {
        // Opens the URL in whatever activity handles ACTION_VIEW for it, while this fragment stays
        // on its current child screen.
        _currentChoice = WholegoodsChoice.ROI;
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://roi-server.example/ROI/"));
        startActivity(i);
    }

    private String createQueryString() {
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        // The nine #@ markers take the nine values in the order given. The unit system is imperial
        // only for the ISO3 countries usa and mmr, compared ignoring case. A US locale gives USA
        // and imperial, a German locale gives DEU and metric, and a locale with no country gives
        // an empty code and metric.
        String queryString = StringUtils.replacePlaceholders("?v=&profile_id=#@&user_id=#@&brand=#@&brand_id=#@&dealer_name=#@&firstname=#@&lastname=#@&lang=#@&unit_system=#@"
                , profile.getProfileId()
                , profile.getUserId()
                , profile.getDealerBrand()
                , profile.getDealerBrandId()
                , profile.getDealerName()
                , profile.getDealerFirstName()
                , profile.getDealerLastName()
                , Locale.getDefault().getLanguage()
                , !Locale.getDefault().getISO3Country().equalsIgnoreCase("usa") && !Locale.getDefault().getISO3Country().equalsIgnoreCase("mmr") ? "metric" : "imperial");
        return queryString;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logMessage("onCreateView()");
        View view = inflater.inflate(R.layout.fragment_wholegoods_main_home, container, false);

        LinearLayout breadcrumbRootLayout = (LinearLayout) view.findViewById(R.id.wholegoods_home_main_page_breadcrumb_container);
        mBackgroundImage = (ImageView) view.findViewById(R.id.wholegoods_home_main_page_background_image);
        // The background drawable is resolved by GUIManager from the default id, and the
        // breadcrumb's parent view is then hidden on this screen.
        mBackgroundImage.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), R.drawable.bg_home_ih));
        ((View) breadcrumbRootLayout.getParent()).setVisibility(View.GONE);

        // The breadcrumb root, a ">" separator and the item layout are all set before the
        // superclass onCreateView runs.
        setBreadcrumbRootLayout(breadcrumbRootLayout);
        setBreadcrumbSeparator(">", R.color.breadcrumb_text_normal, 10);
        setBreadcrumbitemLayoutresId(R.layout.item_breadcrumb);
        super.onCreateView(inflater, container, savedInstanceState);
        // Only a fresh start loads the first menu item. After a restore, the child fragments come
        // back from saved state and nothing is reloaded here.
        if (savedInstanceState == null) {
            _currentChoice = WholegoodsChoice.FOLDERS;
            switchToWholegoods();
        }
        return view;
    }

    private void switchToWholegoods() {
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        // The menu loads asynchronously and only its first item is opened; a list without elements
        // opens nothing.
        MenuItemProvider.getInstance().loadMenu(getActivity(), profile, new ProviderFacade.SuccessCallback() {
            @Override
            public void onSuccess(Object resolvedObject) {
                List<MenuItem> menuItemsList = (List<MenuItem>) resolvedObject;
                switchToFirstMenuItem(menuItemsList);
            }

            public void switchToFirstMenuItem(List<MenuItem> menuItemsList) {
                if (AppUtils.hasElements(menuItemsList)) {
                    switchToWholegoods(menuItemsList.get(0).getId(), AppUtils.capitalizeWords(menuItemsList.get(0).getTitle()));
                }
            }
        }, false);
    }

    private void switchToWholegoods(String menuItem, String menuItemTitle) {
        getWholegoodsNavigationTree(menuItem, AppUtils.capitalizeWords(menuItemTitle));
    }

    private void switchToCollections() {
        String title = getResources().getString(R.string.collections_upper_case);
        createBreadcrumb(title);
        startWholegoodsCollectionsTreeFragment(false);
        MixpanelManager.getInstance().trackWholegoodsAreaShowed("Collections");
    }

    private void switchToFavorites() {
        startWholegoodsFavoritesFragment(false);
        MixpanelManager.getInstance().trackWholegoodsAreaShowed("Favourites");
    }

    private void switchToSlc() {
        startSlcFragment(false);
    }

    public void addBreadcrumbItem(String itemTitle, AbstractBreadCrumbFragment.BreadcrumbItemClickListener breadcrumbListener) {
        Logger.logMessage("addBreadcrumbItem()");
        // Empty titles are skipped, and titles are stored upper-cased.
        if (AppUtils.isNotEmpty(itemTitle)) {
            pushBreadcrumbItem(itemTitle.toUpperCase(), breadcrumbListener);
        }
    }

    public String getBreadcrumbCurrentPath() {
        return AppUtils.joinBreadcrumb(getLabels());
    }

    private void getWholegoodsNavigationTree(String menuItem, String menuItemTitle) {
        Logger.logMessage("getWholegoodsNavigationTree()");
        MixpanelManager.getInstance().trackWholegoodsAreaShowed("Product Family");
        _currentChoice = WholegoodsChoice.FOLDERS;
        // The tree callback hides the wheel again on success, error or failure.
        mBridge.showProgressWheel();

        // When visible at the root, an empty folder tree and its breadcrumb appear at once; the
        // response later fills them in through updateWholegoodsFolderTreeFragment.
        if (isVisible() && _currentChoice == WholegoodsChoice.FOLDERS && getChildFragmentManager().getBackStackEntryCount() == 0) {
            startWholegoodsFolderTreeFragment(new ArrayList<Folder>(), menuItemTitle, menuItem, false);
            createBreadcrumb(menuItemTitle);
        }
        performTreeRequest(menuItem);
    }

    /**
     * Initializes the footer items. The items are loaded asynchronously; the
     * callback is called when the {@link AnswerData} items are ready to be
     * shown in the footer.
     */
    @Override
    public void initFooter(AbstractFooterBreadcrumbFragment.FooterItemsCallback callback) {

        // Returns early when not attached, since resources and the child fragment manager are
        // needed below.
        if (!isAdded()) {
            return;
        }

        // The footer is rebuilt only at the root level, with no child screens stacked; deeper
        // levels leave it as it is.
        if (getChildFragmentManager().getBackStackEntryCount() < 1) {
            mBridge.resetFooter();
            Profile profile = SessionDataManager.getInstance().getCurrentProfile();
            MenuItemProvider.getInstance().loadMenu(getActivity(), profile, new ProviderFacade.SuccessCallback() {
                @Override
                public void onSuccess(Object resolvedObject) {
                    List<MenuItem> menuItemsList = (List<MenuItem>) resolvedObject;
                    buildFooterItems(menuItemsList);
                }

                public void buildFooterItems(List<MenuItem> menuItemsList) {
                    if (!isAdded()) {
                        return;
                    }
                    // Holds one entry per menu item plus the fixed ones; the capacity is only a
                    // size hint.
                    final List<AnswerData> footerItems = new ArrayList<AnswerData>(
                            menuItemsList.size() + 2);
                    // Every id is recorded before any request is sent, so an early answer cannot
                    // empty the pending list while other items are still outstanding.
                    mTreeRequestList = new ArrayList<>(menuItemsList.size() + 2);
                    for (final MenuItem item : menuItemsList) {
                        mTreeRequestList.add(item.getId());
                    }

                    for (final MenuItem item : menuItemsList) {
                        Logger.logMessage("performing MenuItem request: " + item.getTitle());
                        performTreeRequest(item.getId(), new NavigationTreeRequest.NavigationTreeCallback(
                                mHandler) {

                            @Override
                            public void onSuccess(GetWholegoodsNavigationTreeResponse response
                                    , String menuItem) {
                                // Answers that arrive after the fragment is detached are dropped,
                                // and the pending list is not reduced for them.
                                if (isAdded()) {
                                    Logger.logMessage("MenuItem request response: folders size = " + (response != null ? response.getFolders().size() : 0));
                                    // Only ids still pending are counted, so a second answer for
                                    // the same id is ignored; remove takes out a single
                                    // occurrence.
                                    if (mTreeRequestList.contains(menuItem)) {
                                        mTreeRequestList.remove(menuItem);
                                        // A menu item whose tree failed or has no folders gets no
                                        // footer entry.
                                        if (response != null && AppUtils.hasElements((Collection<?>) response.getFolders())) {
                                            // The key is the captured menu item's id and the value
                                            // is its upper-cased title; entries follow answer
                                            // order, not menu order.
                                            AnswerData answerData = new AnswerData();
                                            answerData.key = item.getId();
                                            answerData.value = item.getTitle().toUpperCase();
                                            footerItems.add(answerData);
                                            Logger.logMessage("MenuItem request response: footer list size = " + footerItems.size() + " menu item = " + menuItem);
                                        } else {
                                            Logger.logMessage("MenuItem request response: response is empty!");
                                        }

                                        // Fixed footer items are appended once every tree request has answered
                                        if (mTreeRequestList.isEmpty()) {
                                            AnswerData answerData2 = new AnswerData();
                                            answerData2.key = getResources().getString(R.string.favorites_upper_case);
                                            answerData2.value = getResources().getString(R.string.favorites_upper_case);
                                            footerItems.add(answerData2);

                                           if (getResources().getBoolean(R.bool.isTablet)) {
                                                AnswerData answerData3 = new AnswerData();
                                                answerData3.key = getResources().getString(R.string.collections_upper_case);
                                                answerData3.value = getResources().getString(R.string.collections_upper_case);
                                                footerItems.add(answerData3);
                                           }

                                            if (showSeedLossCalculator()) {
                                                AnswerData answerData4 = new AnswerData();
                                                answerData4.key = getResources().getString(R.string.slc_upper_case);
                                                answerData4.value = getResources().getString(R.string.slc_upper_case);
                                                footerItems.add(answerData4);
                                            }
                                            if (isROIAvalialable()) {
                                                AnswerData answerData5 = new AnswerData();
                                                answerData5.key = getResources().getString(R.string.roi_upper_case);
                                                answerData5.value = getResources().getString(R.string.roi_upper_case);
                                                footerItems.add(answerData5);
                                            }
                                        }
                                        // Called after every counted answer with the list so far,
                                        // so the footer can grow step by step, and the fixed
                                        // entries arrive with the last call. With three menu items
                                        // it fires three times, and only the third list holds
                                        // favorites and any of collections, seed-loss calculator
                                        // and ROI. An empty menu sends no request, so it is never
                                        // called.
                                        callback.onFooterItemsReady(footerItems);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                Logger.logMessage("MenuItem request response: failed, error = " + error);
                                // Failures and errors are fed in as an empty answer, so the item
                                // still leaves the pending list and the fixed entries still
                                // appear.
                                onSuccess(null, item.getId());
                            }

                            @Override
                            public void onError(int errorResourceId) {
                                Logger.logMessage("MenuItem request response: failed, error = " + getString(errorResourceId));
                                onSuccess(null, item.getId());
                            }
                        });
                    }
                }
            }, false);
        }
    }

    protected void performTreeRequest(final String menuItem, NavigationTreeRequest.NavigationTreeCallback callback) {
        // Both overloads send the request through the bridge with the given menu item id and
        // callback.
        mBridge.getWholegoodsNavigationTree(callback, menuItem);
    }

    protected void performTreeRequest(String menuItem) {
        mBridge.getWholegoodsNavigationTree(new NavigationTreeRequest.NavigationTreeCallback(mHandler) {

            @Override
            public void onSuccess(GetWholegoodsNavigationTreeResponse response, String menuItem) {
                Logger.logMessage("getWholegoodsNavigationTreePerformed");
                // Handling is posted to the handler rather than run inline, so the state checks
                // and view updates run on the handler's thread.
                mHandler.post(() -> handleTreeResponse(response, menuItem));
            }

            private void handleTreeResponse(GetWholegoodsNavigationTreeResponse response, String menuItem) {
                // The tree is applied only if the user is still at the root of the folders area;
                // otherwise the answer is dropped, but the wheel is hidden either way.
                if (isAdded() && isVisible() && _currentChoice == WholegoodsChoice.FOLDERS && getChildFragmentManager().getBackStackEntryCount() == 0) {
                    updateWholegoodsFolderTreeFragment(response.getFolders(), menuItem);
                }

                if (mBridge != null) {
                    mBridge.hideProgressWheel();
                }
            }

            @Override
            public void onError(int errorResourceId) {
                Logger.logMessage("getWholegoodsNavigationTreeFailed");
                mBridge.hideProgressWheel();
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.logMessage("getWholegoodsNavigationTreeFailed");
                mBridge.hideProgressWheel();
            }
        }, menuItem);
    }

    public abstract void updateWholegoodsFolderTreeFragment(List<Folder> categoriesList, String menuItem);

    public void createBreadcrumb(String itemName) {
        Logger.logMessage("createBreadcrumb()");
        // The listener receives the level count and the tapped position, and it pops one child
        // back stack entry for each level above the tapped one. For example, levelCount 3 and
        // levelPos 1 pop twice, and tapping position 0 also shows the footer again. Any exception
        // during the pops is logged and swallowed.
        addBreadcrumbItem(itemName, (label, levelCount, levelPos) -> {
            try {

                while (levelCount > levelPos) {
                    getChildFragmentManager().popBackStackImmediate();
                    if (levelPos == 0) {
                        forceShowFooter();
                    }
                    levelCount--;
                }

            } catch (Exception ex) {
                Log.d("CRASH_BACK_PRESSED", ex.getMessage());
            }
        });
    }

    @Override
    public boolean onActivityBackPressed() {
        Logger.logMessage("onActivityBackPressed()");
        try {
            // The back press is consumed only when a child screen is stacked: it pops that screen,
            // drops the last breadcrumb, and shows the footer again once just the root crumb
            // remains. It returns false so the activity handles back at the root, or when popping
            // throws IllegalStateException, as it does after state has been saved.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                if (getChildFragmentManager() != null && getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getChildFragmentManager().popBackStackImmediate();
                    removeLastBreadcrumbItem();
                    if (getBreadcrumbCount() == 1) {
                        forceShowFooter();
                    } else {
                        forceHideFooter();
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (IllegalStateException ise) {
            Log.e("IllegalStateException", ise.getMessage());
            return false;
        }
    }

    @Override
    public boolean onFooterItemClickListener(final AnswerData footerItem) {
        Logger.logMessage("onFooterItemClickListener()");
        // Fixed entries are matched against their localized resource strings, and any other key is
        // taken as a menu item id. Every branch first clears the breadcrumb, and the method always
        // returns false.
        if (footerItem.key.equals(getResources().getString(R.string.collections_upper_case))) {
            clearBreadcrumb();
            switchToCollections();
        } else if (footerItem.key.equals(getResources().getString(R.string.favorites_upper_case))) {
            clearBreadcrumb();
            switchToFavorites();
        } else if (footerItem.key.equals(getResources().getString(R.string.slc_upper_case))) {
            clearBreadcrumb();
            switchToSlc();
        } else if (footerItem.key.equals(getResources().getString(R.string.roi_upper_case))) {
            clearBreadcrumb();
            openRoi();
        } else {
            clearBreadcrumb();
            switchToWholegoods(footerItem.key, AppUtils.capitalize(footerItem.value));
        }

        return false;
    }

    @Override
    public String getBreadcrumbSelectedLabel() {
        return super.getBreadcrumbSelectedLabel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the bridge from routing back presses here once the views are gone.
        mBridge.unregisterBackPressedConsumer();
    }

    public void setBackgroundImage(int resourceId) {
        // onCreateView must have run first, since that is where the image view is looked up.
        mBackgroundImage.setImageResource(resourceId);
    }

    @Override
    public void onDetach() {
        // Section show and leave events are tracked at attach and detach, so they pair up with the
        // fragment's attachment.
        MixpanelManager.getInstance().trackSectionLeft("WholeGoods");
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        MixpanelManager.getInstance().trackSectionShow("WholeGoods");
        super.onAttach(activity);
    }

    /**
     * Areas the home fragment can show; tree responses are applied only while it is FOLDERS.
     */
    private static enum WholegoodsChoice {
        FOLDERS, COLLECTIONS, FAVOURITES, CONTENT, SLC, ROI
    }
}
