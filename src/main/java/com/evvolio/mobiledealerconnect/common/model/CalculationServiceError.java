/*
 * Holds an error code and text that Simple XML reads from the required Error_Code and Error_Text
 * elements. The class has no setters, so the values come from deserialization.
 */
package com.evvolio.mobiledealerconnect.common.model;

import org.simpleframework.xml.Element;

/**
 * Data class for web service message response.
 * 
 */
public class CalculationServiceError extends AbstractObject {
    private static final long serialVersionUID = 3774057324373586062L;

    @Element(name="Error_Code")
    private int errorCode;
    @Element(name="Error_Text")
    private String errorText;

    public int getErrorCode() {
        return errorCode;
    }
    public String getErrorText() {
        return errorText;
    }

}
