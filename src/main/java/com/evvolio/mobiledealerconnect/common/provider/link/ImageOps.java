/*
 * Runs four image commands through the content resolver and reports each deleted row count to an
 * IntCallback. One syncs an image list, one clears content-to-image link rows for a Content, one
 * is fed an image list for the collection-to-image command, and one ties one image to a list of
 * collections. Each method builds its command with an adapter from onDeleted to the caller's
 * callback and then calls onComplete. The singleton holds no state, so the methods are
 * independent.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.command.sync.FieldDeleteTask;
import com.evvolio.mobiledealerconnect.common.command.sync.collection.DeleteCollectionToImageCommand;
import com.evvolio.mobiledealerconnect.common.command.sync.collection.DeleteImageCollectionsCommand;
import com.evvolio.mobiledealerconnect.common.command.sync.collection.ImageSyncCommand;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * An abstraction of delete and sync actions for Image operations.
 */
public class ImageOps {

    private static ImageOps instance;

    private ImageOps() {
    }

    public static synchronized ImageOps getInstance() {
        if (instance == null) {
            instance = new ImageOps();
        }
        return instance;
    }

    public void saveImages(Context context, List<Image> images, final ProviderFacade.IntCallback callback) {
        new ImageSyncCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        // A null callback is accepted by every method here, and the count is then
                        // discarded.
                        if (callback != null) {
                            callback.onSuccess(deleteCount);
                        }
                    }
                }, images, null).onComplete();
    }

    public void linkImagesToContent(Context context, Content content, final ProviderFacade.IntCallback callback) {
        // This reuses the generic FieldDeleteTask, as the content-to-folder link does, but with
        // the field name "ContentToImage.contents" and the ContentToImage table URI. The content
        // must be non-null since getId is called before the task is built.
        new FieldDeleteTask(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        if (callback != null) {
                            callback.onSuccess(deleteCount);
                        }
                    }
                }, content.getId(), "ContentToImage.contents", DealerProviderContract.ContentToImageTable.CONTENT_URI).onComplete();
    }

    public void updateImages(Context context, List<Image> images, final ProviderFacade.IntCallback callback) {
        // The image list and a trailing null are passed on unchecked. An empty or null list
        // reaches the command as is.
        new DeleteCollectionToImageCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        if (callback != null) {
                            callback.onSuccess(deleteCount);
                        }
                    }
                }, images, null).onComplete();
    }

    public void linkImageToCollections(Context context, Image image, List<Collection> collections, final ProviderFacade.IntCallback callback) {
        // Here the image comes before the collection list, matching this method's parameter order,
        // with a trailing null.
        new DeleteImageCollectionsCommand(context.getContentResolver(),
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        if (callback != null) {
                            callback.onSuccess(deleteCount);
                        }
                    }
                }, image, collections, null)
                .onComplete();
    }
}
