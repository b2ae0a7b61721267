/*
 * Reads videos and their related data from the local database. The list loaders start a query
 * command by calling onComplete and store the resulting videos on the given collection, content or
 * special. They then either return the list directly or, with loadDetails true, run
 * SequentialLoader.loadAll so loadItem fills each video's collections, contents and special in
 * turn before the caller's callback fires. loadVideo runs a raw SQL lookup by ID. checkVideo and
 * getAllVideos return their results directly from helper objects instead of through callbacks.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.video.CollectionVideoLoader;
import com.evvolio.mobiledealerconnect.common.query.video.ContentVideoLoader;
import com.evvolio.mobiledealerconnect.common.query.video.MissingLocalVideoLoader;
import com.evvolio.mobiledealerconnect.common.query.video.OrphanVideoCheck;
import com.evvolio.mobiledealerconnect.common.query.video.SpecialVideoLoader;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class VideoRepository extends SequentialLoader<Video> {

    private static VideoRepository instance;

    private VideoRepository() {
    }

    public static synchronized VideoRepository getInstance() {
        if (instance == null) {
            instance = new VideoRepository();
        }
        return instance;
    }

    /**
     * The anonymous CompletionListener is created and its onComplete called at once. The query
     * therefore runs on the calling thread, and callback fires before loadVideo returns.
     */
    public void loadVideo(final Context context, final String videoId, final ProviderFacade.SuccessCallback<Video> callback) {
        new CompletionListener() {

            @Override
            public void onComplete() {
                String[] selectionArgs = {videoId};
                // The id is bound through selectionArgs rather than concatenated into the SQL
                // text.
                Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged("SELECT Video.*  FROM Video WHERE Video.videoID=?", selectionArgs);
                Video video = null;
                if (cursor != null) {
                    // Each row overwrites video, so with several matches the last row wins. With
                    // no rows, or a null cursor, callback receives null.
                    while (cursor.moveToNext()) {
                        video = new Video(cursor);
                    }
                    // The cursor is closed before callback runs; each Video was already built from
                    // it while it was open.
                    cursor.close();
                }
                callback.onSuccess(video);
            }
        }.onComplete();
    }

    /**
     * Example: with loadDetails true and two videos, loadItem runs for the first video, then for
     * the second once the first completes. callback then receives the same list that was stored on
     * the collection.
     */
    public void loadVideosForCollection(final Context context, final Collection collection, final ProviderFacade.SuccessCallback<List<Video>> callback, final boolean loadDetails) {
        CollectionVideoLoader command = new CollectionVideoLoader(context.getContentResolver(), new AsyncOperation<List<Video>>() {
            @Override
            public void readCommandPerformed(List<Video> videos) {
                handleVideos(videos);
            }

            public void handleVideos(final List<Video> videos) {
                collection.setVideos(videos);
                if (loadDetails)
                    loadAll(context, videos, callback);
                else
                    callback.onSuccess(videos);
            }

        }, collection, null);
        command.onComplete();
    }

    public void loadVideosForContent(final Context context, final Content content, final ProviderFacade.SuccessCallback<List<Video>> callback, final boolean loadDetails) {
        ContentVideoLoader command = new ContentVideoLoader(context.getContentResolver(), new AsyncOperation<List<Video>>() {
            @Override
            public void readCommandPerformed(List<Video> videos) {
                handleVideos(videos);
            }

            public void handleVideos(final List<Video> videos) {
                content.setVideos(videos);
                if(loadDetails)
                    loadAll(context, videos, callback);
                else
                    callback.onSuccess(videos);
            }

        }, content, null);
        command.onComplete();
    }

    public void loadVideosForSpecial(final Context context, final Special special, final ProviderFacade.SuccessCallback<List<Video>> callback, final boolean loadDetails) {
        SpecialVideoLoader command = new SpecialVideoLoader(context.getContentResolver(), new AsyncOperation<List<Video>>() {
            @Override
            public void readCommandPerformed(List<Video> videos) {
                handleVideos(videos);
            }

            public void handleVideos(final List<Video> videos) {
                special.setVideos(videos);
                if(loadDetails)
                    loadAll(context, videos, callback);
                else
                    callback.onSuccess(videos);
            }
        }, special, null);
        command.onComplete();
    }

    /**
     * Populates a video with its collections, contents and special.
     *
     * @param context the main application context
     * @param video the video to populate
     * @param callback once the operation is completed
     */
    @Override
    protected void loadItem(final Context context, final Video video, final ProviderFacade.SuccessCallback<Video> callback) {
        // Three requests are chained so each starts only in the previous one's success callback:
        // collections, then contents, then specials. The false argument keeps each nested load
        // from loading further details.
        ProviderFacade.getInstance().loadVideoCollections(context, video, new ProviderFacade.SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                handleCollections((List<Collection>) result);
            }

            public void handleCollections(final List<Collection> collections) {
                video.setCollections(collections);
                ProviderFacade.getInstance().loadVideoContents(context, video, new ProviderFacade.SuccessCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleContents((List<Content>) result);
                    }

                    public void handleContents(final List<Content> contents) {
                        video.setContents(contents);
                        ProviderFacade.getInstance().loadVideoSpecials(context, video, new ProviderFacade.SuccessCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // Unlike the first two steps, this result is cast to a single
                                // Special rather than a list.
                                handleSpecial((Special) result);
                            }

                            public void handleSpecial(final Special special) {
                                video.setSpecial(special);
                                // A null callback is allowed; the video is still populated in
                                // place.
                                if (callback != null)
                                    callback.onSuccess(video);
                            }

                        }, false);
                    }
                }, false);
            }
        }, false);
    }

    /**
     * Returns whether or not a video is orphaned.
     *
     * @param context the main application context
     * @param videoId the ID of the video to check
     * @param collectionId the ID of the collection whose link is ignored in the check
     * @return whether or not a video is orphaned
     */
    public Boolean checkVideo(final Context context, final String videoId, final String collectionId) {
        // Returns whatever the check reports for the video and collection ids.
        OrphanVideoCheck orphanVideoCheck = new OrphanVideoCheck(context, videoId, collectionId);
        // No callback is involved; the Boolean from isUnassigned goes straight back to the caller.
        return orphanVideoCheck.isUnassigned();
    }

    /**
     * Returns a list of videos.
     *
     * @param context the main application context
     * @return a list of videos
     */
    public List<Video> getAllVideos(final Context context) {
        // Unlike the other loaders, this returns its list directly from findMissingLocalVideos
        // rather than through a callback.
        MissingLocalVideoLoader missingLocalVideoLoader = new MissingLocalVideoLoader(context);
        return missingLocalVideoLoader.findMissingLocalVideos();
    }
}
