package com.evvolio.mobiledealerconnect.server;

/**
 * Stand-in for the quality services (the MDC target: equipment, PIP, templates, questionnaires, report PDF) and
 * the serial-number search.
 */
class Quality {

    Quality(DealerServer server) {
    }
}
