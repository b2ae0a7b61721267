/*
 * Writes one Video into the video table through the ProviderUpdate hooks, matching the row by
 * video ID. Its column set overlaps ResourceUpdate's but is not the same: it adds new, updated and
 * special columns and has no MIME type, description type, secure or resource ID columns. Like
 * ResourceUpdate, it dereferences the nested description, so that object must be present.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class VideoUpdate extends ProviderUpdate<Video> {
    /**
     * Hands the resolver, the Video and both listeners to ProviderUpdate unchanged.
     */
    public VideoUpdate(ContentResolver contentResolver, Video entity, UpdateListener<Video> listener,
                       CompletionListener completionListener){
        super(contentResolver, entity, listener, completionListener);
    }

    @Override
    protected String buildSelection() {
        // The single placeholder is paired with the one ID from buildSelectionArgs, so the two
        // must change together.
        String selection = "Video.videoID" + "=?";
        return CursorUtils.removePrefix("Video", selection);
    }

    @Override
    protected String[] buildSelectionArgs() {
        // A video with ID "v3" gives {"v3"}; the same ID is also written to the videoID column, so
        // the row keeps its key.
        return new String[] {entity.getId()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.VideoTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        // getDescription() must not return null, or NullPointerException is thrown before any
        // value is stored.
        values.put(DealerProviderContract.unwrap("Video.descriptionText"),
                entity.getDescription().getDescription());
        values.put(DealerProviderContract.unwrap("Video.expiredDate"),
                entity.getExpires_on());
        values.put(DealerProviderContract.unwrap("Video.image"),
                entity.getImage());
        values.put(DealerProviderContract.unwrap("Video.imageSize"),
                entity.getImageSize());
        values.put(DealerProviderContract.unwrap("Video.localPath"),
                entity.getLocalPath());
        values.put(DealerProviderContract.unwrap("Video.modifiedDate"),
                entity.getModifiedOn());
        values.put(DealerProviderContract.unwrap("Video.name"),
                entity.getName());
        values.put(DealerProviderContract.unwrap("Video.new"),
                entity.getNew());
        values.put(DealerProviderContract.unwrap("Video.publishedDate"),
                entity.getPublishedOn());
        // As in ResourceUpdate, remoteURL is taken from getPath().
        values.put(DealerProviderContract.unwrap("Video.remoteURL"),
                entity.getPath());
        values.put(DealerProviderContract.unwrap("Video.size"),
                entity.getSize());
        values.put(DealerProviderContract.unwrap("Video.storedLocally"),
                entity.isStoredLocally());
        values.put(DealerProviderContract.unwrap("Video.summary"),
                entity.getSummary());
        values.put(DealerProviderContract.unwrap("Video.thumbnail"),
                entity.getThumbnail());
        values.put(DealerProviderContract.unwrap("Video.thumbnailSize"),
                entity.getThumbnailSize());
        values.put(DealerProviderContract.unwrap("Video.title"),
                entity.getTitle());
        values.put(DealerProviderContract.unwrap("Video.type"),
                entity.getType());
        // updated receives the same getModifiedOn() value as modifiedDate, so the two columns hold
        // equal values after each write.
        values.put(DealerProviderContract.unwrap("Video.updated"),
                entity.getModifiedOn());
        values.put(DealerProviderContract.unwrap("Video.videoID"),
                entity.getId());
        values.put(DealerProviderContract.unwrap("Video.special"),
                entity.getSpecialId());
        return values;
    }
}
