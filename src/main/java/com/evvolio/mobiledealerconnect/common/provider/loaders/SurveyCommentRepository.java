package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.async.query.commentimages.CommentImageCount;
import com.evvolio.mobiledealerconnect.common.async.query.commentimages.CommentImagesByAnswer;
import com.evvolio.mobiledealerconnect.common.model.survey.CommentImage;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * Singleton for comment images; it extends SequentialLoader only for its type, and its empty
 * loadItem means loadAll never finishes on a non-empty list.
 */
public class SurveyCommentRepository extends SequentialLoader<SurveyReport> {

    private static SurveyCommentRepository instance;

    private SurveyCommentRepository() {
    }

    public static synchronized SurveyCommentRepository getInstance() {
        if(instance == null) {
            instance = new SurveyCommentRepository();
        }
		return instance;
    }

    /**
     * Loads comment images based on the current answer ID.
     *
     * @param context the main application context
     * @param answerId the ID of the currently selected answer
     * @param callback when the operation is completed
     * @param unused not used
     */
    public void loadCommentImages(final Context context,
                                  final String answerId,
                                  final ProviderFacade.SuccessCallback<List<CommentImage>> callback,
                                  final boolean unused) {

        CommentImagesByAnswer commentImagesByAnswer = new CommentImagesByAnswer(context.getContentResolver(),
                new AsyncOperation<List<CommentImage>>() {
                    @Override
                    public void readCommandPerformed(List<CommentImage> commentImages) {
                        handleImages(commentImages);
                    }

                    public void handleImages(final List<CommentImage> commentImages) {
                        callback.onSuccess(commentImages);
                    }
                }, answerId, null);
        commentImagesByAnswer.onComplete();
    }

    /**
     * Counts comment images for the given report.
     *
     * @param context the main application context
     * @param reportId the ID of the currently selected report
     * @param callback when the operation is completed
     */
    public void countComments(final Context context,
                              final String reportId,
                              final ProviderFacade.SuccessCallback<Integer> callback) {
        // The raw callback receives an Object that is cast to Integer; any other result type fails
        // with a ClassCastException.
        CommentImageCount mCommentImageCount = new CommentImageCount(context, new ProviderFacade.SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                handleCount((Integer) result);
            }

            public void handleCount(final Integer count) {
                callback.onSuccess(count);
            }
        }, reportId);
        mCommentImageCount.onComplete();
    }

    /**
     * Does nothing; required by SequentialLoader.
     *
     * @param context the main application context
     * @param item the item to resolve dependencies on
     * @param innerCallback when the operation completes
     */
    @Override
    protected void loadItem(Context context, SurveyReport item, ProviderFacade.SuccessCallback<SurveyReport> innerCallback) {
    }
}
