/*
 * Survey request for the "/QuestionnaireSubmit" path, expecting a QuestionnaireSubmit response.
 * The constructor stores the equipment, answers, contact names, report type and id, and a
 * finalSubmit flag. buildBody adds a SystemInfo describing the device from android.os.Build,
 * passes everything with the inherited token to InputParametersQuestionnarieSubmit, and serializes
 * it with the Jackson 1 ObjectMapper. The device details are read at the time buildBody runs, not
 * when the request is constructed.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.os.Build;

import com.evvolio.mobiledealerconnect.common.model.survey.Answer;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.InputParametersQuestionnarieSubmit;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSubmit;
import com.evvolio.mobiledealerconnect.common.model.survey.SystemInfo;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class QuestionnaireSubmitRequest extends SurveyRequest<QuestionnaireSubmit> {

    private List<Answer> answers;
    /**
     * Passed through to the body as an int without any check or conversion.
     */
    private int finalSubmit;
    private String firstName;
    private String lastName;
    private String contactName;
    private String contactPhone;
    private String reportType;
    private String reportId;
    private Equipment equipment;

    /**
     * The constructor's parameter order differs from the one buildBody passes to
     * InputParametersQuestionnarieSubmit. In buildBody, equipment comes before answers and
     * finalSubmit is last, so reordering either list needs care.
     */
    public QuestionnaireSubmitRequest(ApiClientFactory factory,
                                      SurveyCallback<QuestionnaireSubmit> callback,
                                      Equipment equipment,
                                      List<Answer> answers,
                                      String firstName,
                                      String lastName,
                                      String contactName,
                                      String contactPhone,
                                      String reportType,
                                      String reportId,
                                      int finalSubmit) {
        super(factory, callback, QuestionnaireSubmit.class, "/QuestionnaireSubmit");
        this.answers = answers;
        this.finalSubmit = finalSubmit;
        this.equipment = equipment;
        this.firstName = firstName;
        this.lastName = lastName;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.reportType = reportType;
        this.reportId = reportId;
    }

    @Override
    protected String buildBody() {
        // Manufacturer, model and OS release come from Build, and the OS name is the fixed string
        // "Android".
        SystemInfo systemInfo = new SystemInfo();
        systemInfo.setDeviceManifacturer(Build.MANUFACTURER);
        systemInfo.setDeviceName(Build.MODEL);
        systemInfo.setOsVersion(Build.VERSION.RELEASE);
        systemInfo.setOsName("Android");
        InputParametersQuestionnarieSubmit questionnaireSubmit = new InputParametersQuestionnarieSubmit(token,
                equipment, answers, firstName, lastName, contactName, contactPhone, reportType, reportId, systemInfo, finalSubmit);
        String requestBodyString = null;
        try {
            // If serialization throws, the message is logged and the method returns null.
            requestBodyString = new ObjectMapper().writeValueAsString(questionnaireSubmit);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return requestBodyString;
    }

}
