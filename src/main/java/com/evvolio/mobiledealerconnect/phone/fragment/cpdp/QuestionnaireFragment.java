/*
 * Runs a questionnaire on a phone in two stages that share one RecyclerView and adapter. Every
 * section except the last is listed below an equipment header. The last section is the finalize
 * stage: manageFinalizeButton swaps in its questions plus a footer with equipment details and the
 * submit button, and replaces the breadcrumb with a submit header. backToSections, which the back
 * press also triggers while finalizing, restores the breadcrumb and rebuilds the list by rerunning
 * initWidgets. Validation follows the same split: questionnaireError checks the listed sections
 * and canSubmit checks only the last one.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.cpdp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.adapter.questionnaire.QuestionnaireAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFooterBreadcrumbFragment;
import com.evvolio.mobiledealerconnect.common.fragment.cpdp.AbstractQuestionnaireFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.EquipmentListDialogFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireFragment extends AbstractQuestionnaireFragment  {

    /**
     * True only from manageFinalizeButton until the next initList; onActivityBackPressed reads it
     * to decide whether back returns to the sections.
     */
    private boolean mIsFinalizeSection;

    //GUI
    private LinearLayout mBreadcrumbContainer;

    /**
     * All values go into the argument bundle so they survive the system recreating the fragment.
     */
    public static QuestionnaireFragment newInstance(Questionnaire questionnaire, Equipment equipment,
                                                    boolean readOnly, String reportType, String reportID) {
        QuestionnaireFragment frag = new QuestionnaireFragment();
        Bundle args = new Bundle();
        args.putSerializable("bundle_key_questionnaire", questionnaire);
        args.putSerializable("bundle_key_equipment", equipment);
        args.putBoolean("bundle_key_read_only", readOnly);
        args.putString("bundle_key_report_type", reportType);
        args.putString("bundle_key_report_id", reportID);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public String getBreadcrumbElementTitle() {
        // Formats the serial number and the report type's short description into one breadcrumb
        // title string resource.
        String reportDescription = SurveyReport.getReportShortDescription(mReportType, mContext);
        String elementTitle = StringUtils.getFormattedString(mContext, R.string.quality_lbl_breadcrumb_serial_num_report_type, mEquipment.getSerialNumber(), reportDescription);
        return elementTitle;
    }

    @Override
    public String getBreadcrumbElementDescription() {
        return "";
    }

    @Override
    public boolean hasBreadcrumbSeparator() {
        return false;
    }

    @Override
    public void fillHeader() {
        // Inflated with no parent, so the view has no layout params until initList gives it
        // MATCH_PARENT width.
        mLayoutEquipmentInformation = LinearLayout.inflate(mContext, R.layout.questionnaire_header, null);
    }

    @Override
    public void initFooter(final AbstractFooterBreadcrumbFragment.FooterItemsCallback footerItemsCallback) { }

    @Override
    public void refresh() { }

    @Override
    public void enableNextButton(boolean enable) {
        // mFinalizeButton is only assigned once the footer has been built, so it may still be null
        // here.
        if (mFinalizeButton != null) {
            mFinalizeButton.setEnabled(enable);
        }
    }

    @Override
    protected void initWidgets() {
        // The lookups below use mLayoutEquipmentInformation, mEquipment and mView, which must
        // already be set when this runs; backToSections also reruns this whole method.
        super.initWidgets();
        Button mButtonPos = mLayoutEquipmentInformation.findViewById(R.id.btn_questionnaire_pos);
        Button mButtonPip = mLayoutEquipmentInformation.findViewById(R.id.btn_questionnaire_pip);
        // Button text is rebuilt from string resources, so reruns via backToSections don't stack
        // arrows.
        String sPip = getString(R.string.quality_detail_btn_pip) + " >";
        String sPos = getString(R.string.quality_detail_btn_pos) + " >";
        mButtonPip.setText(sPip);
        mButtonPos.setText(sPos);

        // When isRegionNafta is true both buttons are hidden, though their listeners are still
        // attached below.
        if (SurveyManager.getInstance().isRegionNafta()) {
            mButtonPip.setVisibility(View.GONE);
            mButtonPos.setVisibility(View.GONE);
        }

        GUIManager.setBackgroundCustomShape(mButtonPip, mContext);
        mButtonPos.setBackgroundResource(R.drawable.shape_button_rounded_black);
        mButtonPip.setOnClickListener(getPipPosOnClickListener(EquipmentListDialogFragment.ListType.PIP));
        mButtonPos.setOnClickListener(getPipPosOnClickListener(EquipmentListDialogFragment.ListType.POS));

        ImageView mImageHeader = mLayoutEquipmentInformation.findViewById(R.id.header_questionnaire_image);
        ImageLoader.getInstance().displayImage(mEquipment.getImageEquipment(mContext, "gray"), mImageHeader);

        mBreadcrumbContainer = (LinearLayout) mView.findViewById(R.id.container_breadcrumb);

        // Inflating against the RecyclerView with attachToRoot false gives the footer matching
        // layout params without adding it. It is attached to the adapter only in
        // manageFinalizeButton.
        mFooter = mInflater.inflate(R.layout.footer_questionnaire_finalize, mRecyclerView, false);
        initFooterFinalizeSection();

        initList();

    }

    private View.OnClickListener getPipPosOnClickListener(EquipmentListDialogFragment.ListType listType) {
        // The lambda captures the list type, so one helper serves both buttons.
        return (v) -> mBridge.showEquipmentListDialog(mEquipment, listType);
    }

    private void initList(){
        mRecyclerView = mView.findViewById(R.id.questionnaire_list);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is bound to the equipment's current report for this report type and id.
        mAdapter = new QuestionnaireAdapter(mContext, mReadOnly, mEquipment.getCurrentReport(mReportType, mReportID), this, mBridge);
        List<QuestionnaireSection> l = new ArrayList<>();
        // Stops one short of the end to leave out the final section. With four sections, indices 0
        // to 2 are listed and index 3 is the finalize stage; with an empty list, nothing is
        // listed.
        for (int i = 0; i < mQuestionnaire.getSections().size() - 1; i++) {
            l.add(mQuestionnaire.getSections().get(i));
        }

        mAdapter.setSections(l);
        // Needed because the header was inflated without a parent.
        mLayoutEquipmentInformation.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdapter.setHeaderView(mLayoutEquipmentInformation);
        mRecyclerView.setAdapter(mAdapter);

        // A fresh list is always the sections stage.
        mIsFinalizeSection = false;
    }

    /**
     * Initializes the footer for the Questionnaire Finalize screen
     */
    private void initFooterFinalizeSection() {
        // Without a footer nothing is bound, and mFinalizeButton stays unassigned.
        if(mFooter != null) {
            TextView serialNumberTextView = (TextView) mFooter.findViewById(R.id.text_sn);
            serialNumberTextView.setText(mEquipment.getSerialNumber());

            TextView modelTextView = (TextView) mFooter.findViewById(R.id.text_model);
            modelTextView.setText(mEquipment.getModel());

            TextView technicianTextView = (TextView) mFooter.findViewById(R.id.text_technician);
            technicianTextView.setText(SessionDataManager.getInstance().getCurrentProfile().getTechnician());

            TextView dateTextView = (TextView) mFooter.findViewById(R.id.text_data);
            dateTextView.setText(mEquipment.getTimestampString(mContext));

            CustomButton backButton = (CustomButton) mFooter.findViewById(R.id.questionnaire_go_back_button);
            backButton.setOnClickListener(v -> backToSections());
            backButton.setBackgroundResource(R.drawable.selector_button_del_wholegoods_content_cancel);

            mFinalizeButton = (CustomButton) mFooter.findViewById(R.id.questionnaire_submit_button);
            // The submit listener comes from the base class.
            mFinalizeButton.setOnClickListener(mSubmitListener);
            GUIManager.setBackgroundCustomShape(mFinalizeButton, getActivity());

            mFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // INVISIBLE rather than GONE keeps the button's space, so the footer layout looks the
            // same in read-only mode.
            if(mReadOnly) {
                mFinalizeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The footer is hidden again on every resume.
        forceHideFooter();
    }

    @Override
    public String getImageHeader() {
        return mEquipment.getImageEquipment(mContext, "gray");
    }

    @Override
    public void backToSections() {
        // Restores the breadcrumb first, then rebuilds widgets, footer and list, which also resets
        // mIsFinalizeSection.
        showHeader(false);
        initWidgets();
    }

    @Override
    protected void manageFinalizeButton() {
        // After the superclass step, the adapter is filled with the last section's questions and
        // the footer, and set on the RecyclerView again so it drops old views and binds from
        // scratch.
        super.manageFinalizeButton();
        mIsFinalizeSection = true;

        // Uses the last section, so the questionnaire needs at least one section or get(-1)
        // throws.
        QuestionnaireSection section = mQuestionnaire.getSections().get(mQuestionnaire.getSections().size() - 1);
        mAdapter.setQuestions(section.getQuestions());
        mAdapter.setFooterView(mFooter);
        showHeader(true);
        mRecyclerView.setAdapter(mAdapter);
        mBreadcrumbContainer.setVisibility(View.GONE);
    }

    @Override
    protected boolean questionnaireError() {
        List<QuestionnaireSection> sections = mQuestionnaire.getSections();
        boolean error = false;
        // Checks only the listed sections. For sections A, B, C and final F, an error in B skips
        // C, and F is never checked here.
        for (int index = 0; index < sections.size() - 1 && !error; index++) { // stops at the first section with an error
            QuestionnaireSection section = sections.get(index);
            error = questionnaireErrorBySection(section, true);
        }
        return error;
    }

    @Override
    protected boolean canSubmit() {
        List<QuestionnaireSection> sections = mQuestionnaire.getSections();
        // Submission depends only on the final section, whose questions appear in the finalize
        // stage.
        QuestionnaireSection section = sections.get(sections.size() - 1);
        return !questionnaireErrorBySection(section, true);
    }

    /**
     * Modify appearance of header and breadcrumb
     * @param shouldShow whether the finalize header is shown instead of the breadcrumb
     */
    private void showHeader(boolean shouldShow) {
        View headerFinalize = mView.findViewById(R.id.header_questionnaire_finalize);
        View breadcrumb = mView.findViewById(R.id.container_breadcrumb);

        // Either the finalize header or the breadcrumb is visible, never both.
        if(shouldShow) {
            headerFinalize.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(mContext, R.color.defcolor_ih));
            CustomTextView finalizeTextView = (CustomTextView) headerFinalize.findViewById(R.id.text_header_questionnaire_finalize_text);
            String reportDescription = SurveyReport.getReportShortDescription(mReportType, getActivity());
            // The header message embeds the report type's short description in the submit string
            // resource.
            String message = StringUtils.getFormattedString(mContext, R.string.quality_lbl_header_submit_report, reportDescription);
            finalizeTextView.setText(message);
            breadcrumb.setVisibility(View.GONE);
            headerFinalize.setVisibility(View.VISIBLE);
        } else {
            breadcrumb.setVisibility(View.VISIBLE);
            headerFinalize.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onActivityBackPressed() {
        // Consumes the back press only while finalizing an unsent questionnaire, by returning to
        // the sections; it returns false otherwise.
        if(!mQuestionnaireSent) {
            if(mIsFinalizeSection) {
                backToSections();
                return true;
            }
        }
        return false;
    }
}
