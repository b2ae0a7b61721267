package com.evvolio.mobiledealerconnect.common.model;

/**
 * Id and title of the root folder that a resource or content sits under.
 */
public class FolderRoot extends AbstractObject {
    private static final long serialVersionUID = -2719447702536640512L;

    /**
     * Both fields are final, so a FolderRoot never changes after it is built.
     */
    private final String id;
    private final String title;

    public FolderRoot(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Copies only the id and title, and the folder must not be null.
     */
    public static FolderRoot parseFromFolder(Folder folder) {
        return new FolderRoot(folder.getId(), folder.getTitle());
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
