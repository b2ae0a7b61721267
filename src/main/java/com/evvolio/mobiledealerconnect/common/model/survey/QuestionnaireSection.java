/*
 * Builds a section either from JSON, which sets id, title and questions, or from a joined database
 * row, which sets section id, title and the owning questionnaire id. Neither route fills
 * everything: cursor-built sections get their questions through setQuestions, and JSON-built ones
 * get their questionnaire through setQuestionnaire. The expanded flag has no source in either
 * route; it is UI state that starts false and only changes through setExpanded.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A section of a questionnaire and its questions. The questionnaire id and the expanded state are
 * not mapped from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireSection implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String sectionId;
    @JsonProperty("title")
    private String title;
    @JsonProperty("questions")
    private List<Question> questions;

    private String questionnaire;
    private boolean expanded;

    public QuestionnaireSection() {
    }

    /**
     * Column names are read table-qualified, e.g. "QuestionnaireSection.title"; a null cursor
     * leaves every field null.
     */
    public QuestionnaireSection(Cursor cursor) {
        if (cursor != null) {
            setSectionId(CursorUtils.getString(cursor, "QuestionnaireSection.sectionID"));
            this.title = CursorUtils.getString(cursor, "QuestionnaireSection.title");
            setQuestionnaire(CursorUtils.getString(cursor, "QuestionnaireSection.questionnaire"));
        }
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
