/*
 * Base model for downloadable resources, filled either by Simple XML or through its setters.
 * Equality, ordering and hashing all rest on the id string alone, so two resources with the same
 * id are equal whatever their other fields hold. The mime type drives classification: getEnumType
 * maps it to a file kind, and getResourceType folds that kind into a document, image or video
 * download category. Two setters keep the special object and its id string in step.
 */
package com.evvolio.mobiledealerconnect.common.model;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Base class for all resources supported in this app.
 *
 */
public class AbstractResource extends AbstractObject implements Comparable<AbstractResource> {
    private static final long serialVersionUID = 6449623147443998384L;

    /**
     * Every element in this class is optional, so any field stays null when its element is absent
     * from the XML. That includes the Long timestamps and the Boolean flags.
     */
    @Element(required = false)
    protected String thumbnail;
    @Element(name = "thumbnail_size", required = false)
    protected String thumbnailSize;
    @Element(required = false)
    protected String description;
    @Element(required = false)
    protected String id;
    @Element(required = false)
    protected String name;
    @Element(required = false)
    protected String title;
    @Element(name = "modified_on", required = false)
    protected Long modifiedOn;
    @Element(name = "published_on", required = false)
    protected Long publishedOn;
    @Element(name = "expires_on", required = false)
    protected Long expires_on;
    @Element(required = false)
    private String summary;
    @Element(required = false)
    private String type;
    @Element(name = "mime_type", required = false)
    private String mimeType;
    /**
     * special_obj carries a full Special object, while the special element carries only its id.
     * setSpecial and setSpecialId keep the two matched.
     */
    @Element(name = "special_obj", required = false)
    private Special special;
    @Element(name = "special", required = false)
    private String specialId;

    /**
     * Boolean flags carry Element annotations.
     */
    @Element(required = false)
    private Boolean changed;

    @Element(required = false)
    private Boolean favorite;

    /**
     * Local Path.
     */
    @Element(required = false)
    private String localPath;

    /**
     * File size.
     */
    @Element(required = false)
    private Long size;

    @Element (required = false)
    private String path;

    /**
     * One constant for each file kind that getEnumType recognises, plus UNKNOWN for a mime type it
     * does not match.
     */
    public enum EnumAbstractResourceType {
        PDF, DOC, DOCX, PPT, PPTX, XLS, XLSX, MP4, MOV,
        PNG, JPG, GIF, HTML, UNKNOWN
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Builds a new Description on each call from the stored text and always gives it type html.
     * Changes made to the returned object do not reach this resource.
     */
    public Description getDescription() {
        Description description = new Description();
        description.setType("html");
        description.setDescription(this.description);

        return description;
    }

    /**
     * Keeps only the text of the given description and drops its type, so a later getDescription
     * reports html whatever type was passed in. The argument must not be null, since its getter is
     * called unconditionally.
     */
    public void setDescription(Description description) {
        this.description = description.getDescription();
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(String thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public Long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public Long getPublishedOn() {
        return publishedOn;
    }

    public void setPublishedOn(Long publishedOn) {
        this.publishedOn = publishedOn;
    }

    public Long getExpires_on() {
        return expires_on;
    }

    public void setExpires_on(Long expires_on) {
        this.expires_on = expires_on;
    }

    public Special getSpecial() {
        return special;
    }

    /**
     * Copies the object's id into specialId. Passing null clears the object but leaves the
     * previous specialId in place.
     */
    public void setSpecial(Special special) {
        this.special = special;
        if(special != null){
            this.specialId = special.getSpecialID();
        }
    }

    public String getSpecialId() {
        return specialId;
    }

    /**
     * Sets the id string and, when a Special object is held, writes the same id into it, so
     * getSpecialId and the object's id agree. With no object held, only the string changes.
     */
    public void setSpecialId(String specialId) {
        this.specialId = specialId;
        if(special != null){
            special.setSpecialID(specialId);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Returns the wrapper, which is null when the flag was never set, so callers that unbox it
     * need a null check. getChanged below returns the same field.
     */
    public Boolean isChanged() {
        return changed;
    }

    public void setChanged(Boolean changed) {
        this.changed = changed;
    }

    public Boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    
    public Boolean getChanged() {
        return changed;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public String getPath(){
        return path;
    }

    public void setPath(String path){
        this.path = path;
    }

    /**
     * Orders resources by the natural String order of their ids, comparing character by character:
     * "a10" sorts before "a9". Both ids must be non-null.
     */
    @Override
    public int compareTo(AbstractResource another) {
        return this.getId().compareTo(another.getId());
    }

    /**
     * Hashes by id only, matching equals, so resources with the same id collapse to one entry in a
     * HashSet or HashMap. The id must be set before the resource is hashed.
     */
    @Override
    public int hashCode() {
        return this.getId().hashCode();
    }

    /**
     * Treats the argument as an AbstractResource and compares ids alone. This resource's id must
     * be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        return this.getId().equals(((AbstractResource) obj).getId());
    }

    /***
     * Function to determine type of content document.
     *
     * @return the type matching the mime type, or UNKNOWN
     */
    public EnumAbstractResourceType getEnumType() {

        // Starts from UNKNOWN, so a mime type that fails AppUtils.isNotEmpty, or one that matches
        // no branch, is returned as UNKNOWN.
        EnumAbstractResourceType type = EnumAbstractResourceType.UNKNOWN;

        if (AppUtils.isNotEmpty(mimeType)) {
            // Each branch accepts either a bare extension or a full mime type, ignoring case. For
            // example, "Application/PDF" becomes "application/pdf" and yields PDF. Branches are
            // tested in order and the first match wins; "image/jpg" matches none and gives
            // UNKNOWN.
            String mt = mimeType.toLowerCase();

            if (mt.equalsIgnoreCase("pdf") ||
                mt.equalsIgnoreCase("application/pdf")) {
                type = EnumAbstractResourceType.PDF;

            }
            else if (mt.equalsIgnoreCase("doc")  ||
                     mt.equalsIgnoreCase("application/msword")) {
                type = EnumAbstractResourceType.DOC;

            }
            else if (mt.equalsIgnoreCase("docx") ||
                     mt.equalsIgnoreCase("application/" +
                                         "vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                type = EnumAbstractResourceType.DOCX;

            }
            else if (mt.equalsIgnoreCase("ppt") ||
                mt.equalsIgnoreCase("application/vnd.ms-powerpoint")) {
                type = EnumAbstractResourceType.PPT;

            }
            else if (mt.equalsIgnoreCase("pptx") ||
                     mt.equalsIgnoreCase("application/" +
                                         "vnd.openxmlformats-officedocument.presentationml.presentation")) {
                type = EnumAbstractResourceType.PPTX;

            }
            else if (mt.equalsIgnoreCase("xls") ||
                     mt.equalsIgnoreCase("application/vnd.ms-excel")) {
                type = EnumAbstractResourceType.XLS;

            }
            else if (mt.equalsIgnoreCase("xlsx") ||
                     mt.equalsIgnoreCase("application/" +
                                         "vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                type = EnumAbstractResourceType.XLSX;

            }
            else if (mt.equalsIgnoreCase("mp4") ||
                     mt.equalsIgnoreCase("video/mp4")) {
                type = EnumAbstractResourceType.MP4;

            }
            else if (mt.equalsIgnoreCase("mov") ||
                     mt.equalsIgnoreCase("video/mov") ||
                     mt.equalsIgnoreCase("video/quicktime")) {
                // Reached for mov, video/mov or video/quicktime.
                type = EnumAbstractResourceType.MOV;

            }
            else if (mt.equalsIgnoreCase("jpg") ||
                     mt.equalsIgnoreCase("image/jpeg")) {
                type = EnumAbstractResourceType.JPG;

            }
            else if (mt.equalsIgnoreCase("png") ||
                     mt.equalsIgnoreCase("image/png")) {
                type = EnumAbstractResourceType.PNG;

            }
            else if (mt.equalsIgnoreCase("gif") ||
                     mt.equalsIgnoreCase("image/gif")) {
                type = EnumAbstractResourceType.GIF;

            }
            else if (mt.equalsIgnoreCase("html") ||
                     mt.equalsIgnoreCase("text/html")) {
                type = EnumAbstractResourceType.HTML;

            }
        }

        return type;
    }

    /**
     * Groups the kind from getEnumType into a download category. Office formats and HTML are
     * documents; JPG, PNG and GIF are images; MP4 and MOV are videos. UNKNOWN falls to the default
     * branch and the method returns null, so callers must handle a resource with no category. For
     * example, mime type "text/plain" gives UNKNOWN and therefore null.
     */
    public DownloadItem.DownloadType getResourceType(){
        DownloadItem.DownloadType resourceType = null;

        switch(getEnumType()){
            case PDF:
            case DOC:
            case DOCX:
            case PPT:
            case PPTX:
            case XLS:
            case XLSX:
            case HTML:
                resourceType = DownloadItem.DownloadType.document;
                break;

            case JPG:
            case PNG:
            case GIF:
                resourceType = DownloadItem.DownloadType.image;
                break;

            case MP4:
            case MOV:
                resourceType = DownloadItem.DownloadType.video;
                break;

            default:
                break;
        }

        return resourceType;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
