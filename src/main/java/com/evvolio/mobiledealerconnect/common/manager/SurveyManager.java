/*
 * Holds, in one shared instance, the survey tokens received as a Tokens list, indexed by token id,
 * with the known tokens also copied into public fields. When a user email token arrives, it is
 * saved through ProviderFacade and set on the current session profile. getToken returns null until
 * a non-empty token list has been loaded.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.tokens.Token;
import com.evvolio.mobiledealerconnect.common.model.tokens.Tokens;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.HashMap;

/**
 * Survey Manager
 *
 * Singleton pattern
 */
public class SurveyManager {

    private static SurveyManager _instance;

    public static final String KEY_TOKEN_PHONE = "phone";
    public static final String KEY_TOKEN_USER_EMAIL = "user_email";
    public static final String KEY_TOKEN_DEALER_BRAND = "dealer_brand";
    public static final String KEY_TOKEN_DEALER_COUNTRY = "dealer_country";
    public static final String KEY_TOKEN_SAP_CODE = "primary_sap_number";
    public static final String KEY_TOKEN_CPDP_REGION = "cpdp_region";
    public static final String KEY_TOKEN_MDC_TARGET = "mdc_target";
    private static final String CPDP_REGION_NAFTA = "NAFTA";
    private static final String CPDP_REGION_EMEA = "EMEA";

    public HashMap<String, String> hmTokens;

    public String brandId;
    public String sapCode;
    public String salesOrganization;
    public String cpdpRegion;
    public String mdcTarget;
    public String userEmail;
    public String phoneToken;



    private SurveyManager() {
    }

    public synchronized static SurveyManager getInstance() {
        if (_instance == null)
            _instance = new SurveyManager();
        return _instance;
    }

    /**
     * Returns null both when no tokens are loaded and when the key is absent from the loaded map.
     */
    public String getToken(String tokenKey) {

        if (areTokensValid()) {
            return hmTokens.get(tokenKey);
        }

        return null;

    }

    public void setParamsConnectionSurvey(Tokens tokens, Context context) {

        // A null or empty token list changes nothing, so previously loaded tokens stay; otherwise
        // the map is rebuilt from scratch, and a repeated id keeps its last token.
        if (tokens != null && AppUtils.hasElements(tokens.getTokens())) {

            hmTokens = new HashMap<>();
            for (Token token : tokens.getTokens()) {
                hmTokens.put(token.getId(), token.getToken());
            }

            // Any token missing from the list leaves its field null; all fields are overwritten on
            // each non-empty load.
            brandId = hmTokens.get(KEY_TOKEN_DEALER_BRAND);
            sapCode = hmTokens.get(KEY_TOKEN_SAP_CODE);
            salesOrganization = hmTokens.get(KEY_TOKEN_DEALER_COUNTRY);
            cpdpRegion = hmTokens.get(KEY_TOKEN_CPDP_REGION); // EMEA/NAFTA
            mdcTarget = hmTokens.get(KEY_TOKEN_MDC_TARGET);
            userEmail = hmTokens.get(KEY_TOKEN_USER_EMAIL);
            phoneToken = hmTokens.get(KEY_TOKEN_PHONE);
            if (userEmail != null) {
                ProviderFacade.getInstance().saveUserEmail(context, userEmail);
                SessionDataManager.getInstance().updateEmailOnCurrentProfile(userEmail);
            }
        }

    }

    public boolean areTokensValid() {
        return AppUtils.hasEntries(hmTokens);
    }

    /**
     * Both region checks ignore case, and both are false while cpdpRegion is null.
     */
    public boolean isRegionNafta() {
        return CPDP_REGION_NAFTA.equalsIgnoreCase(cpdpRegion);
    }

    public boolean isRegionEmea() {
        return CPDP_REGION_EMEA.equalsIgnoreCase(cpdpRegion);
    }

    public String getPhoneToken() {
        return phoneToken;
    }

}
