/*
 * Runs content commands through the content resolver for a single Content, a list of Content, or
 * the content-to-folder link rows, and relays each command's deleted row count to a
 * ProviderFacade.IntCallback. Every method follows the same sequence: build the command with an
 * anonymous DeleteResultCallback, call onComplete, and forward the count. The singleton holds no
 * state, so the methods are independent of one another.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.FieldDeleteTask;
import com.evvolio.mobiledealerconnect.common.command.sync.content.ContentDeleteTask;
import com.evvolio.mobiledealerconnect.common.command.sync.content.ContentListDeleteTask;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * An abstraction of delete and sync actions for Content operations.
 */
public class ContentOps {

    private static ContentOps instance;

    private ContentOps() {
    }

    public static synchronized ContentOps getInstance() {
        if (instance == null) {
            instance = new ContentOps();
        }
        return instance;
    }

    public void saveContent(Context context, Content content, final ProviderFacade.IntCallback callback) {
        // The single Content goes to ContentDeleteTask with null as the last argument. The
        // callback is invoked unguarded, so it must be non-null.
        new ContentDeleteTask(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, content, null).onComplete();

    }

    /**
     * The task is built and run here, and the supplied callback receives its delete count.
     */
    public void saveContentList(Context context, List<Content> contentList, final ProviderFacade.IntCallback callback) {
        new ContentListDeleteTask(context.getContentResolver(),
                new DeleteResultCallback() {

                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, contentList, null).onComplete();
    }

    public void linkContentToFolder(Context context, Content content, final ProviderFacade.IntCallback callback) {
        // FieldDeleteTask is given the content's id, the field name "ContentToFolder.contents" and
        // the ContentToFolder table URI, which points the same generic task at that table rather
        // than another link table. The content must be non-null because getId is called here.
        new FieldDeleteTask(context.getContentResolver(),
                new DeleteResultCallback() {

                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                }, content.getId(), "ContentToFolder.contents", DealerProviderContract.ContentToFolderTable.CONTENT_URI).onComplete();
    }
}
