/*
 * Pairs a collection id with a video id. It is built empty, through setters, or from a database
 * cursor row, and toString renders both ids on separate lines.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

/**
 * Link between a collection and a video.
 * 
 */
public class CollectionToVideo extends AbstractObject {
    private static final long serialVersionUID = 3774057324373586062L;

    private String collectionID;
    private String videoId;

    public String getCollectionID() {
        return collectionID;
    }

    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
    public CollectionToVideo(){
        
    }
    /**
     * A null cursor yields an object whose ids are both null, the same as the no-argument
     * constructor.
     */
    public CollectionToVideo(Cursor cursor){
        if(cursor != null) {
            // Both ids are read from columns under the CollectionToVideo prefix; the query must
            // supply both keys.
            this.setCollectionID(CursorUtils.getString(cursor,"CollectionToVideo.collections"));
            this.setVideoId(CursorUtils.getString(cursor,"CollectionToVideo.videos"));
        }
    }
    /**
     * A newline precedes each label, as in "\ncollectionID: c1\nvideoId: v2".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("\n").append("collectionID: ").append(collectionID);
        sb.append("\n").append("videoId: ").append(videoId);
        return sb.toString();
    }

}
