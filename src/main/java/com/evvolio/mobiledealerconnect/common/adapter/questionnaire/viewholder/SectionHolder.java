/*
 * Shows a collapsible section header for the questionnaire. bind sets the background, title and
 * arrow from the section's expanded state and installs a click handler. It does not call the base
 * bind, so the base question, listener and flag fields are not set for this row. A click flips the
 * section's expanded flag, unless the navigator blocks collapsing, and reports the new state
 * through onApplicabilityChanged.
 */
package com.evvolio.mobiledealerconnect.common.adapter.questionnaire.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.QuestionItem;
import com.evvolio.mobiledealerconnect.common.listener.QuestionnaireView;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

public class SectionHolder  extends QuestionnaireItemHolder {

    private TextView titleView;
    private ImageView arrowView;
    private QuestionnaireView navigator;


    public SectionHolder(final View itemView,SurveyReport report, QuestionnaireView navigator) {
        super(itemView,report);
        titleView = (TextView) itemView.findViewById(AppResources.Id.item_questionnaire_section_title);
        arrowView = (ImageView) itemView.findViewById(AppResources.Id.item_questionnaire_section_arrow);
        this.navigator = navigator;
    }

    @Override
    void bind(QuestionItem dataObject, final QuestionnaireListener listener, boolean showAnswer,boolean readOnly) {
        refreshBackground(dataObject);


        //Set section gradient and shapes
        GUIManager.setBackgroundCustomShape(itemView, itemView.getContext());

        // Requires dataObject.section to be non-null.
        titleView.setText(dataObject.section.getTitle());
        final QuestionnaireSection section = dataObject.section;

        // The click handler captures the listener given to this bind, since the base listener
        // field is not set here.
        itemView.setOnClickListener((v)-> onSectionClick(section, dataObject, listener, v));

        arrowView.setImageResource(section.isExpanded() ?
                AppResources.DrawableRes.ico_arrow_menu_up :
                AppResources.DrawableRes.ico_arrow_menu_dw);

    }

    /**
     * Collapsing is refused, with nothing changed, when the navigator reports an error for this
     * section; expanding is always allowed. The listener must be non-null.
     */
    private void onSectionClick(QuestionnaireSection section, QuestionItem dataObject, QuestionnaireListener listener, View v) {
        if (section.isExpanded()) {
            if(navigator.questionnaireErrorBySection(dataObject.section)){
                return;
            }

            dataObject.section.setExpanded(false);
        } else {
            dataObject.section.setExpanded(true);
        }
        arrowView.setImageResource(section.isExpanded() ?
                AppResources.DrawableRes.ico_arrow_menu_up :
                AppResources.DrawableRes.ico_arrow_menu_dw);

        // The listener receives true after expanding and false after collapsing.
        listener.onApplicabilityChanged(section.isExpanded());
    }
}
