/*
 * Maps one XML token element: the id is read from an attribute and the value from the element's
 * text, which may be absent.
 */
package com.evvolio.mobiledealerconnect.common.model.tokens;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class Token {

    @Attribute
    private String id;

    @Text(required = false)
    private String value;

    public String getId() {
        return id;
    }

    public String getToken() {
        return value;
    }
}
