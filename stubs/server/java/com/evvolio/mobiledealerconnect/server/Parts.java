package com.evvolio.mobiledealerconnect.server;

/**
 * Stand-in for the parts services: track & trace (track-and-trace) and dealer parts support
 * (BackorderInformation, DashboardField, Incident).
 */
class Parts {

    Parts(DealerServer server) {
    }
}
