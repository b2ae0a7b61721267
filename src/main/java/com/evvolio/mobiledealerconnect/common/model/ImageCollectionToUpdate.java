/*
 * Carries an image's id, modified time and path for Simple XML, as an image element with id,
 * modified_on and path children. Only setters exist, so the values leave only through
 * serialization.
 */
package com.evvolio.mobiledealerconnect.common.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Id, modified time and path of a locally held image of a collection.
 */
@Root(name = "image")
public class ImageCollectionToUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String id;

    /**
     * Boxed, so it stays null until set; because it is optional, XML without modified_on still
     * reads back.
     */
    @Element(name = "modified_on", required = false)
    private Long modifiedOn;

    @Element(required = false)
    private String path;

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedOn(Long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
