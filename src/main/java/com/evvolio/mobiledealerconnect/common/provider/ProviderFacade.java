/*
 * Gives the app's screens one entry point to local storage for catalog content, linked media and
 * survey data, and hands every request to a per-entity singleton. Writes go to the entity stores,
 * reads go to the loader repositories, and link and delete work goes to the link operation
 * classes. Almost every call is asynchronous and reports through one of the four callback types
 * declared at the end. A few batch methods start one call per list item and use a shared counter
 * to report once when every item has returned. The facade keeps no data between calls apart from
 * its own single instance.
 */
package com.evvolio.mobiledealerconnect.common.provider;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.CollectionToDocument;
import com.evvolio.mobiledealerconnect.common.model.CollectionToImage;
import com.evvolio.mobiledealerconnect.common.model.CollectionToVideo;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.ContentToFolder;
import com.evvolio.mobiledealerconnect.common.model.ContentToImage;
import com.evvolio.mobiledealerconnect.common.model.ContentToVideo;
import com.evvolio.mobiledealerconnect.common.model.DocSetToDocument;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Pip;
import com.evvolio.mobiledealerconnect.common.model.survey.ProductOrderSpec;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionPossibleAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireReportLabel;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportGroupedCount;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.entity.AnswerStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.CollectionStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.CollectionToDocumentStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.CollectionToImageStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.CollectionToVideoStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.CommentImageProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.ContentItemProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.ContentToFolderProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.ContentToImageProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.ContentToVideoProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.DocSetToDocumentProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.DocsetProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.DocumentProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.EquipmentProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.FolderProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.HotspotStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.ImageStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.LinkStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.PipStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.ProductOrderSpecStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.ProfileStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.QuestionPossibleAnswerStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.QuestionStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.QuestionnaireProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.QuestionnaireReportLabelStore;
import com.evvolio.mobiledealerconnect.common.provider.entity.QuestionnaireSectionProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.RelatedProfileProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.ResourceProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.SectionProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.SurveyProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.SurveyReportProvider;
import com.evvolio.mobiledealerconnect.common.provider.entity.VideoStore;
import com.evvolio.mobiledealerconnect.common.provider.link.AnswerOps;
import com.evvolio.mobiledealerconnect.common.provider.link.ReportLabelOps;
import com.evvolio.mobiledealerconnect.common.provider.link.CollectionOps;
import com.evvolio.mobiledealerconnect.common.provider.link.ContentOps;
import com.evvolio.mobiledealerconnect.common.provider.link.LinkOps;
import com.evvolio.mobiledealerconnect.common.provider.link.DocsetOps;
import com.evvolio.mobiledealerconnect.common.provider.link.DocumentOps;
import com.evvolio.mobiledealerconnect.common.provider.link.EquipmentOps;
import com.evvolio.mobiledealerconnect.common.provider.link.FolderOps;
import com.evvolio.mobiledealerconnect.common.provider.link.HotspotOps;
import com.evvolio.mobiledealerconnect.common.provider.link.ImageOps;
import com.evvolio.mobiledealerconnect.common.provider.link.QuestionnaireSectionOps;
import com.evvolio.mobiledealerconnect.common.provider.link.RelatedProfileOps;
import com.evvolio.mobiledealerconnect.common.provider.link.ResourceOps;
import com.evvolio.mobiledealerconnect.common.provider.link.SectionOps;
import com.evvolio.mobiledealerconnect.common.provider.link.PipOps;
import com.evvolio.mobiledealerconnect.common.provider.link.ProductOrderSpecOps;
import com.evvolio.mobiledealerconnect.common.provider.link.SurveyAnswerOps;
import com.evvolio.mobiledealerconnect.common.provider.link.SurveyReportOps;
import com.evvolio.mobiledealerconnect.common.provider.link.LinkProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.CollectionRepository;
import com.evvolio.mobiledealerconnect.common.provider.loaders.ContentRepository;
import com.evvolio.mobiledealerconnect.common.provider.loaders.DocsetRepository;
import com.evvolio.mobiledealerconnect.common.provider.loaders.DocumentRepository;
import com.evvolio.mobiledealerconnect.common.provider.loaders.HotspotProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.ImageProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.MenuItemProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.PipProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.ProductOrderSpecProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.ProfilesProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.QuestionProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.QuestionnaireSectionRepository;
import com.evvolio.mobiledealerconnect.common.provider.loaders.SpecialProvider;
import com.evvolio.mobiledealerconnect.common.provider.loaders.SurveyCommentRepository;
import com.evvolio.mobiledealerconnect.common.provider.loaders.SurveyReportRepository;
import com.evvolio.mobiledealerconnect.common.provider.loaders.SurveyRepository;
import com.evvolio.mobiledealerconnect.common.provider.loaders.VideoRepository;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each public method forwards to exactly one kind of backend, except the batch methods, which call
 * another facade method once per item. Where a loader, entity store or link class has the same
 * simple name as an imported class, it is written with its full package name. Without that, the
 * call would reach the imported class from the other package.
 */
public class ProviderFacade {

    /**
     * Created on first use by getInstance and kept for the life of the process, because nothing in
     * this class resets it.
     */
    private static ProviderFacade instance;

    /**
     * Synchronized so that two threads making the first call at the same time still share one
     * instance. The private constructor below leaves this method as the only way to get the
     * facade.
     */
    public static synchronized ProviderFacade getInstance() {
        if (null == instance) {
            instance = new ProviderFacade();
        }
        return instance;
    }

    /**
     * Every bulk save follows this pattern: the list, the callback and the delete flag go
     * unchanged to the entity store's loadList. What delete does to rows already stored is decided
     * inside that store, not here.
     */
    public void saveCollections(Context context, FailableCallback<List<Collection>> callback,
                                List<Collection> collections, boolean delete) {
        CollectionStore.getInstance().loadList(context, collections, callback, delete);
    }

    public void saveDocuments(Context context, FailableCallback<List<Document>> callback,
                              List<Document> documents, boolean delete) {
        DocumentProvider.getInstance().loadList(context, documents, callback, delete);
    }

    public void saveFolders(Context context, FailableCallback<List<Folder>> callback,
                              List<Folder> folders, boolean delete) {
        FolderProvider.getInstance().loadList(context, folders, callback, delete);
    }

    public void saveContents(Context context, FailableCallback<List<Content>> callback,
                              List<Content> contents, boolean delete) {
        ContentItemProvider.getInstance().loadList(context, contents, callback, delete);
    }

    public void saveImages(Context context, FailableCallback<List<Image>> callback,
                           List<Image> images, boolean delete) {
        ImageStore.getInstance().loadList(context, images, callback, delete);
    }

    public void saveDocsets(Context context, FailableCallback<List<Docset>> callback,
                            List<Docset> docsets, boolean delete) {
        DocsetProvider.getInstance().loadList(context, docsets, callback, delete);
    }

    public void saveResources(Context context, FailableCallback<List<Resource>> callback,
                            List<Resource> resources, boolean delete) {
        ResourceProvider.getInstance().loadList(context, resources, callback, delete);
    }

    public void saveHotspots(Context context, FailableCallback<List<Hotspot>> callback,
                              List<Hotspot> hotspots, boolean delete) {
        HotspotStore.getInstance().loadList(context, hotspots, callback, delete);
    }

    public void saveRelatedProfiles(Context context, FailableCallback<List<RelatedProfile>> callback,
                             List<RelatedProfile> profiles, boolean delete) {
        RelatedProfileProvider.getInstance().loadList(context, profiles, callback, delete);
    }

    public void saveSections(Context context, FailableCallback<List<Section>> callback,
                                    List<Section> sections, boolean delete) {
        SectionProvider.getInstance().loadList(context, sections, callback, delete);
    }

    public void saveVideos(Context context, FailableCallback<List<Video>> callback,
                           List<Video> videos, boolean delete) {
        VideoStore.getInstance().loadList(context, videos, callback, delete);
    }

    public void saveLinks(Context context, FailableCallback<List<Link>> callback,
                          List<Link> links, boolean delete) {
        LinkStore.getInstance().loadList(context, links, callback, delete);
    }

    /**
     * The link-table saves from here to saveDocSetToDocuments store join records, such as
     * collection to document, through their own stores. They take the same delete flag as the
     * entity saves above.
     */
    public void saveCollectionToDocuments(Context context, FailableCallback<List<CollectionToDocument>> callback,
                                          List<CollectionToDocument> documents, boolean delete) {
        CollectionToDocumentStore.getInstance().loadList(context, documents, callback, delete);
    }

    public void saveCollectionToVideos(Context context, FailableCallback<List<CollectionToVideo>> callback,
                                       List<CollectionToVideo> documents, boolean delete) {
        CollectionToVideoStore.getInstance().loadList(context, documents, callback, delete);
    }

    public void saveCollectionToImages(Context context, FailableCallback<List<CollectionToImage>> callback,
                                       List<CollectionToImage> images, boolean delete) {
        CollectionToImageStore.getInstance().loadList(context, images, callback, delete);
    }

    public void saveContentToFolders(Context context, FailableCallback<List<ContentToFolder>> callback,
                                     List<ContentToFolder> folders, boolean delete) {
        ContentToFolderProvider.getInstance().loadList(context, folders, callback, delete);
    }

    public void saveContentToImages(Context context, FailableCallback<List<ContentToImage>> callback,
                                     List<ContentToImage> images, boolean delete) {
        ContentToImageProvider.getInstance().loadList(context, images, callback, delete);
    }

    public void saveContentToVideos(Context context, FailableCallback<List<ContentToVideo>> callback,
                                     List<ContentToVideo> videos, boolean delete) {
        ContentToVideoProvider.getInstance().loadList(context, videos, callback, delete);
    }

    public void saveDocSetToDocuments(Context context, FailableCallback<List<DocSetToDocument>> callback,
                                     List<DocSetToDocument> docSets, boolean delete) {
        DocSetToDocumentProvider.getInstance().loadList(context, docSets, callback, delete);
    }

    /**
     * Wraps the single survey in a new one-element list so it can use the list-based loadList. The
     * callback still receives a list, and delete is fixed to false.
     */
    public void saveSurvey(Context context, FailableCallback<List<Survey>> callback,
                                      Survey survey) {
        List<Survey> surveys = new ArrayList<>();
        surveys.add(survey);
        SurveyProvider.getInstance().loadList(context, surveys, callback, false);
    }

    /**
     * The survey-side saves from here on take no delete flag and always pass false, so a caller
     * can't ask these stores to apply delete while saving.
     */
    public void saveEquipments(Context context, FailableCallback<List<Equipment>> callback,
                         List<Equipment> equipments) {
        EquipmentProvider.getInstance().loadList(context, equipments, callback, false);
    }

    public void saveSurveyReports(Context context, FailableCallback<List<SurveyReport>> callback,
                         List<SurveyReport> reports) {
        SurveyReportProvider.getInstance().loadList(context, reports, callback, false);
    }

    public void saveQuestionnaires(Context context, FailableCallback<List<Questionnaire>> callback,
                                          List<Questionnaire> list) {
        QuestionnaireProvider.getInstance().loadList(context, list, callback,false);
    }

    public void saveQuestionnaireSections(Context context, FailableCallback<List<QuestionnaireSection>> callback,
                                          List<QuestionnaireSection> sections) {
        QuestionnaireSectionProvider.getInstance().loadList(context, sections, callback, false);
    }

    public void saveQuestions(Context context, FailableCallback<List<Question>> callback,
                                          List<Question> questions) {
        QuestionStore.getInstance().loadList(context, questions, callback, false);
    }

    public void saveQuestionPossibleAnswers(Context context, FailableCallback<List<QuestionPossibleAnswer>> callback,
                              List<QuestionPossibleAnswer> answers) {
        QuestionPossibleAnswerStore.getInstance().loadList(context, answers, callback, false);
    }

    public void saveQuestionnaireReportLabels(Context context, FailableCallback<List<QuestionnaireReportLabel>> callback,
                                            List<QuestionnaireReportLabel> reportLabels) {
        QuestionnaireReportLabelStore.getInstance().loadList(context, reportLabels, callback, false);
    }

    /**
     * Turns a single-item save into a one-element batch save through saveAnswers. It then turns
     * the list result back into one answer for the caller's callback.
     */
    public void saveAnswer(Context context, FailableCallback<Answer> callback,
                                            Answer answer) {
        List<Answer> list = new ArrayList<>();
        list.add(answer);
        saveAnswers(context, new FailableCallback<List<Answer>>() {
            @Override
            public void onSuccess(List<Answer> result) {
                // If the store returns a list with no elements, the caller gets null instead of an
                // answer. With a one-item list, the caller gets index 0, which is the saved
                // answer.
                Answer finalAnswer = null;
                if (AppUtils.hasElements(result)) {
                    finalAnswer = result.get(0);
                }
                callback.onSuccess(finalAnswer);
            }

            @Override
            public void onFailed() {
                // A failure of the batch is passed on as a failure, so the caller sees onFailed
                // and never onSuccess with null in that case.
                callback.onFailed();
            }
        }, list);
    }

    /**
     * Saves the answers with delete fixed to false.
     */
    public void saveAnswers(Context context, final FailableCallback<List<Answer>> callback,
                                          List<Answer> list) {

        // A pass-through adapter: success and failure reach the caller's callback unchanged.
        // Because it wraps the callback instead of handing it straight to the store, extra
        // handling can go here without touching callers.
        FailableCallback<List<Answer>> failableCallback = new FailableCallback<List<Answer>>() {
            @Override
            public void onSuccess(List<Answer> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        };
        AnswerStore.getInstance().loadList(context, list, failableCallback, false);
    }

    /**
     * Single-image form of saveCommentImages that unwraps the list result, the same way saveAnswer
     * does.
     */
    public void saveCommentImage(Context context, final FailableCallback<CommentImage> callback,
                                 CommentImage image) {
        // When image is null, no store call is made and the callback is not invoked at all. A
        // caller that waits for the callback must not pass null.
        if(image != null) {
            List<CommentImage> list = new ArrayList<>();
            list.add(image);
            saveCommentImages(context, new FailableCallback<List<CommentImage>>() {
                @Override
                public void onSuccess(List<CommentImage> result) {
                    // An empty or element-less result is delivered as a null image, not as a
                    // failure.
                    CommentImage finalCommentImage = null;
                    if (AppUtils.hasElements(result)) {
                        finalCommentImage = result.get(0);
                    }
                    callback.onSuccess(finalCommentImage);
                }

                @Override
                public void onFailed() {
                    callback.onFailed();
                }
            }, list);
        }
    }

    /**
     * Hands the list and callback straight to the comment image store, with delete fixed to false.
     */
    public void saveCommentImages(Context context, final FailableCallback<List<CommentImage>> callback,
                                  List<CommentImage> images) {
        CommentImageProvider.getInstance().loadList(context, images, callback, false);
    }

    /**
     * Pips and product order specs are saved like the other survey data, with no delete flag on
     * the call.
     */
    public void savePips(Context context, final FailableCallback<List<Pip>> callback,
                               List<Pip> pips) {
        PipStore.getInstance().loadList(context, pips, callback, false);
    }

    public void saveProductOrderSpecs(Context context, final FailableCallback<List<ProductOrderSpec>> callback,
                             List<ProductOrderSpec> pos) {
        ProductOrderSpecStore.getInstance().loadList(context, pos, callback, false);
    }

    /**
     * Changes one field of a stored report, picked by reportId, and reports success as a Boolean.
     * The same holds for the contact phone and auto-notification updates below.
     */
    public void updateReportContactName(Context context, String contactName, String reportId,
                                    ResultCallback<Boolean> callback) {
        SurveyReportProvider.getInstance().setContactName(context, contactName, reportId, callback);
    }

    public void updateReportContactPhone(Context context, String contactPhone, String reportId,
                                    ResultCallback<Boolean> callback) {
        SurveyReportProvider.getInstance().setContactPhone(context, contactPhone, reportId, callback);
    }

    /**
     * The askEmailPdf value is stored through the report store's setAutoNotification call. The
     * facade name and the store name differ, but both act on the same field.
     */
    public void updateReportAskEmailPdf(Context context, boolean askEmailPdf, String reportId,
                                       ResultCallback<Boolean> callback) {
        SurveyReportProvider.getInstance().setAutoNotification(context, askEmailPdf, reportId, callback);
    }

    /**
     * Collection title and description changes update one field of the collection picked by
     * collectionId. They don't store the whole object.
     */
    public void updateCollectionTitle(Context context, ResultCallback<Boolean> resultCallback,
                                    String title, String collectionId) {
        CollectionStore.getInstance().setTitle(context, title, collectionId, resultCallback);
    }

    public void updateCollectionDescription(Context context, ResultCallback<Boolean> resultCallback,
                                  String description, String collectionId) {
        CollectionStore.getInstance().setDescription(context, description, collectionId, resultCallback);
    }

    /**
     * The update methods that take a single entity pass it to storeItem. The stored item comes
     * back through the ResultCallback.
     */
    public void updateFolder(Context context, ResultCallback<Folder> resultCallback,
                       Folder folder) {
        FolderProvider.getInstance().storeItem(context, folder, resultCallback);
    }

    public void updateContent(Context context, ResultCallback<Content> resultCallback,
                                    Content content) {
        ContentItemProvider.getInstance().storeItem(context, content, resultCallback);
    }

    public void updateImage(Context context, ResultCallback<Image> resultCallback,
                                    Image image) {
        ImageStore.getInstance().storeItem(context, image, resultCallback);
    }

    /**
     * Forwards the profile, item id, local flag and contact name to the image store's
     * updateLocalImage. The Boolean result tells the caller whether the change was made.
     */
    public void saveProfileImages(Context context, Profile profile,
                                  ResultCallback<Boolean> resultCallback, String itemId,
                                  boolean localFlag, String contactName) {
        ImageStore.getInstance().updateLocalImage(context, profile, itemId, localFlag, contactName, resultCallback);
    }

    public void updateDocument(Context context, ResultCallback<Document> resultCallback,
                               Document document) {
        DocumentProvider.getInstance().storeItem(context, document, resultCallback);
    }

    /**
     * Same argument set as saveProfileImages, sent to the document store's updateLocalFile.
     */
    public void saveProfileDocuments(Context context, Profile profile,
                                  ResultCallback<Boolean> resultCallback, String itemId,
                                  boolean localFlag, String contactName) {
        DocumentProvider.getInstance().updateLocalFile(context, profile, itemId, localFlag, contactName, resultCallback);
    }

    public void updateVideo(Context context, ResultCallback<Video> resultCallback,
                               Video video) {
        VideoStore.getInstance().storeItem(context, video, resultCallback);
    }

    /**
     * Same argument set again, sent to the video store's setVideoLocalStorage.
     */
    public void saveProfileVideos(Context context, Profile profile,
                                  ResultCallback<Boolean> resultCallback, String itemId,
                                  boolean localFlag, String contactName) {
        VideoStore.getInstance().setVideoLocalStorage(context, profile, itemId, localFlag, contactName, resultCallback);
    }

    /**
     * Same argument set, sent to the resource store's updateLocalState. Together the four
     * saveProfile* methods cover images, documents, videos and resources.
     */
    public void saveProfileResources(Context context, Profile profile,
                                  ResultCallback<Boolean> resultCallback, String itemId,
                                  boolean localFlag, String contactName) {
        ResourceProvider.getInstance().updateLocalState(context, profile, itemId, localFlag, contactName, resultCallback);
    }

    /**
     * Stores the whole profile object through storeItem. To change only the email, saveUserEmail
     * is the call that touches one field.
     */
    public void saveProfile(Context context, ResultCallback<Profile> resultCallback,
                              Profile profile) {
        ProfileStore.getInstance().storeItem(context, profile, resultCallback);
    }

    /**
     * Stores the whole survey through storeItem and returns the stored survey. saveSurvey instead
     * goes through the list-based loadList.
     */
    public void updateSurvey(Context context, ResultCallback<Survey> resultCallback,
                             Survey survey) {
        SurveyProvider.getInstance().storeItem(context, survey, resultCallback);
    }

    public void updateEquipment(Context context, ResultCallback<Equipment> resultCallback,
                             Equipment equipment) {
        EquipmentProvider.getInstance().storeItem(context, equipment, resultCallback);
    }

    /**
     * Saves each equipment item through updateEquipment, which means a separate storeItem call per
     * item, and reports the collected results once. An empty or element-less list completes at
     * once with null, not with an empty list.
     */
    public void updateEquipments(Context context, final ResultCallback<List<Equipment>> resultCallback,
                                final List<Equipment> list) {
        // Each batch counts its own returned callbacks, so two batches in flight at once do not
        // mix their counts.
        final AtomicInteger pendingCount = new AtomicInteger();
        // Holds the results in the order their callbacks arrive, which can differ from the order
        // of the input list.
        final List<Equipment> finalList = new ArrayList<>();
        if(AppUtils.hasElements(list)) {
            // A single listener serves every item. A failure counts as returned, and success is
            // reported once any returning call brings the count to the list size.
            // With 3 items where one fails first, the two later successes bring
            // the count to 3, and the result list holds 2 entries.
            ResultCallback<Equipment> listener = new ResultCallback<Equipment>() {
                @Override
                public void onSuccess(Equipment result) {
                    collect(result);
                }

                @Override
                public void onFailed() {
                    // A failed item counts as returned, so later successes can still finish the
                    // batch. If it is the last item to return, it completes the batch itself.
                    if (hasAllCallbacksReturned(pendingCount, list.size())) {
                        resultCallback.onSuccess(finalList);
                    }
                }

                // Adds the result first and only then checks the counter. That way the list handed
                // to resultCallback already holds the item that completed the batch.
                public void collect(Equipment result) {
                    finalList.add(result);
                    boolean done = hasAllCallbacksReturned(pendingCount, list.size());
                    if(done) {
                        resultCallback.onSuccess(finalList);
                    }
                }
            };
            // Every item shares the one listener, so the shared counter and result list belong to
            // this call alone.
            for (Equipment item : list) {
                updateEquipment(context, listener, item);
            }
        } else {
            // Null signals that there was nothing to save. Callers that read the result must
            // handle null.
            resultCallback.onSuccess(null);
        }
    }

    /**
     * A null report is not sent to the store. The callback gets onSuccess(null) right away, so the
     * caller still receives a callback.
     */
    public void updateSurveyReportStatus(Context context, ResultCallback<SurveyReport> resultCallback,
                                   SurveyReport report) {
        if(report != null) {
            SurveyReportProvider.getInstance().storeItem(context, report, resultCallback);
        } else {
            resultCallback.onSuccess(report);
        }
    }

    /**
     * Same null shortcut as updateSurveyReportStatus. A non-null report goes to the report store's
     * submitReport instead of storeItem.
     */
    public void submitSurveyReport(Context context, ResultCallback<SurveyReport> resultCallback,
                                   SurveyReport report) {
        if(report != null) {
            SurveyReportProvider.getInstance().submitReport(context, report, resultCallback);
        } else {
            resultCallback.onSuccess(report);
        }
    }

    /**
     * Submits each report through submitSurveyReport. A null entry in the list therefore still
     * returns through the listener as a null success, and that null is added to the results.
     */
    public void submitSurveyReports(Context context, final ResultCallback<List<SurveyReport>> resultCallback,
                                 final List<SurveyReport> list) {
        // Same fan-out and counting rules as updateEquipments: failures count toward the total and
        // complete the batch when they return last.
        final AtomicInteger pendingCount = new AtomicInteger();
        // Filled in arrival order. Failed reports are left out, so its size can be smaller than
        // the input list.
        final List<SurveyReport> finalList = new ArrayList<>();
        if(AppUtils.hasElements(list)) {
            ResultCallback<SurveyReport> listener = new ResultCallback<SurveyReport>() {
                @Override
                public void onSuccess(SurveyReport result) {
                    collect(result);
                }

                @Override
                public void onFailed() {
                    if (hasAllCallbacksReturned(pendingCount, list.size())) {
                        resultCallback.onSuccess(finalList);
                    }
                }

                public void collect(SurveyReport result) {
                    finalList.add(result);
                    boolean done = hasAllCallbacksReturned(pendingCount, list.size());
                    if(done) {
                        resultCallback.onSuccess(finalList);
                    }
                }
            };
            // One submit per report, all started before any result is needed. Completion depends
            // on every one of these calls invoking the shared listener once.
            for (SurveyReport item : list) {
                submitSurveyReport(context, listener, item);
            }
        } else {
            // Null, not an empty list, when there are no reports to submit.
            resultCallback.onSuccess(null);
        }
    }

    /**
     * Questionnaire, answer and comment image updates store one item through storeItem and return
     * it by ResultCallback.
     */
    public void updateQuestionnaire(Context context, ResultCallback<Questionnaire> resultCallback,
                                 Questionnaire questionnaire) {
        QuestionnaireProvider.getInstance().storeItem(context, questionnaire, resultCallback);
    }

    public void updateAnswer(Context context, ResultCallback<Answer> resultCallback,
                                 Answer answer) {
        AnswerStore.getInstance().storeItem(context, answer, resultCallback);
    }

    public void updateCommentImage(Context context, ResultCallback<CommentImage> resultCallback,
                             CommentImage commentImage) {
        CommentImageProvider.getInstance().storeItem(context, commentImage, resultCallback);
    }

    /**
     * Stores each comment image through updateCommentImage, one storeItem call per image, and
     * reports the collected list once. saveCommentImages stores the same kind of list in one
     * loadList call.
     */
    public void saveCommentImagesList(Context context, final ResultCallback<List<CommentImage>> resultCallback,
                                final List<CommentImage> list) {
        // Same fan-out and counting rules as updateEquipments, applied to comment images.
        final AtomicInteger pendingCount = new AtomicInteger();
        final List<CommentImage> finalList = new ArrayList<>();
        if(AppUtils.hasElements(list)) {
            ResultCallback<CommentImage> listener = new ResultCallback<CommentImage>() {
                @Override
                public void onSuccess(CommentImage result) {
                    collect(result);
                }

                @Override
                public void onFailed() {
                    if (hasAllCallbacksReturned(pendingCount, list.size())) {
                        resultCallback.onSuccess(finalList);
                    }
                }

                public void collect(CommentImage result) {
                    finalList.add(result);
                    boolean done = hasAllCallbacksReturned(pendingCount, list.size());
                    if(done) {
                        resultCallback.onSuccess(finalList);
                    }
                }
            };
            for (CommentImage item : list) {
                // No null check on each item here, unlike saveCommentImage, so each image reaches
                // storeItem as given.
                updateCommentImage(context, listener, item);
            }
        } else {
            // Null is returned for an empty or element-less input.
            resultCallback.onSuccess(null);
        }
    }

    /**
     * Updates one profile field by key. No callback is given, so the caller can't learn whether
     * the write succeeded.
     */
    public void saveUserEmail(Context context, String email) {
        // The field key is a fixed string that ProfileStore resolves, so the caller passes only
        // the new value.
        ProfileStore.getInstance().updateProfileField(context, "UserProfile.email", email);
    }

    /*********************** OPERATION CALLS *************************/

    public void loadProfiles(Context context, SuccessCallback<Profiles> callback,
                                              boolean refresh) {
        // The loader calls from here on read data, and most of them take a refresh flag that is
        // passed on unchanged to the loader. Their results come through SuccessCallback, which has
        // no failure method.
        ProfilesProvider.getInstance().loadProfiles(context, callback, refresh);
    }

    public void loadProfileLinks(Context context, Profile profile, SuccessCallback<List<Link>> callback,
                                 boolean refresh) {
        // Written with its full package name because the imported LinkProvider is the
        // link-operations class, not this loader.
        com.evvolio.mobiledealerconnect.common.provider.loaders.LinkProvider.getInstance().loadLinksForProfile(context, profile, callback, refresh);
    }

    public void loadProfileMenuItems(Context context, Profile profile, SuccessCallback<List<MenuItem>> callback,
                                     boolean refresh) {
        MenuItemProvider.getInstance().loadMenu(context, profile, callback, refresh);
    }

    public void loadProfileRelatedProfiles(Context context, Profile profile, SuccessCallback<List<RelatedProfile>> callback,
                                    boolean refresh) {
        // The full package name picks the loader, because the imported RelatedProfileProvider is
        // the entity store used by saveRelatedProfiles.
        com.evvolio.mobiledealerconnect.common.provider.loaders.RelatedProfileProvider.getInstance().loadRelatedProfiles(context, profile, callback, refresh);
    }

    public void loadProfileSpecials(Context context, Profile profile, SuccessCallback<List<Special>> callback,
                                             boolean refresh) {
        SpecialProvider.getInstance().loadSpecialsForProfile(context, profile, callback, refresh);
    }

    public void loadProfileCollections(Context context, Profile profile, SuccessCallback<List<Collection>> callback,
                                       boolean refresh) {
        CollectionRepository.getInstance().loadCollectionsForProfile(context, profile, callback, refresh);
    }

    /**
     * Takes an AsyncOperation instead of a callback and no refresh flag. The filter string is
     * handed to the collection repository as given.
     */
    public void loadCollection(Context context, String filter, AsyncOperation<Collection> asyncOperation) {
        CollectionRepository.getInstance().loadCollection(context, filter, asyncOperation);
    }

    public void loadMenuItemFolders(Context context, MenuItem menuItem, SuccessCallback<List<Folder>> callback,
                                    boolean refresh) {
        // Full package name because the imported FolderProvider is the entity store used for saves
        // and updates.
        com.evvolio.mobiledealerconnect.common.provider.loaders.FolderProvider.getInstance().loadFolders(context, menuItem, callback, refresh);
    }

    public void loadLinkContent(Context context, Link link, SuccessCallback<Content> callback,
                                      boolean refresh) {
        ContentRepository.getInstance().loadContentForLink(context, link, callback, refresh);
    }

    public void loadFolderContents(Context context, Folder folder, SuccessCallback<List<Content>> callback,
                                       boolean refresh) {
        ContentRepository.getInstance().loadFolderContents(context, folder, callback, refresh);
    }

    public void loadFolderMenuItems(Context context, Folder folder, SuccessCallback<MenuItem> callback,
                                             boolean refresh) {
        MenuItemProvider.getInstance().loadMenuItem(context, folder, callback, refresh);
    }

    public void loadFolderSpecials(Context context, Folder folder, SuccessCallback<Special> callback,
                                             boolean refresh) {
        SpecialProvider.getInstance().loadSpecialForFolder(context, folder, callback, refresh);
    }

    public void loadCollectionDocuments(Context context, Collection collection, SuccessCallback<List<Document>> callback,
                                             boolean refresh) {
        DocumentRepository.getInstance().loadDocumentsForCollection(context, collection, callback, refresh);
    }

    public void loadCollectionImages(Context context, Collection collection, SuccessCallback<List<Image>> callback,
                                    boolean refresh) {
        ImageProvider.getInstance().loadImagesForCollection(context, collection, callback, refresh);
    }

    public void loadCollectionVideos(Context context, Collection collection, SuccessCallback<List<Video>> callback,
                                     boolean refresh) {
        VideoRepository.getInstance().loadVideosForCollection(context, collection, callback, refresh);
    }

    /**
     * The vehicleNumber argument is passed as the key to loadVideo, even though the facade method
     * is named by id.
     */
    public void loadVideoById(Context context, String vehicleNumber, SuccessCallback<Video> callback) {
        VideoRepository.getInstance().loadVideo(context, vehicleNumber, callback);
    }

    public void loadContentDocsets(Context context, Content content, SuccessCallback<List<Docset>> callback,
                                             boolean refresh) {
        DocsetRepository.getInstance().loadDocsetsForContent(context, content, callback, refresh);
    }

    public void loadContentFolders(Context context, Content content, SuccessCallback<List<Folder>> callback,
                                   boolean refresh) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.FolderProvider.getInstance().loadFoldersForContent(context, content, callback, refresh);
    }

    /**
     * Asynchronous single-folder load by key, with no refresh flag.
     */
    public void loadFolderById(Context context, String key, SuccessCallback<Folder> resultCallback) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.FolderProvider.getInstance().loadFolder(context, key, resultCallback);
    }

    /**
     * Synchronous lookup: the folder is returned directly, so a call from the main thread does the
     * read there.
     */
    public Folder findFolderById(Context context, String key) {
        return com.evvolio.mobiledealerconnect.common.provider.loaders.FolderProvider.getInstance().fetchFolder(context, key);
    }

    /**
     * Synchronous like findFolderById. It returns the folder list that the loader's fetchFolders
     * gives for the key.
     */
    public List<Folder> findChildFolders(Context context, String key) {
        return com.evvolio.mobiledealerconnect.common.provider.loaders.FolderProvider.getInstance().fetchFolders(context, key);
    }

    public void loadContentImages(Context context, Content content, SuccessCallback<List<Image>> callback,
                                       boolean refresh) {
        ImageProvider.getInstance().loadImagesForContent(context, content, callback, refresh);
    }

    public void loadContentLinks(Context context, Content content, SuccessCallback<List<Link>> callback,
                                  boolean refresh) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.LinkProvider.getInstance().loadLinksForContent(context, content, callback, refresh);
    }

    public void loadContentVideos(Context context, Content content, SuccessCallback<List<Video>> callback,
                                 boolean refresh) {
        VideoRepository.getInstance().loadVideosForContent(context, content, callback, refresh);
    }

    public void loadContentSpecials(Context context, Content content, SuccessCallback<Special> callback,
                                 boolean refresh) {
        SpecialProvider.getInstance().loadSpecialForContent(context, content, callback, refresh);
    }

    public void loadImageCollections(Context context, Image image, SuccessCallback<List<Collection>> callback,
                                     boolean refresh) {
        CollectionRepository.getInstance().loadCollectionsForImage(context, image, callback, refresh);
    }

    /**
     * Loads collection-to-image join records for a whole list of images in one request, not one
     * request per image.
     */
    public void loadImageCollectionLinks(Context context, List<Image> image,
                                         SuccessCallback<List<CollectionToImage>> callback, boolean refresh) {
        CollectionRepository.getInstance().loadImageLinks(context, image, callback, refresh);
    }

    public void loadImageContents(Context context, Image image, SuccessCallback<List<Content>> callback,
                                     boolean refresh) {
        ContentRepository.getInstance().loadImageContents(context, image, callback, refresh);
    }

    public void loadImageHotspots(Context context, Image image, SuccessCallback<List<Hotspot>> callback,
                                     boolean refresh) {
        HotspotProvider.getInstance().loadHotspots(context, image, callback, refresh);
    }

    public void loadImageSpecials(Context context, Image image, SuccessCallback<Special> callback,
                                     boolean refresh) {
        SpecialProvider.getInstance().loadSpecialForImage(context, image, callback, refresh);
    }

    public void loadVideoCollections(Context context, Video vehicleVideo, SuccessCallback<List<Collection>> callback,
                                     boolean refresh) {
        CollectionRepository.getInstance().loadCollectionsForVideo(context, vehicleVideo, callback, refresh);
    }

    /**
     * Video form of the join-record load above, again one request for the whole list.
     */
    public void loadVideoCollectionLinks(Context context, List<Video> vehicleVideos,
                                           SuccessCallback<List<CollectionToVideo>> callback, boolean refresh) {
        CollectionRepository.getInstance().loadVideoLinks(context, vehicleVideos, callback, refresh);
    }

    public void loadVideoContents(Context context, Video vehicleVideo, SuccessCallback<List<Content>> callback,
                                     boolean refresh) {
        ContentRepository.getInstance().loadVideoContents(context, vehicleVideo, callback, refresh);
    }

    public void loadVideoSpecials(Context context, Video vehicleVideo, SuccessCallback<Special> callback,
                                          boolean refresh) {
        SpecialProvider.getInstance().loadSpecialForVideo(context, vehicleVideo, callback, refresh);
    }

    public void loadDocumentCollections(Context context, Document document, SuccessCallback<List<Collection>> callback,
                                     boolean refresh) {
        CollectionRepository.getInstance().loadCollectionsForDocument(context, document, callback, refresh);
    }

    public void loadDocumentCollectionLinks(Context context, List<Document> document,
                                         SuccessCallback<List<CollectionToDocument>> callback, boolean refresh) {
        CollectionRepository.getInstance().loadDocumentLinks(context, document, callback, refresh);
    }

    public void loadDocumentDocsets(Context context, Document document, SuccessCallback<List<Docset>> callback,
                                        boolean refresh) {
        DocsetRepository.getInstance().loadDocsetsForDocument(context, document, callback, refresh);
    }

    public void loadDocumentSpecials(Context context, Document document, SuccessCallback<Special> callback,
                                              boolean refresh) {
        SpecialProvider.getInstance().loadSpecialForDocument(context, document, callback, refresh);
    }

    public void loadDocsetContents(Context context, Docset docset, SuccessCallback<Content> callback,
                                            boolean refresh) {
        ContentRepository.getInstance().loadContentForDocset(context, docset, callback, refresh);
    }

    /**
     * Single content by filter string. Unlike loadCollection, it goes through a SuccessCallback
     * and passes a refresh flag.
     */
    public void loadContentById(Context context, String filter, SuccessCallback<Content> callback, boolean refresh) {
        ContentRepository.getInstance().loadContentById(context, filter, callback, refresh);
    }

    public void loadDocsetDocuments(Context context, Docset docset, SuccessCallback<List<Document>> callback,
                                      boolean refresh) {
        DocumentRepository.getInstance().loadDocumentsForDocset(context, docset, callback, refresh);
    }

    public void loadSpecialContents(Context context, Special special, SuccessCallback<List<Content>> callback,
                                    boolean refresh) {
        ContentRepository.getInstance().loadSpecialContents(context, special, callback, refresh);
    }

    public void loadSpecialDocuments(Context context, Special special, SuccessCallback<List<Document>> callback,
                                    boolean refresh) {
        DocumentRepository.getInstance().loadDocumentsForSpecial(context, special, callback, refresh);
    }

    public void loadSpecialImages(Context context, Special special, SuccessCallback<List<Image>> callback,
                                     boolean refresh) {
        ImageProvider.getInstance().loadImagesForSpecial(context, special, callback, refresh);
    }

    public void loadSpecialProfiles(Context context, Special special, SuccessCallback<Profiles> callback,
                               boolean refresh) {
        ProfilesProvider.getInstance().loadProfilesForSpecial(context, special, callback, refresh);
    }

    public void loadSpecialVideos(Context context, Special special, SuccessCallback<List<Video>> callback,
                                     boolean refresh) {
        VideoRepository.getInstance().loadVideosForSpecial(context, special, callback, refresh);
    }

    public void loadHotspotImage(Context context, Hotspot hotspot, SuccessCallback<Image> callback,
                                     boolean refresh) {
        ImageProvider.getInstance().loadImageForHotspot(context, hotspot, callback, refresh);
    }

    public void loadHotspotResource(Context context, Hotspot hotspot, SuccessCallback<Resource> callback,
                                 boolean refresh) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.ResourceProvider.getInstance().loadResourceForHotspot(context, hotspot, callback, refresh);
    }

    /**
     * Despite the parameter name, the argument is a Resource, and the hotspot loader's loadHotspot
     * returns one Hotspot for it.
     */
    public void loadResourceHotspots(Context context, Resource hotspot, SuccessCallback<Hotspot> callback,
                               boolean refresh) {
        HotspotProvider.getInstance().loadHotspot(context, hotspot, callback, refresh);
    }

    public void loadProfileSections(Context context, Profile profile,
                                    SuccessCallback<List<Section>> successCallback) {
        // The refresh flag is fixed to false, and the full package name separates this loader from
        // the imported SectionProvider store.
        com.evvolio.mobiledealerconnect.common.provider.loaders.SectionProvider.getInstance().loadSectionsForProfile(context, profile, successCallback, false);

    }

    /**
     * Loader version of SurveyProvider, named in full. Refresh is fixed to false.
     */
    public void loadSurveyById(Context context, String filter, SuccessCallback<Survey> callback) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.SurveyProvider.getInstance().loadSurvey(context, filter, callback, false);
    }

    /**
     * The argument order changes on the way through: this method takes btnId before query, but the
     * repository receives query before btnId.
     */
    public void loadSurveyEquipment(Context context, String filter, int btnId, String query,
                                    SuccessCallback<List<Equipment>> successCallback, boolean refresh) {
        SurveyRepository.getInstance().loadEquipmentForSurvey(context, filter, query, btnId, successCallback, refresh);
    }

    public void loadAllEquipment(Context context,
                                    SuccessCallback<List<Equipment>> successCallback) {
        SurveyRepository.getInstance().loadAllEquipment(context, successCallback);
    }

    /**
     * Reads survey.getId(), so survey must not be null. The id goes to loadEquipmentByKey.
     */
    public void loadSurveyEquipments(Context context, Survey survey,
                                     SuccessCallback<List<Equipment>> successCallback) {
        SurveyRepository.getInstance().loadEquipmentByKey(context, survey.getId(), successCallback);
    }

    /**
     * Same survey id as loadSurveyEquipments, but it goes to loadEquipmentByType instead.
     */
    public void loadSurveyEquipmentsAlt(Context context, Survey survey,
                                     SuccessCallback<List<Equipment>> successCallback) {
        SurveyRepository.getInstance().loadEquipmentByType(context, survey.getId(), successCallback);
    }

    /**
     * The whole report list is passed in one call, and the repository does any per-report work.
     */
    public void loadReportEquipment(Context context, List<SurveyReport> reports,
                                     SuccessCallback<List<Equipment>> successCallback) {
        SurveyRepository.getInstance().loadEquipmentForReports(context, reports,  successCallback);
    }

    /**
     * Both the vehicle number and the equipment type are passed to loadEquipmentByNames.
     */
    public void loadEquipmentByVehicle(Context context, String vehicleNumber, String equipmentType,
                                    SuccessCallback<List<Equipment>> callback) {
        SurveyRepository.getInstance().loadEquipmentByNames(context, vehicleNumber, equipmentType, callback);
    }

    /**
     * Loads the reports for one filter value through the report loader's loadEquipmentReports.
     * loadEquipmentReports below calls that same method once per equipment, keyed by vehicle
     * number.
     */
    public void loadSurveyReportsByOwner(Context context, String filter,
                                         SuccessCallback<List<SurveyReport>> successCallback, boolean refresh) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.SurveyReportProvider.getInstance().loadEquipmentReports(context, filter, successCallback, refresh);
    }

    /**
     * Collects the reports of every equipment item into one list. Each item's loader call has its
     * own callback, and all of them share one counter and one set.
     */
    public void loadEquipmentReports(Context context, final List<Equipment> equipmentList,
                                     final SuccessCallback<List<SurveyReport>> successCallback,
                                     boolean refresh) {
        final AtomicInteger pendingCount = new AtomicInteger();
        // A set, so a report returned for more than one equipment item appears once. For example,
        // if item 1 returns reports A and B and item 2 returns B and C, the result holds A, B and
        // C as long as SurveyReport equality treats the two B entries as equal.
        final Set<SurveyReport> reportSet = new HashSet<>();
        if(AppUtils.hasElements(equipmentList)) {
            for (Equipment item : equipmentList) {
                // A new callback is built for each item, but every one of them closes over the
                // same counter, set and target callback.
                SuccessCallback<List<SurveyReport>> callback = new SuccessCallback<List<SurveyReport>>() {
                    @Override
                    public void onSuccess(List<SurveyReport> result) {
                        deliver(result);
                    }

                    public void deliver(List<SurveyReport> result) {

                        // Reads result without a null check, so each loader call is expected to
                        // deliver a list.
                        reportSet.addAll(result);
                        boolean done = hasAllCallbacksReturned(pendingCount, equipmentList.size());
                        if (done) {
                            // Copies the set into a new ArrayList. The order comes from the
                            // HashSet and follows neither the equipment order nor the report
                            // order.
                            successCallback.onSuccess(new ArrayList<>(reportSet));
                        }
                    }
                };

                // Each equipment item is matched to its reports by getVehicleNumber(). Items that
                // share a vehicle number cause repeated loads, and the set absorbs those
                // duplicates.
                com.evvolio.mobiledealerconnect.common.provider.loaders.SurveyReportProvider.getInstance().loadEquipmentReports(context, item.getVehicleNumber(), callback, refresh);
            }
        } else {
            // Null, not an empty list, when the equipment list has no elements.
            successCallback.onSuccess(null);
        }
    }

    /**
     * Returns the reports from the report loader's loadOfflineReports.
     */
    public void loadAllSurveyReports(Context context,
                                         SuccessCallback<List<SurveyReport>> successCallback) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.SurveyReportProvider.getInstance().loadOfflineReports(context, successCallback);
    }

    public void loadQuestionnaireById(Context context, String filter,
                                      SuccessCallback<Questionnaire> callback) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.QuestionnaireProvider.getInstance().loadQuestionnaire(context, filter, callback, false);
    }

    /**
     * Delivers a Long taken from the questionnaire loader's loadQuestionnaireTimestamp, not a
     * count of rows.
     */
    public void countQuestionnaire(Context context, String filter,
                                   SuccessCallback<Long> callback) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.QuestionnaireProvider.getInstance().loadQuestionnaireTimestamp(context, filter, callback, false);
    }

    public void loadQuestionnaireSections(Context context, String filter,
                                           SuccessCallback<List<QuestionnaireSection>> callback) {
        QuestionnaireSectionRepository.getInstance().loadSections(context, filter, callback, false);
    }

    public void loadSectionQuestions(Context context, String filter,
                                          SuccessCallback<List<Question>> callback) {
        QuestionProvider.getInstance().loadQuestions(context, filter, callback, false);
    }

    /**
     * Loads the questions of every section and reports them as one list once each section's load
     * has returned.
     */
    public void loadSectionsQuestions(Context context,
                                     final List<QuestionnaireSection> sectionList,
                                     final SuccessCallback<List<Question>> callback) {
        final AtomicInteger pendingCount = new AtomicInteger();
        final List<Question> questionList = new ArrayList<>();
        if(AppUtils.hasElements(sectionList)) {
            // One loadSectionQuestions call per section, keyed by getSectionId(), each with its
            // own callback over the shared counter.
            for (QuestionnaireSection section : sectionList) {
                SuccessCallback<List<Question>> questionCallback = new SuccessCallback<List<Question>>() {
                    @Override
                    public void onSuccess(List<Question> result) {
                        deliver(result);
                    }

                    public void deliver(List<Question> result) {

                        // Questions are appended in the order the section loads return, so the
                        // combined list may not follow the section order.
                        questionList.addAll(result);
                        boolean done = hasAllCallbacksReturned(pendingCount, sectionList.size());
                        if (done) {
                            // Delivers the shared list itself, not a copy.
                            callback.onSuccess(questionList);
                        }
                    }
                };

                loadSectionQuestions(context,section.getSectionId(), questionCallback);
            }
        } else {
            // Null is the result for an empty or element-less section list.
            callback.onSuccess(null);
        }
    }

    public void loadQuestionPossibleAnswers(Context context, String filter,
                                     SuccessCallback<List<QuestionPossibleAnswer>> callback) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.QuestionPossibleAnswerRepository.getInstance().loadPossibleAnswers(context, filter, callback, false);
    }

    /**
     * Same fan-out as loadSectionsQuestions, one step down: it loads the possible answers of every
     * question.
     */
    public void loadQuestionsAnswers(Context context,
                                       final List<Question> questionList,
                                       final SuccessCallback<List<QuestionPossibleAnswer>> callback) {
        final AtomicInteger pendingCount = new AtomicInteger();
        final List<QuestionPossibleAnswer> answerList = new ArrayList<>();
        if(AppUtils.hasElements(questionList)) {
            for (Question question : questionList) {
                SuccessCallback<List<QuestionPossibleAnswer>> answerCallback = new SuccessCallback<List<QuestionPossibleAnswer>>() {
                    @Override
                    public void onSuccess(List<QuestionPossibleAnswer> result) {
                        deliver(result);
                    }

                    public void deliver(List<QuestionPossibleAnswer> result) {

                        answerList.addAll(result);
                        boolean done = hasAllCallbacksReturned(pendingCount, questionList.size());
                        if (done) {
                            callback.onSuccess(answerList);
                        }
                    }
                };

                // Each question is keyed by getDatabaseId(), not by a question id field.
                loadQuestionPossibleAnswers(context, question.getDatabaseId(), answerCallback);
            }
        } else {
            callback.onSuccess(null);
        }
    }

    /**
     * Loads a single answer for a report and question pair from the survey report repository, with
     * refresh fixed to false.
     */
    public void loadAnswer(Context context, String reportId,
                           String questionId,
                           SuccessCallback<Answer> callback) {
        SurveyReportRepository.getInstance().loadAnswer(context, reportId, questionId, callback, false);
    }

    public void loadAnswers(Context context, String reportId,
                           SuccessCallback<List<Answer>> callback) {
        SurveyReportRepository.getInstance().loadAnswers(context, reportId, callback);
    }

    /**
     * The argument order changes on the way through: the repository receives the callback before
     * the comment paths and the report.
     */
    public void submitReport(Context context, SurveyReport report,
                             List<String> commentPaths, SuccessCallback<Integer> callback) {
        SurveyReportRepository.getInstance().submitReport(context, callback, commentPaths, report);
    }

    public void loadAllAnswers(Context context,
                               SuccessCallback<List<Answer>> callback) {
        SurveyReportRepository.getInstance().loadAllAnswers(context, callback);
    }

    /**
     * Reads answer.getAnswerId(), so answer must not be null. Refresh is fixed to false.
     */
    public void loadAnswerCommentImages(Context context,
                                        Answer answer,
                                        SuccessCallback<List<CommentImage>> callback) {
        SurveyCommentRepository.getInstance().loadCommentImages(context, answer.getAnswerId(), callback, false);
    }

    /**
     * Fan-out over answers, one comment image load each, combined into one list once every load
     * has returned.
     */
    public void loadAnswersCommentImages(Context context,
                                          final List<Answer> answerList,
                                          final SuccessCallback<List<CommentImage>> callback) {
        final AtomicInteger pendingCount = new AtomicInteger();
        final List<CommentImage> imageList = new ArrayList<>();
        if(AppUtils.hasElements(answerList)) {
            for (Answer answer : answerList) {
                SuccessCallback<List<CommentImage>> imageCallback = new SuccessCallback<List<CommentImage>>() {
                    @Override
                    public void onSuccess(List<CommentImage> result) {
                        deliver(result);
                    }

                    public void deliver(List<CommentImage> result) {

                        // Unlike the question and report fan-outs, a null result is skipped here.
                        // A load with no images still counts as returned without adding anything.
                        if(null != result) {
                            imageList.addAll(result);
                        }
                        boolean done = hasAllCallbacksReturned(pendingCount, answerList.size());
                        if (done) {
                            // When no answer had images, the caller gets an empty list here. The
                            // null result is reserved for an empty input list.
                            callback.onSuccess(imageList);
                        }
                    }
                };

                loadAnswerCommentImages(context, answer, imageCallback);
            }
        } else {
            // Null is returned when there are no answers to load images for.
            callback.onSuccess(null);
        }
    }

    /**
     * Counts the comment images of one report. countReportComments below makes the same repository
     * call.
     */
    public void countCommentImages(Context context, String reportId,
                                   SuccessCallback<Integer> callback) {
        SurveyCommentRepository.getInstance().countComments(context, reportId, callback);
    }

    /**
     * Counts reports whose status is only STATUS_NEW, through the shared private helper.
     */
    public void countNewReports(Context context,
                                   SuccessCallback<Integer> callback) {
        List<Integer> list = new ArrayList<>();
        list.add(SurveyReport.STATUS_NEW);
        countReportsByStatusList(context, list, callback);
    }

    /**
     * Passes a null status list. What a null list selects is decided by the report loader's
     * countReports.
     */
    public void countReportsByStatus(Context context,
                                     SuccessCallback<Integer> callback) {
        List<Integer> list = null;
        countReportsByStatusList(context, list, callback);
    }

    private void countReportsByStatusList(Context context, List<Integer> list,
                                          SuccessCallback<Integer> callback) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.SurveyReportProvider.getInstance().countReports(context, list, callback);
    }

    /**
     * Grouped counts for the three unsent states: new, draft and local draft.
     */
    public void countNewAndDraftReports(Context context,
                                     SuccessCallback<List<SurveyReportGroupedCount>> callback) {
        List<Integer> list = new ArrayList<>();
        list.add(SurveyReport.STATUS_NEW);
        list.add(SurveyReport.STATUS_DRAFT);
        list.add(SurveyReport.STATUS_LOCALDRAFT);

        // This null is passed in the listOwners position of countReportsGrouped, so no owner list
        // is supplied.
        List<String> groupByList = null;
        countReportsGrouped(context,callback, list, groupByList);
    }

    /**
     * Grouped counts for the two submitted states, offline-submitted and submitted, again with no
     * owner list.
     */
    public void countSubmittedReports(Context context,
                                        SuccessCallback<List<SurveyReportGroupedCount>> callback) {
        List<Integer> list = new ArrayList<>();
        list.add(SurveyReport.STATUS_OFFLINE_SUBMITTED);
        list.add(SurveyReport.STATUS_SUBMITTED);

        List<String> groupByList = null;
        countReportsGrouped(context,callback, list, groupByList);
    }

    /**
     * Both the status list and the owner list go to the report loader exactly as the caller gives
     * them.
     */
    public void loadReportsByStatus(Context context,
                                      SuccessCallback<List<SurveyReport>> callback,
                                      List<Integer> listStatus, List<String> listOwners) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.SurveyReportProvider.getInstance().loadReports(context, callback,listStatus,listOwners);
    }

    /**
     * Private bridge used by the two grouped-count methods. The status list and owner list reach
     * loadGroupedCounts unchanged.
     */
    private void countReportsGrouped(Context context,
                                     SuccessCallback<List<SurveyReportGroupedCount>> callback,
                                     List<Integer> listStatus, List<String> listOwners) {
        com.evvolio.mobiledealerconnect.common.provider.loaders.SurveyReportProvider.getInstance().loadGroupedCounts(context,callback,listStatus,listOwners);
    }

    /**
     * Asynchronous load of the pips for an owner through an AsyncOperation.
     */
    public void loadPipsByOwner(Context context,
                                String ownerId,
                                AsyncOperation<List<Pip>> asyncOperation) {
        PipProvider.getInstance().loadPips(context, ownerId, asyncOperation);
    }

    /**
     * Synchronous form: fetchPips runs on the calling thread and returns the list directly.
     */
    public List<Pip> findPips(Context context, String vehicleNumber) {
        return PipProvider.getInstance().fetchPips(context, vehicleNumber);
    }

    public void loadProductOrderSpecs(Context context,
                                String ownerId,
                                AsyncOperation<List<ProductOrderSpec>> asyncOperation) {
        ProductOrderSpecProvider.getInstance().loadProductOrderSpecs(context, ownerId, asyncOperation);
    }

    /**
     * Synchronous product order spec lookup, the counterpart of loadProductOrderSpecs.
     */
    public List<ProductOrderSpec> findProductOrderSpecs(Context context, String ownerId) {
        return ProductOrderSpecProvider.getInstance().fetchProductOrderSpecs(context, ownerId);
    }

    /*********************** LINK CALLS *************************/

    public void addVideoToCollection(Context context, Video vehicleVideo, Collection collection, IntCallback intCallback) {
        // Wraps the single collection in a one-element list so it can use the same list-based link
        // call as relateVideoCollections.
        List<Collection> list = new ArrayList<>();
        list.add(collection);
        LinkProvider.getInstance().linkVideoToCollections(context, vehicleVideo, list, intCallback);
    }

    /**
     * Delegates to the link provider's linkContent for this content. The IntCallback receives the
     * int result that the link class reports.
     */
    public void relateContentVideos(Context context, Content content, IntCallback intCallback) {
        LinkProvider.getInstance().linkContent(context, content, intCallback);
    }

    public void relateVideosList(Context context, List<Video> videos, IntCallback intCallback) {
        LinkProvider.getInstance().addVideos(context, videos, intCallback);
    }

    public void unrelateVideosList(Context context, List<Video> videos, IntCallback intCallback) {
        LinkProvider.getInstance().removeVideos(context, videos, intCallback);
    }

    /**
     * Removes links through LinkOps. The profile variant below takes only a profile id string.
     */
    public void deleteLinksByContent(Context context, Content content, IntCallback intCallback) {
        LinkOps.getInstance().deleteLinksByContent(context, content, intCallback);
    }

    public void deleteLinksByProfile(Context context, String profileId, IntCallback intCallback) {
        LinkOps.getInstance().deleteLinksByProfile(context, profileId, intCallback);
    }

    public void relateHotspots(Context context, List<Hotspot> hotspots, IntCallback intCallback) {
        HotspotOps.getInstance().saveHotspots(context, hotspots, intCallback);
    }

    public void deleteRelatedProfiles(Context context, String profileId, IntCallback intCallback) {
        RelatedProfileOps.getInstance().deleteRelatedProfiles(context, profileId, intCallback);
    }

    public void relateCollection(Context context, Collection collection, IntCallback intCallback) {
        CollectionOps.getInstance().saveCollection(context, collection, intCallback);
    }

    /**
     * Uses the same one-element list wrapping as addVideoToCollection, but with the document
     * operations class, which takes the collection list before the document.
     */
    public void addDocumentToCollection(Context context, Collection collection, Document document,
                                                IntCallback intCallback) {
        List<Collection> list = new ArrayList<>();
        list.add(collection);
        DocumentOps.getInstance().linkDocumentToCollections(context, list, document, intCallback);
    }

    /**
     * Delegates to DocumentOps.updateDocuments with the given list.
     */
    public void relateDocumentsFolders(Context context, List<Document> documents, IntCallback callback) {
        DocumentOps.getInstance().updateDocuments(context, documents, callback);
    }

    /**
     * Delegates to DocumentOps.deleteDocuments with the given list.
     */
    public void relateDocumentsContents(Context context, List<Document> documents, IntCallback callback) {
        DocumentOps.getInstance().deleteDocuments(context, documents, callback);
    }

    public void relateDocumentCollections(Context context, Document document,
                                                List<Collection> collections, IntCallback intCallback) {
        DocumentOps.getInstance().linkDocumentToCollections(context, collections, document, intCallback);
    }

    public void relateImageCollections(Context context, Image image, List<Collection> collections, IntCallback intCallback) {
        ImageOps.getInstance().linkImageToCollections(context, image, collections, intCallback);
    }

    public void relateVideoCollections(Context context, Video vehicleVideo, List<Collection> collections, IntCallback intCallback) {
        LinkProvider.getInstance().linkVideoToCollections(context, vehicleVideo, collections, intCallback);
    }

    public void addImageToCollection(Context context, Collection collection, Image image,
                                     IntCallback intCallback) {
        List<Collection> list = new ArrayList<>();
        list.add(collection);
        ImageOps.getInstance().linkImageToCollections(context, image, list, intCallback);
    }

    public void relateContentDocuments(Context context, Content content,
                                      IntCallback intCallback) {
        ContentOps.getInstance().saveContent(context, content, intCallback);
    }

    public void relateContentsList(Context context, List<Content> list,
                                        IntCallback intCallback) {
        ContentOps.getInstance().saveContentList(context, list, intCallback);
    }

    /**
     * Delegates to ContentOps.linkContentToFolder for this content.
     */
    public void unrelateContent(Context context, Content content, IntCallback intCallback) {
        ContentOps.getInstance().linkContentToFolder(context, content, intCallback);
    }

    public void relateFoldersList(Context context, List<Folder> list,
                                  IntCallback intCallback) {
        FolderOps.getInstance().saveFolders(context, list, intCallback);
    }

    public void relateImagesList(Context context, List<Image> list,
                                         IntCallback intCallback) {
        ImageOps.getInstance().saveImages(context, list, intCallback);
    }

    /**
     * Delegates to ImageOps.updateImages, while relateImagesList above uses saveImages on the same
     * class.
     */
    public void unrelateImagesList(Context context, List<Image> list, IntCallback intCallback) {
        ImageOps.getInstance().updateImages(context, list, intCallback);
    }

    public void relateContentImages(Context context, Content content, IntCallback intCallback) {
        ImageOps.getInstance().linkImagesToContent(context, content, intCallback);
    }

    public void relateDocsetsList(Context context, List<Docset> docsets, IntCallback intCallback) {
        DocsetOps.getInstance().saveDocsets(context, docsets, intCallback);
    }

    public void relateDocumentsList(Context context, List<Document> list,
                                  IntCallback intCallback) {
        DocumentOps.getInstance().saveDocuments(context, list, intCallback);
    }

    public void relateResourcesList(Context context, List<Resource> list,
                                    IntCallback intCallback) {
        ResourceOps.getInstance().saveResources(context, list, intCallback);
    }

    public void deleteSections(Context context, List<Section> list,
                                    IntCallback intCallback) {
        SectionOps.getInstance().deleteSections(context, list, intCallback);
    }
    
    /**
     * The delete calls from here on return only an int through IntCallback, with no failure
     * method.
     */
    public void deleteEquipment(Context context, Equipment equipment, IntCallback callback) {
        EquipmentOps.getInstance().deleteEquipment(context, equipment, callback);
    }

    public void deleteReports(Context context, List<SurveyReport> reportList, IntCallback callback) {
        SurveyReportOps.getInstance().deleteSurveyReports(context, reportList, callback);
    }

    public void deleteSubmittedReports(Context context, List<Equipment> list, IntCallback callback) {
        SurveyReportOps.getInstance().deleteSubmittedReports(context, list, callback);
    }

    /**
     * Takes only the questionnaire id and removes its sections through
     * QuestionnaireSectionOps.deleteSections.
     */
    public void deleteQuestionnaireChildren(Context context, String questionnaireId, IntCallback intCallback) {
        QuestionnaireSectionOps.getInstance().deleteSections(context, questionnaireId, intCallback);
    }

    public void removeAnswers(Context context, List<Answer> list, IntCallback callback) {
        SurveyAnswerOps.getInstance().deleteAnswers(context, list, callback);
    }

    /**
     * Removes every answer of one report by id, unlike removeAnswers, which takes explicit answer
     * objects.
     */
    public void deleteReportAnswers(Context context, String reportId,
                                           IntCallback intCallback) {
        SurveyAnswerOps.getInstance().deleteReportAnswers(context, reportId, intCallback);
    }

    public void deleteCommentImageById(Context context, String imageId,
                                     IntCallback intCallback) {
        AnswerOps.getInstance().deleteCommentImageById(context, imageId, intCallback);
    }

    public void deleteAnswerCommentImages(Context context, Answer answer, IntCallback callback) {
        AnswerOps.getInstance().deleteAnswerCommentImages(context, answer, callback);
    }

    /**
     * Deletes the comment images of each answer and reports once all the deletes have returned.
     */
    public void deleteAnswersCommentImages(Context context, final List<Answer> answerList, final IntCallback callback) {
        final AtomicInteger pendingCount = new AtomicInteger();
        if(AppUtils.hasElements(answerList)) {
            for (Answer item : answerList) {
                // Each per-answer callback ignores its own int result and only moves the shared
                // counter.
                IntCallback intCallback = new IntCallback() {
                    @Override
                    public void onSuccess(int result) {

                        boolean done = hasAllCallbacksReturned(pendingCount, answerList.size());
                        if (done) {
                            // Completion is reported as 1, whatever counts the individual deletes
                            // returned.
                            callback.onSuccess(1);
                        }
                    }
                };

                deleteAnswerCommentImages(context, item, intCallback);
            }
        } else {
            // 0 means nothing was attempted because the answer list had no elements.
            callback.onSuccess(0);
        }
    }

    /**
     * Turns the equipment list into vehicle numbers and deletes the pips for those numbers in one
     * call.
     */
    public void deletePips(Context context, List<Equipment> list, IntCallback callback) {
        if(AppUtils.hasElements(list)) {
            // Keeps input order and any repeated vehicle numbers. No filtering is done before the
            // delete.
            List<String> vehicleNumbers = new ArrayList<>();
            for(Equipment equipment : list) {
                vehicleNumbers.add(equipment.getVehicleNumber());
            }

            // A single bulk delete, so no counter is needed, unlike deleteAnswersCommentImages.
            PipOps.getInstance().deletePips(context, vehicleNumbers, callback);
        } else {
            // An empty input skips PipOps and reports 0 at once.
            callback.onSuccess(0);
        }
    }

    public void deleteProductOrderSpecs(Context context, List<Equipment> list, IntCallback callback) {
        // Same mapping as deletePips, but the vehicle numbers go to the product order spec
        // delete instead of the pip delete.
        if(AppUtils.hasElements(list)) {
            List<String> vehicleNumbers = new ArrayList<>();
            for(Equipment element : list) {
                vehicleNumbers.add(element.getVehicleNumber());
            }

            ProductOrderSpecOps.getInstance().deleteProductOrderSpecs(context, vehicleNumbers, callback);
        } else {
            callback.onSuccess(0);
        }
    }

    /**
     * Takes no filter: it calls deleteAllReportLabels on ReportLabelOps.
     */
    public void deleteReportLabels(Context context, IntCallback intCallback) {
        ReportLabelOps.getInstance().deleteAllReportLabels(context, intCallback);
    }

    /**
     * Same repository call as countCommentImages. The filter string takes the place of the report
     * id.
     */
    public void countReportComments(Context context, String filter,
                                    SuccessCallback<Integer> callback) {
        SurveyCommentRepository.getInstance().countComments(context, filter, callback);
    }

    /**
     * Completion counter of one fan-out batch. Each call counts one more returned callback and
     * reports true when the count reaches listSize. For example, with listSize 3, the first two
     * calls return false and the third returns true.
     */
    private boolean hasAllCallbacksReturned(AtomicInteger pendingCount, int listSize) {
        // an empty list counts as complete at once
        if(listSize == 0) {
            return true;
        }
        // Only the call that brings the count to listSize reports true, so the batch completes once.
        return pendingCount.incrementAndGet() == listSize;
    }

    /**
     * Callback with success and failure paths, used by the list saves that go through loadList.
     */
    public abstract static class FailableCallback<T> {
        public abstract void onSuccess(T result);
        public abstract void onFailed();
    }

    /**
     * Same shape as FailableCallback, but used by storeItem updates, field updates and the batch
     * methods above. A batch never passes its items' failures on to the caller's onFailed.
     */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);
        public abstract void onFailed();
    }

    /**
     * Success-only callback used by the loaders. A caller has no failure signal and depends on the
     * loader calling onSuccess.
     */
    public abstract static class SuccessCallback<T> {
        public abstract void onSuccess(T result);
    }

    /**
     * Carries a plain int result for the link and delete operations. The batch deletes here use 0
     * for empty input and 1 for completion.
     */
    public abstract static class IntCallback {
        public abstract void onSuccess(int result);
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private ProviderFacade() {

    }

    /**
     * Synchronous existence check of a document within a collection. The answer comes straight
     * from the document repository as a Boolean.
     */
    public Boolean findBooleanByIds(Context context, String documentId, String collectionId) {
        return DocumentRepository.getInstance().checkDocumentExists(context, documentId, collectionId);
    }

    /**
     * Synchronous check for a video in a collection, through the video repository's checkVideo.
     */
    public Boolean findBooleanByVehicle(Context context, String videoId, String collectionId) {
        return VideoRepository.getInstance().checkVideo(context, videoId, collectionId);
    }

    /**
     * Synchronous check for an image in a collection, through the image loader's checkImageExists.
     */
    public Boolean findBooleanByDocset(Context context, String imageId, String collectionId) {
        return ImageProvider.getInstance().checkImageExists(context, imageId, collectionId);
    }
}
