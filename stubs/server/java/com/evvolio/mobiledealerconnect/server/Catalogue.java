package com.evvolio.mobiledealerconnect.server;

/**
 * Stand-in for the catalogue (navigationByParameter, content), its documents, images and videos, and the file
 * upload.
 */
class Catalogue {

    Catalogue(DealerServer server) {
    }
}
