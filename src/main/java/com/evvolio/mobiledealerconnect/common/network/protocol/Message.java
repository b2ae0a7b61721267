package com.evvolio.mobiledealerconnect.common.network.protocol;

import java.io.ByteArrayInputStream;

import org.simpleframework.xml.core.Persister;

/**
 * Base of the XML messages exchanged with the portal, read with Simple XML.
 */
public abstract class Message {

    /**
     * Reads the bytes into the given type. Reading is not strict, so elements and attributes the
     * type does not map are skipped.
     */
    protected static <T extends Message> T parse(byte[] data, Class<T> type) throws Exception {
        // Each call uses a new Persister, and any read failure goes to the caller.
        return new Persister().read(type, new ByteArrayInputStream(data), false);
    }
}
