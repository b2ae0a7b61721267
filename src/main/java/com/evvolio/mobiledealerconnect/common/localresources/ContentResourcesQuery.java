/*
 * Collects the locally stored resources of one content item into a single list of
 * AbstractResource, using blocking raw SQL queries through the profile database helper.
 * loadResources runs four queries in a fixed order: images, videos, documents and then hotspot
 * resources, so the list keeps that grouping. The first three queries join through each type's
 * link table to Content and keep only content marked as stored locally. They also drop any item
 * that appears in a collection link table. The fourth query reuses the image query as a subquery.
 */
package com.evvolio.mobiledealerconnect.common.localresources;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ContentResourcesQuery {

    private Context context;
    private String contentId;

    public ContentResourcesQuery(Context context, String contentId) {
        this.context = context;
        this.contentId = contentId;
    }

    public List<AbstractResource> loadResources() {
        List<AbstractResource> resources = new ArrayList<>();

        // NOT EXISTS drops images also linked in CollectionToImage, so an image that belongs to a
        // collection is not listed under this content.
        String imageQuery =
                " SELECT Image.*  FROM Image INNER JOIN ContentToImage ON ContentToImage.images=Image.imageID INNER JOIN Content ON Content.contentID=ContentToImage.contents WHERE Content.contentID=?  AND Content.storedLocally=? AND NOT EXISTS (SELECT CollectionToImage.images FROM CollectionToImage WHERE CollectionToImage.images=Image.imageID)";
        // String.valueOf(true) yields the text true, so storedLocally matches rows holding that
        // string. These two values fill the two ? placeholders of every query in this method,
        // including the hotspot query that embeds the image query.
        String[] selectionArgs = new String[]{
                contentId,
                String.valueOf(true)};
        Cursor cursor =
                ProfileDatabaseHelper.getInstance(context)
                        .queryLogged(imageQuery, selectionArgs);

        // A null cursor only skips this resource type; the later queries still run.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Image i = new Image(cursor);
                resources.add(i);
            }
            cursor.close();
        }

        String query =
                " SELECT Video.*  FROM Video INNER JOIN ContentToVideo ON ContentToVideo.videos=Video.videoID INNER JOIN Content ON Content.contentID=ContentToVideo.contents WHERE Content.contentID=?  AND Content.storedLocally=? AND NOT EXISTS (SELECT CollectionToVideo.videos FROM CollectionToVideo WHERE CollectionToVideo.videos=Video.videoID)";

        // The previous cursor is already closed, so reusing the variable leaves no cursor open.
        cursor =
                ProfileDatabaseHelper.getInstance(context)
                        .queryLogged(query, selectionArgs);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Video v = new Video(cursor);
                resources.add(v);
            }
            cursor.close();
        }

        // Documents reach Content through two hops, DocumentToDocSet and then DocSet, rather than
        // through one link table.
        query =
                " SELECT Document.*  FROM Document INNER JOIN DocumentToDocSet ON DocumentToDocSet.documents=Document.documentID INNER JOIN DocSet ON DocSet.docSetID=DocumentToDocSet.docSets INNER JOIN Content ON Content.contentID=DocSet.content WHERE Content.contentID=?  AND Content.storedLocally=? AND NOT EXISTS (SELECT DocumentToCollection.documents FROM DocumentToCollection WHERE DocumentToCollection.documents=Document.documentID)";

        cursor =
                ProfileDatabaseHelper.getInstance(context)
                        .queryLogged(query, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Document d = new Document(cursor);
                resources.add(d);
            }
            cursor.close();
        }

        // Resources linked from hotspots on the content's images
        query =
                " SELECT Resource.*  FROM Resource INNER JOIN HotSpot ON HotSpot.resource=Resource.resourceID WHERE HotSpot.parentImage IN ("
                        + imageQuery.replace("SELECT Image.*", "SELECT Image.imageID")
                        + ")";

        // The replace narrows the embedded image query to the imageID column, which the IN
        // subquery needs. It depends on the exact text SELECT Image.* appearing in imageQuery. Its
        // two placeholders are the only ones in the statement, so selectionArgs still fits.
        cursor =
                ProfileDatabaseHelper.getInstance(context).queryLogged(query,
                        selectionArgs);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Resource r = new Resource(cursor);
                resources.add(r);
            }
            cursor.close();
        }
        // The list is never null; it is empty when every query returns nothing or no cursor.
        return resources;
    }
}
