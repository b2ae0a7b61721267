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

/**
 * A utility class with a method to find the resources which belong only to a given offline content; the result is
 * only valid for as long as the offline content remains.
 *
 */
public class OfflineResourceQuery {
    private Context context;
    private String contentId;

    /**
     * Constructs the OfflineResourceQuery with the given context and contentId to which to constrain subsequent
     * queries.
     *
     * @param context
     *            The {@link Context} in which to run any database queries.
     * @param contentId
     *            The Content ID to which to constrain queries.
     */
    public OfflineResourceQuery(Context context, String contentId) {
        this.context = context;
        this.contentId = contentId;
    }

    /**
     * Loads the Images, Videos and Documents which belong to the locally stored content given at construction, to no
     * other locally stored content and to no Collection, plus the Resources which are the targets of Hot Spots on
     * those Images.
     *
     * @return A {@link List} of the found resources.
     */
    public List<AbstractResource> loadLocalResources() {
        // Results are appended in the order images, videos, documents, then hot spot targets; a
        // resource reached by more than one path can appear more than once.
        List<AbstractResource> ret = new ArrayList<>();

        /*
         * Step 1: Find the images which belong to offline content.
         */
        String imagesSelect = " SELECT Image.*  FROM Image INNER JOIN ContentToImage ON ContentToImage.images=Image.imageID INNER JOIN Content ON Content.contentID=ContentToImage.contents WHERE Content.contentID=?  AND Content.storedLocally=? AND NOT EXISTS (SELECT CollectionToImage.images FROM CollectionToImage WHERE CollectionToImage.images=Image.imageID) AND Image.imageID NOT IN ( SELECT ContentToImage.images FROM ContentToImage INNER JOIN Content ON Content.contentID=ContentToImage.contents WHERE Content.contentID<>?  AND Content.storedLocally=?)";

        /*
         * Select only the image IDs from the image query.
         */
        String hotspotSelect = imagesSelect.replace("SELECT Image.*", "SELECT Image.imageID");

        /*
         * Step 2: Find the resources targeted by hot spots on the offline images.
         */
        hotspotSelect = " SELECT Resource.*  FROM Resource INNER JOIN HotSpot ON HotSpot.resource=Resource.resourceID WHERE HotSpot.parentImage IN (" + hotspotSelect + ")";

        // The same four arguments serve both the image query and the hot spot query, because the
        // hot spot query embeds the image query unchanged and so has the same four placeholders in
        // the same order: content ID, "true", content ID, "true".
        Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(imagesSelect,
                new String[]{contentId, String.valueOf(true), contentId, String.valueOf(true)});

        // A null cursor is skipped, so a failed query only leaves its kind of resource out of the
        // list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ret.add(new Image(cursor));
            }

            cursor.close();
        }

        /*
         * Step 3: Find the videos which belong to offline content.
         */
        String videosSelect = " SELECT Video.*  FROM Video INNER JOIN ContentToVideo ON ContentToVideo.videos=Video.videoID INNER JOIN Content ON Content.contentID=ContentToVideo.contents WHERE Content.contentID=?  AND Content.storedLocally=? AND NOT EXISTS (SELECT CollectionToVideo.videos FROM CollectionToVideo WHERE CollectionToVideo.videos=Video.videoID) AND Video.videoID NOT IN ( SELECT ContentToVideo.videos FROM ContentToVideo INNER JOIN Content ON Content.contentID=ContentToVideo.contents WHERE Content.contentID<>?  AND Content.storedLocally=?)";

        cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(videosSelect, new String[]{contentId,
                String.valueOf(true), contentId, String.valueOf(true)});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ret.add(new Video(cursor));
            }

            cursor.close();
        }

        /*
         * Step 4: Find the documents which belong to offline content.
         */
        String documentsSelect = " SELECT Document.*  FROM Document INNER JOIN DocumentToDocSet ON DocumentToDocSet.documents=Document.documentID INNER JOIN DocSet ON DocSet.docSetID=DocumentToDocSet.docSets INNER JOIN Content ON Content.contentID=DocSet.content WHERE Content.contentID=?  AND Content.storedLocally=? AND NOT EXISTS (SELECT DocumentToCollection.documents FROM DocumentToCollection WHERE DocumentToCollection.documents=Document.documentID) AND Document.documentID NOT IN ( SELECT Document.documentID FROM DocSet INNER JOIN DocumentToDocSet ON DocumentToDocSet.docSets=DocSet.docSetID INNER JOIN Document ON Document.documentID=DocumentToDocSet.documents INNER JOIN Content ON Content.contentID=DocSet.content WHERE Content.contentID<>?  AND Content.storedLocally=?  GROUP BY Document.documentID)";

        cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(documentsSelect, new String[]{contentId,
                String.valueOf(true), contentId, String.valueOf(true)}
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ret.add(new Document(cursor));
            }

            cursor.close();
        }

        // This runs last, but it depends only on the database, not on the images loaded above.
        cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(hotspotSelect, new String[]{contentId,
                String.valueOf(true), contentId, String.valueOf(true)});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ret.add(new Resource(cursor));
            }

            cursor.close();
        }

        // The list is never null; it is empty when nothing matches.
        return ret;
    }
}
