/*
 * Builds the XML request body that lists, for each local collection, the documents, images and
 * videos the device already holds, with each item's id, modified time and path. The constructor
 * copies the given collections into CollectionToUpdate entries once, through fill, and marshall
 * serializes the result with the Simple framework. The source collections list carries no XML
 * annotation, and the derived entries are written inline directly under the collections root
 * element.
 */
package com.evvolio.mobiledealerconnect.common.model;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@SuppressWarnings({"ClassExplicitlyExtendsObject", "ClassWithoutLogger", "unused", "WeakerAccess"})
@Root(name = "collections")
public class GetCollectionsToUpdateRequest implements Serializable {

    private static final long serialVersionUID = -5171639257051015251L;

    @ElementList(required = false, inline = true)
    private List<CollectionToUpdate> collectionsToUpdate;

    // These are the source collections kept from construction; changing this list afterwards does
    // not rebuild collectionsToUpdate.
    private List<Collection> collections;

    // The list must be non-null, because fill iterates it directly.
    public GetCollectionsToUpdateRequest(List<Collection> collections) {
        this.collections = collections;
        fill();
    }

    // Each collection becomes one entry named after its title. For example, a collection with two
    // documents and no images or videos yields an entry whose document list has two items and
    // whose image and video lists are null rather than empty.
    private void fill() {
        collectionsToUpdate = new ArrayList<>();
        for (Collection c : collections) {
            CollectionToUpdate cu = new CollectionToUpdate();
            cu.setName(c.getTitle());

            ArrayList<DocumentCollectionToUpdate> documentsToUpdate = null;
            if (AppUtils.hasElements(c.getDocuments())) {
                documentsToUpdate = new ArrayList<>();
                for (Document doc : c.getDocuments()) {
                    DocumentCollectionToUpdate docToUpdate = new DocumentCollectionToUpdate();
                    docToUpdate.setId(doc.getId());
                    docToUpdate.setModifiedOn(doc.getModifiedOn());
                    docToUpdate.setPath(doc.getPath());
                    documentsToUpdate.add(docToUpdate);
                }
            }

            ArrayList<ImageCollectionToUpdate> imagesToUpdate = null;
            if (AppUtils.hasElements(c.getImages())) {
                imagesToUpdate = new ArrayList<>();
                for (Image img : c.getImages()) {
                    ImageCollectionToUpdate imgToUpdate = new ImageCollectionToUpdate();
                    imgToUpdate.setId(img.getId());
                    imgToUpdate.setModifiedOn(img.getModifiedOn());
                    imgToUpdate.setPath(img.getPath());
                    imagesToUpdate.add(imgToUpdate);
                }
            }

            ArrayList<VideoCollectionToUpdate> videosToUpdate = null;
            if (AppUtils.hasElements(c.getVideos())) {
                videosToUpdate = new ArrayList<>();
                for (Video vid : c.getVideos()) {
                    VideoCollectionToUpdate vidToUpdate = new VideoCollectionToUpdate();
                    vidToUpdate.setId(vid.getId());
                    vidToUpdate.setModifiedOn(vid.getModifiedOn());
                    vidToUpdate.setPath(vid.getPath());
                    videosToUpdate.add(vidToUpdate);
                }
            }

            cu.setDocuments(documentsToUpdate);
            cu.setImages(imagesToUpdate);
            cu.setVideos(videosToUpdate);
            collectionsToUpdate.add(cu);
        }
    }

    public List<CollectionToUpdate> getCollectionsToUpdate() {
        return collectionsToUpdate;
    }

    public void setCollectionsToUpdate(List<CollectionToUpdate> collectionsToUpdate) {
        this.collectionsToUpdate = collectionsToUpdate;
    }

    // Returns the serialized XML with an XML declaration prepended. If serialization throws, the
    // stack trace is printed and the result is only the declaration, since xml is still the empty
    // string.
    public String marshall() {
        Serializer serializer = new Persister();
        StringWriter writer = new StringWriter();
        String xml = "";

        try {
            serializer.write(this, writer);
            xml = new String(writer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        xml = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>" + xml;

        return xml;
    }
}
