/*
 * Builds the request body for submitting a survey report about one piece of equipment. The
 * constructor looks up the current report on the Equipment by type and id. It maps each Answer to
 * a response entry and reads the user's email from the session profile. It then nests these as
 * equipment → questionnaire → responses, next to the contact fields, token and system info.
 * Jackson reads fields directly and ignores getters and setters, so every annotated field, nested
 * ones included, goes into the JSON.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InputParametersQuestionnarieSubmit {

    public InputParametersQuestionnarieSubmit() {

    }

    /**
     * One answer as the server expects it: question id, comment text, numeric value and a
     * not-applicable flag.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE)
    private class InputParameterQuestionnaireSubmitAnswer {

        @JsonProperty("question_id")
        private String question_id;

        @JsonProperty("comment_text")
        private String comment_text;

        @JsonProperty("value")
        private long value;

        @JsonProperty("not_applicable")
        private boolean isNotApplicable;

        public InputParameterQuestionnaireSubmitAnswer() {

        }

        public InputParameterQuestionnaireSubmitAnswer(String commentText, String questionId, long value, boolean isNotApplicable) {

            // A missing comment is sent as an empty string, never as null, while a null question
            // id is passed through as it is.
            this.comment_text = commentText == null ? "" : commentText;
            this.question_id = questionId;
            this.value = value;

            this.isNotApplicable = isNotApplicable;
        }
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE)
    private class InputParamenterQuestionnaireSubmitDetail {

        /**
         * Passed through unchanged from the constructor's finalSubmit argument; the value itself
         * is chosen by the caller.
         */
        @JsonProperty("final_submit")
        private int finalSubmit;
        @JsonProperty("template_id")
        private String reportTypeId;
        @JsonProperty("responses")
        private List<InputParameterQuestionnaireSubmitAnswer> responses;
        @JsonProperty("type")
        private String type;
        @JsonProperty("id")
        private String reportID;
        /**
         * Holds 1 or 0, converted from the report's boolean autonotification flag in the outer
         * constructor.
         */
        @JsonProperty("autonotification")
        private Integer autonotification;
        @JsonProperty("email")
        private String email;

        public InputParamenterQuestionnaireSubmitDetail() {

        }

        public InputParamenterQuestionnaireSubmitDetail(int finalSubmit, String reportTypeId,
                                                        List<InputParameterQuestionnaireSubmitAnswer> responses, String type,
                                                        String reportID, Integer autonotification, String email) {
            this.finalSubmit = finalSubmit;
            this.reportTypeId = reportTypeId;
            this.responses = responses;
            this.type = type;
            this.reportID = reportID;
            this.autonotification = autonotification;
            this.email = email;
        }

    }

    /**
     * Wrapper written under "equipment": the questionnaire detail plus the vehicle and serial
     * numbers copied from the source Equipment.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE)
    private class InputParamenterQuestionnaireSubmit {

        @JsonProperty("questionnaire")
        private InputParamenterQuestionnaireSubmitDetail questionnaire;
        @JsonProperty("vehicle_number")
        private String vehicleNumber;
        @JsonProperty("serial_number")
        private String serialNumber;

        public InputParamenterQuestionnaireSubmit() {

        }

        public void setQuestionnaire(InputParamenterQuestionnaireSubmitDetail questionnaire) {
            this.questionnaire = questionnaire;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }
    }

    /**
     * The session profile must exist and the equipment must hold a report matching reportType and
     * reportID, because currentReport is dereferenced without a null check further down.
     */
    public InputParametersQuestionnarieSubmit(SurveyToken token, Equipment equipment, List<Answer> answers, String firstName,
                                              String lastName, String contactName,
                                              String contactPhone, String reportType, String reportID, SystemInfo systemInfo,
                                              int finalSubmit) {

        this.token = token;
        SurveyReport currentReport = equipment.getCurrentReport(reportType, reportID);


        // Stays null when there are no answers, so the questionnaire's "responses" is null rather
        // than an empty list.
        List<InputParameterQuestionnaireSubmitAnswer> responses = null;
        // The email is taken from the logged-in profile, not from the constructor arguments; a
        // null email is turned into "" below.
        String email = SessionDataManager.getInstance().getCurrentProfile().getEmail();

        if (AppUtils.hasElements(answers)) {
            responses = new ArrayList<InputParameterQuestionnaireSubmitAnswer>();

            for (Answer answer : answers) {
                // Each answer keeps the server-side question id, not a local one, so the server
                // can match it to its template question.
                responses.add(new InputParameterQuestionnaireSubmitAnswer(answer.getCommentText(), answer.getServerQuestionID(),
                        answer.getAnswerValue(),
                        answer.isNotApplicable()));
            }
        }

        email = email == null ? "" : email;

        // This field is the JSON wrapper; the Equipment parameter of the same name is only read
        // for its current report, vehicle number and serial number.
        this.equipment = new InputParamenterQuestionnaireSubmit();

        // Template id, type and id all come from the current report, not from the reportType and
        // reportID arguments. For example, an autonotification flag of true is sent as 1 and false
        // as 0.
        InputParamenterQuestionnaireSubmitDetail questionnaireSubmitDetail = new InputParamenterQuestionnaireSubmitDetail(finalSubmit,
                currentReport.getTemplateID(), responses, currentReport.getReportType(), currentReport.getReportID(),
                currentReport.getAutonotification()
                        ? 1
                        : 0, email);

        this.equipment.setQuestionnaire(questionnaireSubmitDetail);

        this.equipment.setVehicleNumber(equipment.getVehicleNumber());
        this.equipment.setSerialNumber(equipment.getSerialNumber());

        this.firstName = firstName;
        this.lastName = lastName;

        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.systemInfo = systemInfo;

    }

    @JsonProperty("equipment")
    private InputParamenterQuestionnaireSubmit equipment;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("name")
    private String contactName;
    @JsonProperty("phone_number")
    private String contactPhone;

    @JsonProperty("token")
    private SurveyToken token;

    public SurveyToken getToken() {
        return token;
    }

    public void setToken(SurveyToken token) {
        this.token = token;
    }

    @JsonProperty("system_info")
    private SystemInfo systemInfo;

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(SystemInfo systemInfo) {
        this.systemInfo = systemInfo;
    }
}
