package com.evvolio.mobiledealerconnect.common.model;

import java.io.Serializable;

/**
 * Base of the model objects. Serializable, so that they can be put in bundles and intents.
 */
public abstract class AbstractObject implements Serializable {
    /**
     * Changing it breaks reading of earlier serialized subclass instances.
     */
    private static final long serialVersionUID = 1L;
}
