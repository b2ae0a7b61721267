package com.evvolio.mobiledealerconnect.server;

/**
 * Stand-in for the dealer-to-dealer parts service: the shipping side (ship/*.do) and the receiving side
 * (receive/*.do).
 */
class DealerToDealer {

    DealerToDealer(DealerServer server) {
    }
}
