/*
 * Occupies a list slot without showing any question content; it holds no survey report, and its
 * bind leaves the inflated view untouched.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.view.View;

import com.evvolio.mobiledealerconnect.common.action.QuestionItem;

/*

    Just a stub

 */
public class PlaceholderViewHolder extends QuestionnaireItemHolder {

    /**
     * The survey report is null because no code in this holder reads it.
     */
    public PlaceholderViewHolder(View itemView) {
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
