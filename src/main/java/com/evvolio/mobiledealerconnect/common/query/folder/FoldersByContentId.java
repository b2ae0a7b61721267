/*
 * Synchronously loads the folders linked to one content item through the ContentToFolder table;
 * getFolders simply delegates to the private query method.
 */
package com.evvolio.mobiledealerconnect.common.query.folder;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This command will retrieve the list of {@link Folder} objects belonging to the given content
 *
 */
public class FoldersByContentId {
    private final Context context;
    private final String contentId;

    public FoldersByContentId(Context context,
                              String contentId) {
        this.context = context;
        this.contentId = contentId;
    }

    public List<Folder> getFolders() {
        return queryFolders();
    }

    private List<Folder> queryFolders() {
        if(AppUtils.isNotEmpty(contentId)){
            // The subquery collects folder IDs from ContentToFolder rows for the content, and the
            // outer query fetches each of those folders once.
            String query = " SELECT Folder.*  FROM Folder WHERE Folder.folderID IN ( SELECT ContentToFolder.folders"+
                    " FROM ContentToFolder WHERE ContentToFolder.contents=?)";
            Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(query, new String[]{contentId});
            if(cursor!=null){
                List<Folder> list = new ArrayList<>();
                while(cursor.moveToNext()){
                    list.add(new Folder(cursor));
                }
                cursor.close();
                return list;
            }
        }
        // Null means the content id was empty or no cursor came back, while a query with no
        // matches returns an empty list instead, so callers must handle both.
        return null;
    }
}
