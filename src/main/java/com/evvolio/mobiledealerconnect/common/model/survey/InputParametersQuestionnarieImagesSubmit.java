/*
 * Builds the request body for uploading the images attached to answered questions. The constructor
 * turns each Question into one nested entry. Each entry holds the report id, the question's server
 * id and a copy of every answer image, with its pixels loaded by image name and re-encoded as
 * base64. Jackson reads fields directly and ignores getters and setters, so the body carries just
 * "responses" and "token". Building an instance decodes and encodes every bitmap on the calling
 * thread.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.content.Context;
import android.graphics.Bitmap;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InputParametersQuestionnarieImagesSubmit {

    public InputParametersQuestionnarieImagesSubmit() {

    }

    /**
     * One entry per question: the form (report) id, the question's server id and its images, ready
     * to be written under "responses".
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE)
    private class InputParameterQuestionnaireImageQuestionSubmit {

        @JsonProperty("form_id")
        private String formId;
        @JsonProperty("question_id")
        private String questionIdServer;
        @JsonProperty("images")
        private List<CommentImage> images;

        public InputParameterQuestionnaireImageQuestionSubmit() {

        }
    }

    public InputParametersQuestionnarieImagesSubmit(SurveyToken token, String reportId, List<Question> questions, Context context) {
        // Entries are added in the same order as the questions list, one per question, including
        // questions with no images; a null list throws NullPointerException here.
        response = new ArrayList<InputParameterQuestionnaireImageQuestionSubmit>();
        for (Question question : questions) {
            response.add(getInputParameter(question, reportId, context));
        }

        this.token = token;
    }

    private InputParameterQuestionnaireImageQuestionSubmit getInputParameter(Question question, String reportId, Context context) {

        InputParameterQuestionnaireImageQuestionSubmit inputParameterQuestionnaireImageQuestionSubmit = new
                InputParameterQuestionnaireImageQuestionSubmit();
        inputParameterQuestionnaireImageQuestionSubmit.formId = reportId;

        List<CommentImage> arrayList = new ArrayList<CommentImage>();
        // With no answer, or an answer without images, the entry still gets an empty list, so
        // "images" is written as an empty array rather than left out.
        if (question.getAnswer() != null && AppUtils.hasElements(question.getAnswer().getImages())) {
            List<CommentImage> questionImages = question.getAnswer().getImages();

            for (CommentImage questionImage : questionImages) {
                // A new CommentImage is built instead of reusing the answer's object, so the
                // stored answer keeps its image name and is not changed by the base64 filling
                // below.
                CommentImage commentImage = new CommentImage();
                commentImage.setMimeType(questionImage.getMimeType());
                // Stays empty when the image has no name or the bitmap cannot be loaded, so that
                // image is still sent, with its mime type and no data.
                String base64Image = "";
                if (questionImage.getImageName() != null) {
                    Bitmap bitmap = AppUtils.loadBitmap(questionImage.getImageName(), context);
                    if (bitmap != null) {
                        base64Image = AppUtils.bitmapToBase64(bitmap);
                        // Only the base64 string is kept, so the pixel memory is freed at once
                        // rather than piling up across a question with several large photos.
                        bitmap.recycle();
                    }
                }
                commentImage.setImageBase64(base64Image);
                arrayList.add(commentImage);
            }
        }

        inputParameterQuestionnaireImageQuestionSubmit.images = arrayList;

        inputParameterQuestionnaireImageQuestionSubmit.questionIdServer = question.getServerId();


        return inputParameterQuestionnaireImageQuestionSubmit;
    }

    @JsonProperty("responses")
    private List<InputParameterQuestionnaireImageQuestionSubmit> response;

    @JsonProperty("token")
    private SurveyToken token;

    public SurveyToken getToken() {
        return token;
    }

    public void setToken(SurveyToken token) {
        this.token = token;
    }
}
