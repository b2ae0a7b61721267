/*
 * Holder for list rows that carry no content: it keeps no survey report, and its bind ignores
 * every argument.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.view.View;

import com.evvolio.mobiledealerconnect.common.action.QuestionItem;

public class EmptyViewHolder extends QuestionnaireItemHolder {

    /**
     * A null survey report is passed because this holder never reads one.
     */
    public EmptyViewHolder(View itemView) {
        super(itemView, null);
    }

    @Override
    void bind(final QuestionItem questionItem,
              QuestionnaireListener listener,
              boolean showSeparator,
              boolean showNotApplicable) {
        //do nothing
    }
}
