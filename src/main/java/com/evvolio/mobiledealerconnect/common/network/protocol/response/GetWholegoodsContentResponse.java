/*
 * Wraps wholegoods content in an optional data element, so getContent gives null without it.
 * setContent lets a response be built in code.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import com.evvolio.mobiledealerconnect.common.model.Content;

import org.simpleframework.xml.Element;

public class GetWholegoodsContentResponse extends Response {

    @Element(required = false)
    private Data data;


    public static GetWholegoodsContentResponse parse(final byte[] message) throws Exception {
        return parse(message, GetWholegoodsContentResponse.class);
    }

    private static class Data {

        @Element
        private Content content;

    }

    public Content getContent() {
        return data != null ? data.content : null;
    }


    /**
     * A new Data replaces any earlier one on every call.
     */
    public void setContent(Content content) {
        data = new Data();
        data.content = content;
    }
}
