/*
 * Sends Mixpanel analytics events for screens, login, profile switches, content browsing,
 * calculators and questionnaire reports through one lazily created singleton. getInstance builds
 * the Mixpanel client from the application context and then identifies the user once, using the
 * current profile's id or else a random UUID. Most trackers start from getDefaultProps, which
 * reads the session's current profile on each call. They then add event-specific keys, call track
 * and flush, so the event is sent right away instead of waiting for the library's batching. Every
 * public track method returns without effect when the client is null.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Calendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelManager {

    /**
     * When one of these names is passed to trackSectionShow, the event name is the value plus
     * "showed". For example, "Home" gives the event "Homeshowed".
     */
    public static final String SECTION_HOME = "Home";
    public static final String SECTION_SUBMIT_CREDIT_APP= "Create Application";
    public static final String SECTION_CREDIT_APP_STATUS = "Application Status";
    public static final String SECTION_TRACK_AND_TRACE = "Track and Trace";
    public static final String SECTION_WHOLEGOODS = "WholeGoods";
    public static final String SECTION_QUICKCALC = "QuickCalc";
    public static final String SECTION_QUALITY = "Quality";
    public static final String SECTION_ASIST = "ASIST";


    /**
     * Area labels. The area trackers send whatever string they receive, unchanged, under the
     * "area" key.
     */
    public static final String AREA_PRODUCT_FAMILY = "Product Family";
    public static final String AREA_COLLECTIONS = "Collections";
    public static final String AREA_FAVOURITES = "Favourites";

    /**
     * QuickCalc area labels. trackQuickCalcShowed and trackQuickCalcCalculate send any area string
     * as given under "area".
     */
    public static final String QUICKCALC_AREA_LEASE = "LEASE";
    public static final String QUICKCALC_AREA_LOAN = "LOAN";

    /**
     * The single shared instance, created on the first getInstance call and kept for the rest of
     * the process.
     */
    private static MixpanelManager _instance;

    private MixpanelAPI mixpanelAPI;
    private String mUserId;

    private MixpanelManager(MixpanelAPI mixpanelAPI) {
        this.mixpanelAPI = mixpanelAPI;
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null, build two clients and
     * identify them differently. Within this class identify runs only here, so the distinct id
     * chosen by the first call stays fixed for the life of the instance.
     */
    public static synchronized MixpanelManager getInstance() {
        if (_instance == null) {
            // The token string passed here selects the Mixpanel project that receives every event
            // from this manager.
            MixpanelAPI mixpanelInstance = MixpanelAPI.getInstance(MDCApplication.getContext(), "YOUR_MIXPANEL_TOKEN");
            _instance = new MixpanelManager(mixpanelInstance);
            // identify must run after construction because it reads the mixpanelAPI field that the
            // constructor sets.
            _instance.identify();
        }
        return _instance;
    }

    /**
     * Forces queued events to be sent now. Unlike the trackers, it does not check the client for
     * null first.
     */
    public void flushMixpanel(){
        mixpanelAPI.flush();
    }

    /**
     * Sets the same id for event tracking and for People profiles. With no active profile, a fresh
     * random UUID is generated for each new singleton, so sessions without a profile share no
     * common id.
     */
    private void identify() {
        if (mixpanelAPI == null) return;

        // -- Without a current profile a random id is used
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        mUserId = (profile != null) ? profile.getUserId() : UUID.randomUUID().toString();

        mixpanelAPI.identify(mUserId);
        mixpanelAPI.getPeople().identify(mUserId);
    }

    /**
     * Sends "Login" with the default user and brand keys plus last_login, whose value LoginManager
     * derives from this context and the current profile. The profile may be null here and is
     * passed on unchanged.
     */
    public void tracklogin(Context context) {
        if (mixpanelAPI == null) return;

        Profile profile = SessionDataManager.getInstance().getCurrentProfile();

        String propName = "last_login";
        JSONObject props = getDefaultProps();

        try {
            props.put(propName, LoginManager.getInstance().getUserLastLoginTimestamp(context, profile));
        } catch (JSONException e) {
            Logger.logException(e);
        }

        mixpanelAPI.track("Login", props);
        mixpanelAPI.flush();
    }

    /**
     * Starts from an empty object instead of getDefaultProps, so no brand is sent, and "userID"
     * holds the id the user typed rather than a profile's id. A null enteredUserId leaves the key
     * out, because Android's JSONObject.put removes the key when given a null value.
     */
    public void trackLoginFailed(String enteredUserId) {
        if (mixpanelAPI == null) return;

        JSONObject props = new JSONObject();

        String userIdKey = "userID";
        try {
            props.put(userIdKey, enteredUserId);
        } catch (JSONException e) {
            Logger.logException(e);
        }

        mixpanelAPI.track("Login Failed", props);
        mixpanelAPI.flush();
    }

    // -- Track 'Profile Switched'
    public void trackProfileSwitched(String sourceUID, String sourceBrand,
                                     String destinationUID, String destinationBrand) {
        if (mixpanelAPI == null) return;

        String sourceUserID = "sourceID";
        String sourceDealerBrand = "sourceBrandID";
        String destinationUserID = "destinationID";
        String destinationDealerBrand = "destinationBrandID";

        // Both profiles' ids and brands are added on top of the default keys. Those default keys
        // describe whichever profile the session holds at the moment of this call.
        JSONObject props = getDefaultProps();
        try {
            props.put(sourceUserID, sourceUID);
            props.put(sourceDealerBrand, sourceBrand);
            props.put(destinationUserID, destinationUID);
            props.put(destinationDealerBrand, destinationBrand);
        } catch (JSONException e) {
            Logger.logException(e);
        }

        mixpanelAPI.track("Profile Switched", props);
        mixpanelAPI.flush();
    }

    public void trackEnterCreditAppStatus() {
        if (mixpanelAPI == null) return;
        // Produces the same event name that trackSectionShow(SECTION_CREDIT_APP_STATUS) builds,
        // but without the section and residentTime keys.
        mixpanelAPI.track("Application Statusshowed", getDefaultProps());
        mixpanelAPI.flush();
    }

    public void trackEnterFinancePlus() {
        if (mixpanelAPI == null) return;
        // Produces the same event name that trackSectionShow builds from
        // SECTION_SUBMIT_CREDIT_APP, without section or residentTime.
        mixpanelAPI.track("Create Applicationshowed", getDefaultProps());
        mixpanelAPI.flush();
    }

    public void trackEnterTrackTrace() {
        if (mixpanelAPI == null) return;
        // Produces the same event name that trackSectionShow builds from SECTION_TRACK_AND_TRACE,
        // without section or residentTime.
        mixpanelAPI.track("Track and Traceshowed", getDefaultProps());
        mixpanelAPI.flush();
    }

    public void trackEnterTrackTraceArea(String area) {
        if (mixpanelAPI == null) return;
        JSONObject props = getDefaultProps();

        String nameArea = "area";
        try {
            props.put(nameArea, area);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("TrackTrace Area Showed", props);
        mixpanelAPI.flush();
    }

    /**
     * residentTime is the wall-clock time of this call in epoch milliseconds, sent as a string
     * (for example "1500000"), not an elapsed duration.
     */
    public void trackSectionLeft(String name) {
        if (mixpanelAPI == null) return;
        JSONObject props = getDefaultProps();

        String nameSection = "section";
        String nameResidentTime = "residentTime";
        try {
            props.put(nameSection, name);
            props.put(nameResidentTime, System.currentTimeMillis() + "");
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Section Left", props);
        mixpanelAPI.flush();
    }

    public void trackSectionShow(String sectionName) {
        if (mixpanelAPI == null) return;
        JSONObject props = getDefaultProps();

        String nameSection = "section";
        String nameResidentTime = "residentTime";
        try {
            props.put(nameSection, sectionName);
            props.put(nameResidentTime, System.currentTimeMillis() + "");
        } catch (JSONException e) {
            Logger.logException(e);
        }
        // The name is built by plain concatenation with no space, so "QuickCalc" becomes
        // "QuickCalcshowed". The section and residentTime keys match those of trackSectionLeft.
        mixpanelAPI.track(sectionName + "showed", props);
        mixpanelAPI.flush();
    }

    public void trackWholegoodsAreaShowed(String area) {
        if (mixpanelAPI == null) return;
        JSONObject props = getDefaultProps();

        String nameArea = "area";
        try {
            props.put(nameArea, area);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Wholegoods Area Showed", props);
        mixpanelAPI.flush();
    }

    /**
     * Delegates to trackWholegoodsGeneric with a fixed event name. The null check there repeats
     * this one.
     */
    public void trackWholegoodsFolderShowed(String area, String folder) {
        if (mixpanelAPI == null) return;
        trackWholegoodsGeneric("Wholegoods Folder Showed", area, folder);
    }

    /**
     * Public, so callers can send any event name carrying area and path keys. The folder argument
     * goes under "path".
     */
    public void trackWholegoodsGeneric(String eventMessage, String area, String folder) {
        if (mixpanelAPI == null) return;

        Logger.logMessage("TRACK trackWholegoodsFolderShowed, area = " + area + " path = " + folder);

        JSONObject props = getDefaultProps();
        String nameArea = "area";
        String namePath = "path";
        try {
            props.put(nameArea, area);
            props.put(namePath, folder);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track(eventMessage, props);
        mixpanelAPI.flush();
    }

    public void trackWholegoodsFolderAddedtoFavorite(String uid, String folderName) {
        if (mixpanelAPI == null) return;
        // The folder and content favorite events share the "title" key but use different id keys,
        // folderID versus contentID. The two private helpers below build these properties.
        mixpanelAPI.track("Folder Added To Favorite", getJsonPropsFolderAddedRemoved(uid, folderName));
        mixpanelAPI.flush();
    }

    public void trackWholegoodsFolderRemovedFromFavorite(String uid, String folderName) {
        if (mixpanelAPI == null) return;
        mixpanelAPI.track("Folder Removed To Favorite", getJsonPropsFolderAddedRemoved(uid, folderName));
        mixpanelAPI.flush();
    }

    /**
     * Builds on the default keys, so the event carries user and brand along with the folder id and
     * title.
     */
    private JSONObject getJsonPropsFolderAddedRemoved(String uid, String folderTitle) {
        JSONObject props = getDefaultProps();
        try {
            props.put("folderID", uid);
            props.put("title", folderTitle);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return props;
    }

    public void trackWholegoodsContentAddedToFavorite(String uid, String contentName) {
        if (mixpanelAPI == null) return;
        mixpanelAPI.track("Content Added To Favorite", getJsonPropsContentAddedRemoved(uid, contentName));
        mixpanelAPI.flush();
    }

    public void trackWholegoodsContentRemovedFromFavorite(String uid, String contentName) {
        if (mixpanelAPI == null) return;
        mixpanelAPI.track("Content Removed To Favorite", getJsonPropsContentAddedRemoved(uid, contentName));
        mixpanelAPI.flush();
    }

    private JSONObject getJsonPropsContentAddedRemoved(String uid, String contentName) {
        JSONObject props = getDefaultProps();
        try {
            props.put("contentID", uid);
            props.put("title", contentName);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return props;
    }

    /**
     * The document, video and image events share the "title" and "path" keys and differ only in
     * their id key and event name.
     */
    public void trackWholegoodsDocumentShowed(String name, String documentId, String path) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("title", name);
            props.put("documentId", documentId);
            props.put("path", path);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Wholegoods Document Showed", props);
        mixpanelAPI.flush();
    }

    public void trackWholegoodsVideoShowed(String name, String videoId, String path) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("title", name);
            props.put("videoId", videoId);
            props.put("path", path);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Wholegoods Video Showed", props);
        mixpanelAPI.flush();
    }

    public void trackWholegoodsImageShowed(String title, String imageId, String path) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("title", title);
            props.put("imageId", imageId);
            props.put("path", path);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Wholegoods Image Showed", props);
        mixpanelAPI.flush();
    }

    /**
     * This event uses "contentId", while the favorite events use "contentID". JSON keys are
     * case-sensitive, so these arrive as two different properties.
     */
    public void trackWholegoodsContentShowed(String contentUID, String pathToContent,
                                             String contentTitle) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("contentId", contentUID);
            props.put("path", pathToContent);
            props.put("title", contentTitle);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Wholegoods Content Showed", props);
        mixpanelAPI.flush();
    }

    public void trackDownload(){
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        mixpanelAPI.track("Download", props);
        mixpanelAPI.flush();
    }

    /**
     * number is sent as the string given and is not parsed.
     */
    public void trackHotspotShowed(String hotspotUID, String number, String pathToContent) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("hotspotID", hotspotUID);
            props.put("number", number);
            props.put("path", pathToContent);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Wholegoods Hotspot Showed", props);
        mixpanelAPI.flush();
    }

    public void trackCollectionFolderClick(String collectionTitle) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            // The key contains a space and a capital letter, unlike the other keys here, and is
            // sent exactly as written.
            props.put("Collection name", collectionTitle);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Wholegoods Collection Showed", props);
        mixpanelAPI.flush();
    }

    public void trackQuickCalcShowed(String area) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("area", area);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("QuickCalc Area Showed", props);
        mixpanelAPI.flush();
    }

    /**
     * amount stays the string the caller passed, so no numeric parsing or rounding happens here.
     */
    public void trackQuickCalcCalculate(String amount, String area) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("amount", amount);
            props.put("area", area);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("QuickCalc Calculate", props);
        mixpanelAPI.flush();
    }

    public void trackPartsPSOSearch(String pso) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("pso", pso);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("TrackTrace PSO Searched", props);
        mixpanelAPI.flush();
    }

    public void trackEquipmentStart() {
        if (mixpanelAPI == null) return;
        JSONObject props = getDefaultProps();
        mixpanelAPI.track("app start", props);
        mixpanelAPI.flush();
    }

    public void trackEquipmentActive() {
        if (mixpanelAPI == null) return;
        JSONObject props = getDefaultProps();
        mixpanelAPI.track("Equipment Active", props);
        mixpanelAPI.flush();
    }

    public void trackEquipmentArchived() {
        if (mixpanelAPI == null) return;
        JSONObject props = getDefaultProps();
        mixpanelAPI.track("Equipment Archived", props);
        mixpanelAPI.flush();
    }

    public void trackQuestionnaireAccess(String serialNumber, String vehicleNumber, String reportType) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("serial_number", serialNumber);
            props.put("vehicle_number", vehicleNumber);
            props.put("report_type", reportType);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        // No flush follows, so this event stays in the Mixpanel queue until a later flush, such as
        // the one the next tracker call makes.
        mixpanelAPI.track("Questionnaire Access", props);
    }

    public void trackCompleteDAR() {
        if (mixpanelAPI == null) return;
        JSONObject props = getDefaultProps();
        mixpanelAPI.track("complete DAR", props);
        mixpanelAPI.flush();
    }

    /**
     * Counts reports asynchronously in two nested steps, the total by status first and then the
     * new ones. The event is sent only inside the innermost success callback, so nothing is
     * tracked unless both counts call onSuccess. The profile is read when that callback runs, not
     * when this method is called, and it must be non-null then because its brand and country are
     * read directly.
     */
    public void trackQuestionnaireSubmit(final Context context, final String serialNumber, final String vehicleNumber,
                                         final String reportType, final long startTimeEditingDAR) {
        if (mixpanelAPI == null) return;

        final ProviderFacade contentProviderService = ProviderFacade.getInstance();
        contentProviderService.countReportsByStatus(context, new ProviderFacade.SuccessCallback<Integer>() {
            @Override
            public void onSuccess(final Integer totalReportsNumber) {
                contentProviderService.countNewReports(context, new ProviderFacade.SuccessCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer newReportsNumber) {
                        Calendar calendar = Calendar.getInstance();
                        Profile currentProfile = SessionDataManager.getInstance().getCurrentProfile();
                        // The default props already hold "brand". The put below replaces it with
                        // the dealer brand of the profile read just above.
                        JSONObject props = getDefaultProps();
                        // Each time is truncated to whole minutes before subtracting, so the
                        // result counts minute boundaries crossed. For example, a start at 659999
                        // ms gives 10 and a now of 660000 ms gives 11, so a single millisecond
                        // reports as 1 minute.
                        long nowMinutes = calendar.getTimeInMillis() / 60000L;
                        long startTimeMinutes = startTimeEditingDAR / 60000L;
                        // Gives whole minutes as now minus start, so a start time in the past
                        // comes out positive. Example: start at 600000 ms (10 min) and now at
                        // 1500000 ms (25 min) gives 15.
                        long diffTime = nowMinutes - startTimeMinutes;
                        try {
                            props.put("serial_number", serialNumber);
                            props.put("vehicle_number", vehicleNumber);
                            props.put("report_type", reportType);
                            props.put("brand", currentProfile.getDealerBrand());
                            props.put("numOfNewItems", newReportsNumber);
                            props.put("totalNumOfAllItems", totalReportsNumber);
                            props.put("region", currentProfile.getCountry());
                            props.put("timeElapsed", diffTime);
                        } catch (JSONException e) {
                            Logger.logException(e);
                        }
                        mixpanelAPI.track("Questionnaire Submit", props);
                        mixpanelAPI.flush();
                    }
                });
            }
        });
    }

    /**
     * The caller supplies the counts here, unlike trackQuestionnaireSubmit, which queries them
     * itself. They are sent as JSON integers.
     */
    public void trackSummaryEnter(int newReportsNumber, int totalReportsNumber, int inProgressReportsNumber) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("numOfNewItems", newReportsNumber);
            props.put("totalNumOfAllItems", totalReportsNumber);
            props.put("numOfInProgressItems", inProgressReportsNumber);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Summary Enter", props);
        mixpanelAPI.flush();
    }

    /**
     * The message text is sent in full under textString.
     */
    public void trackNotifyServiceTeam(String message) {
        if (mixpanelAPI == null) return;

        JSONObject props = getDefaultProps();
        try {
            props.put("textString", message);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Notify Service Team", props);
        mixpanelAPI.flush();
    }

    /**
     * sectionTitle is added to the default user and brand keys and sent as given.
     */
    public void trackFinalizeDAR(String sectionTitle) {
        if (mixpanelAPI == null) return;
        JSONObject props = getDefaultProps();

        try {
            props.put("sectionTitle", sectionTitle);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        mixpanelAPI.track("Finalize DAR shortcut", props);
        mixpanelAPI.flush();
    }

    /**
     * Reads the current profile on every call, so these keys follow profile switches even though
     * the id set by identify stays fixed. With no profile the object is empty. A null user id or
     * brand leaves that key out, because put removes a key when the value is null.
     */
    private JSONObject getDefaultProps() {
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        JSONObject props = new JSONObject();
        try {
            if(profile != null) {
                props.put("userID", profile.getUserId());
                props.put("brand", profile.getDealerBrand());
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return props;
    }
}
