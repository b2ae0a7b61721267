/*
 * Shows a pager of images for one content item, built from an image list, a content id and a start
 * index passed in the launching intent, and answers the navigation callbacks that its fragments
 * call. The standard action bar is hidden on start; on tablets a custom bar with a logo and a done
 * button is prepared and is only shown when showActionBarButton is called. A collection-edit
 * fragment can be added into a separate container, and the showCollection flag makes the back key
 * first clear that container and only then finish the activity. The progress wheel is shown and
 * dismissed through tasks posted to one handler, and most remaining callbacks are empty.
 */
package com.evvolio.mobiledealerconnect.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.AnswerData;
import com.evvolio.mobiledealerconnect.common.action.StatusFlags;
import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.adapter.pager.HotspotImagePagerAdapter;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.listener.HeaderHomeListener;
import com.evvolio.mobiledealerconnect.common.listener.ItemsCallback;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmDownloadContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpCommentAddImagePopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpContactMePopupDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DatePickerDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DeletingContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericErrorDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.HotspotDetailDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ProgressWheelDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.UploadAsistFileDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.request.DealerLoginTask;
import com.evvolio.mobiledealerconnect.common.network.request.LogoutRequest;
import com.evvolio.mobiledealerconnect.common.network.request.NavigationTreeRequest;
import com.evvolio.mobiledealerconnect.common.network.request.TokenRequest;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.SearchResponse;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import java.io.File;
import java.util.List;

public abstract class AbstractHotspotActivity extends AbstractActivity implements NavigationView {
    /**
     * Intent extra keys read in onCreate: the content id as a String, the images as a Serializable
     * List of Image, and the start page as an int.
     */
    public static final String BUNDLE_KEY_CONTENT_ID    = "BUNDLE_KEY_CONTENT_ID";
    public static final String BUNDLE_KEY_IMAGES        = "BUNDLE_KEY_IMAGES";
    public static final String BUNDLE_KEY_SELECTED_IMAGE        = "BUNDLE_KEY_SELECTED_IMAGE";

    /**
     * Custom bar view that showActionBarButton puts back on the action bar before showing it.
     */
    private ViewGroup       mActionBarHotspot;
    private Button          mButtonDone;
    /**
     * Non-null from the moment a show is requested until hideProgressWheel clears it; this is what
     * stops a second wheel from being created while the first is still pending.
     */
    private ProgressWheelDialogFragment mProgressWheel;
    /**
     * Created with the activity, so it posts to the looper of the thread that built it; the show
     * and dismiss tasks run there in the order they were posted.
     */
    private Handler mHandler = new Handler();
    /**
     * Container that showCollectionEdit adds the collection fragment into and resetHotspotView
     * empties.
     */
    private LinearLayout mFragmentCollection;
    /**
     * True while a collection-edit fragment has been added and not yet cleared; it decides what
     * the next back press does.
     */
    private boolean showCollection = false;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unchecked cast: the launcher must have put a List of Image as a Serializable under this
        // key.
        List<Image> images = (List<Image>) getIntent().getSerializableExtra(BUNDLE_KEY_IMAGES);
        String contentId = getIntent().getStringExtra(BUNDLE_KEY_CONTENT_ID);
        // Without this extra the pager opens on the first image, index 0.
        int selectedImage = getIntent().getIntExtra(BUNDLE_KEY_SELECTED_IMAGE, 0);

        setContentView(AppResources.Layout.hotspot_activity_main);
        // Runs before the bar is hidden, so on tablets the custom view is already installed and
        // waits, hidden, until showActionBarButton shows it.
        initActionBarDefault();

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.hide();
        }

        ViewPager mViewPager = (ViewPager) findViewById(AppResources.Id.hotspot_activity_pager);
        HotspotImagePagerAdapter mPagerAdapter = new HotspotImagePagerAdapter(getSupportFragmentManager(), images, contentId);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mPagerAdapter);
        // Set after setAdapter, because the pager has no pages to select before an adapter is
        // attached.
        mViewPager.setCurrentItem(selectedImage);

        // Looked up here so resetHotspotView can clear it later.
        mFragmentCollection = (LinearLayout) findViewById(AppResources.Id.fragment_collection);
    }

    @Override
    public void onBackPressed() {
        // Back skips the default handling: with a collection open it closes the collection,
        // otherwise it finishes the activity.
        resetHotspotView();
    }

    @Override
    public void showProgressWheel() {
        // The field is set at once, before the posted show runs, so several calls in a row create
        // just one dialog.
        if(mProgressWheel == null) {
            final ProgressWheelDialogFragment wheel = ProgressWheelDialogFragment.newInstance();
            mProgressWheel = wheel;
            // Posted rather than shown directly, so the dialog transaction runs on a later pass of
            // the looper; a hide posted after this runs after it.
            mHandler.post(() -> wheel.show(getSupportFragmentManager(), null));
        }
    }

    /**
     * The field is cleared at once and the dismiss is posted, so it runs after any show that
     * was posted earlier. State loss is allowed so hiding does not throw after
     * onSaveInstanceState.
     */
    @Override
    public void hideProgressWheel() {
        if(mProgressWheel != null) {
            final ProgressWheelDialogFragment wheel = mProgressWheel;
            mProgressWheel = null;
            mHandler.post(() -> wheel.dismissAllowingStateLoss());
        }
    }

    /**
     * mButtonDone and mActionBarHotspot are only created on tablets, in initActionBarDefault. On
     * phones both stay null, and this method then does nothing.
     */
    @Override
    public void showActionBarButton(String label, View.OnClickListener clickListener) {
        if (mButtonDone == null) {
            return;
        }
        mButtonDone.setVisibility(View.VISIBLE);
        mButtonDone.setText(label);
        mButtonDone.setOnClickListener(clickListener);

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            // Puts the tablet bar view back and makes the bar visible; onCreate and
            // resetHotspotView are what hide it.
            actionBar.setCustomView(mActionBarHotspot);
            actionBar.show();
        }
    }

    @Override
    public void showHotspotDetail(Hotspot hotspot) {
        // Opens the detail dialog for the given hotspot through the show method inherited from the
        // base activity.
        show(HotspotDetailDialogFragment.newInstance(hotspot));
    }

    @Override
    public void initActionBarDefault() {
        // Phones keep the default bar, which onCreate hides; the custom bar setup below runs on
        // tablets only.
        if (!getResources().getBoolean(AppResources.BoolIds.isTablet)) {
            return;
        }

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // Create the action bar
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the action bar takes it as its custom view at the end of this
        // method.
        mActionBarHotspot = (RelativeLayout) inflater.inflate(AppResources.Layout.action_bar_hotspot, null);

        ImageView logo = (ImageView) mActionBarHotspot.findViewById(AppResources.Id.action_bar_logo);
        // The logo drawable id is resolved by GUIManager from a default drawable id, not set
        // straight from resources.
        logo.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getApplicationContext(), AppResources.DrawableRes.ico_logo_ih));

        // The button gets its label, listener and visibility only later, in showActionBarButton.
        mButtonDone =(Button) mActionBarHotspot.findViewById(AppResources.Id.action_bar_update_button);

        mActionBarHotspot.setTag("action_bar_default");

        actionBar.setCustomView(mActionBarHotspot);
    }

    @Override
    public void showCollectionEdit(AbstractResource pItem, CollectionEditFragment.CollectionEditListener pListener,
            CollectionEditFragment.CollectionEditViewType pViewType) {
        // The cast on the next line relies on newInstance returning a CollectionEditFragment; the
        // listener is attached after creation, not passed through the fragment arguments.
        Fragment fragment = CollectionEditFragment.newInstance(pItem, pViewType);
        ((CollectionEditFragment) fragment).setNotifier(pListener);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Slide animations apply to enter and exit only; the two zeros leave the pop transitions
        // unanimated.
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, 0, 0);
        fragmentTransaction.add(
                AppResources.Id.fragment_collection,
                fragment,
                "TAG_ADDED");
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, at the cost of that transaction not being restored with the saved state.
        fragmentTransaction.commitAllowingStateLoss();
        // Marks the collection as open, so the next back press clears the container instead of
        // finishing.
        showCollection = true;
    }

    /**
     * Two-step back: after showCollectionEdit, the first back press takes the true branch, removes
     * the container's views, hides the bar and clears the flag; a second press then finds the flag
     * false and finishes the activity.
     */
    private void resetHotspotView()
    {
        if(showCollection)
        {
            // Removes the child views directly rather than popping the back stack entry added in
            // showCollectionEdit.
            mFragmentCollection.removeAllViews();
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null)
                actionBar.hide();

            showCollection = false;
        }
        else
        {
            finish();
        }
    }

    @Override
    public void showPopupErrorConnection() {
		// Title and message both come from string resources, and the dialog goes through the same
		// inherited show as the hotspot detail.
		show(GenericErrorDialogFragment.newInstance(
		        getString(AppResources.StringIds.alert_title_no_connectivity),
                getString(AppResources.StringIds.alert_msg_no_connectivity1)));
    }

    /**
     * From here to the end, each callback is empty or returns a fixed false, so a hosted fragment
     * that asks this activity for login, search, menus or other screens gets no effect.
     */
    @Override
    public void applicationSingleSignOn(String applicationName, TokenRequest.TokenCallback tokenCallback) {

    }

    @Override
    public void cleanBackStack() {

    }

    /**
     * No collections are fetched, so the success callback is never invoked.
     */
    public void getCollections(ProviderFacade.SuccessCallback<List<Collection>> listSuccessCallback, Profile profile) {

    }

    /**
     * The login listener is never called back.
     */
    @Override
    public void getDealerPortalToken(DealerLoginTask.LoginListener loginListener, String s, boolean b, String s1) {

    }

    @Override
    public void getWholegoodsContent(String contentId, String contentService, WholegoodsContentRequest.WholegoodsContentCallback wholegoodsContentCallback) {

    }

    @Override
    public void getWholegoodsNavigationTree(NavigationTreeRequest.NavigationTreeCallback navigationTreeCallback, String menuItemId) {

    }

    @Override
    public void hideAndDestroyFragment() {

    }

    /**
     * Always false, so no fragment class counts as selected in this activity.
     */
    public boolean isSelected(Class<? extends AbstractFragment> abstractFragmentClass) {
        return false;
    }

    @Override
    public void loginWithPassword(SurveyDetails surveyDetails, StatusFlags statusFlags) {

    }

    public void logout(boolean b, LogoutRequest.LogoutCallback logoutCallback) {

    }

    @Override
    public void manageAlertIconReport() {

    }

    /**
     * Connectivity going off or on is ignored here; a lost connection shows a dialog only when
     * showPopupErrorConnection is called.
     */
    @Override
    public void notifyConnectivityOff() {

    }

    @Override
    public void notifyConnectivityOn() {

    }

    @Override
    public void notifyMenuWholegoodsDisabled() {

    }

    public void notifyPartsDetailDialogClosing() {

    }

    /**
     * Returns false for every footer item.
     */
    @Override
    public boolean onFooterItemClicked(AnswerData pAnswerData) {
        return false;
    }

    @Override
    public void openLink(String url) {

    }

    @Override
    public void refreshFooter() {

    }

    /**
     * Registered consumers are dropped, so back presses still go through onBackPressed and
     * resetHotspotView.
     */
    @Override
    public void registerBackPressedConsumer(ActivityBackListener activityBackListener) {

    }

    @Override
    public void registerHeaderHomePressedConsumer(HeaderHomeListener headerHomeListener) {

    }

    @Override
    public void savePartsDataPermanently(SearchResponse searchResponse, int i) {

    }

    @Override
    public void searchLocal(ItemsCallback itemsCallback) {

    }

    @Override
    public void searchOnline(int i) {

    }

    public void sendEmail(File file, String s) {

    }

    @Override
    public void sendEmail(String s, String s1, File file, String s2) {

    }

    @Override
    public void showActionBarStandardButtons() {

    }

    @Override
    public void showAdding(AbstractFragment abstractFragment) {

    }

    @Override
    public void showChangePwd() {

    }

    @Override
    public void showConfirmSendQuestionnairePopup(View.OnClickListener onClickListener, View.OnClickListener onClickListener1, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, boolean b, String s, String s1) {

    }

    public void showCpdpContactMePopup(CpdpContactMePopupDialog.ContactMeListener contactMeListener, boolean b) {

    }

    @Override
    public void showCreatePinFragment() {

    }

    @Override
    public void showCreditAppStatus() {

    }

    @Override
    public void showCreditAppStatusDetails(String s, String s1, String s2) {

    }

    @Override
    public void showD2d(boolean b) {

    }

    @Override
    public void showDarCommentAddImagePopupFragment(CpdpCommentAddImagePopupFragment.PhotoMethodListener photoMethodListener) {

    }

    @Override
    public void showDatePickerPopupDialog(DatePickerDialogFragment.DatePickerCancelListener datePickerCancelListener, CalendarDatePickerDialogFragment.OnDateSetListener calendarListener, String s, Long aLong, Long aLong1, Long aLong2) {

    }

    @Override
    public void showDeletingContentDialog(String s, File file, boolean b, DeletingContentDialogFragment.DeleteContentListener deleteContentListener) {

    }

    @Override
    public void showDocument(String s, String s1) {

    }

    @Override
    public void showDownloadContentDialog(List<Content> list, ConfirmDownloadContentDialogFragment.Notifier notifier, boolean b) {

    }

    @Override
    public void showEquipmentDetail(Equipment equipment) {

    }

    @Override
    public void showEquipmentListDialog(Equipment equipment, EquipmentListDialogFragment.ListType listType) {

    }

    @Override
    public void showEquipments(String s, int i, boolean b) {

    }

    @Override
    public void showEquipmentsSearchResult(String s, int i, String s1) {

    }

    @Override
    public void showFinancialServices() {

    }

    @Override
    public void showForgotPwd() {

    }

    /**
     * Unlike showPopupErrorConnection, these generic error variants show nothing.
     */
    @Override
    public void showGenericErrorDialog(String title, String message) {

    }

    @Override
    public void showGenericErrorDialog(String title, String message, int i) {

    }

    @Override
    public void showGenericErrorDialogFragment(String title, String message) {

    }

    @Override
    public void showGenericOkPopup(int i, int i1, int i2, int i3, View.OnClickListener onClickListener, View.OnClickListener onClickListener1, boolean b) {

    }

    @Override
    public void showGenericOkPopupBodyString(int i, int i1, int i2, String s, View.OnClickListener onClickListener, View.OnClickListener onClickListener1, boolean b) {

    }

    public void showHome(boolean b) {

    }

    public void showHomeAndRestoreActionBar(boolean b) {

    }

    /**
     * Empty, so a request from here to open another hotspot screen does nothing.
     */
    @Override
    public void showHotspotActivity(List<Image> images, int position) {

    }

    @Override
    public void showInitialQuality(boolean b, boolean b1, boolean b2, String s) {

    }

    @Override
    public void showLoginWithUsernamePassword() {

    }

    @Override
    public void showLookupBySerialNumber(String searchTerm) {

    }

    public void showMenuNotificationReports() {

    }

    public void showMenuSync() {

    }

    @Override
    public void showOt1() {

    }

    @Override
    public void showParts() {

    }

    @Override
    public void showPartsHistory() {

    }

    /**
     * PDF and document requests are ignored here, as are the video and web views further down.
     */
    @Override
    public void showPdf(String s) {

    }

    @Override
    public void showPopupAsisUploadFiles(String s, UploadAsistFileDialogFragment.OnUploadFinishedListener onUploadFinishedListener) {

    }

    @Override
    public void showQuestionnaireFragment(Questionnaire questionnaire, Equipment equipment, boolean b, String s, String s1) {

    }

    @Override
    public void showQuickCalc() {

    }

    @Override
    public void showQuickCalcResultDialog(String s, String s1, float v, int i) {

    }

    public void showResetPwd(String s) {

    }

    @Override
    public void showService() {

    }

    public void showSettings() {

    }

    @Override
    public void showStatusPopupDialog(StatusDialogPopupFragment.OnStatusSelectListener onStatusSelectListener, int i) {

    }

    @Override
    public void showSubmitCreditApp() {

    }

    @Override
    public void showTrackTraceParts(boolean b) {

    }

    public void showUserDialog() {

    }

    @Override
    public void showVideo(Video video) {

    }

    @Override
    public void showWebCMS() {

    }

    @Override
    public void showWebETIM() {

    }

    @Override
    public void showWebViewFragment(String s, boolean b) {

    }

    @Override
    public void showWholegoods() {

    }

    /**
     * Profile switching is ignored.
     */
    @Override
    public void switchProfile(RelatedProfile relatedProfile) {

    }

    @Override
    public void switchToPartsMoreDetail(Item item) {

    }

    /**
     * Both unregister variants are no-ops, which matches the register methods that store nothing.
     */
    @Override
    public void unregisterBackPressedConsumer() {

    }

    @Override
    public void unregisterBackPressedConsumer(ActivityBackListener activityBackListener) {

    }

    @Override
    public void unregisterHeaderHomePressedConsumer() {

    }
}
