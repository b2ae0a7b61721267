/*
 * Phone main screen that turns each navigation request into a phone-specific fragment, expands the
 * matching drawer group through mActionBar, and then usually hands on to the MainActivity
 * implementation. mActionBar is built once in initActionBarDefault with one click callback per
 * drawer entry, and the section entries clear the back stack and post their navigation to
 * mHandler. Fragments go through the show override, which drops a request for the class already on
 * screen and locks the drawer on login pages. Many methods use mActionBar without a null check, so
 * they rely on onCreate having built it.
 */
package com.evvolio.mobiledealerconnect.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ExpandableListView;

import com.evvolio.mobiledealerconnect.common.activity.MainActivity;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.WebCmsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.WebETIMFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.financeplus.SubmitCreditAppFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginPinFragment;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.widget.MainActionBarView;
import com.evvolio.mobiledealerconnect.phone.fragment.NotificationReportFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.DashboardFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.EquipmentDetailFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.EquipmentsFragmentSmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.QuestionnaireFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.d2d.D2DFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.dialog.QuickCalcResultDialogFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.dps.DPSFragmentImpl;
import com.evvolio.mobiledealerconnect.phone.fragment.home.HomeFragmentSmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.home.MenuSyncContentFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.quickcalc.QuickCalcMainFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.trackandtrace.PartsDetailFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.trackandtrace.PartsMoreDetailFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.trackandtrace.PartsSearchFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsHomeFragment;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.io.Serializable;
import java.util.List;

public class MainActivitySmartphone extends MainActivity {

    /**
     * Action bar view that also owns the navigation drawer; it is created on the first
     * initActionBarDefault call and reattached on later ones.
     */
    public MainActionBarView mActionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because initActionBarDefault looks up the drawer views with
        // findViewById, which finds nothing until a content view has been set.
        initActionBarDefault();
        initFooter();
    }

    @Override
    public final void showHotspotActivity(List<Image> images, int currentPosition) {
        Intent hotspotIntent = new Intent(getApplicationContext(), HotspotActivity.class);
        // The cast only works if the runtime list type implements Serializable, such as ArrayList;
        // any other list throws ClassCastException here.
        hotspotIntent.putExtra("BUNDLE_KEY_IMAGES", (Serializable) images);
        hotspotIntent.putExtra("BUNDLE_KEY_SELECTED_IMAGE", currentPosition);

        // Started for a result with request code 10, so a result handler can tell this screen's
        // result apart from others.
        startActivityForResult(hotspotIntent, 10);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


    @Override
    public void showWebCMS(){
        // Same order as the other section entries: show the phone fragment, expand its drawer
        // group, then run the base class handling.
        show(WebCmsFragment.newInstance(), true);
        setDrawerSectionIndicator(R.string.section_db_thd);
        super.showWebCMS();
    }

    @Override
    public void showCreditAppStatus(){
        // Adds nothing on phone; unlike its siblings it leaves the drawer highlight unchanged.
        super.showCreditAppStatus();
    }

    @Override
    public NotificationHub getNotificationHub() {
        // Creates a new hub object on every call rather than reusing one, bound to the application
        // context.
        return new NotificationHub("<NOTIFICATION_HUB_NAME>", "Endpoint=sb://notification-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>", getApplicationContext());
    }

    @Override
    public void showSubmitCreditApp(){
        // Does not call the base implementation, so only the fragment and the drawer highlight
        // change.
        show(SubmitCreditAppFragment.newInstance(), true);
        setDrawerSectionIndicator(R.string.section_db_submit_credit_app);
    }


    @Override
    public void showHome(boolean addToBackStack) {
        // Home needs a current profile; without one the login activity is started and this
        // activity finished, so Back cannot return to the main screen.
        if (SessionDataManager.getInstance().getCurrentProfile() != null) {
            show(HomeFragmentSmartphone.newInstance(), addToBackStack);
            // Updates the profile display in the action bar each time home is shown.
            mActionBar.refreshCurrentProfile();
            setDrawerSectionIndicator(R.string.home);
            super.showHome(addToBackStack);
        } else {
            //Current profile is null: back to login.
            showLoginActivity();
            finish();
        }
    }


    @Override
    public void showWholegoods() {
        final AbstractFragment awf = WholegoodsHomeFragment.newInstance();
        // Expands the drawer group directly on mActionBar, which is what setDrawerSectionIndicator
        // does, but before the fragment is shown rather than after.
        mActionBar.setExpandedGroups(R.string.section_db_wholegoods);
        show(awf, true);
        super.showWholegoods();
    }


    @Override
    public void showTrackTraceParts(boolean addToBackStack) {
        show(PartsSearchFragment.newInstance(), addToBackStack);
        setDrawerSectionIndicator(R.string.section_db_track_trace);
        super.showTrackTraceParts(addToBackStack);
    }


    @Override
    public void showD2d(boolean addToBackStack) {
        show(D2DFragment.newInstance("Requests"), addToBackStack);
        setDrawerSectionIndicator(R.string.section_db_d2d);
        super.showD2d(addToBackStack);
    }


    @Override
    public void showOt1() {
        show(DPSFragmentImpl.newInstance(), true);
        setDrawerSectionIndicator(R.string.section_db_ot1);
        super.showOt1();
    }


    @Override
    protected void showPartsDetail(List<Item> itemList) {
        // Records a back stack entry, so Back returns to the previous page.
        show(PartsDetailFragment.newInstance(itemList), true);
    }

    @Override
    protected void showPartsDetail(List<Item> itemList, int selectedItem) {
        // Unlike the overload above, no back stack entry is recorded for this transaction.
        show(PartsDetailFragment.newInstance(itemList, selectedItem), false);
    }

    @Override
    public void switchToPartsMoreDetail(Item item) {
        show(PartsMoreDetailFragment.newInstance(item), true);
    }


    @Override
    public void showQuickCalc(){
        show(QuickCalcMainFragment.newInstance(), true);
        setDrawerSectionIndicator(R.string.section_db_quickcalc);
        super.showQuickCalc();
    }


    /**
     * Target of the action bar's user button; it only opens the inherited settings screen.
     */
    public void showUserDialog() {
        showSettings();
    }

    @Override
    public void show(AbstractFragment baseFragment, boolean addToBackStackState) {
        // Skips the transaction when the page on screen has exactly the same class, ignoring
        // arguments: a PartsDetailFragment requested while a PartsDetailFragment for another item
        // list is showing is dropped, so callers cannot open a second page of the same type on top
        // of the first.
        AbstractFragment currentFragment = getCurrentPage();
        if (currentFragment == null || currentFragment.getClass() != baseFragment.getClass()) {
            super.show(baseFragment, addToBackStackState);
        }

        // Lock and unlock drawer depending on login.
        if (mActionBar != null) {
            // The lock state is updated even when the transaction above was skipped, and not at
            // all while mActionBar is still null; login pages lock the drawer so it cannot be
            // opened before sign-in.
            if (baseFragment instanceof LoginFragment || baseFragment instanceof LoginPinFragment) {
                mActionBar.lockDrawer();
            } else {
                mActionBar.unlockDrawer();
            }
        }
    }


    @Override
    public void notifyConnectivityOn() {
        mActionBar.showDetails();
        startSyncReportJob();
    }

    @Override
    public void notifyConnectivityOff() {
        mActionBar.hideDetails();
        showPopupErrorConnection();
    }

    @Override
    public void initActionBarDefault() {
        // Clears any custom view first; the first branch below sets mActionBar back, while the
        // building branch hands the action bar to the new view instead.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(null);
        }

        // mHandler is created once and shared by every posted navigation below.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // Reuses the existing view when both exist; a missing support action bar makes this build
        // a new view even if mActionBar is already set.
        if(mActionBar != null && actionBar != null) {
            actionBar.setCustomView(mActionBar);
        }else {

            // Alias for the activity inside the callbacks; in these lambdas this would refer to
            // the same object.
            final MainActivitySmartphone that = this;

            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_menu);
            ExpandableListView listView = (ExpandableListView) findViewById(R.id.lstDrawerLayoutMenu);
            // After the drawer views come click callbacks in the order the constructor expects;
            // the one null leaves a callback slot empty.
            mActionBar = new MainActionBarView(
                    getApplicationContext(),
                    actionBar,
                    drawerLayout,
                    listView,
                    view -> {
                        // Only the first registered consumer gets the press; with none registered
                        // it is ignored.
                        if(!mHeaderHomePressedConsumers.isEmpty()) {
                            mHeaderHomePressedConsumers.getFirst().onHeaderHomePressed();
                        }
                    },
                    null,
                    view -> showMenuSync(),
                    view -> showUserDialog(),
                    view -> showPopupErrorConnection(),
                    this::switchProfile,
                    view -> {
                        // Each section entry clears the back stack, then posts the navigation so
                        // it runs as a later message on the handler's looper instead of inside the
                        // click handling.
                        that.cleanBackStack();
                        mHandler.post(() -> that.showHomeAndRestoreActionBar(true));
                    },
                    view -> {
                        that.cleanBackStack();
                        mHandler.post(() -> that.showWholegoods());
                    },
                    view -> {
                        that.cleanBackStack();
                        mHandler.post(() -> that.showSubmitCreditApp());
                    },
                    view -> {
                        that.cleanBackStack();
                        mHandler.post(() -> that.showQuickCalc());
                    },
                    view -> {
                        that.cleanBackStack();
                        mHandler.post(() -> that.showCreditAppStatus());
                    },
                    view -> {
                        that.cleanBackStack();
                        mHandler.post(() -> that.showWebCMS());
                    },
                    view -> {
                        that.cleanBackStack();
                        mHandler.post(() -> that.showTrackTraceParts(true));
                    },
                    view -> {
                        // Online, logout starts at once; offline, a confirm dialog is shown first
                        // and logout runs only from its right button.
                        if (AppUtils.isNetworkConnected((Context) that)) {
                            that.cleanBackStack();
                            mHandler.post(() -> that.logout(true, null));
                        } else {
                            CustomDialog dialog = new CustomDialog.Builder()
                                    .withHeaderTitle(that.getString(R.string.alert_title_attention))
                                    .withBodyLayoutResource(R.layout.dialog_custom_body_label)
                                    .withLabelBody(that.getString(R.string.alert_msg_offline_logout))
                                    .withButtonsLayoutResource(R.layout.dialog_custom_buttons_2)
                                    .withLeftButton(R.id.btn_left, that.getString(R.string.alert_btn_cancel), R.drawable.d2d_grey_button, null)
                                    .withRightButton(R.id.btn_right, that.getString(R.string.alert_btn_ok), -1, null)
                                    .build();
                            // The left button gets a null listener here, so only the right button
                            // is wired to dismiss and log out.
                            dialog.setListenerButtonRight(v1 -> {
                                dialog.dismiss();
                                that.cleanBackStack();
                                mHandler.post(() -> that.logout(true, null));
                            });
                            that.show(dialog);
                        }
                    },
                    view -> {
                        that.cleanBackStack();
                        // Passes true for useEquipmentFilter, so showInitialQuality clears the
                        // back stack once more before showing the dashboard.
                        mHandler.post(() -> that.showInitialQuality(false, true, false, StringUtils.emptyValue));
                    },
                    view -> {
                        that.cleanBackStack();
                        mHandler.post(() -> that.showWebETIM());
                    },
                    view -> {
                        that.cleanBackStack();
                        mHandler.post(() -> that.showMenuNotificationReports());
                    },
                    view -> {
                        that.cleanBackStack();
                        mHandler.post(() -> that.showD2d(true));
                    },
                    view -> {
                        that.cleanBackStack();
                        mHandler.post(() -> that.showOt1());
                    }
            );
        }
    }

    /**
     * Does nothing in the phone layout; the same holds for the two overrides below.
     */
    @Override
    public void showActionBarButton(String title, View.OnClickListener onClickListener) {
    }

    @Override
    public void showActionBarStandardButtons() {
    }

    @Override
    public void notifyPartsDetailDialogClosing() {
    }

    public void showMenuSync() {
        // Uses showAdding rather than show, with 0 in the four slots that the equipment calls fill
        // with animation resources.
        showAdding(MenuSyncContentFragment.newInstance(),
                true,
                0,
                0,
                0,
                0,
                false
        );
    }

    public void showMenuNotificationReports() {
        // Calls the longer show overload directly rather than the two-argument override above.
        show(NotificationReportFragment.newInstance(),
                true,
                0,
                0,
                0,
                0,
                false
        );
    }

    @Override
    public void notifyMenuWholegoodsDisabled() {
        // Rebuilds the drawer menu so the disabled wholegoods entry is reflected.
        mActionBar.refreshMenu();
    }

    @Override
    public void showQuickCalcResultDialog(String saleValue, String location, float hours, int lifeTime) {
        QuickCalcResultDialogFragment popUpView = QuickCalcResultDialogFragment.newInstance(saleValue, location, hours, lifeTime);
        show(popUpView);
    }


    @Override
    public void showStatusPopupDialog(StatusDialogPopupFragment.OnStatusSelectListener listener, int statusSelected) {
        StatusDialogPopupFragment popUpView = StatusDialogPopupFragment.newInstance(listener, statusSelected);
        show(popUpView);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does it reach the base
        // back handling.
        if (mActionBar.isDrawerOpen()) {
            mActionBar.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getMainContainer() {
        return R.id.main_container_activity;
    }

    @Override
    public int getFooter() {
        return R.id.footer_container;
    }


    @Override
    protected void showLoginActivity() {
        // Only starts the login screen; callers such as showHome finish this activity themselves.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void showInitialQuality(boolean showAddToHotlist, boolean useEquipmentFilter, boolean showCement, String partnerNumber){
        // With the equipment filter the back stack is cleared before the dashboard is shown.
        if(useEquipmentFilter){
            cleanBackStack();
        }
        final DashboardFragment dashboardFragment = DashboardFragment.newInstance(showAddToHotlist, showCement, partnerNumber);
        // The entry is recorded under the fragment's own back stack state name.
        showWithBackStackState(dashboardFragment, dashboardFragment.getBackStackStateName(), true);
        // Two section ids are passed, so the initial quality entry and the cpdp group are both
        // expanded.
        setDrawerSectionIndicator(R.string.section_db_initial_quality, R.string.section_db_cpdp);

        super.showInitialQuality(showAddToHotlist, useEquipmentFilter, showCement, StringUtils.emptyValue);
    }

    @Override
    public void showWebETIM(){
        show(WebETIMFragment.newInstance(), true);
        setDrawerSectionIndicator(R.string.section_db_etim);
        super.showWebETIM();
    }

    @Override
    public void showEquipmentDetail(Equipment equipment) {
        final EquipmentDetailFragment equipmentDetailFragment = EquipmentDetailFragment.newInstance(equipment);
        // Same slide animation set and trailing false as the equipment list and questionnaire
        // screens below.
        showWithBackStackState(equipmentDetailFragment, equipmentDetailFragment.getBackStackStateName(), true,
                R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right, false);
    }

    @Override
    public void showEquipments(String searchText, int category, boolean isFavorite) {
        final EquipmentsFragmentSmartphone equipmentsFragmentSmartphone = EquipmentsFragmentSmartphone.newInstance(searchText, category, isFavorite);
        showWithBackStackState(equipmentsFragmentSmartphone, equipmentsFragmentSmartphone.getBackStackStateName(), true,
                R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right, false);
    }

    @Override
    public void showQuestionnaireFragment(Questionnaire questionnaire, Equipment equipment, boolean filterHasSpecificEquipment, String createdForPhoto, String createdForId) {
        final QuestionnaireFragment questionnaireFragment = QuestionnaireFragment.newInstance(questionnaire, equipment, filterHasSpecificEquipment, createdForPhoto, createdForId);
        showWithBackStackState(questionnaireFragment, questionnaireFragment.getBackStackStateName(), true,
                R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right, false);
    }


    @Override
    public void manageAlertIconReport() {
        // The null check lets this run before the action bar exists.
        if (mActionBar != null) {
            mActionBar.refreshReportCount();
        }
    }


    public void setDrawerSectionIndicator(int... resId) {
        // Varargs lets a caller expand a section and its parent group in one call; mActionBar must
        // already exist.
        mActionBar.setExpandedGroups(resId);
    }
}
