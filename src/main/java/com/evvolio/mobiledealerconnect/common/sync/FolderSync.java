/*
 * Diffs the stored folder tree against a newly loaded one and writes the difference. Both trees
 * are flattened, and old and new folders, and then old and new contents, are matched by equals.
 * Each match with a newer modifiedOn becomes an update, leftovers on the old side become removals,
 * and leftovers on the new side become additions, all kept in the instance's sets. Two callback
 * chains then run: remove folders, save added folders, update folders; and remove contents, save
 * added contents, update contents. Both chains end in saveFolderRelations, whose counter waits for
 * both before storing links. The counter is never reset, so each instance serves one sync call.
 */
package com.evvolio.mobiledealerconnect.common.sync;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.ContentToFolder;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class FolderSync extends ContextBase<List<Folder>> {

    public static boolean active = false;

    /**
     * Hash sets depend on Folder and Content hashCode and equals. An object collected twice ends
     * up in a set only once.
     */
    HashSet<Folder> foldersToRemove = new HashSet<>();
    HashSet<Folder> foldersToUpdate = new HashSet<>();
    HashSet<Folder> foldersToAdd = new HashSet<>();
    HashSet<Content> contentsToRemove = new HashSet<>();
    HashSet<Content> contentsToUpdate = new HashSet<>();
    HashSet<Content> contentsToAdd = new HashSet<>();
    List<ContentToFolder> folderRelations = new ArrayList<>();
    /**
     * Incremented by saveFolderRelations, once by the end of each chain. It reaches 2 when both
     * chains have returned.
     */
    private int savesReturned = 0;

    public FolderSync(Context context) {
        super(context);
    }

    /**
     * The folder chain is requested before contents are compared. The content chain is started
     * without waiting for the folder chain.
     */
    public void sync(DualSourceLoader<List<Folder>> loader) {
        List<Folder> oldFolders = loader.getFirstValue();
        List<Folder> newFolders = loader.getSecondValue();

        logFolders("OLD BEFORE NORMALIZATION", oldFolders);
        logFolders("NEW BEFORE NORMALIZATION", newFolders);

        // The flat lists let nested folders be compared one by one, whatever their depth.
        List<Folder> oldF = flattenFolders(oldFolders);
        List<Folder> newF = flattenFolders(newFolders);

        logFolders("OLD AFTER NORMALIZATION", oldF);
        logFolders("AFTER NORMALIZATION", newF);

        // Sorting only orders the lists; the matching below uses contains and indexOf, which
        // search by equals.
        Collections.sort(newF);
        Collections.sort(oldF);

        Logger.logMessage("###### SYNC normalized OLD size = " + oldF.size());
        Logger.logMessage("###### SYNC normalized NEW size = " + newF.size());

        List<Content> oldContents = new LinkedList<>();
        List<Content> newContents = new LinkedList<>();

        for (Folder folder : oldF) {
            if (AppUtils.hasElements((Collection<?>) folder.getContents())) {
                oldContents.addAll(folder.getContents());
            }
        }

        for (Folder folder : newF) {
            if (AppUtils.hasElements((Collection<?>) folder.getContents())) {
                newContents.addAll(folder.getContents());
            }
        }

        Collections.sort(oldContents);
        Collections.sort(newContents);

        Logger.logMessage("###### SYNC normalized OLD CONTENTS size = " + oldContents.size());
        Logger.logMessage("###### SYNC normalized NEW CONTENTS size = " + newContents.size());

        // Each match is removed from newF, so newF ends up holding only additions. For example,
        // old {A at 5, B at 3} and new {A at 7, C at 1} gives update A, remove B, add C.
        for (Folder folder : oldF) {
            if (newF.contains(folder)) {
                Folder f = newF.get(newF.indexOf(folder));
                // Only a strictly newer timestamp counts. Equal or older ones leave the folder as
                // it is.
                if (f.getModifiedOn() > folder.getModifiedOn()) {
                    foldersToUpdate.add(f);
                }
                newF.remove(f);
            } else {
                foldersToRemove.add(folder);
            }
        }
        foldersToAdd.addAll(newF);


        Logger.logMessage("###### SYNC  TO add ");
        logFolderIds(newF);

        Logger.logMessage("###### SYNC  To add " + foldersToAdd.size());
        Logger.logMessage("###### SYNC  To remove " + foldersToRemove.size());
        Logger.logMessage("###### SYNC  To update " + foldersToUpdate.size());

        // The count returned for the folders passed here is logged as removed. Added folders are
        // saved only after this returns. Either outcome of that save goes on to updateFolders, so
        // the update and link steps run even after a failed save.
        ProviderFacade.getInstance().relateFoldersList(context, new ArrayList<>(foldersToRemove), new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int value) {
                Logger.logMessage("###### SYNC  Removed folder " + value);
                ProviderFacade.getInstance().saveFolders(context, new ProviderFacade.FailableCallback<List<Folder>>() {
                    @Override
                    public void onSuccess(List<Folder> obj) {
                        updateFolders();
                    }

                    @Override
                    public void onFailed() {
                        updateFolders();
                    }
                }, new ArrayList<>(foldersToAdd), false);
            }
        });

        // Holds old contents already paired with a new one.
        List<Content> matchedContents = new LinkedList<>();
        for (Content content : oldContents) {
            if (newContents.contains(content)) {
                Content c = newContents.get(newContents.indexOf(content));
                if (c.getModifiedOn() > content.getModifiedOn()) {
                    contentsToUpdate.add(c);
                }
                newContents.remove(c);
                matchedContents.add(content);
            } else if (!matchedContents.contains(content)) {
                contentsToRemove.add(content);
            }
        }

        // New contents are collected only when at least one content is new; removals and updates
        // of contents always run.
        if (AppUtils.hasElements((Collection<?>) newContents)) {
            HashMap<String, Content> map = new HashMap<>();
            for (Content content : newContents) {
                // Keeps the first content seen for each id, since one content can sit in several
                // new folders.
                if (!map.containsKey(content.getId())) {
                    map.put(content.getId(), content);
                }
            }
            contentsToAdd.addAll(map.values());
        }


            // Mirrors the folder chain. Both the success and the failure of the content save lead
            // to updateContents.
            ProviderFacade.getInstance().relateContentsList(context, new ArrayList<>(contentsToRemove), new ProviderFacade.IntCallback() {
                @Override
                public void onSuccess(int value) {
                    Logger.logMessage("###### SYNC  Removed Contents " + value);
                    ProviderFacade.getInstance().saveContents(context, new ProviderFacade.FailableCallback<List<Content>>() {
                        @Override
                        public void onSuccess(List<Content> obj) {
                            updateContents();
                        }

                        @Override
                        public void onFailed() {
                            updateContents();
                        }
                    }, new ArrayList<>(contentsToAdd), false);
                }
            });
    }

    /**
     * Each link refers to a folder row and a content row, so the links are saved once both the
     * folder and the content saves that sync started have returned. Added and updated folders get
     * their links; the ones already stored stay.
     */
    private void saveFolderRelations() {
        // The first chain to finish only bumps the counter to 1 and returns. The second one, at 2,
        // stores the links.
        if (++savesReturned < 2) {
            return;
        }
        // Clearing first drops anything collected by an earlier call, so only this call's links
        // are sent.
        folderRelations.clear();
        addFolderRelations(new ArrayList<>(foldersToAdd));
        addFolderRelations(new ArrayList<>(foldersToUpdate));
        ProviderFacade.getInstance().saveContentToFolders(context, new ProviderFacade.FailableCallback<List<ContentToFolder>>() {
            @Override
            public void onSuccess(List<ContentToFolder> obj) {
                Logger.logMessage("###### SYNC  FOLDER RELATIONS update success: " + obj.size());
            }

            @Override
            public void onFailed() {
                Logger.logMessage("###### SYNC  FOLDER RELATIONS update fail");
            }
        }, folderRelations, false);
    }

    /**
     * Each update is done through updateFolder; the result only gets logged.
     */
    private void updateFolders() {
        // Links are requested before the per-folder updates, and the method does not wait for
        // them.
        saveFolderRelations();
        for (final Folder f : foldersToUpdate) {
            ProviderFacade.getInstance().updateFolder(context, new ProviderFacade.ResultCallback() {
                @Override
                public void onSuccess(Object value) {
                    onFolderUpdated((Folder) value);
                }

                @Override
                public void onFailed() {
                    Logger.logMessage("###### SYNC  FOLDER update fail: " + f.getTitle());
                }

                private void onFolderUpdated(Folder folder) {
                    Logger.logMessage("###### SYNC  FOLDER update success: " + folder.getTitle());
                }
            }, f);
        }
    }

    private void updateContents() {
        saveFolderRelations();
        for (final Content c : contentsToUpdate) {
            ProviderFacade.getInstance().updateContent(context, new ProviderFacade.ResultCallback() {
                @Override
                public void onSuccess(Object value) {
                    onContentUpdated((Content) value);
                }

                @Override
                public void onFailed() {
                    Logger.logMessage("###### SYNC  CONTENT update fail: " + c.getTitle());
                }

                private void onContentUpdated(Content content) {
                    Logger.logMessage("###### SYNC  CONTENT update success: " + content.getTitle());
                }
            }, c);
        }
    }


    /**
     * Only folders without sub-folders contribute their contents. A parent with sub-folders
     * recurses, and its own contents are skipped. For example, P holding C1 and sub-folder S
     * holding C2 yields only the link S–C2.
     */
    private void addFolderRelations(List<Folder> folders) {
        for (Folder folder : folders) {
            if (AppUtils.hasElements((Collection<?>) folder.getSubFolders())) {
                addFolderRelations(folder.getSubFolders());
            } else if (AppUtils.hasElements((Collection<?>) folder.getContents())) {
                for (Content c : folder.getContents()) {
                    ContentToFolder contentToFolder = new ContentToFolder();
                    contentToFolder.setContentID(c.getId());
                    contentToFolder.setFolderId(folder.getId());
                    folderRelations.add(contentToFolder);
                }
            }
        }
    }

    /**
     * Post-order: children come before their parent. For example, A holding A1, which holds A2,
     * becomes [A2, A1, A].
     */
    private List<Folder> flattenFolders(List<Folder> folders) {

        ArrayList<Folder> folds = new ArrayList<>();

        for (Folder nestedFolder : folders) {
            if (AppUtils.hasElements((Collection<?>) nestedFolder.getSubFolders())) {
                folds.addAll(flattenFolders(nestedFolder.getSubFolders()));
            }
            folds.add(nestedFolder);
        }
        return folds;
    }


    private void logFolders(String direction, List<Folder> folders) {
        Logger.logMessage("SYNC " + direction);
        for (Folder f : folders) {
            Logger.logMessage("SYNC/n");

            Logger.logMessage("SYNC ------> " + f.getTitle());

            // Only one level of sub-folders is printed under each folder.
            if (f.getSubFolders() != null) {
                for (Folder ff : f.getSubFolders()) {
                    Logger.logMessage("SYNC -----------------> " + ff.getTitle());
                }
            }

            Logger.logMessage("SYNC/n");
        }
        Logger.logMessage("SYNC " + direction + " END");
    }

    private void logFolderIds(List<Folder> folders) {
        // All ids and titles are joined into one string so they are logged as a single message.
        String msg = "";
        for (Folder f : folders) {
            msg += f.getId() + " " + f.getTitle() + " //////// ";
        }

        Logger.logMessage(msg);
    }
}
