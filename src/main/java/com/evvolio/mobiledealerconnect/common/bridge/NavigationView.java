/*
 * Contract a host activity fulfils for navigation: swapping fragments and dialogs, login and token
 * flows, action-bar and back-press hooks, content requests and many screen-opening calls. It
 * extends FooterView and ProgressView, so one implementer also owns the footer and the progress
 * wheel. Every method declared here returns void. Requests that produce data take a callback
 * instead of returning a value, so results arrive only when the implementer calls back.
 * Implementers such as LoginBridge often rename parameters. Java binds arguments by position, so
 * the order here decides what each value means.
 */
package com.evvolio.mobiledealerconnect.common.bridge;

import android.view.View;
import android.widget.CompoundButton;

import com.evvolio.mobiledealerconnect.common.action.StatusFlags;
import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmDownloadContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpCommentAddImagePopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DatePickerDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DeletingContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.UploadAsistFileDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.listener.HeaderHomeListener;
import com.evvolio.mobiledealerconnect.common.listener.ItemsCallback;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.SearchResponse;
import com.evvolio.mobiledealerconnect.common.network.request.DealerLoginTask;
import com.evvolio.mobiledealerconnect.common.network.request.NavigationTreeRequest;
import com.evvolio.mobiledealerconnect.common.network.request.TokenRequest;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import java.io.File;
import java.util.List;

public interface NavigationView extends FooterView, ProgressView {

    /**
     * LoginBridge calls this with animate false to push its login fragments. The overload below
     * adds four animation values, ordered enter, exit, pop-enter, pop-exit.
     */
    void show(AbstractFragment fragment, boolean animate);

    void show(AbstractFragment fragment, boolean animate, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim);

    /**
     * Overload for dialog fragments; it has no animate flag.
     */
    void show(AbstractDialogFragment fragment);

    void showAdding(AbstractFragment fragment);

    /**
     * LoginBridge names the last parameter format, not fileSize.
     */
    void sendEmail(String email, String subject, File filePath, String fileSize);

    /**
     * The result comes back only through TokenCallback.
     */
    void applicationSingleSignOn(String applicationName, TokenRequest.TokenCallback callback);

    /**
     * LoginBridge names these userId, switchProfile and urlId; they bind by position to
     * jumpToType, refresh and jumpToValue.
     */
    void getDealerPortalToken(DealerLoginTask.LoginListener callback,
                              String jumpToType, boolean refresh, String jumpToValue);

    void loginWithPassword(SurveyDetails user, StatusFlags status);

    void showLoginWithUsernamePassword();

    void showCreatePinFragment();

    void showWebViewFragment(String url, boolean gpsEquipment);

    void openLink(String url);

    void showWebETIM();

    void showWebCMS();

    void initActionBarDefault();

    void notifyConnectivityOn();

    void notifyConnectivityOff();

    void showActionBarStandardButtons();

    void showActionBarButton(String buttonText, View.OnClickListener onClickListener);

    void registerBackPressedConsumer(ActivityBackListener l);

    void registerHeaderHomePressedConsumer(HeaderHomeListener l);

    /**
     * Back presses have two unregister overloads, one taking the listener and one without.
     * Header-home has only the no-argument form.
     */
    void unregisterBackPressedConsumer(ActivityBackListener l);

    void unregisterBackPressedConsumer();

    void unregisterHeaderHomePressedConsumer();

    void notifyMenuWholegoodsDisabled();

    void hideAndDestroyFragment();

    void cleanBackStack();

    /**
     * The tree for menuItemId arrives through NavigationTreeCallback.
     */
    void getWholegoodsNavigationTree(NavigationTreeRequest.NavigationTreeCallback mCallback, String menuItemId);

    /**
     * The content service is the path the content request appends to the URL.
     */
    void getWholegoodsContent(String contentId, String contentService, WholegoodsContentRequest.WholegoodsContentCallback callback);

    void manageAlertIconReport();
    
    void showDarCommentAddImagePopupFragment(CpdpCommentAddImagePopupFragment.PhotoMethodListener listener);

    void showService();

    void showParts();

    /**
     * LoginBridge names the int pagination.
     */
    void savePartsDataPermanently(SearchResponse newParts, int qs);

    /**
     * LoginBridge names the int status.
     */
    void searchOnline(int fetchSize);

    void searchLocal(ItemsCallback mCallback);

    /**
     * showForgotPwd and showChangePwd are not defined in LoginBridge, so AbstractActivity or the
     * concrete activity must supply them.
     */
    void showForgotPwd();

    void showChangePwd();

    void showLookupBySerialNumber(String searchTerm);

    void switchProfile(RelatedProfile currentProfile);

    void switchToPartsMoreDetail(Item i);
    
    void showWholegoods();

    void showOt1();

    void showQuickCalc();

    /**
     * removeFiles arrives as fromEquipmentDetail in LoginBridge.
     */
    void showDeletingContentDialog(String title, File file, boolean removeFiles,
                                   DeletingContentDialogFragment.DeleteContentListener listener);
    
    /**
     * isVideo arrives as wifiOnly in LoginBridge.
     */
    void showDownloadContentDialog(List<Content> items, ConfirmDownloadContentDialogFragment.Notifier callback, boolean isVideo);

    /**
     * LoginBridge names these url and title, while here they are type and url. Check which String
     * an implementer reads first.
     */
    void showDocument(String type, String url);

    void showVideo(Video video);

    void showHotspotActivity(List<Image> images, int position);

    void showHotspotDetail(Hotspot hotspot);

	/**
	 * LoginBridge names these zoneTitle, requestType and orderByDistance, and for the search
	 * overload below searchTerm, filterId and collectionTitle.
	 */
	void showEquipments(String reset, int responseStatus, boolean b);

	void showEquipmentsSearchResult(String title, int i, String s);

    void showEquipmentDetail(Equipment equipment);

    void showPartsHistory();

    void showPdf(String directory);

    void showStatusPopupDialog(StatusDialogPopupFragment.OnStatusSelectListener listener, int checked);

    void showCollectionEdit(AbstractResource resource, CollectionEditFragment.CollectionEditListener listener, CollectionEditFragment.CollectionEditViewType viewType);

    void showTrackTraceParts(boolean firstTime);

    void showPopupAsisUploadFiles (String tag, UploadAsistFileDialogFragment.OnUploadFinishedListener listener);

    /**
     * The three Long parameters are default, highest and lowest here, but LoginBridge names them
     * minDate, maxDate and selectedDate. Pass them in this order.
     */
    void showDatePickerPopupDialog(DatePickerDialogFragment.DatePickerCancelListener listener,
                                   CalendarDatePickerDialogFragment.OnDateSetListener statusSelectListener, String title, Long defaultTimeMillis, Long highestDateSelectable, Long lowestDateSelectable);

    /**
     * LoginBridge names the first two listeners yesListener and noListener, and the flag
     * isPrivate.
     */
    void showConfirmSendQuestionnairePopup(View.OnClickListener unsentListener, View.OnClickListener sendListener, CompoundButton.OnCheckedChangeListener saveForLaterListener, boolean isEquipmentProfile, String equipmentTitle, String type);

    void showGenericErrorDialog(String title, String message);

    void showGenericErrorDialog(String title, String message, int statusCode);

    void showGenericErrorDialogFragment(String title, String message);

    void showPopupErrorConnection();

    /**
     * title and message are resource ids; the BodyString variant below takes the body as a String.
     * The last boolean is forceShow in LoginBridge.
     */
    void showGenericOkPopup(int title, int message, int okTextResId, int cancelTextResId,
                            View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener, boolean error);

    void showGenericOkPopupBodyString(int title, int okTextResId, int cancelTextResId,
                                   String message, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener, boolean error);

    void showSubmitCreditApp();

    void showD2d(boolean npsAvailable);

    void showCreditAppStatus();

    void showCreditAppStatusDetails(String creditAppStatus, String creditAppStatusDate, String creditAppStatusActionNeeded);

    /**
     * LoginBridge names these isOnline, isDiasnostic, isLocked and profile, in that order.
     */
    void showInitialQuality(boolean isMachineControlsSetupEnabled, boolean isHasOnlineMachineControlsPackage,
                            boolean isDiagnosticsEnabled, String packageName);

    void showEquipmentListDialog(Equipment filter, EquipmentListDialogFragment.ListType title);

    void showFinancialServices();

    /**
     * readOnly arrives as filled in LoginBridge.
     */
    void showQuestionnaireFragment(Questionnaire questionnaire, Equipment equipment, boolean readOnly,
                                   String equipmentSerialNumber, String questionnaireTitle);

    /**
     * LoginBridge names these label, unit, value and precision.
     */
    void showQuickCalcResultDialog(String formatted, String title, float price, int quantity);
}
