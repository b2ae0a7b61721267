/*
 * Keys under which TokensBundle stores one Tokens set per family.
 */
package com.evvolio.mobiledealerconnect.common.model.tokens;

public enum TokenFamily {
    CPDP,
    CAS;
}
