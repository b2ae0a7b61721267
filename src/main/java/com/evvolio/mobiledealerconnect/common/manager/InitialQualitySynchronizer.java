/*
 * Downloads a dealer's active or archived equipment from the remote API and reconciles it with
 * local storage through ProviderFacade: first the survey record, then equipment with its PIPs and
 * product order specs, then reports, and finally questionnaire templates with their report labels.
 * It also reads already-stored data back into a Survey tree, and rebuilds one Questionnaire from
 * stored sections, questions and answers. Every method is static and asynchronous: each step
 * starts the next one from its success callback, and failures go back to the caller's listener.
 * The static fields mStatus, mReportType and mHandler carry state between steps. readSurvey sets
 * all three, so it must run before any path that posts to mHandler or reads mStatus.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.SurveyUtils;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.EquipmentPipsDetailResponse;
import com.evvolio.mobiledealerconnect.common.model.survey.EquipmentsPipsResponse;
import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersReport;
import com.evvolio.mobiledealerconnect.common.model.survey.Pip;
import com.evvolio.mobiledealerconnect.common.model.survey.ProductOrderSpec;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireReportLabel;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireTemplate;
import com.evvolio.mobiledealerconnect.common.model.survey.SingleSurvey;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.request.SurveyRequest;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class InitialQualitySynchronizer {

    /**
     * Handler that follow-up database steps are posted to. readSurvey sets it, and syncSurvey,
     * syncPips and syncQuestionnaireTemplate reuse it, so those paths depend on a prior readSurvey
     * call.
     */
    static Handler mHandler;

    /**
     * Facade instance taken once when the class loads. It is shared by every static method for all
     * storage reads and writes.
     */
    private static ProviderFacade mContentProviderService = ProviderFacade.getInstance();

    /**
     * Selects the flow: 0 for active equipment, 1 for archived. It decides which endpoint
     * readSurvey enqueues and which timestamp syncSurvey stamps, and it is sent with the
     * questionnaire template request.
     */
    private static int mStatus;
    /**
     * Report type kept between calls. readSurveySynchronizedFromDB stores it and then reads it
     * back from here inside its callback when filtering stored equipment.
     */
    private static String mReportType;
    /**
     * Log key shared by every progress message of the synchronization chain, so a whole run can be
     * followed under one tag.
     */
    static String TAG_SYNC_SURVEY = "syncsurvey";

    /**
     * Entry point of a full synchronization. It records status, report type and handler in the
     * static fields, builds one callback per flow, and enqueues the request that mStatus selects.
     * Each callback cleans stored equipment for the dealer's survey and then posts syncSurvey,
     * with active set to true for the active flow and false for the archived flow. A network
     * failure of either kind goes straight to listener.onOperationFailed.
     */
    public static void readSurvey(final InitialQualityManager.OnInitialQualityManagerListener<Survey> listener, final Context context,  int status , Handler handler, String reportType) {
        InitialQualitySynchronizer.mStatus = status;
        InitialQualitySynchronizer.mReportType = reportType;
        InitialQualitySynchronizer.mHandler = handler;
        // Read once here and captured by both callbacks as the key for loadSurveyById. A profile
        // switch while the request runs therefore does not change which survey is cleaned.
        final String dealerBrandID = SessionDataManager.getInstance().getCurrentProfile().getDealerBrandId();


            // Handles the active-equipment response. Stored equipment is cleaned through
            // removeSurveyEquipments before syncSurvey runs with active true.
            final SurveyRequest.SurveyCallback<Survey> callbackNetSurvey = new SurveyRequest.SurveyCallback<Survey>(mHandler) {

                @Override
                public void getSurveyTaskPerformed(final Survey netSurvey) {
                    // Equipment list of the downloaded survey. In the EMEA case it is passed to
                    // removeExtraReports before anything is stored.
                    List<Equipment> equipments = netSurvey.getEquipments();

                    // For the EMEA region the extra reports are removed
                    if (SurveyManager.getInstance().isRegionEmea()){
                        SurveyUtils.removeExtraReports(equipments);
                    }

                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Active Equipment received");

                    // Cleanup only happens when a stored survey with a non-null id exists. With no
                    // stored survey, or one without an id, the callback skips straight to
                    // syncSurvey.
                    mContentProviderService.loadSurveyById(context, dealerBrandID, new ProviderFacade.SuccessCallback<Survey>(){
                        @Override
                        public void onSuccess(Survey data) {
                            if (data != null && data.getId() != null) {
                                mContentProviderService.loadSurveyEquipments(context, data,  new ProviderFacade.SuccessCallback<List<Equipment>>(){
                                    @Override
                                    public void onSuccess(List<Equipment> data) {
                                        // Gets the stored equipment together with the downloaded
                                        // survey, so stored rows can be compared against what the
                                        // network now returns before reconciliation starts.
                                        SurveyUtils.removeSurveyEquipments(data, netSurvey, context);

                                        // Posting to mHandler runs syncSurvey on the handler's
                                        // thread rather than inside the storage callback.
                                        mHandler.post(() -> syncSurvey(netSurvey, listener, context, true));
                                    }
                                });
                            }else{
                                mHandler.post(() -> syncSurvey(netSurvey, listener, context, true));
                            }
                        }
                    });

                }

                @Override
                public void getSurveyFailed(int responseCode, Exception error) {
                    listener.onOperationFailed();
                }

                @Override
                public void getSurveyFailed(String statusMessage) {
                    listener.onOperationFailed();
                }
            };

            // Handles the archived-equipment response. Unlike the active callback, it applies no
            // EMEA report filter, loads equipment through loadSurveyEquipmentsAlt, and runs
            // syncSurvey with active false.
            final SurveyRequest.SurveyCallback<Survey> callbackNetSurveyList = new SurveyRequest.SurveyCallback<Survey>(mHandler) {

                @Override
                public void getSurveyTaskPerformed(final Survey netSurvey) {

                    Logger.logKeyValue(TAG_SYNC_SURVEY, "ArchivedEquipmentReceived");

                    mContentProviderService.loadSurveyById(context, dealerBrandID, new ProviderFacade.SuccessCallback<Survey>(){
                        @Override
                        public void onSuccess(Survey data) {
                            if (data != null && data.getId() != null) {
                                mContentProviderService.loadSurveyEquipmentsAlt(context, data, new ProviderFacade.SuccessCallback<List<Equipment>>() {
                                    @Override
                                    public void onSuccess(List<Equipment> data) {
                                        // removeEquipments reports completion through its own
                                        // callback. syncSurvey is posted only from there, so
                                        // reconciliation never starts before the removal finishes.
                                        SurveyUtils.removeEquipments(context, data, (result) -> mHandler.post(() -> syncSurvey(netSurvey, listener, context, false)));
                                    }
                                });
                            }else{
                                // No stored survey with an id: nothing to clean, so the archived
                                // sync starts at once.
                                mHandler.post(() -> syncSurvey(netSurvey, listener, context, false));
                            }
                        }
                    });
                }

                @Override
                public void getSurveyFailed(int responseCode, Exception error) {
                    listener.onOperationFailed();
                }

                @Override
                public void getSurveyFailed(String statusMessage) {
                    listener.onOperationFailed();
                }
            };

            // 0: active equipments, 1: archived equipments
            if (InitialQualitySynchronizer.mStatus == 0){
                ApiClientFactory.getInstance().enqueueActiveEquipment(callbackNetSurvey);
            }
            else if (InitialQualitySynchronizer.mStatus == 1){
                ApiClientFactory.getInstance().enqueueArchivedEquipment(callbackNetSurveyList);
            }

    }

    /**
     * Reconciles the survey record itself, then hands off to syncEquipments. If no survey is
     * stored, it gives the downloaded one a new UUID, the current dealer brand id and a timestamp,
     * and inserts it. If one is stored and the download carries equipment, it stamps and updates
     * the stored survey. In both cases the downloaded equipment is copied onto the resulting
     * survey before syncEquipments runs. If one is stored but the download has no equipment, the
     * stored survey is re-read and returned unchanged.
     */
    private static void syncSurvey(final Survey surveyToSynchronize, final InitialQualityManager.OnInitialQualityManagerListener<Survey> listener,
                                   final Context context, boolean active) {
        String dealerBrandId = SessionDataManager.getInstance().getCurrentProfile().getDealerBrandId();

        // Used only after the insert in the no-stored-survey branch. It expects at least one saved
        // survey back and continues with the first one; an empty or null result is reported as a
        // failure.
        final ProviderFacade.FailableCallback listenerDB = new ProviderFacade.FailableCallback<List<Survey>>() {
            @Override
            public void onSuccess(List<Survey> surveysFromDb) {
                if (AppUtils.hasElements(surveysFromDb) && surveysFromDb.size() > 0) {
                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Survey is now into DB. Ready to synchronize equipments.");
                    Survey surveyFromDb = surveysFromDb.get(0);
                    // The saved survey carries the stored id, while the equipment comes from the
                    // download. syncEquipments needs both to tag each equipment with the survey
                    // id.
                    surveyFromDb.setEquipments(surveyToSynchronize.getEquipments());
                    syncEquipments(surveyFromDb,  new InitialQualityManager.OnInitialQualityManagerListener<Survey>() {
                        @Override
                        public void onOperationFailed() {

                            listener.onOperationFailed();
                        }

                        @Override
                        public void onOperationPerformed(Survey responseMessage) {
                            if (listener != null) {
                                listener.onOperationPerformed(responseMessage);
                            }
                        }
                    },context, active);
                } else {
                    Logger.logKeyValue(TAG_SYNC_SURVEY, "No survey profile found. It's an error");
                    if (listener != null) {
                        listener.onOperationFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onOperationFailed();
                }
            }
        };

        Logger.logKeyValue(TAG_SYNC_SURVEY, "Start reading survey from DB");

        readSurveyForCurrentUser(context, new InitialQualityManager.OnInitialQualityManagerListener<Survey>() {
            @Override
            public void onOperationPerformed(Survey responseMessage) {
                // Timestamp in whole seconds. The current time in milliseconds is divided by 1000,
                // so 12,345 ms becomes 12.
                long timeInMillis = new GregorianCalendar().getTimeInMillis() / 1000;

                Logger.logKeyValue(TAG_SYNC_SURVEY, "Read survey from DB completed");

                if (responseMessage == null) {
                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Survey not found into DB. Ready to insert it");
                    // A fresh random UUID becomes the local survey id. syncEquipments later stamps
                    // every equipment with it through setToSurvey.
                    String uuidSurvey = UUID.randomUUID().toString();
                    surveyToSynchronize.setId(uuidSurvey);
                    // Stored with the same dealer brand id that the reads in this class pass to
                    // loadSurveyById.
                    surveyToSynchronize.setUserProfileId(dealerBrandId);

                    // Only the timestamp of the flow being synced changes. An active sync leaves
                    // the archived timestamp untouched, and an archived sync leaves the active
                    // one.
                    if (InitialQualitySynchronizer.mStatus == 0) {
                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Updating timestamp for active: " + timeInMillis);
                        surveyToSynchronize.setActiveTimeStamp(timeInMillis);
                    } else if (InitialQualitySynchronizer.mStatus == 1) {
                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Updating timestamp for archived: " + timeInMillis);
                        surveyToSynchronize.setArchivedTimeStamp(timeInMillis);
                    }
                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Start insert survey into DB");
                    mContentProviderService.saveSurvey(context, listenerDB, surveyToSynchronize);

                } else {
                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Survey found into DB.");
                    // A stored survey is updated only when the download brought equipment.
                    if (AppUtils.hasElements(surveyToSynchronize.getEquipments())) {
                        Logger.logKeyValue(TAG_SYNC_SURVEY, "New equipments found. Ready to insert them");
                        if (InitialQualitySynchronizer.mStatus == 0) {
                            Logger.logKeyValue(TAG_SYNC_SURVEY, "Updating timestamp for active: " + timeInMillis);
                            responseMessage.setActiveTimeStamp(timeInMillis);
                        } else if (InitialQualitySynchronizer.mStatus == 1) {
                            Logger.logKeyValue(TAG_SYNC_SURVEY, "Updating timestamp for archived: " + timeInMillis);
                            responseMessage.setArchivedTimeStamp(timeInMillis);
                        }

                        // Writes the stored survey with its new timestamp. The survey returned on
                        // success then receives the downloaded equipment and is passed to
                        // syncEquipments.
                        mContentProviderService.updateSurvey(context, new ProviderFacade.ResultCallback<Survey>() {
                            @Override
                            public void onSuccess(Survey data) {
                                Logger.logKeyValue(TAG_SYNC_SURVEY, "Ready to synchronize equipments");
                                data.setEquipments(surveyToSynchronize.getEquipments());

                                syncEquipments(data, new InitialQualityManager.OnInitialQualityManagerListener<Survey>() {
                                    @Override
                                    public void onOperationFailed() {
                                        if (listener != null) {
                                            listener.onOperationFailed();
                                        }
                                    }

                                    @Override
                                    public void onOperationPerformed(Survey data) {
                                        listener.onOperationPerformed(data);
                                    }
                                },context, active);

                            }

                            @Override
                            public void onFailed() {
                                if (listener != null) {
                                    listener.onOperationFailed();
                                }
                            }
                        }, responseMessage);


                    } else {
                        // Nothing new arrived, so no equipment, report or questionnaire
                        // reconciliation runs. The listener gets the stored survey from a fresh
                        // read.
                        Logger.logKeyValue(TAG_SYNC_SURVEY, "No new equipments with the current timestamp.");
                        readSurveyForCurrentUser(context, listener, mHandler);
                    }
                }
            }

            @Override
            public void onOperationFailed() {
                listener.onOperationFailed();
            }
        }, mHandler);
    }



    /**
     * Posts a lookup of the current dealer's stored survey to the given handler and passes the
     * result to the listener. The dealer brand id is read when the runnable runs, not when this
     * method is called. Whatever loadSurveyById delivers, including null, goes to
     * onOperationPerformed; this method never calls onOperationFailed.
     */
    public static void readSurveyForCurrentUser(final Context context, final InitialQualityManager.OnInitialQualityManagerListener<Survey> listener, Handler handler) {
        handler.post(() -> {
            final String dealerBrandId = SessionDataManager.getInstance().getCurrentProfile().getDealerBrandId();
            mContentProviderService.loadSurveyById(context, dealerBrandId, new ProviderFacade.SuccessCallback<Survey>() {
                @Override
                public void onSuccess(Survey data) {
                    listener.onOperationPerformed(data);
                }
            });
        });
    }

    /**
     * Rebuilds a survey from storage alone, without any network call. It loads the stored survey,
     * then its equipment filtered by the given status and the stored report type. It attaches
     * stored PIPs and product specs, loads the reports, and finishes through synchronizeComplete
     * with synchronize false, so no questionnaire download happens. A missing survey reaches the
     * listener as null, and a survey with no matching equipment is returned as loaded.
     */
    public static void readSurveySynchronizedFromDB(final InitialQualityManager.OnInitialQualityManagerListener<Survey> listener, final int status,
                                                    String reportType, final Context context, Handler handler, final  boolean ready) {

        final String dealerBrandId = SessionDataManager.getInstance().getCurrentProfile().getDealerBrandId();
        // The report type goes into the static field; the equipment query below reads it from
        // there.
        InitialQualitySynchronizer.mReportType = reportType;

        handler.post(new Runnable() {
            @Override
            public void run() {
                mContentProviderService.loadSurveyById(context, dealerBrandId, new ProviderFacade.SuccessCallback<Survey>() {
                    @Override
                    public void onSuccess(final Survey surveyFromDB) {

                        if (surveyFromDB != null) {
                            // Filters with the status argument of this call, not the static
                            // mStatus set by readSurvey.
                            mContentProviderService.loadSurveyEquipment(context, surveyFromDB.getId(), status, mReportType, new ProviderFacade.SuccessCallback<List<Equipment>>() {
                                @Override
                                public void onSuccess(final List<Equipment> equipmentsFromDB) {
                                    if (AppUtils.hasElements(equipmentsFromDB)) {
                                        // bindPIPS runs synchronously, so each equipment already
                                        // has its PIPs and specs when the reports arrive.
                                        bindPIPS(equipmentsFromDB, context);
                                        mContentProviderService.loadEquipmentReports(context, equipmentsFromDB, new ProviderFacade.SuccessCallback<List<SurveyReport>>() {
                                            @Override
                                            public void onSuccess(List<SurveyReport> reportsSynchronized) {
                                                // synchronize false makes synchronizeComplete hand
                                                // the survey straight to the listener instead of
                                                // downloading questionnaire templates.
                                                synchronizeComplete(surveyFromDB, reportsSynchronized, equipmentsFromDB, listener, context, false);
                                            }
                                        }, ready);
                                    } else {
                                        listener.onOperationPerformed(surveyFromDB);
                                    }
                                }
                            }, true);
                        } else {
                            listener.onOperationPerformed(surveyFromDB);
                        }
                    }
                });
            }
        });
    }

    /**
     * Attaches stored PIPs and product order specs to each equipment, matched by vehicle number.
     * The find calls return lists directly rather than through callbacks. A value is set only when
     * the lookup returns elements, so an equipment with nothing stored keeps whatever PIPs or
     * specs it already held.
     */
    private static void bindPIPS(List<Equipment> equipments, Context context) {

        for (Equipment equipment : equipments) {
            List<Pip> pips = mContentProviderService.findPips(context, equipment.getVehicleNumber());
            List<ProductOrderSpec> productOrderSpecs = mContentProviderService.findProductOrderSpecs(context, equipment.getVehicleNumber());

            if (AppUtils.hasElements(pips)) {
                equipment.setPips(pips);
            }

            if (AppUtils.hasElements(productOrderSpecs)) {
                equipment.setProductSpecs(productOrderSpecs);
            }
        }
    }

    /**
     * Adds one equipment found online to the dealer's stored survey. It runs it through
     * syncEquipments as a one-element list and passes null for active. With active null,
     * syncReports deletes no stored reports at all. If no survey is stored, it fails before
     * touching equipment.
     */
    public static void addOnlineFoundEquipment(final SingleSurvey singleSurvey, final InitialQualityManager.OnInitialQualityManagerListener<Survey> listener, final Context context) {
        final String dealerBrandId = SessionDataManager.getInstance().getCurrentProfile().getDealerBrandId();
        ProviderFacade.getInstance().loadSurveyById(context, dealerBrandId, new ProviderFacade.SuccessCallback<Survey>() {
            @Override
            public void onSuccess(Survey data) {
                if (data == null) {
                    if (listener != null) {
                        listener.onOperationFailed();
                    }
                    return;
                }
                List<Equipment> equipments = new ArrayList<>();
                equipments.add(singleSurvey.getEquipment());
                // Replaces the stored survey's equipment list, so only this equipment takes part
                // in the reconciliation that follows.
                data.setEquipments(equipments);
                syncEquipments(data, listener, context, null);
            }
        });
    }

    /**
     * Splits the survey's equipment into updates and inserts by comparing vehicle numbers with all
     * stored equipment. It updates the matches and inserts the rest (inserting also syncs PIPs and
     * product specs), then passes the combined result to syncReports. For example, downloaded A, B
     * and C against stored A and D gives update [A] and insert [B, C]; D is left as it is. When
     * nothing is stored and nothing is downloaded, the listener gets the survey directly and
     * report sync is skipped.
     */
    private static void syncEquipments(Survey surveyToSynchronize,  final InitialQualityManager.OnInitialQualityManagerListener<Survey> listener, final Context context, final Boolean active) {

        final HashMap<String, Equipment> mapEquipmentsFromNetwork = new HashMap<>();
        if (AppUtils.hasElements(surveyToSynchronize.getEquipments())) {
            for (Equipment equipment : surveyToSynchronize.getEquipments()) {
                // Every equipment is tied to the survey id before being keyed. If two share a
                // vehicle number, the later one in the list replaces the earlier one in the map.
                equipment.setToSurvey(surveyToSynchronize.getId());
                mapEquipmentsFromNetwork.put(equipment.getVehicleNumber(), equipment);
            }
        }


        Logger.logKeyValue(TAG_SYNC_SURVEY, "Start reading equipments from DB");
        mContentProviderService.loadAllEquipment(context, new ProviderFacade.SuccessCallback<List<Equipment>>() {
            @Override
            public void onSuccess(List<Equipment> equipmentsFromDB) {
                Logger.logKeyValue(TAG_SYNC_SURVEY, "Reading equipments from DB finished");

                final List<Equipment> updateEquipments = new ArrayList<>();
                final List<Equipment> insertEquipments = new ArrayList<>();

                if (AppUtils.hasElements(equipmentsFromDB)) {

                    for (Equipment equipmentFromDB : equipmentsFromDB) {
                        if (mapEquipmentsFromNetwork.containsKey(equipmentFromDB.getVehicleNumber())) {
                            Equipment toUpdate = mapEquipmentsFromNetwork.get(equipmentFromDB.getVehicleNumber());
                            updateEquipments.add(toUpdate);
                            // Removing each matched key leaves only unmatched equipment in the
                            // map. Those remaining values are exactly the inserts collected below.
                            mapEquipmentsFromNetwork.remove(toUpdate.getVehicleNumber());
                        }
                    }

                    for (Equipment insert : mapEquipmentsFromNetwork.values()) {
                        if (insert != null) {
                            insertEquipments.add(insert);
                        }
                    }
                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Start update equipments from db with new informations");
                    // Runs even when updateEquipments is empty, which happens when rows are stored
                    // but none match a downloaded vehicle number.
                    mContentProviderService.updateEquipments(context, new ProviderFacade.ResultCallback<List<Equipment>>() {
                        @Override
                        public void onSuccess(final List<Equipment> equipmentsUpdated) {
                            Logger.logKeyValue(TAG_SYNC_SURVEY, "Updating equipments complete.");
                            Logger.logKeyValue(TAG_SYNC_SURVEY, "Start insert new equipments into DB.");
                            // INSERT Process
                            insertEquipments(context, new ProviderFacade.FailableCallback<List<Equipment>>() {
                                @Override
                                public void onFailed() {
                                    listener.onOperationFailed();
                                }

                                @Override
                                public void onSuccess(List<Equipment> insertEquipments) {

                                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Insert equipments into DB complete.");

                                    // Combined list, updated equipment first and inserted
                                    // equipment after. It drives the stored-report lookup in
                                    // syncReports and becomes the survey's equipment in
                                    // synchronizeComplete.
                                    List<Equipment> equipmentsSynchronized = new ArrayList<>();

                                    if (AppUtils.hasElements(equipmentsUpdated)) {
                                        for (Equipment equipment : equipmentsUpdated) {
                                            equipmentsSynchronized.add(equipment);
                                        }
                                    }

                                    if (AppUtils.hasElements(insertEquipments)) {
                                        for (Equipment equipment : insertEquipments) {
                                            equipmentsSynchronized.add(equipment);
                                        }
                                    }
                                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Ready to synchronize reports.");
                                    syncReports(context, surveyToSynchronize, equipmentsSynchronized, listener, active);
                                }
                            }, insertEquipments);

                        }

                        @Override
                        public void onFailed() {
                            listener.onOperationFailed();
                        }
                    }, updateEquipments);

                } else {

                    // No equipments into DB. Ready to insert it
                    Logger.logKeyValue(TAG_SYNC_SURVEY, "No equipments founds into DB. Ready to insert them");

                    for (Equipment insert : mapEquipmentsFromNetwork.values()) {
                        if (insert != null) {
                            insertEquipments.add(insert);
                        }
                    }

                    // With no stored equipment and nothing downloaded, report and questionnaire
                    // sync are skipped and the survey is returned as it is.
                    if(AppUtils.hasElements(insertEquipments)){
                        insertEquipments(context, new ProviderFacade.FailableCallback<List<Equipment>>() {
                            @Override
                            public void onFailed() {
                                listener.onOperationFailed();
                            }

                            @Override
                            public void onSuccess(List<Equipment> insertEquipments) {
                                Logger.logKeyValue(TAG_SYNC_SURVEY, "Insert equipments into DB complete.");
                                Logger.logKeyValue(TAG_SYNC_SURVEY, "Ready to synchronize reports.");
                                syncReports(context, surveyToSynchronize, insertEquipments, listener,active);
                            }
                        }, insertEquipments);
                    }else{
                        listener.onOperationPerformed(surveyToSynchronize);
                    }

                }
            }
        });
    }

    /**
     * Reconciles reports of the downloaded equipment against the reports stored for the
     * synchronized equipment, matched by report id. It sorts stored reports into update or delete,
     * and leftover downloaded reports into insert. Drafts are reset to new whether updated or
     * inserted. Deletions complete before insertAndUpdateReports starts. isInProgress carries the
     * active flag: true for active, false for archived, null from addOnlineFoundEquipment.
     */
    private static void syncReports(final Context context, final Survey surveyToSynchronize, final List<Equipment> equipmentsSynchronized,
                                    final InitialQualityManager.OnInitialQualityManagerListener<Survey> listener, final Boolean isInProgress) {

        final List<SurveyReport> updateReport = new ArrayList<>();
        final List<SurveyReport> insertReport = new ArrayList<>();
        final List<SurveyReport> deleteReport = new ArrayList<>();
        final HashMap<String, SurveyReport> mapReportsToSynchronize = new HashMap<>();

        // Iterates the survey's downloaded equipment, which syncSurvey or addOnlineFoundEquipment
        // copied onto it. Null equipment and equipment without reports are skipped.
        for (Equipment equipment : surveyToSynchronize.getEquipments()) {
            if (equipment != null && AppUtils.hasElements(equipment.getReports())) {
                for (int i = 0; i < equipment.getReports().size(); i++) {
                    SurveyReport report = equipment.getReports().get(i);
                    if (report != null) {
                        report.setToEquipment(equipment.getVehicleNumber());
                        // Position is the index within the equipment's report list, so the third
                        // report gets 2. The vehicle number links each report back to its
                        // equipment for the grouping in synchronizeComplete.
                        report.setPosition(i);
                        // Keyed by report id. A report id repeated across the downloaded equipment
                        // keeps only its last occurrence.
                        mapReportsToSynchronize.put(report.getReportID(), report);
                    }
                }
            }
        }
        Logger.logKeyValue(TAG_SYNC_SURVEY, "Start reading reports from DB.");
        readReportsFromEquipments(context, equipmentsSynchronized, new InitialQualityManager.OnInitialQualityManagerListener<List<SurveyReport>>() {
            @Override
            public void onOperationFailed() {
                listener.onOperationFailed();
            }

            @Override
            public void onOperationPerformed(List<SurveyReport> reportsFromDB) {

                Logger.logKeyValue(TAG_SYNC_SURVEY, "Reading reports from DB complete.");

                if (AppUtils.hasElements(reportsFromDB)) {
                    for (SurveyReport reportFromDb : reportsFromDB) {
                        if (mapReportsToSynchronize.containsKey(reportFromDb.getReportID())) {
                            SurveyReport reportToSynchronizes = mapReportsToSynchronize.get(reportFromDb.getReportID());

                            // Reset status from draft to new
                            if(reportToSynchronizes.getStatus() == SurveyReport.STATUS_DRAFT){
                                reportToSynchronizes.setStatus(SurveyReport.STATUS_NEW);
                            }

                            updateReport.add(reportToSynchronizes);
                            // Removing matched ids leaves only never-stored reports in the map,
                            // and those become the inserts below.
                            mapReportsToSynchronize.remove(reportFromDb.getReportID());
                        } else {
                            // Report no longer received from the network: remove it from the DB
                            if(isInProgress != null
                                    && isInProgress
                                    && (reportFromDb.getStatus() != SurveyReport.STATUS_OFFLINE_SUBMITTED
                                    && reportFromDb.getStatus() != SurveyReport.STATUS_SUBMITTED )){
                                deleteReport.add(reportFromDb);
                            }else if(isInProgress != null
                                    && !isInProgress
                                    && (reportFromDb.getStatus() == SurveyReport.STATUS_OFFLINE_SUBMITTED
                                    || reportFromDb.getStatus() == SurveyReport.STATUS_SUBMITTED)) {
                                deleteReport.add(reportFromDb);
                            }



                        }
                    }
                }

                // Whatever is left in the map was never stored, so every remaining report is
                // inserted.
                if (AppUtils.hasElements(mapReportsToSynchronize.values())) {
                    for (SurveyReport report : mapReportsToSynchronize.values()) {

                        // Reset status from draft to new
                        if(report.getStatus() == SurveyReport.STATUS_DRAFT){
                            report.setStatus(SurveyReport.STATUS_NEW);
                        }

                        insertReport.add(report);
                    }
                }


                Logger.logKeyValue(TAG_SYNC_SURVEY, "Starting update reports from DB.");
                // Deletion happens first when there is anything to delete. The IntCallback has
                // only a success path, so insert and update continue from its onSuccess.
                if(deleteReport.isEmpty()){
                    insertAndUpdateReports(context, surveyToSynchronize, updateReport, insertReport, equipmentsSynchronized, listener);
                }else{
                    mContentProviderService.deleteReports(context, deleteReport, new ProviderFacade.IntCallback() {
                        @Override
                        public void onSuccess(int numberOfReportsRemove) {
                            insertAndUpdateReports(context, surveyToSynchronize, updateReport, insertReport, equipmentsSynchronized, listener);
                        }
                    });
                }


            }
        });
    }

    /**
     * Writes the update list through submitSurveyReports, then the insert list through
     * saveSurveyReports, one after the other. synchronizeComplete receives the updated and
     * inserted reports concatenated, with synchronize true so questionnaire templates are
     * downloaded next. If there is nothing to update, only the insert runs and its result alone is
     * passed on. Any failed write goes to listener.onOperationFailed.
     */
    private static void insertAndUpdateReports(Context context, Survey synchronizedSurvey, List<SurveyReport> updateReport, List<SurveyReport> insertReport,
                                               List<Equipment> equipmentsSynchronized, InitialQualityManager.OnInitialQualityManagerListener<Survey> listener) {
        // Update reports from DB
        if (AppUtils.hasElements(updateReport)) {
            mContentProviderService.submitSurveyReports(context, new ProviderFacade.ResultCallback<List<SurveyReport>>() {
                @Override
                public void onSuccess(List<SurveyReport> updatedReports) {
                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Updating reports from DB complete.");
                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Starting insert new reports into DB.");
                    // Insert reports into DB
                    mContentProviderService.saveSurveyReports(context, new ProviderFacade.FailableCallback<List<SurveyReport>>() {
                        @Override
                        public void onSuccess(List<SurveyReport> insertedReports) {
                            Logger.logKeyValue(TAG_SYNC_SURVEY, "Insert reports into DB complete.");
                            List<SurveyReport> currentReports = new ArrayList<>();

                            if (AppUtils.hasElements(updatedReports)) {
                                currentReports.addAll(updatedReports);
                            }

                            if (AppUtils.hasElements(insertedReports)) {
                                currentReports.addAll(insertedReports);
                            }

                            synchronizeComplete(synchronizedSurvey, currentReports, equipmentsSynchronized, listener, context, true);
                        }

                        @Override
                        public void onFailed() {
                            listener.onOperationFailed();
                        }
                    }, insertReport);
                }

                @Override
                public void onFailed() {
                    listener.onOperationFailed();
                }
            }, updateReport);
        } else {
            Logger.logKeyValue(TAG_SYNC_SURVEY, "No reports needs to update from DB.");
            Logger.logKeyValue(TAG_SYNC_SURVEY, "Starting insert new reports into DB.");
            // Insert reports into DB
            mContentProviderService.saveSurveyReports(context, new ProviderFacade.FailableCallback<List<SurveyReport>>() {
                @Override
                public void onSuccess(List<SurveyReport> insertedReports) {

                    synchronizeComplete(synchronizedSurvey, insertedReports, equipmentsSynchronized, listener, context, true);

                }

                @Override
                public void onFailed() {
                    listener.onOperationFailed();
                }
            }, insertReport);
        }
    }

    /**
     * Groups reports by the vehicle number held in getToEquipment and gives each synchronized
     * equipment its group. It then puts the equipment on the survey. For example, reports r1 and
     * r2 for vehicle V and r3 for W leave V with [r1, r2] and W with [r3]. With synchronize true
     * it continues to syncQuestionnaireTemplate; otherwise it hands the survey to the listener.
     * With no synchronized equipment, the survey's equipment is set to null, and the synchronize
     * path then reports failure because syncQuestionnaireTemplate needs equipment.
     */
    private static void synchronizeComplete(Survey surveyToSynchronize, List<SurveyReport> reportsSynchronized, List<Equipment> equipmentsSynchronized,
                                            InitialQualityManager.OnInitialQualityManagerListener<Survey> listener, Context context, boolean synchronize) {
        HashMap<String, List<SurveyReport>> reportsByEquipmentId = new HashMap<>();
        Logger.logKeyValue(TAG_SYNC_SURVEY, "Starting creating Survey object synchronized.");
        // Set reports to each equipment and add the synchronized equipments to the current survey object.
        if (AppUtils.hasElements(equipmentsSynchronized)) {
            if (AppUtils.hasElements(reportsSynchronized)) {
                // Collects each equipment's reports into a list keyed by vehicle number, creating
                // the list on first use.
                for (SurveyReport report : reportsSynchronized) {
                    String equipmentId = report.getToEquipment();
                    List<SurveyReport> reportsTemp;
                    if (reportsByEquipmentId.containsKey(equipmentId)) {
                        reportsTemp = reportsByEquipmentId.get(equipmentId);
                    } else {
                        reportsTemp = new ArrayList<>();
                    }
                    reportsTemp.add(report);
                    reportsByEquipmentId.put(equipmentId, reportsTemp);
                }

                for (Equipment equipment : equipmentsSynchronized) {
                    // An equipment with no grouped report receives null, replacing any reports it
                    // held. When there are no reports at all, this loop does not run and each
                    // equipment keeps its existing reports.
                    equipment.setReports(reportsByEquipmentId.get(equipment.getVehicleNumber()));
                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Start synchronize Questionnaire template for equipment " + equipment.getVehicleNumber());
                }
            }

            // The survey now carries the stored or inserted equipment records, not the downloaded
            // list it had before.
            surveyToSynchronize.setEquipments(equipmentsSynchronized);
            if (AppUtils.hasElements(reportsSynchronized)) {
                Logger.logKeyValue(TAG_SYNC_SURVEY, "Survey synchronized with fully information (Survey->Equipment->Reports)");
                Logger.logKeyValue(TAG_SYNC_SURVEY, "Synchronize Survey-> Equipment-> Reports complete.");
                if (synchronize) {
                    syncQuestionnaireTemplate(surveyToSynchronize.getEquipments(), context, listener, surveyToSynchronize);
                } else {
                    listener.onOperationPerformed(surveyToSynchronize);
                }
            } else {
                Logger.logKeyValue(TAG_SYNC_SURVEY, "Survey synchronized with *NO* fully information (Survey->Equipment->NO REPORTS)");
                Logger.logKeyValue(TAG_SYNC_SURVEY, "Synchronize complete.");
                if (synchronize) {
                    syncQuestionnaireTemplate(surveyToSynchronize.getEquipments(), context, listener, surveyToSynchronize);
                } else {
                    listener.onOperationPerformed(surveyToSynchronize);
                }
            }
        } else {
            surveyToSynchronize.setEquipments(null);
            Logger.logKeyValue(TAG_SYNC_SURVEY, "Survey synchronized with *NO* fully information (Survey->NO EQUIPMENTS->NO REPORTS)");
            Logger.logKeyValue(TAG_SYNC_SURVEY, "Synchronize complete.");
            if (synchronize) {
                syncQuestionnaireTemplate(surveyToSynchronize.getEquipments(), context, listener, surveyToSynchronize);
            } else {
                listener.onOperationPerformed(surveyToSynchronize);
            }
        }
    }

    /**
     * Loads the stored reports of the given equipment. With no equipment it passes null, and
     * syncReports treats that as nothing stored, so every downloaded report becomes an insert.
     */
    private static void readReportsFromEquipments(Context context, List<Equipment> equipments, final InitialQualityManager.OnInitialQualityManagerListener<List<SurveyReport>> listenerDB) {
        if (AppUtils.hasElements(equipments)) {
            mContentProviderService.loadEquipmentReports(context, equipments, new ProviderFacade.SuccessCallback<List<SurveyReport>>() {
                @Override
                public void onSuccess(List<SurveyReport> reportsFromDB) {
                    listenerDB.onOperationPerformed(reportsFromDB);
                }
            }, false);
        } else {
            listenerDB.onOperationPerformed(null);
        }
    }

    /**
     * Saves the equipment, then syncs PIPs and product order specs for it, attaching each group to
     * the saved equipment by vehicle number. The listener gets the saved list with those
     * attachments. If saving returns no elements, PIPs and specs are not touched and the listener
     * gets null. Both sync steps receive the input list, so specs are read from the input
     * equipment but attached to the saved records.
     */
    private static void insertEquipments(final Context context, final ProviderFacade.FailableCallback<List<Equipment>> listener, final List<Equipment> equipments) {

        mContentProviderService.saveEquipments(context, new ProviderFacade.FailableCallback<List<Equipment>>() {
            @Override
            public void onFailed() {
                listener.onFailed();
            }

            @Override
            public void onSuccess(List<Equipment> data) {
                if (AppUtils.hasElements(data)) {

                    // Start synchronize PIPS ----> I need the VehicleNumber in order to synchronize step by step
                    syncPips(context, new ProviderFacade.FailableCallback<List<Pip>>() {
                        @Override
                        public void onSuccess(List<Pip> pips) {

                            if (AppUtils.hasElements(pips)) {

                                HashMap<String, List<Pip>> allPipsToInsert = new HashMap<>();
                                List<Pip> pipsToSynchronize;

                                for (Pip pip : pips) {
                                    // Groups PIPs by their equipment id. Ids X, X and Y give {X:
                                    // [p1, p2], Y: [p3]}. Each saved equipment then takes the
                                    // group keyed by its vehicle number.
                                    if (allPipsToInsert.containsKey(pip.getEquipmentID())) {
                                        pipsToSynchronize = allPipsToInsert.get(pip.getEquipmentID());
                                    } else {
                                        pipsToSynchronize = new ArrayList<>();
                                    }

                                    pipsToSynchronize.add(pip);
                                    allPipsToInsert.put(pip.getEquipmentID(), pipsToSynchronize);
                                }

                                for (Equipment equipment : data) {
                                    if (allPipsToInsert.containsKey(equipment.getVehicleNumber())) {
                                        equipment.setPips(allPipsToInsert.get(equipment.getVehicleNumber()));
                                    }
                                }
                            }

                            // Start synchronize ProductOrderSpec
                            insertProductOrderSpecs(context, new ProviderFacade.FailableCallback<List<ProductOrderSpec>>() {
                                @Override
                                public void onSuccess(List<ProductOrderSpec> productOrderSpecs) {
                                    if (AppUtils.hasElements(productOrderSpecs)) {
                                        HashMap<String, List<ProductOrderSpec>> allProductOrderSpec = new HashMap<>();
                                        List<ProductOrderSpec> productOrderSpecReal;

                                        // Same grouping as for PIPs, keyed by the equipment id
                                        // that insertProductOrderSpecs stamped on each spec.
                                        for (ProductOrderSpec productOrderSpec : productOrderSpecs) {
                                            if (allProductOrderSpec.containsKey(productOrderSpec.getEquipmentID())) {
                                                productOrderSpecReal = allProductOrderSpec.get(productOrderSpec.getEquipmentID());
                                            } else {
                                                productOrderSpecReal = new ArrayList<>();
                                            }

                                            productOrderSpecReal.add(productOrderSpec);
                                            allProductOrderSpec.put(productOrderSpec.getEquipmentID(), productOrderSpecReal);
                                        }

                                        for (Equipment equipment : data) {
                                            if (allProductOrderSpec.containsKey(equipment.getVehicleNumber())) {
                                                equipment.setProductSpecs(allProductOrderSpec.get(equipment.getVehicleNumber()));
                                            }
                                        }
                                    }
                                    if (listener != null) {
                                        listener.onSuccess(data);
                                    }

                                }

                                @Override
                                public void onFailed() {
                                    if (listener != null) {
                                        listener.onFailed();
                                    }
                                }
                            }, equipments);
                        }

                        @Override
                        public void onFailed() {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }, equipments);
                } else {
                    listener.onSuccess(null);
                }
            }
        }, equipments);
    }

    /**
     * Requests PIPs for the given equipment and, on the mHandler thread, deletes their stored
     * PIPs. If the response has PIPs, it stamps each with a new UUID and the vehicle number of its
     * equipment, looked up through the response's serial number, and saves them. An empty response
     * still deletes and then reports success with null. Network failures are logged and reported
     * through onFailed.
     */
    private static void syncPips(final Context context, final ProviderFacade.FailableCallback<List<Pip>> listener, final List<Equipment> equipments) {

        ApiClientFactory.getInstance().enqueueEquipmentPips(new SurveyRequest.SurveyCallback<EquipmentsPipsResponse>(mHandler) {
            @Override
            public void getSurveyTaskPerformed(final EquipmentsPipsResponse response) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored PIPs are cleared before the response is examined, so an empty
                        // response leaves these equipment with no stored PIPs.
                        mContentProviderService.deletePips(context, equipments, new ProviderFacade.IntCallback() {

                            @Override
                            public void onSuccess(int data) {
                                if (response != null && AppUtils.hasElements(response.getEquipmentPips())) {
                                    List<EquipmentPipsDetailResponse> pipsList = response.getEquipmentPips();
                                    List<Pip> allPips = new ArrayList<>();
                                    List<Pip> pips;

                                    // Need to relate EquipmentID to SerialNumer to get the pips
                                    HashMap<String, String> linkEquipmentIDToSerialNumber = new HashMap<>();

                                    for(Equipment equipment:equipments){
                                        linkEquipmentIDToSerialNumber.put(equipment.getSerialNumber(), equipment.getVehicleNumber());
                                    }

                                    if (pipsList != null) {
                                        for (EquipmentPipsDetailResponse pipsSynchronized : pipsList) {
                                            if (pipsSynchronized != null) {
                                                pips = pipsSynchronized.getPips();
                                                if (pips != null) {
                                                    for (Pip pip : pips) {
                                                        // PIP ids are regenerated on every sync. That is
                                                        // consistent only because the old rows were deleted
                                                        // first.
                                                        pip.setPipID(UUID.randomUUID().toString());
                                                        // A serial number that matches none of the given
                                                        // equipment yields a null equipment id.
                                                        pip.setEquipmentID(linkEquipmentIDToSerialNumber.get(pipsSynchronized.getSerialNumber()));
                                                        allPips.add(pip);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    mContentProviderService.savePips(context, new ProviderFacade.FailableCallback<List<Pip>>() {
                                        @Override
                                        public void onSuccess(List<Pip> data) {
                                            listener.onSuccess(data);
                                        }

                                        @Override
                                        public void onFailed() {
                                            listener.onFailed();
                                        }
                                    }, allPips);
                                } else {
                                    listener.onSuccess(null);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void getSurveyFailed(String statusMessage) {
                Logger.logKeyValue(TAG_SYNC_SURVEY, "Error download PIPS from Network: " + statusMessage);
                listener.onFailed();
            }

            @Override
            public void getSurveyFailed(int responseCode, Exception error) {
                Logger.logKeyValue(TAG_SYNC_SURVEY, "Error download PIPS from Network: " + String.valueOf(responseCode));
                listener.onFailed();
            }
        }, equipments);
    }

    /**
     * Deletes the stored specs of the given equipment, then collects the specs those equipment
     * carry. It stamps each with the owner's vehicle number and a new UUID, and saves them. When
     * none are carried, it reports success with null after the deletion, so stored specs for these
     * equipment are cleared either way.
     */
    private static void insertProductOrderSpecs(final Context context, final ProviderFacade.FailableCallback<List<ProductOrderSpec>> listener, final List<Equipment> equipments) {
        mContentProviderService.deleteProductOrderSpecs(context, equipments, new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                List<ProductOrderSpec> productOrderSpecForEquipment = new ArrayList<>();
                for (Equipment equipment : equipments) {
                    if (AppUtils.hasElements(equipment.getProductSpecs())) {
                        for (ProductOrderSpec productOrderSpec : equipment.getProductSpecs()) {
                            productOrderSpec.setEquipmentID(equipment.getVehicleNumber());
                            productOrderSpec.setSpecId(UUID.randomUUID().toString());
                            productOrderSpecForEquipment.add(productOrderSpec);
                        }
                    }
                }

                if (AppUtils.hasElements(productOrderSpecForEquipment)) {
                    mContentProviderService.saveProductOrderSpecs(context, new ProviderFacade.FailableCallback<List<ProductOrderSpec>>() {
                        @Override
                        public void onSuccess(List<ProductOrderSpec> data) {
                            listener.onSuccess(data);
                        }

                        @Override
                        public void onFailed() {
                            listener.onFailed();
                        }
                    }, productOrderSpecForEquipment);

                } else {
                    listener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Downloads questionnaire templates for the report types present in the synchronized
     * equipment. The request needs equipment and a network connection. It stores the returned
     * report labels and then the questionnaires, and only then hands the survey to the listener. A
     * response without questionnaires gives the listener null rather than a failure. A missing
     * connection, missing equipment or a request error gives onOperationFailed.
     */
    private static void syncQuestionnaireTemplate(List<Equipment> equipmentsSynchronized, final Context context, final InitialQualityManager.OnInitialQualityManagerListener<Survey> listener, final Survey surveySynchronized) {
        if (AppUtils.hasElements(equipmentsSynchronized)) {

            if (AppUtils.isNetworkAvailable(context)) {
                List<SurveyReport> reports;
                String questionnaireTemplateId;
                HashMap<String, InputParametersReport> map = new HashMap<>();

                for (Equipment equipment : equipmentsSynchronized) {
                    if (AppUtils.hasElements(equipment.getReports())) {
                        reports = equipment.getReports();

                        for (SurveyReport report : reports) {
                            questionnaireTemplateId = Questionnaire.generateQuestionnaireID(report.getTemplateID(), report.getReportType());
                            // One request entry per generated questionnaire id. Three reports
                            // sharing the same template id and report type produce a single entry.
                            if (!map.containsKey(questionnaireTemplateId)) {
                                InputParametersReport inputParametersReport = new InputParametersReport(report.getTemplateID(), report.getReportType());
                                map.put(questionnaireTemplateId, inputParametersReport);
                            }
                        }
                    }
                }


                List<InputParametersReport> reportsSynchronize = new ArrayList<>(map.values());

                // The request also carries the static mStatus, so templates are fetched for the
                // flow that readSurvey started.
                ApiClientFactory.getInstance().enqueueQuestionnaireTemplate(new SurveyRequest.SurveyCallback<QuestionnaireTemplate>(mHandler) {
                    @Override
                    public void getSurveyTaskPerformed(final QuestionnaireTemplate questionnaireTemplate) {
                        if (questionnaireTemplate != null && AppUtils.hasElements(questionnaireTemplate.getQuestionnaire())) {
                            Logger.logKeyValue(TAG_SYNC_SURVEY, "Ready to synchronize Questionnaires");
                            // Labels are stored before questionnaires, and questionnaires run only
                            // if syncReportLabels reports true. A false result or a failure ends
                            // the chain with onOperationFailed.
                            mHandler.post(() -> syncReportLabels(questionnaireTemplate.getReportLabels(), context, new InitialQualityManager.OnInitialQualityManagerListener<Boolean>() {
                                @Override
                                public void onOperationPerformed(Boolean responseMessage) {
                                    if (responseMessage) {
                                        syncQuestionnaire(questionnaireTemplate.getQuestionnaire(), context, new InitialQualityManager.OnInitialQualityManagerListener<List<Questionnaire>>() {
                                            @Override
                                            public void onOperationFailed() {
                                                if (listener != null) {
                                                    listener.onOperationFailed();
                                                }
                                            }

                                            @Override
                                            public void onOperationPerformed(List<Questionnaire> responseMessage) {
                                                if (listener != null) {
                                                    listener.onOperationPerformed(surveySynchronized);
                                                }

                                                Logger.logKeyValue(TAG_SYNC_SURVEY, "Synchronize of the Questionnarie is now complete.");
                                            }
                                        });
                                    } else {
                                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Error during saving the Report Labels into DB.");
                                        listener.onOperationFailed();
                                    }
                                }

                                @Override
                                public void onOperationFailed() {
                                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Error during saving the Report Labels into DB.");
                                    listener.onOperationFailed();
                                }
                            }));

                        } else {
                            Logger.logKeyValue(TAG_SYNC_SURVEY, "Cannot synchronize the Questionnaires. Nothing found from the network.");
                            if (listener != null) {
                                listener.onOperationPerformed(null);
                            }
                        }
                    }

                    @Override
                    public void getSurveyFailed(int responseCode, Exception error) {
                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Error downloading Questionnaire template");
                        if (listener != null) {
                            listener.onOperationFailed();
                        }
                    }

                    @Override
                    public void getSurveyFailed(String statusMessage) {
                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Error downloading Questionnaire template");
                        if (listener != null) {
                            listener.onOperationFailed();
                        }
                    }

                }, mStatus, reportsSynchronize);
            } else {
                Logger.logKeyValue(TAG_SYNC_SURVEY, "Cannot synchronize Questionnaires. No internet connection");
                if (listener != null) {
                    listener.onOperationFailed();
                }
            }
        } else {
            Logger.logKeyValue(TAG_SYNC_SURVEY, "No equipments found. Can't synchronize the questionnaire.");
            if (listener != null) {
                listener.onOperationFailed();
            }
        }
    }

    /**
     * Deletes all stored report labels and then saves the given ones. It passes true only when
     * that save succeeds. An empty list gives false after the deletion has already cleared the
     * stored labels, which syncQuestionnaireTemplate treats as a failure.
     */
    static void syncReportLabels(final List<QuestionnaireReportLabel> reportLabelsToSynchronize, final Context context,final InitialQualityManager.OnInitialQualityManagerListener<Boolean> listener) {
        ProviderFacade.getInstance().deleteReportLabels(context, new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                if (AppUtils.hasElements(reportLabelsToSynchronize)) {
                    ProviderFacade.getInstance().saveQuestionnaireReportLabels(context, new ProviderFacade.FailableCallback<List<QuestionnaireReportLabel>>() {
                        @Override
                        public void onSuccess(List<QuestionnaireReportLabel> data) {
                            listener.onOperationPerformed(true);
                        }

                        @Override
                        public void onFailed() {
                            listener.onOperationPerformed(false);
                        }
                    }, reportLabelsToSynchronize);
                } else {
                    listener.onOperationPerformed(false);
                }
            }
        });
    }

    /**
     * For each downloaded questionnaire, it assigns database ids and links throughout its
     * sections, questions, sub-questions and possible answers. It then inserts the questionnaire
     * if none is stored, replaces it if the download is newer, or keeps it. All lookups run at
     * once, and a shared list collects finished questionnaires; the listener fires when that list
     * reaches the input size, whatever order the callbacks finish in. With an empty input it only
     * logs.
     */
    static void syncQuestionnaire(List<Questionnaire> questionnairesToSynchronize, final Context context, final InitialQualityManager.OnInitialQualityManagerListener<List<Questionnaire>> listener) {


        if (AppUtils.hasElements(questionnairesToSynchronize)) {
            Logger.logKeyValue(TAG_SYNC_SURVEY, "Start reading questionnaire timestamp");


            final List<Questionnaire> questionnaireSynchronized = new ArrayList<>();

            for (Questionnaire questionnaire : questionnairesToSynchronize) {
                final Questionnaire questionnaireToSynchronize = questionnaire;
                // The database id is generated from the report type id and report type, matching
                // how syncQuestionnaireTemplate keys its requests and how
                // loadQuestionnaireTemplateFromDB looks questionnaires up.
                final String databaseQuestionnaireID = Questionnaire.generateQuestionnaireID(questionnaireToSynchronize.getReportTypeId(), questionnaireToSynchronize.getReportType());

                // The callback yields the stored questionnaire's timestamp, or null when none is
                // stored. Its value decides insert, replace or keep below.
                mContentProviderService.countQuestionnaire(context, databaseQuestionnaireID, new ProviderFacade.SuccessCallback<Long>() {
                    @Override
                    public void onSuccess(Long timestamp) {
                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Questionnaire timestamp reading finished.");

                        for (QuestionnaireSection section : questionnaireToSynchronize.getSections()) {
                            // Sections get a fresh UUID on every sync. Questions get ids from
                            // generateQuestionId, built from the questionnaire id and the question
                            // itself.
                            section.setSectionId(UUID.randomUUID().toString());
                            section.setQuestionnaire(databaseQuestionnaireID);

                            for (Question question : section.getQuestions()) {
                                question.setDatabaseId(Question.generateQuestionId(databaseQuestionnaireID, question));
                                question.setQuestionnaireSection(section.getSectionId());
                                if (AppUtils.hasElements(question.getSubQuestions())) {
                                    // A question with sub-questions is top level, so its parent is
                                    // cleared. Each sub-question points to it and to the same
                                    // section, and its possible answers point to the
                                    // sub-question's id.
                                    question.setParentQuestion(null);
                                    for (Question subquestion : question.getSubQuestions()) {
                                        subquestion.setDatabaseId(Question.generateQuestionId(databaseQuestionnaireID, subquestion));
                                        subquestion.setParentQuestion(question.getDatabaseId());
                                        subquestion.setQuestionnaireSection(section.getSectionId());

                                        for (QuestionPossibleAnswer possibleAnswer : subquestion.getPossibleAnswers()) {
                                            possibleAnswer.setQuestion(subquestion.getDatabaseId());
                                        }

                                    }
                                }
                                question.setQuestionnaireSection(section.getSectionId());

                                for (QuestionPossibleAnswer possibleAnswer : question.getPossibleAnswers()) {
                                    possibleAnswer.setQuestion(question.getDatabaseId());
                                }
                            }
                        }

                        // Nothing stored for this id, so the questionnaire and all its children
                        // are inserted.
                        if (timestamp == null) {
                            Logger.logKeyValue(TAG_SYNC_SURVEY, "No questionnaire found into DB. Write it");
                            insertAllQuestionnaireIntoDB(questionnaireToSynchronize, new InitialQualityManager.OnInitialQualityManagerListener<Questionnaire>() {
                                @Override
                                public void onOperationFailed() {
                                    listener.onOperationFailed();
                                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Error synchronizing Questionnaire");

                                }

                                @Override
                                public void onOperationPerformed(Questionnaire data) {
                                    questionnaireSynchronized.add(data);
                                    if (questionnaireSynchronized.size() == questionnairesToSynchronize.size()) {
                                        listener.onOperationPerformed(questionnaireSynchronized);
                                    }
                                }
                            }, context, databaseQuestionnaireID);

                        } else {
                            // The stored copy is replaced only when the downloaded timestamp is
                            // strictly greater. A download at 20 against 15 stored is updated; at
                            // 15 against 15 it is kept.
                            if (questionnaireToSynchronize.getTimestamp() > timestamp) {
                                Logger.logKeyValue(TAG_SYNC_SURVEY, "Questionnaire found into DB and needs to update. Update it!");
                                mContentProviderService.updateQuestionnaire(context, new ProviderFacade.ResultCallback<Questionnaire>() {
                                    @Override
                                    public void onSuccess(Questionnaire data) {
                                        // Delete all questionnaire
                                        deleteAllQuestionnaireChild(questionnaireToSynchronize, new InitialQualityManager.OnInitialQualityManagerListener<Questionnaire>() {
                                            @Override
                                            public void onOperationFailed() {
                                                Logger.logKeyValue(TAG_SYNC_SURVEY, "Error deleting Questionnaire (with children) into DB");

                                            }

                                            @Override
                                            public void onOperationPerformed(Questionnaire data) {
                                                insertAllQuestionnaireIntoDB(questionnaireToSynchronize, new InitialQualityManager.OnInitialQualityManagerListener<Questionnaire>() {
                                                    @Override
                                                    public void onOperationFailed() {
                                                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Error insert Questionnaire (with children) into DB");
                                                        listener.onOperationFailed();
                                                    }

                                                    @Override
                                                    public void onOperationPerformed(Questionnaire data) {
                                                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Questionnaire (with children) is not into DB");

                                                        questionnaireSynchronized.add(data);
                                                        if (questionnaireSynchronized.size() == questionnairesToSynchronize.size()) {
                                                            listener.onOperationPerformed(questionnaireSynchronized);
                                                        }
                                                    }
                                                },context, databaseQuestionnaireID);

                                            }
                                        },context, databaseQuestionnaireID);
                                    }

                                    @Override
                                    public void onFailed() {
                                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Error updating Questionnaire into DB");
                                    }
                                }, questionnaireToSynchronize);
                            } else {
                                Logger.logKeyValue(TAG_SYNC_SURVEY, "No update required for questionnaire :" + databaseQuestionnaireID + ".");
                                // An unchanged questionnaire still counts toward completion, so
                                // the listener fires once every input has been handled.
                                questionnaireSynchronized.add(questionnaireToSynchronize);

                                if (questionnaireSynchronized.size() == questionnairesToSynchronize.size()) {
                                    listener.onOperationPerformed(questionnaireSynchronized);
                                }


                            }
                        }
                    }
                });

            }
        } else {
            Logger.logKeyValue(TAG_SYNC_SURVEY, "No questionnaires from network.");
        }
    }

    /**
     * Sets the questionnaire's id to the generated database id and saves it as a one-element list.
     * Its sections, questions and answers are stored only after that save succeeds.
     */
    private static void insertAllQuestionnaireIntoDB(Questionnaire questionnaire, final InitialQualityManager.OnInitialQualityManagerListener<Questionnaire> listener, final Context context, final String databaseQuestionnaireID) {
        questionnaire.setQuestionnaireID(databaseQuestionnaireID);

        List<Questionnaire> questionnaireToSynchronize = new ArrayList<>();
        questionnaireToSynchronize.add(questionnaire);
        mContentProviderService.saveQuestionnaires(context, new ProviderFacade.FailableCallback<List<Questionnaire>>() {
            @Override
            public void onSuccess(List<Questionnaire> data) {
                insertAllQuestionnaireChild(questionnaire, listener, context, databaseQuestionnaireID);
            }

            @Override
            public void onFailed() {
                Logger.logKeyValue(TAG_SYNC_SURVEY, "Failed to insert Questionnaire into DB.");
                listener.onOperationFailed();
            }
        }, questionnaireToSynchronize);
    }

    /**
     * Deletes every stored child of the given questionnaire id and then passes the questionnaire
     * back unchanged. The delete callback has only a success path.
     */
    private static void deleteAllQuestionnaireChild(final Questionnaire questionnaire, final InitialQualityManager.OnInitialQualityManagerListener<Questionnaire> listener, final Context context, final String databaseQuestionnaireID) {
        mContentProviderService.deleteQuestionnaireChildren(context, databaseQuestionnaireID, new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int data) {
                listener.onOperationPerformed(questionnaire);
            }
        });
    }

    /**
     * Flattens the questionnaire into one list of questions and one list of possible answers. Each
     * sub-question is added before its parent, and null sections, sections without questions and
     * null questions are skipped. It saves sections, then questions, then answers, each step
     * starting only after the previous one succeeds. The listener gets the questionnaire once the
     * answers are saved.
     */
    private static void insertAllQuestionnaireChild(final Questionnaire questionnaire, final InitialQualityManager.OnInitialQualityManagerListener<Questionnaire> listener, final Context context, final String databaseQuestionnaireID) {
        List<QuestionnaireSection> questionnaireSectionToSynchronize = questionnaire.getSections();

        final List<Question> allQuestions = new ArrayList<>();
        final List<QuestionPossibleAnswer> allQuestionPossibleAnswers = new ArrayList<>();


        for (QuestionnaireSection section : questionnaireSectionToSynchronize) {
            if (section == null || !AppUtils.hasElements(section.getQuestions())) {
                continue;
            }
            for (Question question : section.getQuestions()) {
                if (question == null){
                    continue;
                }
                if (AppUtils.hasElements(question.getSubQuestions())) {
                    for (Question child : question.getSubQuestions()) {
                        allQuestions.add(child);
                        allQuestionPossibleAnswers.addAll(child.getPossibleAnswers());
                    }
                }
                allQuestions.add(question);
                allQuestionPossibleAnswers.addAll(question.getPossibleAnswers());
            }
        }

        // The full section list is saved as held by the questionnaire. The null and empty checks
        // above only affect which questions and answers are collected.
        mContentProviderService.saveQuestionnaireSections(context, new ProviderFacade.FailableCallback<List<QuestionnaireSection>>() {
            @Override
            public void onSuccess(List<QuestionnaireSection> data) {
                Logger.logKeyValue(TAG_SYNC_SURVEY, "Questionnaire Sections are not into DB");
                mContentProviderService.saveQuestions(context, new ProviderFacade.FailableCallback<List<Question>>() {
                    @Override
                    public void onSuccess(List<Question> data) {
                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Questions are now into DB");
                        mContentProviderService.saveQuestionPossibleAnswers(context, new ProviderFacade.FailableCallback<List<QuestionPossibleAnswer>>() {
                            @Override
                            public void onSuccess(List<QuestionPossibleAnswer> data) {
                                if (listener != null) {
                                    listener.onOperationPerformed(questionnaire);
                                }
                                Logger.logKeyValue(TAG_SYNC_SURVEY, "Question Possible answers are now into DB");
                            }

                            @Override
                            public void onFailed() {
                                if (listener != null) {
                                    listener.onOperationFailed();
                                }
                            }
                        }, allQuestionPossibleAnswers);
                    }

                    @Override
                    public void onFailed() {
                        if (listener != null) {
                            listener.onOperationFailed();
                        }
                    }
                }, allQuestions);
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onOperationFailed();
                }
            }
        }, questionnaireSectionToSynchronize);
    }

    /**
     * Loads the questionnaire for one report of the selected equipment. If the report is not
     * submitted or offline-submitted, its status is first saved as local draft. It then loads
     * sections, their questions, the answered state for this report, and possible answers, and
     * assembles the tree. If the equipment does not yet hold the report, its reports are loaded by
     * vehicle number and the method retries. A null equipment calls no listener method.
     */
    public static void loadQuestionnaireTemplateFromDB(final Equipment equipmentSelected, final InitialQualityManager.OnInitialQualityManagerListener<Questionnaire> mainListener,
                                                       String reportType, final String reportID, final Context context) {
        final ProviderFacade contentProviderService = ProviderFacade.getInstance();

        if (equipmentSelected != null) {
            final SurveyReport currentReport = equipmentSelected.getCurrentReport(reportType, reportID);

            if (currentReport != null) {
                contentProviderService.loadQuestionnaireById(context, Questionnaire.generateQuestionnaireID(currentReport.getTemplateID(), currentReport.getReportType()),
                        new ProviderFacade.SuccessCallback<Questionnaire>() {
                            @Override
                            public void onSuccess(final Questionnaire questionnaire) {

                                // No stored questionnaire for this report's template and type: the
                                // caller is told it failed and a long toast is shown.
                                if (questionnaire == null) {
                                    if (mainListener != null) {
                                        mainListener.onOperationFailed();
                                    }
                                    Toast.makeText(context, "No questionnaire found", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                boolean isReady = false;
                                // Submitted and offline-submitted reports keep their status. Any
                                // other status becomes local draft before the report is written
                                // back.
                                if (currentReport.getStatus() == SurveyReport.STATUS_SUBMITTED || currentReport.getStatus() == SurveyReport.STATUS_OFFLINE_SUBMITTED) {
                                    isReady = true;
                                }

                                if (!isReady) {
                                    Logger.logKeyValue(TAG_SYNC_SURVEY, "Updating status for Report in Local Draft");
                                    currentReport.setStatus(SurveyReport.STATUS_LOCALDRAFT);
                                }

                                contentProviderService.submitSurveyReport(context, new ProviderFacade.ResultCallback<SurveyReport>() {
                                    @Override
                                    public void onSuccess(SurveyReport data) {

                                        String status = SurveyReport.getStatusDescription(data.getStatus());
                                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Updated status for Report complete. Status = " + status);
                                        Logger.logKeyValue(TAG_SYNC_SURVEY, "Start loading Questionnaire sections.");
                                        contentProviderService.loadQuestionnaireSections(context, questionnaire.getQuestionnaireID(), new ProviderFacade.SuccessCallback<List<QuestionnaireSection>>() {
                                            @Override
                                            public void onSuccess(final List<QuestionnaireSection> questionnaireSections) {
                                                contentProviderService.loadSectionsQuestions(context, questionnaireSections, new ProviderFacade.SuccessCallback<List<Question>>() {
                                                    @Override
                                                    public void onSuccess(final List<Question> questions) {

                                                        // Answered state comes from this report's stored
                                                        // answers. The questions returned with it are what
                                                        // get assembled, while possible answers are loaded
                                                        // for the questions as originally read.
                                                        InitialQualityManager.readQuestionsAnsweredFromDb(context, questions, currentReport.getReportID(), new InitialQualityManager.OnInitialQualityManagerListener<List<Question>>() {
                                                            @Override
                                                            public void onOperationPerformed(List<Question> updatedQuestions) {
                                                                contentProviderService.loadQuestionsAnswers(context, questions, new ProviderFacade.SuccessCallback<List<QuestionPossibleAnswer>>() {
                                                                    @Override
                                                                    public void onSuccess(List<QuestionPossibleAnswer> possibleAnswers) {

                                                                        synchronizeQuestionnaireComplete(questionnaire, questionnaireSections, updatedQuestions, possibleAnswers, mainListener);

                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onOperationFailed() {
                                                                if (mainListener != null) {
                                                                    mainListener.onOperationFailed();
                                                                }
                                                            }
                                                        }, false);

                                                    }
                                                });
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed() {
                                        if (mainListener != null) {
                                            mainListener.onOperationFailed();
                                        }
                                    }
                                }, currentReport);

                            }
                        });
            } else {
                // The report is not on the equipment yet, so all reports owned by this vehicle
                // number are loaded.
                contentProviderService.loadSurveyReportsByOwner(context, equipmentSelected.getVehicleNumber(), new ProviderFacade.SuccessCallback<List<SurveyReport>>() {
                    @Override
                    public void onSuccess(List<SurveyReport> data) {

                        if (AppUtils.hasElements(data)) {
                            equipmentSelected.setReports(data);
                            SurveyReport report = equipmentSelected.getCurrentReport(reportType, reportID);

                            if (report != null) {
                                // The retry ends in the first branch, because the report was just
                                // found in the equipment's refreshed list.
                                loadQuestionnaireTemplateFromDB(equipmentSelected, mainListener, reportType, reportID, context);
                            } else {
                                if (mainListener != null) {
                                    mainListener.onOperationFailed();
                                }
                                Logger.logMessage("loadQuestionnaireTemplateFromDB: No reports found");
                            }
                        } else {
                            if (mainListener != null) {
                                mainListener.onOperationFailed();
                            }
                            Logger.logMessage("loadQuestionnaireTemplateFromDB: No reports found");
                        }
                    }
                }, true);
            }
        }
    }

    /**
     * Rebuilds the questionnaire tree from flat stored rows. Possible answers are attached to
     * questions by question id. Questions with a parent id are collected as sub-questions of that
     * parent, and the others are grouped by section. The groups are then attached to the given
     * sections. For example, Q1 in section S and Q2 with parent Q1 give S with [Q1] and Q1 with
     * [Q2]. The listener always receives the questionnaire, even when every list is empty.
     */
    private static void synchronizeQuestionnaireComplete(Questionnaire questionnaire, List<QuestionnaireSection> sections, List<Question> allQuestions, List<QuestionPossibleAnswer> possibleAnswers, InitialQualityManager.OnInitialQualityManagerListener<Questionnaire> listener) {

        HashMap<String, List<Question>> mapQuestionSubQuestions = new HashMap<>();
        HashMap<String, List<Question>> mapSectionQuestions = new HashMap<>();
        HashMap<String, List<QuestionPossibleAnswer>> mapQuestionPossibleAnswers = new HashMap<>();

        List<QuestionPossibleAnswer> tempPossibleAnswers;

        if (AppUtils.hasElements(possibleAnswers)) {
            for (QuestionPossibleAnswer possibleAnswer : possibleAnswers) {
                if (mapQuestionPossibleAnswers.containsKey(possibleAnswer.getQuestion())) {
                    tempPossibleAnswers = mapQuestionPossibleAnswers.get(possibleAnswer.getQuestion());
                } else {
                    tempPossibleAnswers = new ArrayList<>();
                }
                tempPossibleAnswers.add(possibleAnswer);
                mapQuestionPossibleAnswers.put(possibleAnswer.getQuestion(), tempPossibleAnswers);
            }
        }

        List<Question> readyQuestion = new ArrayList<>();
        List<Question> tempQuestions;
        List<Question> tempSubQuestions;
        if (AppUtils.hasElements(allQuestions)) {
            for (Question question : allQuestions) {
                if (mapQuestionPossibleAnswers.containsKey(question.getDatabaseId())) {
                    question.setPossibleAnswers(mapQuestionPossibleAnswers.get(question.getDatabaseId()));
                }

                // A non-empty parent id, as AppUtils.isNotEmpty judges it, marks a sub-question.
                // Only questions without one reach readyQuestion and become section members.
                if (AppUtils.isNotEmpty(question.getParentQuestion())) {
                    if (mapQuestionSubQuestions.containsKey(question.getParentQuestion())) {
                        tempSubQuestions = mapQuestionSubQuestions.get(question.getParentQuestion());
                    } else {
                        tempSubQuestions = new ArrayList<>();
                    }
                    tempSubQuestions.add(question);
                    mapQuestionSubQuestions.put(question.getParentQuestion(), tempSubQuestions);
                } else {
                    readyQuestion.add(question);
                }
            }
        }

        if (AppUtils.hasElements(readyQuestion)) {
            for (Question question : readyQuestion) {
                // ADD SUBQUESTIONS to QUESTION
                if (mapQuestionSubQuestions.containsKey(question.getDatabaseId())) {
                    question.setSubQuestions(mapQuestionSubQuestions.get(question.getDatabaseId()));
                }

                if (mapSectionQuestions.containsKey(question.getQuestionnaireSection())) {
                    tempQuestions = mapSectionQuestions.get(question.getQuestionnaireSection());
                } else {
                    tempQuestions = new ArrayList<>();
                }

                tempQuestions.add(question);
                mapSectionQuestions.put(question.getQuestionnaireSection(), tempQuestions);

            }
        }

        // Sections are replaced only when some were loaded. With none, the questionnaire keeps the
        // sections it already held.
        if (AppUtils.hasElements(sections)) {
            for (QuestionnaireSection qSection : sections) {
                if (mapSectionQuestions.containsKey(qSection.getSectionId())) {
                    qSection.setQuestions(mapSectionQuestions.get(qSection.getSectionId()));
                }
            }
            questionnaire.setSections(sections);
        }

        listener.onOperationPerformed(questionnaire);
    }
}
