/*
 * Parses the wholegoods folder tree and then links it in memory. Every top-level folder receives a
 * menu item carrying the brand as its id, and each subfolder is given a back reference to its
 * parent, recursively. getFolders returns null when the data element is absent, and setFolders
 * builds the data in code.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class GetWholegoodsNavigationTreeResponse extends Response {

    @Element(required = false)
    private Data data;

    public static GetWholegoodsNavigationTreeResponse parse(byte[] message, String brand) throws Exception {
        Logger.logMessage("PARSE wholegoods:\n" + new String(message));
        GetWholegoodsNavigationTreeResponse response = parse(message, GetWholegoodsNavigationTreeResponse.class);

        List<Folder> folders = response.getFolders();

        if (folders != null) {
            // One MenuItem instance is shared by every top-level folder; setting its id inside the
            // loop writes the same brand value each time.
            MenuItem menuItem = new MenuItem();
            for (Folder folder : folders) {
                menuItem.setId(brand);
                folder.setMenuItem(menuItem);
                setParentFolders(folder);
            }
        }

        return response;
    }

    public List<Folder> getFolders() {
        return data != null ? data.folders : null;
    }

    public void setFolders(List<Folder> folders) {
        data = new Data();
        data.folders = folders;
    }


    private static class Data {
        @ElementList
        private List<Folder> folders;
    }

    /**
     * Works depth-first: each subfolder's parent is set before descending into it, so recursion
     * depth equals tree depth. A folder without subfolders ends its branch.
     */
    private static void setParentFolders(Folder folder) {
        Logger.logMessage("Has subfolders: " + (folder.getSubFolders() != null));
        if (folder.getSubFolders() != null) {
            for (Folder subfolder : folder.getSubFolders()) {
                subfolder.setParentFolder(folder);
                Logger.logMessage("Id paf: " + subfolder.getParentFolder().getId());
                setParentFolders(subfolder);
            }
        }
    }

}
