/*
 * Represents one row of a survey list: a question, that question's comment box, a section, or a
 * header or footer marker. Each constructor picks the kind and assigns a string key, and equals
 * compares only these keys. getType turns the kind into a view type code and falls back to the
 * question's own type for plain question rows. isSubQuestionVisible combines the answer, the
 * sub-question list and the question's condition text to decide whether sub-questions show.
 */
package com.evvolio.mobiledealerconnect.common.action;

import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

public class QuestionItem {

    public Question question;
    public boolean commentBox;
    public QuestionnaireSection section;
    public boolean header;
    private boolean footer;
    private String key;
    public boolean hidden;

    /**
     * These are the values the int constructor compares against; any other value leaves both flags
     * false and the key unset.
     */
    public static int headerType = 0;
    public static int footerType = 1;

    public QuestionItem(Question question, boolean commentBox, boolean hidden) {
        this.question = question;
        this.commentBox = commentBox;
        this.section = null;
        this.header = false;
        this.hidden = hidden;
        // A comment box gets its own key, so server id "q7" becomes "q7_commentBox" and it never
        // equals the question row itself.
        if(commentBox) {
            setKey(question.getServerId().concat("_commentBox"));
        } else {
            setKey(question.getServerId());
        }
    }

    public QuestionItem(QuestionnaireSection section) {
        this.section = section;
        this.commentBox = false;
        this.header = false;
        this.hidden = false;
        this.setFooter(false);
        setKey(section.getSectionId());
    }

    public QuestionItem(int headerFooterType) {
        this.section = null;
        this.commentBox = false;
        this.hidden = false;
        if(headerFooterType == footerType) {
            this.header = false;
            this.setFooter(true);
            setKey("_footer");
        } else if(headerFooterType == headerType) {
            this.setFooter(false);
            this.header = true;
            setKey("_header");
        }
    }

    public QuestionItem() {
        this.section = null;
        this.commentBox = false;
        this.header = false;
        this.hidden = false;
        this.setFooter(false);
    }

    /**
     * The order of checks decides the code: a comment box wins over everything, then section,
     * header and footer; only plain question rows reach question.getType().
     */
    public int getType() {
        if(commentBox) {
            return 100;
        } else if(section != null) {
            return 101;
        } else if(header) {
            return 102;
        } else if(isFooter()) {
            return 103;
        }
        return question.getType();
    }

    public boolean hasAnswer() {
        return question.getAnswer() != null;
    }

    public boolean isSubQuestionVisible() {
        // Short-circuit order matters: hasAnswer is checked before getAnswer().getAnswerValue() is
        // read.
        return hasAnswer() && AppUtils.hasElements(question.getSubQuestions()) && matchesCondition(question.getShowSubquestionIf(), question.getAnswer().getAnswerValue());
    }

    public boolean isSectionItem() {
        return section != null;
    }

    @Override
    public boolean equals(Object obj) {
        return ((QuestionItem) obj).getKey().equals(getKey());
    }

    // Evaluates an expression of the form "<operator> <number>" against the answer value.
    private boolean matchesCondition(String expression, long answerValue) {
        if(AppUtils.isEmpty(expression)) {
            return false;
        }

        // The expression must be an operator and a number separated by one space, e.g. "> 3" with
        // answer 5 gives operator ">", value 3, result true.
        String[] parts = expression.split(" ");
        String operator = parts[0];
        int value = Integer.parseInt(parts[1]);
        if(operator.equals("==")) {
            return (answerValue == value);
        } else if(operator.equals("!=")) {
            return (answerValue != value);
        } else if(operator.equals(">")) {
            return (answerValue > value);
        } else if(operator.equals(">=")) {
            return (answerValue >= value);
        } else if(operator.equals("<")) {
            return (answerValue < value);
        } else if(operator.equals("<=")) {
            return (answerValue <= value);
        }
        // An operator not listed here makes the condition false.
        return false;
    }

    public boolean isFooter() {
        return footer;
    }

    /**
     * Setting the footer also clears header, so the header constructor calls this before setting
     * header to true.
     */
    public void setFooter(boolean footer) {
        this.footer = footer;
        header = false;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

}
