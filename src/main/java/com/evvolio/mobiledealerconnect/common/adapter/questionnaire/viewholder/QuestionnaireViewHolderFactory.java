/*
 * Builds and binds questionnaire row holders by integer view type, holding the inflater, read-only
 * flag, survey report, date helper and navigator it hands to them. createHolder inflates the
 * layout for a type and picks the holder class; bindHolder then calls bind with that type's
 * showAnswer flag and the shared read-only flag. Callers must pass the same viewType to both
 * calls, since the two switches are keyed alike.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.listener.QuestionnaireView;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

/**
 *
 * Create new instance of ViewHolder on run time.
 *
 */
public class QuestionnaireViewHolderFactory {

    //Attributes
    private LayoutInflater inflater;
    /**
     * Unboxed when passed to bind, so it must not be null or bindHolder throws
     * NullPointerException.
     */
    private Boolean readOnly;
    /**
     * Passed only to the date and comment holders.
     */
    private NavigationView dateHelper;
    private SurveyReport report;
    /**
     * Passed to most holders; the date and text-only holders do not receive it.
     */
    private QuestionnaireView navigator;

    /**
     * QuestionnaireViewHolderFactory constructor
     * @param mContext Context
     */
    public QuestionnaireViewHolderFactory(Context mContext,Boolean readOnly, SurveyReport report, NavigationView dateHelper, QuestionnaireView navigator){
        inflater = LayoutInflater.from(mContext);
        this.readOnly = readOnly;
        this.report = report;
        this.dateHelper = dateHelper;
        this.navigator = navigator;
    }

    /**
     *
     * Creates new instance of new ViewHolder.
     *
     * @param parent ViewGroup
     * @param viewType Integer
     * @return New instance of questionnaire item ViewHolder
     */
    public QuestionnaireItemHolder createHolder(ViewGroup parent, int viewType) {
        // Any type not listed leaves this null and null is returned, so callers must handle
        // unknown types.
        QuestionnaireItemHolder holder = null;
        switch (viewType) {
            case 4:
                // attachToRoot is false so that the RecyclerView attaches the row view itself.
                holder = new RadioQuestionHolder(inflater.inflate(AppResources.Layout.item_questionnaire_radio, parent, false),report,navigator);
                break;
            case 0:
                holder = new CheckboxQuestionHolder(inflater.inflate(AppResources.Layout.item_questionnaire_checkbox, parent, false),report,navigator);
                break;
            // Types 3 and 2 share the seek bar holder; they differ only in the showAnswer flag
            // that bindHolder passes.
            case 3:
            case 2:
                holder = new SeekBarQuestionViewHolder(inflater.inflate(AppResources.Layout.item_questionnaire_seekbar, parent, false),report,navigator);
                break;
            case 1:
                holder = new SpinnerQuestionViewHolder(inflater.inflate(AppResources.Layout.item_questionnaire_spinner, parent, false),report,navigator);
                break;
            case 5:
                // The date holder receives dateHelper instead of the navigator.
                holder = new DateViewHolder(inflater.inflate(AppResources.Layout.item_questionnaire_date_only, parent, false),report, dateHelper);
                break;
            case 6:
                // The text-only holder receives neither the navigator nor the date helper.
                holder = new TextOnlyQuestionViewHolder(inflater.inflate(AppResources.Layout.item_questionnaire_text_only, parent, false),report);
                break;
            case 7:
                holder = new NumericViewHolder(inflater.inflate(AppResources.Layout.item_questionnaire_decimal, parent, false),report,navigator);
                break;
            case 100:
                holder = new CommentViewHolder(inflater.inflate(AppResources.Layout.item_questionnaire_comment, parent, false),report,navigator, dateHelper);
                break;
            case 101:
                holder = new SectionHolder(inflater.inflate(AppResources.Layout.item_questionnaire_section, parent, false),report,navigator);
                break;
            default:
                break;
        }

        return holder;
    }

    /**
     *
     * Control custom holder binding.
     *
     * @param dataObject QuestionItem
     */
    public void bindHolder(QuestionItem dataObject, QuestionnaireItemHolder holder, int viewType, QuestionnaireItemHolder.QuestionnaireListener listener) {

        // Every listed type passes showAnswer true except type 2, which passes false; unknown
        // types are not bound at all. For example, types 3 and 2 both get a seek bar holder, but
        // only type 3 is bound with showAnswer true.
        switch (viewType) {
            case 4:
                holder.bind(dataObject, listener, true, readOnly);
                break;
            case 0:
                holder.bind(dataObject, listener, true, readOnly);
                break;
            case 2:
                holder.bind(dataObject, listener,  false, readOnly);
                break;
            case 3:
                holder.bind(dataObject, listener,  true, readOnly);
                break;
            case 1:
                holder.bind(dataObject, listener, true, readOnly);
                break;
            case 5:
                holder.bind(dataObject, listener, true, readOnly);
                break;
            case 6:
                holder.bind(dataObject, listener, true, readOnly);
                break;
            case 7:
                holder.bind(dataObject, listener, true, readOnly);
                break;
            case 100:
                holder.bind(dataObject, listener, true, readOnly);
                break;
            case 101:
                holder.bind(dataObject, listener, true, readOnly);
                break;
            default:
                break;
        }
    }

}
