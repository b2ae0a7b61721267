/*
 * Holds descriptive text with an optional type attribute, read by Simple XML. The getter and
 * setter named for the description read and write the text field.
 */
package com.evvolio.mobiledealerconnect.common.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/***
 * Element to capture description element
 */
public class Description extends AbstractObject {

    private static final long serialVersionUID = -7417452588167193435L;

    /**
     * Optional attribute. AbstractResource sets it to html whenever it builds a Description.
     */
    @Attribute(required = false)
    private String type;

    /**
     * Maps to a child element named text, which stays null when the element is absent.
     */
    @Element(required = false)
    private String text;

    public Description(){}

    public String getType() {
        return type;
    }

    public String getDescription() {
        return text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.text = description;
    }
}
