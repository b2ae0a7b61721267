/*
 * Wraps four link-related database commands behind a lazily created singleton. Each method adapts
 * the caller's optional ProviderFacade.IntCallback into a DeleteResultCallback and starts the
 * command at once by calling its onComplete. The count handed to onDeleted is forwarded unchanged
 * to callback.onSuccess, and with a null callback the count is dropped. No state is kept between
 * calls beyond the single instance.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.FieldDeleteTask;
import com.evvolio.mobiledealerconnect.common.command.video.DeleteVideoFromCollectionsCommand;
import com.evvolio.mobiledealerconnect.common.command.video.DeleteVideoToCollectionByVideosCommand;
import com.evvolio.mobiledealerconnect.common.command.video.SyncVideosCommand;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class LinkProvider {

    private static LinkProvider instance;

    private LinkProvider() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public static synchronized LinkProvider getInstance(){
        if(instance == null){
            instance = new LinkProvider();
        }
        return instance;
    }

    public void addVideos(final Context context, List<Video> videos, final ProviderFacade.IntCallback callback) {
        // Adapts the command's result type to the caller's callback; the null check lets callers
        // pass null when they don't need the count.
        DeleteResultCallback asyncOp = new DeleteResultCallback(){

            @Override
            public void onDeleted(int deletes) {
                if(callback != null)
                    callback.onSuccess(deletes);
            }
        };
        // The trailing null fills the command's last constructor argument. The command is started
        // here by calling onComplete directly rather than by waiting on a listener.
        SyncVideosCommand command = new SyncVideosCommand(context.getContentResolver(), asyncOp, videos, null);
        command.onComplete();
    }

    public void removeVideos(final Context context, List<Video> videos, final ProviderFacade.IntCallback callback) {
        DeleteResultCallback asyncOp = new DeleteResultCallback() {
            @Override
            public void onDeleted(int deletes) {
                if (callback != null)
                    callback.onSuccess(deletes);
            }
        };
        DeleteVideoToCollectionByVideosCommand command = new DeleteVideoToCollectionByVideosCommand(context.getContentResolver(), asyncOp, videos, null);
        command.onComplete();
    }

    public void linkContent(final Context context, Content content, final ProviderFacade.IntCallback callback) {
        DeleteResultCallback op = new DeleteResultCallback() {
            @Override
            public void onDeleted(int deletes) {
                if (callback != null)
                    callback.onSuccess(deletes);
            }
        };
        // The task receives the content's id, the column name and the ContentToVideo table URI.
        // content must be non-null, since getId is called on it.
        FieldDeleteTask task = new FieldDeleteTask(context.getContentResolver(), op, content.getId(), "ContentToVideo.contents", DealerProviderContract.ContentToVideoTable.CONTENT_URI);
        task.onComplete();
    }

    public void linkVideoToCollections(final Context context, Video video, List<Collection> collections, final ProviderFacade.IntCallback callback) {
        DeleteResultCallback deleteAsyncOp = new DeleteResultCallback() {
            @Override
            public void onDeleted(int deletes) {
                if(callback != null)
                    callback.onSuccess(deletes);
            }
        };
        // Same pattern in one expression: the command is built and started at once, with the video
        // and the collection list passed together.
        new DeleteVideoFromCollectionsCommand(context.getContentResolver(), deleteAsyncOp, video, collections, null).onComplete();
    }
}
