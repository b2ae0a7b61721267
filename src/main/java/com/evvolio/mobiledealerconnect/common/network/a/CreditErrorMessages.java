/*
 * Maps the one known server message to a localized resource string and passes any other message
 * through unchanged.
 */
package com.evvolio.mobiledealerconnect.common.network.a;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.application.MDCApplication;

public class CreditErrorMessages {

    /**
     * Handle business error messages better for user.
     */
    public static String localizeErrorMessage(String errorMessage) {
        // Matching ignores case; null fails the check and is returned as null.
        if ("No applications found".equalsIgnoreCase(errorMessage)) {
            return MDCApplication.getContext()
                    .getString(R.string.cas_error_no_application_found);
        }
        return errorMessage;
    }
}
