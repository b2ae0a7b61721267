package com.evvolio.mobiledealerconnect.server;

/**
 * Stand-in for the finance services: QuickCalc (FinancePlusCalculationServiceSoap) and the credit application
 * lookup (MiscFPLookup).
 */
class Finance {

    Finance(DealerServer server) {
    }
}
