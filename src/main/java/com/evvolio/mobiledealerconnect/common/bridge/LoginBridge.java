/*
 * Base activity that fulfils NavigationView mostly with empty bodies, so a subclass overrides only
 * the navigation calls it supports and every other call has no effect. Only two methods do real
 * work. Each loads the last active user and that user's settings through the LoginManager
 * singleton, then shows a login-related fragment without animation. No callback or listener passed
 * into an empty method is ever invoked, so a caller waiting on one gets nothing back from this
 * class. Interface members absent here, such as the show overloads, most FooterView calls and
 * showForgotPwd, must come from AbstractActivity or a concrete subclass.
 */
package com.evvolio.mobiledealerconnect.common.bridge;

import android.view.View;
import android.widget.CompoundButton;

import com.evvolio.mobiledealerconnect.common.action.StatusFlags;
import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.activity.AbstractActivity;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmDownloadContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpCommentAddImagePopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpContactMePopupDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DatePickerDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DeletingContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.UploadAsistFileDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.CreatePinFragment;
import com.evvolio.mobiledealerconnect.common.fragment.login.LoginFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.listener.HeaderHomeListener;
import com.evvolio.mobiledealerconnect.common.listener.ItemsCallback;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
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
import com.evvolio.mobiledealerconnect.common.network.protocol.response.SearchResponse;
import com.evvolio.mobiledealerconnect.common.network.request.DealerLoginTask;
import com.evvolio.mobiledealerconnect.common.network.request.LogoutRequest;
import com.evvolio.mobiledealerconnect.common.network.request.NavigationTreeRequest;
import com.evvolio.mobiledealerconnect.common.network.request.TokenRequest;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import java.io.File;
import java.util.List;

public abstract class LoginBridge extends AbstractActivity implements NavigationView {

    /**
     * Reads the last active user first, because its getPrimaryText() value is the key that selects
     * which settings are loaded. It then pushes a CreatePinFragment built from both, with animate
     * set to false. The user is dereferenced without a check, so a last active user must exist
     * before this is called.
     */
    @Override
    public void showCreatePinFragment() {
        SurveyDetails user;
        StatusFlags profile;
        user = LoginManager.getInstance().getLastActiveUser(this);
        profile = LoginManager.getInstance().getUserSettings(this, user.getPrimaryText());
        show(CreatePinFragment.newInstance(user, profile), false);
    }

    /**
     * Same two-step lookup as showCreatePinFragment, but opens LoginFragment; if the user or
     * settings lookup changes, change both methods together.
     */
    @Override public void showLoginWithUsernamePassword() {
        SurveyDetails user;
        StatusFlags profile;

        user = LoginManager.getInstance().getLastActiveUser(this);
        profile = LoginManager.getInstance().getUserSettings(this, user.getPrimaryText());
        show(LoginFragment.newInstance(user, profile), false);
    }

    /**
     * The body is empty, so the TokenCallback is never called. NavigationView names the first
     * argument applicationName, not userId.
     */
    @Override public void applicationSingleSignOn(String userId, TokenRequest.TokenCallback callback) {

    }

    @Override public void loginWithPassword(SurveyDetails user, StatusFlags status) {

    }

    /**
     * The LoginListener is never notified here. NavigationView calls these arguments jumpToType,
     * refresh and jumpToValue; Java binds them by position, so userId, switchProfile and urlId
     * receive those values.
     */
    @Override
    public void getDealerPortalToken(DealerLoginTask.LoginListener listener, String userId, boolean switchProfile, String urlId) {
    }

    @Override public void openLink(String url) {

    }

    @Override public void notifyConnectivityOn() {

    }

    @Override public void notifyConnectivityOff() {

    }

    /**
     * Not a NavigationView member; the body is empty, so isMenuTile has no effect at this level.
     */
    public void showHome(boolean isMenuTile) {

    }

    /**
     * The int is named fetchSize in NavigationView; here it is unused either way.
     */
    @Override public void searchOnline(int status) {

    }

    /**
     * ItemsCallback is never invoked, so a local search through this class yields no items.
     */
    @Override public void searchLocal(ItemsCallback itemsCallback) {

    }

    @Override public void notifyMenuWholegoodsDisabled() {

    }

    /**
     * NavigationTreeCallback is never called from this empty body, whatever menuItemId is.
     */
    @Override public void getWholegoodsNavigationTree(NavigationTreeRequest.NavigationTreeCallback mCallback, String menuItemId) {

    }

    @Override public void initActionBarDefault() {

    }

    /**
     * Neither a content request nor a WholegoodsContentCallback call happens here.
     */
    @Override public void getWholegoodsContent(String contentId, String contentService, WholegoodsContentRequest.WholegoodsContentCallback callback) {

    }

    @Override public void hideAndDestroyFragment() {

    }

    @Override public void showPartsHistory() {

    }

    @Override public void showWholegoods() {

    }

    @Override public void switchToPartsMoreDetail(Item item) {

    }

	@Override public void showEquipmentsSearchResult(String searchTerm, int filterId, String collectionTitle) {

	}

	@Override public void showEquipments(String zoneTitle, int requestType, boolean orderByDistance) {

	}

    /**
     * showHomeAndRestoreActionBar, showMenuNotificationReports, showMenuSync, showUserDialog and
     * showSettings are public entry points outside NavigationView, and each has an empty body.
     */
    public void showHomeAndRestoreActionBar(boolean isMenuTile) {

    }

    public void showMenuNotificationReports() {

    }

    public void showMenuSync() {

    }

    public void showUserDialog() {

    }

	@Override
    public void showDarCommentAddImagePopupFragment(CpdpCommentAddImagePopupFragment.PhotoMethodListener listener) {

    }

	/**
	 * None of the error-dialog variants that follow shows anything at this level; title, message
	 * and statusCode are all dropped.
	 */
	@Override public void showGenericErrorDialogFragment(final String title, final String message) {

	}

	@Override public void showGenericErrorDialog(String title, String message, int statusCode) {

	}

	@Override public void showGenericErrorDialog(String title, String message) {

	}

	@Override public void showPopupErrorConnection() {

	}

	/**
	 * NavigationView names the fourth parameter fileSize; binding is positional, so it arrives
	 * here as format. Nothing is sent.
	 */
	@Override
    public void sendEmail(String email, String subject, File filePath, String format) {

    }

	/**
	 * Both ProgressView calls are empty, so show and hide may be called in any order with no
	 * effect here.
	 */
	@Override public void hideProgressWheel() {

    }

	@Override public void showProgressWheel() {

    }

	/**
	 * fromEquipmentDetail is called removeFiles in NavigationView; the DeleteContentListener is
	 * never called back.
	 */
	@Override
    public void showDeletingContentDialog(String contentName, File contentfile, boolean fromEquipmentDetail,
                                          DeletingContentDialogFragment.DeleteContentListener listener) {

    }

	/**
	 * wifiOnly is called isVideo in NavigationView; the Notifier is never called back.
	 */
	@Override
    public void showDownloadContentDialog(List<Content> list, ConfirmDownloadContentDialogFragment.Notifier notifier, boolean wifiOnly) {

    }

	@Override
    public void showHotspotActivity(List<Image> imageList, int position) {

    }

	@Override
    public void showVideo(Video video) {

    }

	@Override
    public void showEquipmentDetail(Equipment equipment) {

    }

    @Override
    public void showHotspotDetail(Hotspot hotspot) {

    }

	/**
	 * Back-press and header-home registration is empty, so listeners are not stored and each
	 * unregister has nothing to remove.
	 */
	@Override public void unregisterBackPressedConsumer(ActivityBackListener listener) {

    }

	@Override public void unregisterBackPressedConsumer() {

    }

	@Override public void registerBackPressedConsumer(ActivityBackListener listener) {

    }

	@Override public void unregisterHeaderHomePressedConsumer() {

    }

	@Override public void registerHeaderHomePressedConsumer(HeaderHomeListener listener) {

    }

    public void showSettings() {

    }

	@Override
    public void showParts() {

    }

	@Override
    public void showService() {

    }

	@Override public void manageAlertIconReport() {

    }

	/**
	 * The only FooterView method defined in this class; the others come from AbstractActivity or a
	 * subclass.
	 */
	@Override public void refreshFooter() {

    }

	@Override public void showActionBarStandardButtons() {

    }

	@Override public void switchProfile(RelatedProfile currentProfile) {

    }

	@Override public void showLookupBySerialNumber(String serialNumber) {

    }

    @Override
    public void showWebCMS() {

    }

	@Override
    public void showActionBarButton(String title, View.OnClickListener listener) {

    }

	@Override
    public void cleanBackStack() {

    }

	@Override
    public void showOt1() {

    }

	@Override
    public void showQuickCalc() {

    }

	@Override
    public void showWebETIM() {

    }

	@Override public void showPdf(String url) {

    }

	/**
	 * The Long names here (minDate, maxDate, selectedDate) and in NavigationView
	 * (defaultTimeMillis, highestDateSelectable, lowestDateSelectable) give the values different
	 * meanings. Binding is positional, so go by the caller's argument order.
	 */
	@Override public void showDatePickerPopupDialog(DatePickerDialogFragment.DatePickerCancelListener cancelListener,
                                                    CalendarDatePickerDialogFragment.OnDateSetListener callback, String unitId, Long minDate, Long maxDate, Long selectedDate) {

    }

	@Override public void showStatusPopupDialog(StatusDialogPopupFragment.OnStatusSelectListener statusSelectListener, int selectedStatus) {

    }

	@Override public void savePartsDataPermanently(SearchResponse result, int pagination) {

    }

	@Override
    public void showAdding(AbstractFragment fragment) {

    }

	/**
	 * yesListener and noListener sit where NavigationView has unsentListener and sendListener;
	 * none of the listeners is invoked.
	 */
	@Override public void showConfirmSendQuestionnairePopup(View.OnClickListener yesListener,
                                                            View.OnClickListener noListener, CompoundButton.OnCheckedChangeListener checkedChangeListener, boolean isPrivate, String equipmentName, String questionnaire) {

    }

	/**
	 * NavigationView names these type and url, so the first String is url here but type there.
	 */
	@Override
    public void showDocument(String url, String title) {

    }

	@Override
    public void showD2d(boolean npsAvailable) {

    }

	/**
	 * forceShow corresponds by position to the interface parameter named error.
	 */
	@Override
    public void showGenericOkPopup(int titleResourceId, int bodyResourceId, int okTextResourceId,
                                   int cancelTextResourceId, View.OnClickListener onOkClickListener,
                                   View.OnClickListener onCancelClickListener, boolean forceShow) {

    }

	@Override
    public void showGenericOkPopupBodyString(int titleResourceId, int okTextResourceId, int cancelTextResourceId, String bodyText, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener, boolean forceShow) {

    }

	@Override
    public void showCreditAppStatus() {

    }

	@Override
    public void showCreditAppStatusDetails(String creditAppStatus, String creditAppStatusDate, String creditAppStatusActionNeeded) {

    }

	@Override
    public void showSubmitCreditApp() {

    }

	/**
	 * The four arguments are named for machine-controls setup, online package, diagnostics and
	 * package name in NavigationView; this body ignores them all.
	 */
	@Override
    public void showInitialQuality(boolean isOnline, boolean isDiasnostic,
                                   boolean isLocked, String profile) {

    }

	@Override
    public void showEquipmentListDialog(Equipment filter, EquipmentListDialogFragment.ListType title) {

    }

	@Override
    public void showFinancialServices() {

    }

	@Override
    public void showWebViewFragment(String url, boolean gpsEquipment) {

    }

	/**
	 * filled corresponds by position to readOnly in NavigationView.
	 */
	@Override
    public void showQuestionnaireFragment(Questionnaire questionnaire,
                                          Equipment equipment, boolean filled, String equipmentSerialNumber,
                                          String title) {

    }

	/**
	 * The interface names these formatted, title, price and quantity; here they are label, unit,
	 * value and precision.
	 */
	@Override
    public void showQuickCalcResultDialog(String label, String unit, float value, int precision) {

    }

	@Override public void showCollectionEdit(AbstractResource resource, CollectionEditFragment.CollectionEditListener listener,
                                              CollectionEditFragment.CollectionEditViewType viewType) {

    }

	@Override public void showTrackTraceParts(boolean firstTime) {

    }

	@Override public void showPopupAsisUploadFiles(String param, UploadAsistFileDialogFragment.OnUploadFinishedListener listener) {

    }

    /**
     * This method and the ones below are not NavigationView members, and all but isSelected have
     * empty bodies.
     */
    public void notifyPartsDetailDialogClosing() {

    }

	public void showCpdpContactMePopup(CpdpContactMePopupDialog.ContactMeListener listener, boolean isNPSPopup) {

	}

	/**
	 * Overload of sendEmail with a different signature from the NavigationView one, so it is not
	 * reached through that interface.
	 */
	public void sendEmail(File zipFile, String parentPath) {

	}

    /**
     * SuccessCallback is never invoked, so no collection list is delivered for the given Profile.
     */
    public void getCollections(ProviderFacade.SuccessCallback<List<Collection>> successCallback, Profile profile) {

    }

    /**
     * Answers false for every class passed, null included, so no fragment counts as selected.
     */
    public boolean isSelected(Class<? extends AbstractFragment> fragment) {
        return false;
    }

    /**
     * No logout request is made and LogoutCallback is never called, whatever offlineMode is.
     */
    public void logout(boolean offlineMode, LogoutRequest.LogoutCallback logoutCallback) {

    }
}
