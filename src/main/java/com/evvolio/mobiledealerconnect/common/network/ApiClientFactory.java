/*
 * Runs the app's network work through a lazily created singleton. Each enqueue method builds a
 * request object, passes the factory itself into it, and queues it on one background thread, so
 * requests run strictly one after another in the order they were enqueued. File downloads go
 * instead to a separate three-thread pool and are returned as a DownloadFutureTask tagged with
 * their group key. toErrorResource maps a failure to one of three string resource ids. The static
 * create methods build Retrofit service interfaces, each on a fresh OkHttp client with a cookie
 * jar, 60-second timeouts and, on older Android releases, a TLS 1.2 socket setup.
 */
package com.evvolio.mobiledealerconnect.common.network;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager;
import com.evvolio.mobiledealerconnect.common.model.MultipartFile;
import com.evvolio.mobiledealerconnect.common.model.d2d.BaseAcceptDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.BaseDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DAcceptShipmentResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DAcknowledgeResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DBlockReasonResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DCancelReasonResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DGetRequestInfoResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DReceivingResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DRecreateLabelResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DRemoveBlockResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DRequestResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DTrackResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.DealerWithOrder;
import com.evvolio.mobiledealerconnect.common.model.d2d.Part;
import com.evvolio.mobiledealerconnect.common.model.d2d.ShippingDealer;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.EquipmentsPipsResponse;
import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersReport;
import com.evvolio.mobiledealerconnect.common.model.survey.NotifyServiceTeamResponse;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireImageResponse;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireResponse;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSubmit;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireTemplate;
import com.evvolio.mobiledealerconnect.common.model.survey.SingleSurvey;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportPdfResponse;
import com.evvolio.mobiledealerconnect.common.network.cookie.AppCookieJar;
import com.evvolio.mobiledealerconnect.common.network.a.CreditApplicationApi;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadGroup;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadTask;
import com.evvolio.mobiledealerconnect.common.network.b.DpsApi;
import com.evvolio.mobiledealerconnect.common.network.profile.ProfileService;
import com.evvolio.mobiledealerconnect.common.network.request.BaseRequest;
import com.evvolio.mobiledealerconnect.common.network.request.QuestionnaireTemplateRequest;
import com.evvolio.mobiledealerconnect.common.network.request.CalculationRequest;
import com.evvolio.mobiledealerconnect.common.network.request.SurveyRequest;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.evvolio.mobiledealerconnect.common.network.request.NavigationTreeRequest;
import com.evvolio.mobiledealerconnect.common.network.request.LoginRequest;
import com.evvolio.mobiledealerconnect.common.network.request.PasswordLoginRequest;
import com.evvolio.mobiledealerconnect.common.network.request.TokenLoginRequest;
import com.evvolio.mobiledealerconnect.common.network.request.LogoutRequest;
import com.evvolio.mobiledealerconnect.common.network.request.TokenRequest;
import com.evvolio.mobiledealerconnect.common.network.request.SerialNumberSearchRequest;
import com.evvolio.mobiledealerconnect.common.network.request.EquipmentArchivedRequest;
import com.evvolio.mobiledealerconnect.common.network.request.EquipmentSearchRequest;
import com.evvolio.mobiledealerconnect.common.network.request.TrackAndTraceRequest;
import com.evvolio.mobiledealerconnect.common.network.request.FileUploadRequest;
import com.evvolio.mobiledealerconnect.common.network.request.TakeOwnershipRequest;
import com.evvolio.mobiledealerconnect.common.network.request.Tls12SocketFactory;
import com.evvolio.mobiledealerconnect.common.network.request.AcknowledgeD2DRequest;
import com.evvolio.mobiledealerconnect.common.network.request.RecreateLabelTask;
import com.evvolio.mobiledealerconnect.common.network.request.TrackShipmentTask;
import com.evvolio.mobiledealerconnect.common.network.request.DownloadFutureTask;
import com.evvolio.mobiledealerconnect.common.network.request.ActiveEquipmentTask;
import com.evvolio.mobiledealerconnect.common.network.request.ArchivedEquipmentTask;
import com.evvolio.mobiledealerconnect.common.network.request.AcceptDealersTask;
import com.evvolio.mobiledealerconnect.common.network.request.AcceptShipmentTask;
import com.evvolio.mobiledealerconnect.common.network.request.BlockReasonsTask;
import com.evvolio.mobiledealerconnect.common.network.request.CancelReasonsTask;
import com.evvolio.mobiledealerconnect.common.network.request.ConfirmBlockTask;
import com.evvolio.mobiledealerconnect.common.network.request.ConfirmCancelTask;
import com.evvolio.mobiledealerconnect.common.network.request.IgnoreShipmentTask;
import com.evvolio.mobiledealerconnect.common.network.request.ReceivingRequestsTask;
import com.evvolio.mobiledealerconnect.common.network.request.RemoveBlockTask;
import com.evvolio.mobiledealerconnect.common.network.request.RequestInfoTask;
import com.evvolio.mobiledealerconnect.common.network.request.RequestsTask;
import com.evvolio.mobiledealerconnect.common.network.request.DealerLoginTask;
import com.evvolio.mobiledealerconnect.common.network.request.EquipmentsPipsRequest;
import com.evvolio.mobiledealerconnect.common.network.request.NotifyServiceTeamRequest;
import com.evvolio.mobiledealerconnect.common.network.request.GetProfileRequest;
import com.evvolio.mobiledealerconnect.common.network.request.QuestionnaireImageRequest;
import com.evvolio.mobiledealerconnect.common.network.request.SurveyReportPdfRequest;
import com.evvolio.mobiledealerconnect.common.network.request.QuestionnaireRetrieveRequest;
import com.evvolio.mobiledealerconnect.common.network.request.QuestionnaireSubmitRequest;
import com.evvolio.mobiledealerconnect.common.network.auth.TokenService;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.xmlpull.v1.XmlPullParserException;

public final class ApiClientFactory {

    /**
     * Created on the first getInstance call and kept after that. The executors below belong to it,
     * so a process has one request thread and one download pool.
     */
    private static ApiClientFactory instance;

    /**
     * Every enqueue method goes through execute into this executor, so API requests never overlap.
     * However long one request runs, the requests queued after it wait that long.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Downloads run here instead, up to three at a time and independent of the request queue. Any
     * further downloads wait in the pool's unbounded queue until a thread is free.
     */
    private final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);
    /**
     * Requests stored under a group key; cancelRequest drops entries from it.
     */
    private final Map<String, BaseRequest<?>> requests = new HashMap<>();

    /**
     * Private, so getInstance is the only way to obtain the factory and its executors.
     */
    private ApiClientFactory() {
    }

    /**
     * Synchronized so that two threads racing on first use cannot each create a factory with its
     * own executor threads. Later calls simply return the stored instance.
     */
    public static synchronized ApiClientFactory getInstance() {
        if (instance == null) {
            instance = new ApiClientFactory();
        }
        return instance;
    }

    /**
     * Wraps the destination, group and listener in a DownloadTask that receives this factory, then
     * passes it to startDownload under the group's key. downloadGroup must be non-null, because
     * its key is read before anything is scheduled.
     */
    public DownloadFutureTask downloadFile(Context context,
                                           File destination,
                                           DownloadGroup downloadGroup,
                                           DownloadTask.DownloadTaskListener listener,
                                           boolean requiresPassword) {
        DownloadTask task = new DownloadTask(this, context, destination, downloadGroup, listener);
        return startDownload(downloadGroup.getGroupKey(), task);
    }

    /**
     * Like every enqueue method below, this only builds the request and queues it. It returns at
     * once, before the request has run.
     */
    public void enqueueRequest(TokenRequest.TokenCallback listener, String requestToken) {
        TokenRequest request = new TokenRequest(this, listener, requestToken);
        execute(request);
    }

    /**
     * isActiveLogin and associatedUser go straight to DealerLoginTask; nothing here checks them.
     */
    public void enqueueSubmit(DealerLoginTask.LoginListener listener, String username, boolean isActiveLogin, String associatedUser) {
        DealerLoginTask task =
                new DealerLoginTask(this, listener, username, isActiveLogin, associatedUser);
        execute(task);
    }


    public void enqueueProfile(GetProfileRequest.ProfileCallback listener, String brandId) {
        GetProfileRequest getProfileRequest = new GetProfileRequest(this, listener, brandId);
        execute(getProfileRequest);
    }

    public void enqueueWholegoodsContent(WholegoodsContentRequest.WholegoodsContentCallback callback, String contentId, String contentService) {
        WholegoodsContentRequest wholegoodsContentRequest = new WholegoodsContentRequest(this, callback, contentId, contentService);
        execute(wholegoodsContentRequest);
    }

    public void enqueueNavigationTree(NavigationTreeRequest.NavigationTreeCallback callback, String menuItemId, String brandId) {
        NavigationTreeRequest navigationTreeRequest = new NavigationTreeRequest(this, callback, menuItemId, brandId);
        execute(navigationTreeRequest);
    }

    /**
     * Password and token logins share the LoginRequest.LoginCallback type, so one callback
     * implementation can serve both.
     */
    public void enqueuePasswordLogin(LoginRequest.LoginCallback context, String username, String password) {
        PasswordLoginRequest loginRequest = new PasswordLoginRequest(this, context, username, password);
        execute(loginRequest);
    }

    public void enqueueTokenLogin(LoginRequest.LoginCallback context, String token, String brandId) {
        TokenLoginRequest loginRequest = new TokenLoginRequest(this, context, token, brandId);
        execute(loginRequest);
    }

    /**
     * path and type come from QuickCalcManager and are passed to CalculationRequest unchanged.
     */
    public void enqueueQuickCalc(CalculationRequest.CalculationCallback listener, QuickCalcManager.Fields path, QuickCalcManager.CalcType type) {
        CalculationRequest request = new CalculationRequest(this, listener, path, type);
        execute(request);
    }

    public void enqueueLogout(LogoutRequest.LogoutCallback context) {
        LogoutRequest logoutRequest = new LogoutRequest(this, context);
        execute(logoutRequest);
    }

    /**
     * millisecondsToWait goes to TrackAndTraceRequest as-is; nothing here checks its range.
     */
    public void enqueueTrackAndTrace(TrackAndTraceRequest.TrackAndTraceCallback context, int millisecondsToWait) {
        TrackAndTraceRequest trackAndTraceRequest = new TrackAndTraceRequest(this, context, millisecondsToWait);
        execute(trackAndTraceRequest);
    }

    /**
     * The single submission point for requests. Because it uses singleThreadExecutor, changing
     * this line changes the ordering and concurrency of every enqueue method at once.
     */
    private void execute(Runnable request) {
        singleThreadExecutor.execute(request);
    }

    /**
     * Removes the entry for groupKey from requests, and does nothing for an unknown key. Neither
     * executor is touched here, so work already submitted to them keeps its place.
     */
    public void cancelRequest(String groupKey) {
        requests.remove(groupKey);
    }

    /**
     * Wraps the task in a DownloadFutureTask tagged with the group key and submits it to the pool.
     * The future is returned right after submission, possibly before the download has begun.
     */
    private DownloadFutureTask startDownload(String groupDownloadKey, DownloadTask task) {
        DownloadFutureTask futureTask = new DownloadFutureTask(task, groupDownloadKey);
        fixedThreadPool.execute(futureTask);
        return futureTask;
    }

    /**
     * The checks run in order. An XmlPullParserException or any subclass maps to
     * error_network_protocol. A Jackson JsonParseException or JsonMappingException maps to
     * json_error. Anything else, including null, maps to error_network; for example, a
     * SocketTimeoutException fails both checks and yields error_network.
     */
    public int toErrorResource(Exception e) {
        if (e instanceof XmlPullParserException) {
            return AppResources.StringIds.error_network_protocol;
        }
        if (e instanceof JsonParseException || e instanceof JsonMappingException) {
            return AppResources.StringIds.json_error;
        }

        return AppResources.StringIds.error_network;
    }

    /**
     * The status code, status message and include string go to RequestsTask unchanged; the
     * listener's type fixes the response as D2DRequestResponse.
     */
    public void enqueueD2DRequest(SurveyRequest.SurveyCallback<D2DRequestResponse> listener,
                                  String status_code, String status_message, String sInclude) {
        RequestsTask request = new RequestsTask(this, listener, status_code, status_message, sInclude);
        execute(request);
    }

    /**
     * Takes the same arguments as enqueueD2DRequest but queues a ReceivingRequestsTask whose
     * response is D2DReceivingResponse.
     */
    public void enqueueD2DReceiving(SurveyRequest.SurveyCallback<D2DReceivingResponse> listener,
                                    String status_code,
                                    String status_message,
                                    String sInclude) {
        ReceivingRequestsTask request = new ReceivingRequestsTask(this, listener, status_code, status_message, sInclude);
        execute(request);
    }

    public void enqueueCancelReasons(SurveyRequest.SurveyCallback<D2DCancelReasonResponse> listener) {
        CancelReasonsTask request = new CancelReasonsTask(this, listener);
        execute(request);
    }

    /**
     * Queues a ConfirmCancelTask carrying the dealer-order list, the quote id and the comment.
     */
    public void enqueueDealerOrders(SurveyRequest.SurveyCallback<D2DResponse> listener, List<DealerWithOrder> data, long quoteId, String comment) {
        ConfirmCancelTask request = new ConfirmCancelTask(this, listener, data, quoteId, comment);
        execute(request);
    }

    /**
     * Accepting dealers and accepting shipments take the same list and quote id but queue
     * different tasks with different response types.
     */
    public void enqueueAcceptDealers(SurveyRequest.SurveyCallback<D2DResponse> listener, List<BaseAcceptDealer> data, long quoteId) {
        AcceptDealersTask request = new AcceptDealersTask(this, listener, data, quoteId);
        execute(request);
    }

    public void enqueueAcceptShipments(SurveyRequest.SurveyCallback<D2DAcceptShipmentResponse> listener, List<BaseAcceptDealer> data, long quoteId) {
        AcceptShipmentTask request = new AcceptShipmentTask(this, listener, data, quoteId);
        execute(request);
    }

    /**
     * Queues an IgnoreShipmentTask for the given dealers and quote id.
     */
    public void enqueueDealers(SurveyRequest.SurveyCallback<D2DResponse> listener, List<BaseDealer> data, long quoteId) {
        IgnoreShipmentTask request = new IgnoreShipmentTask(this, listener, data, quoteId);
        execute(request);
    }

    /**
     * BlockReasonsTask is built from this factory and the listener only.
     */
    public void enqueueBlockReasons(SurveyRequest.SurveyCallback<D2DBlockReasonResponse> listener, String token) {
        BlockReasonsTask request = new BlockReasonsTask(this, listener);
        execute(request);
    }

    /**
     * RemoveBlockTask takes the dealer and part first, then the factory and listener, which is the
     * reverse of most tasks here.
     */
    public void enqueueRemoveBlock(BaseDealer dealer, Part part, SurveyRequest.SurveyCallback<D2DRemoveBlockResponse> listener) {
        RemoveBlockTask request = new RemoveBlockTask(dealer, part, this, listener);
        execute(request);
    }

    /**
     * RequestInfoTask, like RemoveBlockTask, takes its data before the factory and listener.
     */
    public void enqueueRequestInfo(long quoteId, ShippingDealer dealer, SurveyRequest.SurveyCallback<D2DGetRequestInfoResponse> listener) {
        RequestInfoTask request = new RequestInfoTask(quoteId, dealer, this, listener);
        execute(request);
    }

    /**
     * Queues a ConfirmBlockTask with the dealer list, the quote id and the comment.
     */
    public void enqueueDealerUpdate(SurveyRequest.SurveyCallback<D2DResponse> listener, List<BaseDealer> data, long quoteId, String comment) {
        ConfirmBlockTask request = new ConfirmBlockTask(this, listener, data, quoteId, comment);
        execute(request);
    }

    /**
     * ActiveEquipmentTask always gets 0L and 0 as its last two arguments here, so callers cannot
     * set them through this method.
     */
    public void enqueueActiveEquipment(SurveyRequest.SurveyCallback<Survey> listener) {
        ActiveEquipmentTask request = new ActiveEquipmentTask(this, listener, 0L, 0);
        execute(request);
    }

    public void enqueueArchivedEquipment(SurveyRequest.SurveyCallback<Survey> listener) {
        ArchivedEquipmentTask request = new ArchivedEquipmentTask(this, listener);
        execute(request);
    }

    public void enqueueSerialNumberSearch(SurveyRequest.SurveyCallback<Survey> listener, String serialNumber) {
        SerialNumberSearchRequest request = new SerialNumberSearchRequest(this, listener, serialNumber);
        execute(request);
    }

    public void enqueueEquipmentPips(SurveyRequest.SurveyCallback<EquipmentsPipsResponse> listener, List<Equipment> equipments) {
        EquipmentsPipsRequest request = new EquipmentsPipsRequest(this, listener, equipments);
        execute(request);
    }

    public void enqueueEquipmentSearch(SurveyRequest.SurveyCallback<SingleSurvey> listener, String query) {
        EquipmentSearchRequest request = new EquipmentSearchRequest(this, listener, query);
        execute(request);
    }

    /**
     * EquipmentArchivedRequest and TakeOwnershipRequest take their string argument before the
     * listener, the reverse of this method's parameter order.
     */
    public void enqueueEquipmentArchived(SurveyRequest.SurveyCallback<Survey> listener, String entityId) {
        EquipmentArchivedRequest request = new EquipmentArchivedRequest(this, entityId, listener);
        execute(request);
    }

    public void enqueueTakeOwnership(SurveyRequest.SurveyCallback<SingleSurvey> listener, String serialNumber) {
        TakeOwnershipRequest request = new TakeOwnershipRequest(this, serialNumber, listener);
        execute(request);
    }

    /**
     * The template id and input parameters go to QuestionnaireTemplateRequest unchanged.
     */
    public void enqueueQuestionnaireTemplate(SurveyRequest.SurveyCallback<QuestionnaireTemplate> listener, long id, List<InputParametersReport> inputParameters) {
        QuestionnaireTemplateRequest request = new QuestionnaireTemplateRequest(this, listener, id, inputParameters);
        execute(request);
    }

    /**
     * All nine values after the listener are forwarded in the same order. finalSubmit is an int
     * passed through without any check.
     */
    public void enqueueQuestionnaireSubmit(SurveyRequest.SurveyCallback<QuestionnaireSubmit> listener, Equipment equipment, List<Answer> answers, String firstName, String lastName, String contactName, String contactPhone, String reportType, String reportId, int finalSubmit) {
        QuestionnaireSubmitRequest request = new QuestionnaireSubmitRequest(this, listener, equipment, answers, firstName, lastName, contactName, contactPhone, reportType, reportId, finalSubmit);
        execute(request);
    }

    /**
     * This is the only enqueue method here that hands a Context to its request.
     */
    public void enqueueQuestionnaireImages(SurveyRequest.SurveyCallback<QuestionnaireImageResponse> listener, String name, List<Question> questions, Context context) {
        QuestionnaireImageRequest request = new QuestionnaireImageRequest(this, listener, name, questions, context);
        execute(request);
    }

    public void enqueueNotifyServiceTeam(SurveyRequest.SurveyCallback<NotifyServiceTeamResponse> listener, String eguipmentNumberOrVIn, String customerName, String customerPhoneNumber, String customerEmail, String dealerComments) {
        NotifyServiceTeamRequest request = new NotifyServiceTeamRequest(this, listener, eguipmentNumberOrVIn, customerName, customerPhoneNumber, customerEmail, dealerComments);
        execute(request);
    }

    public void enqueueQuestionnaireResponse(SurveyRequest.SurveyCallback<QuestionnaireResponse> listener, String name) {
        QuestionnaireRetrieveRequest request = new QuestionnaireRetrieveRequest(this, listener, name);
        execute(request);
    }

    public void enqueueSurveyReportPdf(SurveyRequest.SurveyCallback<SurveyReportPdfResponse> listener, String name) {
        SurveyReportPdfRequest request = new SurveyReportPdfRequest(this, listener, name);
        execute(request);
    }

    /**
     * The callback, file path, MultipartFile and brand go to FileUploadRequest unchanged, and the
     * upload joins the same single request queue.
     */
    public void enqueueUpload(FileUploadRequest.FileUploadCallback context, String filePath, MultipartFile file, String brand) {
            FileUploadRequest fileUploadRequest = new FileUploadRequest(this, context, filePath, file, brand);
            execute(fileUploadRequest);
    }

    /**
     * Recreating a label, tracking and acknowledging each pair an id with a dealer. Tracking
     * accepts any BaseDealer; the other two require a DealerWithOrder.
     */
    public void enqueueRecreateLabel(long quoteId, DealerWithOrder dealer, SurveyRequest.SurveyCallback<D2DRecreateLabelResponse> listener) {
        RecreateLabelTask request = new RecreateLabelTask(this, listener, quoteId, dealer);
        execute(request);
    }

    public void enqueueTrack(long id, BaseDealer dealer, SurveyRequest.SurveyCallback<D2DTrackResponse> listener) {
        TrackShipmentTask request = new TrackShipmentTask(this, listener, id, dealer);
        execute(request);
    }

    public void enqueueAcknowledge(long id, DealerWithOrder dealer, SurveyRequest.SurveyCallback<D2DAcknowledgeResponse> listener) {
        AcknowledgeD2DRequest request = new AcknowledgeD2DRequest(this, listener, id, dealer);
        execute(request);
    }

    /**
     * Builds a new OkHttpClient and Retrofit instance on every call, with nothing cached. Each
     * service object therefore has its own connection pool and its own AppCookieJar instance.
     * Bodies are converted with Simple XML, and calls may return RxJava2 types.
     */
    public static TokenService createPortalApi() {
        OkHttpClient okHttpClient = buildDefaultClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
        return retrofit.create(TokenService.class);
    }

    /**
     * Uses the same host and setup as createPortalApi but binds ProfileService.
     */
    public static ProfileService createPortalSurveyApi() {
        OkHttpClient okHttpClient = buildDefaultClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
        return retrofit.create(ProfileService.class);
    }

    /**
     * Uses a separate host, again with XML conversion, for CreditApplicationApi.
     */
    public static CreditApplicationApi createFapaApi() {
        OkHttpClient okHttpClient = buildDefaultClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://finance.example/")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
        return retrofit.create(CreditApplicationApi.class);
    }

    /**
     * The only builder here that uses Gson, so DpsApi bodies are JSON. Its base URL includes a
     * path and ends in a slash, which Retrofit requires for relative endpoint paths to resolve
     * beneath it.
     */
    public static DpsApi createDpsApi() {
        OkHttpClient okHttpClient = buildDefaultClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://dealer-api.example/rest/api/")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(DpsApi.class);
    }

    /**
     * Every create method gets its client here, built from the shared builder setup with nothing
     * added.
     */
    @NonNull
    private static OkHttpClient buildDefaultClient() {
        return createClientBuilder()
                .build();
    }

    /**
     * Sets a new AppCookieJar and 60-second read and connect timeouts. The TLS step is applied
     * only when 16 <= SDK_INT < 22, that is from JELLY_BEAN up to but not including LOLLIPOP_MR1.
     * For example, SDK 19 goes through enableTls12, while SDK 15 and SDK 22 or later keep OkHttp's
     * defaults.
     */
    @NonNull
    private static OkHttpClient.Builder createClientBuilder() {

        // Enables TLS 1.2 on SDK 16 - 21.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(new AppCookieJar())
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                enableTls12(builder);
            }
        }
        return builder;
    }

    /**
     * Changes the builder in place, and any failure is logged and swallowed, so the client is
     * still built with whatever was applied before the failing step.
     */
    private static void enableTls12(OkHttpClient.Builder builder){
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initialises the factory with the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory overload needs exactly one X509TrustManager. Any other
            // result throws here and reaches the catch below before the builder has been touched.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            // Gets a TLSv1.2 context and initialises it with the default trust manager, no client
            // key managers, and the provider's default SecureRandom.
            SSLContext sslContext = SSLContext.getInstance(TlsVersion.TLS_1_2.javaName());
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            // The wrapped socket factory is registered together with the same trust manager the
            // context was initialised with.
            builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()),
                    trustManager);

            // A copy of MODERN_TLS narrowed to TLS 1.2 only.
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(new TlsVersion[] { TlsVersion.TLS_1_2 })
                    .build();

            // OkHttp tries these specs in order: TLS 1.2 first, then COMPATIBLE_TLS if that
            // handshake fails, and CLEARTEXT so plain http URLs still connect. Setting
            // connectionSpecs replaces OkHttp's default list.
            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);
            specs.add(ConnectionSpec.CLEARTEXT);

            builder.connectionSpecs(specs);
        } catch (Exception exc) {
            Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
        }
    }
}
