/*
 * Shows a question that takes no answer, setting only its title text after the base bind and
 * background refresh.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.view.View;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources.Id;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

public class TextOnlyQuestionViewHolder extends QuestionnaireItemHolder {
    private TextView label;

    public TextOnlyQuestionViewHolder(View view, SurveyReport surveyReport) {
        super(view, surveyReport);
        label = (TextView) view.findViewById(Id.item_questionnaire_text_only_label);
    }

    /**
     * Unlike the answerable holders, this skips applicability and note-button binding, and
     * replyNotApplicable only sets the title.
     */
    @Override
    public void bind(QuestionItem item, QuestionnaireListener listener, boolean invalid, boolean readOnly) {
        super.bind(item, listener, invalid, readOnly);
        refreshBackground(item);
        replyNotApplicable(item);
    }

    void replyNotApplicable(final QuestionItem questionItem) {
        final Question question = questionItem.question;
        label.setText(question.getQuestionTitle());
    }

}
