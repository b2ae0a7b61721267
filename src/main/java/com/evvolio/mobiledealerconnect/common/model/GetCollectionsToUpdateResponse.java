/*
 * Maps the server's reply to a collections update request. The updated section lists new or
 * changed documents, images and videos, and the deleted section lists resources by type and id.
 * The static parse hands the raw bytes to Response.parse with this class as the target. The local
 * collections list is not read from XML; a caller attaches it with setLocalCollection and reads it
 * back with getLocalCollections.
 */
package com.evvolio.mobiledealerconnect.common.model;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.Response;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@SuppressWarnings({"ClassExplicitlyExtendsObject", "ClassWithoutLogger", "unused"})
@Root(name = "response")
public class GetCollectionsToUpdateResponse extends Response {

    private static final long serialVersionUID = -5171639257051015251L;

    @Element(required = false)
    private Updated updated;
    @ElementList(required = false)
    private ArrayList<ResourceToUpdate> deleted;
    private List<Collection> localCollections;

    // The three updated-list getters need both the updated and the collectionElements elements to
    // have been present; both are optional, and if either is absent these getters throw
    // NullPointerException.
    public List<Document> getUpdatedDocuments() {
        return updated.collectionElements.documents;
    }

    public List<Image> getUpdatedImages() {
        return updated.collectionElements.images;
    }

    public List<Video> getUpdatedVideos() {
        return updated.collectionElements.videos;
    }

    public List<ResourceToUpdate> getDeletedResources() {
        return deleted;
    }

    private static class Updated {
        @Element(required = false)
        private CollectionElements collectionElements;
    }

    private static class CollectionElements {
        @ElementList(required = false)
        private ArrayList<Document> documents;
        @ElementList(required = false)
        private ArrayList<Image> images;
        @ElementList(required = false)
        private ArrayList<Video> videos;
    }

    // This is one deleted entry: the element text is the resource id, returned by getID, and the
    // type attribute can be compared with the TYPE_ constants.
    public static class ResourceToUpdate {

        public static final String TYPE_DOCUMENT = "document";
        public static final String TYPE_IMAGE = "image";
        public static final String TYPE_VIDEO = "video";

        @Text
        private String text;

        @Attribute
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getID() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    // Delegates to the inherited parse, which receives this class as the type to build from the
    // bytes.
    public static GetCollectionsToUpdateResponse parse(byte[] xml)
            throws Exception {
        return parse(xml, GetCollectionsToUpdateResponse.class);
    }

    public List<Collection> getLocalCollections() {
        return localCollections;
    }

    public void setLocalCollection(List<Collection> localCollections ) {
        this.localCollections = localCollections;
    }
}
