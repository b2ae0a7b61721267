/*
 * Maps each QuestionnaireSection to a row with its section id, title and questionnaire value for
 * the QuestionnaireSection table URI; BulkInsertCommand runs the insert when the chain reaches it.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class InsertQuestionnaireSectionsCommand extends BulkInsertCommand<QuestionnaireSection> {

    public InsertQuestionnaireSectionsCommand(ContentResolver resolver, List<QuestionnaireSection> questionnaireSections,
                                              ListCallback<QuestionnaireSection> listener, CompletionListener next) {
        super(resolver, questionnaireSections, listener, next);
    }

    @Override
    protected void buildValues() {
        // Sized from items, which the base constructor has filled before it calls this method.
        // With three sections, i runs 0, 1, 2 and fills every slot.
        values = new ContentValues[items.size()];
        int i = 0;

        for (QuestionnaireSection questionnaireSection : items) {
            ContentValues value = new ContentValues();

            // ContentValues.put picks its overload from each getter's return type, so the stored
            // type of a column follows the model's getter.
            value.put(DealerProviderContract.unwrap("QuestionnaireSection.sectionID"), questionnaireSection.getSectionId());
            value.put(DealerProviderContract.unwrap("QuestionnaireSection.title"), questionnaireSection.getTitle());
            value.put(DealerProviderContract.unwrap("QuestionnaireSection.questionnaire"), questionnaireSection.getQuestionnaire());

            values[i] = value;
            i++;
        }
    }

    @Override
    protected Uri getUri() {
        return DealerProviderContract.QuestionnaireSectionTable.CONTENT_URI;
    }
}
