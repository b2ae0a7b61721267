/*
 * Models a content item on top of AbstractResource, adding image and cover image references, five
 * lists, two local flags and a content service name. It is built either by Simple XML, where every
 * element is optional, or from a database row through the Cursor constructor. That constructor
 * reads Content.-prefixed columns and routes each value through the inherited setters. The
 * counting methods summarise the lists: documents are summed across docsets, while images and
 * videos are counted directly.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;

import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/***
 * Class to encapsulate contents.
 */

public class Content extends AbstractResource {

    private static final long serialVersionUID = 3774057324373586062L;

    @Element(required = false)
    private String image;
    @Element(name = "image_size", required = false)
    private String imageSize;
    @Element(name = "cover_image", required = false)
    private String coverImage;
    @Element(name = "cover_image_size", required = false)
    private String coverImageSize;

    /**
     * These lists are null when their elements are absent, and the Cursor constructor never fills
     * them. A row-built Content therefore has no links, docsets, videos, images or folders until
     * they are set.
     */
    @ElementList(required = false)
    private List<Link> links;
    @ElementList(required = false)
    private List<Docset> docsets;
    @ElementList(required = false)
    private List<Video> videos;
    @ElementList(required = false)
    private List<Image> images;
    @ElementList(required = false)
    private List<Folder> folders;

    /**
     * Boolean flags carry Element annotations.
     */
    @Element(required = false)
    private Boolean downloadVideo;
    @Element(required = false)
    private Boolean storedLocally;

    @Element(name = "content_service", required = false)
    private String contentService;

    public Content() {}

    /**
     * The cursor row must supply every column read here. A null cursor gives an empty Content,
     * like the no-argument constructor.
     */
    public Content(Cursor cursor){
        if(cursor != null){
            this.setCoverImage(CursorUtils.getString(cursor,"Content.coverImage"));
            this.setCoverImageSize(CursorUtils.getString(cursor,"Content.coverImageSize"));
            // The type column is set on this Description, but setDescription keeps only the text,
            // so getDescription later reports html.
            Description description = new Description();
            description.setDescription(CursorUtils.getString(cursor,"Content.descriptionText"));
            description.setType(CursorUtils.getString(cursor,"Content.descriptionTextType"));
            this.setDescription(description);
            // Long.parseLong throws NumberFormatException when the string is null or not a whole
            // number, so the three timestamp columns must hold millisecond values. Wrapping the
            // value in a Date and calling getTime returns the parsed number unchanged: "1000"
            // gives 1000L.
            this.setExpires_on(new Date(Long.parseLong(CursorUtils.getString(cursor,"Content.expiredDate"))).getTime());
            this.setId(CursorUtils.getString(cursor,"Content.contentID"));
            this.setImage(CursorUtils.getString(cursor,"Content.image"));
            this.setImageSize(CursorUtils.getString(cursor,"Content.imageSize"));
            this.setModifiedOn(new Date(Long.parseLong(CursorUtils.getString(cursor,"Content.modifiedDate"))).getTime());
            this.setName(CursorUtils.getString(cursor,"Content.name"));
            this.setPublishedOn(new Date(Long.parseLong(CursorUtils.getString(cursor,"Content.publishedDate"))).getTime());
            // A Special object is created even when the column is null, and setSpecial copies its
            // id into specialId. The following setSpecialId writes the same value back, so both
            // stay equal.
            String special = CursorUtils.getString(cursor,"Content.special");
            Special specialObj = new Special();
            specialObj.setSpecialID(special);
            this.setSpecial(specialObj);
            this.setSpecialId(special);
            this.setSummary(CursorUtils.getString(cursor,"Content.summary"));
            this.setThumbnail(CursorUtils.getString(cursor,"Content.thumbnail"));
            this.setThumbnailSize(CursorUtils.getString(cursor, "Content.thumbnailSize"));
            this.setTitle(CursorUtils.getString(cursor, "Content.title"));
            // Boolean.parseBoolean yields true only for the text true in any case; null or any
            // other value gives false. After this constructor, none of the four flags is null.
            this.setChanged(Boolean.parseBoolean(CursorUtils.getString(cursor, "Content.changed")));
            this.setDownloadVideo(Boolean.parseBoolean(CursorUtils.getString(cursor, "Content.downloadVideo")));
            this.setFavorite(Boolean.parseBoolean(CursorUtils.getString(cursor, "Content.favorite")));
            this.setStoredLocally(Boolean.parseBoolean(CursorUtils.getString(cursor,"Content.storedLocally")));
            this.setContentService(CursorUtils.getString(cursor, "Content.content_service"));
        }
    }

    public void setContentService(String contentService){
        this.contentService = contentService;
    }

    public String getContentService(){
        return contentService;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getCoverImageSize() {
        return coverImageSize;
    }

    public void setCoverImageSize(String coverImageSize) {
        this.coverImageSize = coverImageSize;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setDocsets(List<Docset> docsets) {
        this.docsets = docsets;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<Docset> getDocsets() {
        return docsets;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public List<Image> getImages() {
        return images;
    }

    public Boolean isDownloadVideo() {
        return downloadVideo;
    }

    public void setDownloadVideo(Boolean downloadVideo) {
        this.downloadVideo = downloadVideo;
    }

    public Boolean isStoredLocally() {
        return storedLocally;
    }

    public void setStoredLocally(Boolean storedLocally) {
        this.storedLocally = storedLocally;
    }

    public List<Folder> getFolders() {
        return folders;
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
    }

    /**
     * Sums AppUtils.getListSize of each docset's documents, so docsets holding 3 and 2 documents
     * give 5. When AppUtils.hasElements rejects the docsets list, the result is 0.
     */
    public int getNumDocuments(){
        int numDocuments = 0;
        
        if(AppUtils.hasElements(docsets)){
            for(Docset doc : docsets){
                numDocuments += AppUtils.getListSize(doc.getDocuments());
            }
        }

        return numDocuments;
    }

    /**
     * Counts only this object's own images list.
     */
    public int getNumImages(){
        return AppUtils.getListSize(images);
    }

    public int getNumVideos(){
        return AppUtils.getListSize(videos);
    }

    /**
     * Lists only this class's image fields and lists, not the inherited id, name or timestamps.
     * Each list prints through its own toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("\n").append("image: ").append(image);
        sb.append("\n").append("imageSize: ").append(imageSize);
        sb.append("\n").append("coverImage: ").append(coverImage);
        sb.append("\n").append("coverImageSize: ").append(coverImageSize);
        sb.append("\n").append("links: ").append(links);
        sb.append("\n").append("docsets: ").append(docsets);
        sb.append("\n").append("videos: ").append(videos);
        sb.append("\n").append("images: ").append(images);
        return sb.toString();
    }

}
