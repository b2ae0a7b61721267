/*
 * Synchronously finds the folders whose content contains a given item, where the item kind decides
 * the join path. queryFolders starts from Folder and joins through ContentToFolder to Content. It
 * then appends one kind-specific join chain and a WHERE clause whose single placeholder is bound
 * to the item id. It returns null for an empty item id or a missing cursor.
 */
package com.evvolio.mobiledealerconnect.common.query.folder;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This command will retrieve the list of {@link Folder} objects belonging to the given content items
 *
 */
public class FoldersByItemType {
    private final Context context;
    private final DownloadItem.DownloadType contentType;

    private final String itemId;

    public FoldersByItemType(Context context, DownloadItem.DownloadType contentType,
                             String itemId) {
        this.context = context;
        this.itemId = itemId;
        this.contentType = contentType;
    }

    public List<Folder> getFolders() {
        return queryFolders();
    }

    private List<Folder> queryFolders() {
        if(AppUtils.isNotEmpty(itemId)){
            String query = " SELECT Folder.*  FROM Folder"+
                    " INNER JOIN ContentToFolder ON ContentToFolder.folders=Folder.folderID"+
                    " INNER JOIN Content ON ContentToFolder.contents=Content.contentID";
            switch(contentType){
                // Images and videos link to content directly through their own join tables.
                case image:
                    query +=" INNER JOIN ContentToImage ON ContentToImage.contents=Content.contentID"
                            +" WHERE ContentToImage.images=?";
                    break;
                case video:
                    query +=" INNER JOIN ContentToVideo ON ContentToVideo.contents=Content.contentID"
                            +" WHERE ContentToVideo.videos=?";
                    break;
                // Documents are reached through the content's DocSet and then the
                // document-to-docset link.
                case document:
                    query +=" INNER JOIN DocSet ON DocSet.content=Content.contentID"
                            +" INNER JOIN DocumentToDocSet ON DocumentToDocSet.docSets=DocSet.docSetID"
                            +" WHERE DocumentToDocSet.documents=?";
                    break;
                // A resource is matched through hotspots placed on the content's images, so the
                // folder is found via the image that hosts the hotspot.
                case resource:
                    query +=" INNER JOIN ContentToImage ON ContentToImage.contents=Content.contentID"
                            +" INNER JOIN HotSpot ON HotSpot.parentImage=ContentToImage.images"
                            +" WHERE HotSpot.resource=?";
                    break;
            }
            // The query has no DISTINCT, so a folder reached through several linking rows appears
            // once per row.
            Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(query, new String[]{itemId});
            if(cursor!=null){
                List<Folder> list = new ArrayList<>();
                while(cursor.moveToNext()){
                    list.add(new Folder(cursor));
                }
                cursor.close();
                return list;
            }
        }
        return null;
    }
}
