/*
 * Parses search results into an item list inside optional data. getItems returns null when data is
 * missing, and a data element without items fails to parse because the list is required.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import com.evvolio.mobiledealerconnect.common.model.Item;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class SearchResponse extends Response {

    @Element(required = false)
    private Data data;

    public static SearchResponse parse(final byte[] message) throws Exception {
        return parse(message, SearchResponse.class);
    }

    private static class Data {

        @ElementList
        private List<Item> items;

    }

    public List<Item> getItems() {
        return data != null ? data.items : null;
    }

}
