/*
 * Carries a dealer's code, brand and sales organization for JSON. Jackson reads and writes the
 * private fields directly, ignoring getters and setters, under the keys "sap_code",
 * "sales_organization" and "brand".
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class SurveyToken {
    @JsonProperty("sap_code")
    private String sapCode;
    @JsonProperty("sales_organization")
    private String salesOrganization;
    @JsonProperty("brand")
    private String dealerBrand;
    
	public SurveyToken(){
	}
	
	/**
	 * Arguments come as code, brand, then organization, which differs from the field order, so
	 * callers passing positional strings must follow this signature.
	 */
	public SurveyToken(String sapCode, String dealerBrand, String salesOrganization){
		this.sapCode = sapCode;
		this.dealerBrand = dealerBrand;
		this.salesOrganization = salesOrganization;
	}
	
	public String getSapCode() {
		return sapCode;
	}
	public void setSapCode(String sapCode) {
		this.sapCode = sapCode;
	}
	public String getDealerBrand() {
		return dealerBrand;
	}
	public void setDealerBrand(String dealerBrand) {
		this.dealerBrand = dealerBrand;
	}
	public String getSalesOrganization() {
		return salesOrganization;
	}
	public void setSalesOrganization(String salesOrganization) {
		this.salesOrganization = salesOrganization;
	}
}
