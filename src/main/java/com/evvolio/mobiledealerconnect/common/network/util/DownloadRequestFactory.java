/*
 * Turns content, favorites and single resources into DownloadItem requests and collects them into
 * DownloadGroup objects for the download layer. Each group is identified by the first folder root
 * that FavoritesManager reports for the source and by the current SessionDataManager profile, and
 * it takes that root's title as its category. The public builders fan out through per-type
 * helpers, most of which funnel into createRequest, which returns null when createUrl could not
 * build a link. Relative links are resolved against a fixed base address inside createUrl.
 */
package com.evvolio.mobiledealerconnect.common.network.util;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.FolderRoot;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Resource;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadGroup;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadRequestFactory {


    /**
     * Builds a one-item group for a single resource, with a fixed size of 0 and the first folder
     * root's title as description and category. Returns null when the resource has no folder root,
     * and uses the resource URL as createUrl returned it.
     */
    public static DownloadGroup createRequestForResource(AbstractResource resource, DownloadItem.DownloadType type, final Context context) {

        URL obURL = createUrl(resource.getPath(), resource.getTitle());

        // Returns null if the resource has no root folder.
        List<FolderRoot> folderRoots = FavoritesManager.getInstance(context).getFoldersRootFromResource(resource);
        if (!AppUtils.hasElements((Collection<?>) folderRoots)) {
            return null;
        }
        // When a resource sits under several roots, only the first one decides its group.
        FolderRoot folderRoot = folderRoots.get(0);

        DownloadItem downloadItem = new DownloadItem(resource.getId(), obURL, 0L);
        downloadItem.setManager(type);
        downloadItem.setDescription(folderRoot.getTitle());
        // The group id comes from the root, not the resource, so separate calls for resources in
        // the same root produce groups with the same id.
        DownloadGroup downloadGroup = new DownloadGroup(folderRoot.getId(), SessionDataManager.getInstance().getCurrentProfile());
        downloadGroup.setCategory(folderRoot.getTitle());
        downloadGroup.addItem(downloadItem);

        return downloadGroup;
    }

    /**
     * Collects every downloadable of one content entry into a group: document items first, then
     * videos when the ask-to-download-videos setting is on, then images, thumbnails and hotspots.
     * Expects the content to have at least one folder root, because element 0 is read directly.
     */
    public static DownloadGroup createFolderRequestByContent(final Content content, final Context context) {

        Logger.logMessage("DOWNLOAD UTILITY: getFolderDownloadRequestsByContent for " + content.getId() + "\ntitle: " + content.getTitle());

        final boolean askToDownloadVideo = SettingsManager.getAskDownloadVideos(context);
        final FolderRoot folderRoot = FavoritesManager.getInstance(context).getFoldersRootFromContent(content).get(0);
        final DownloadGroup group = new DownloadGroup(folderRoot.getId(), SessionDataManager.getInstance().getCurrentProfile());
        group.setCategory(folderRoot.getTitle());
        List<DownloadItem> docsets = createDocsetRequests(content, content.getDocsets());
        // Stays null when the setting is off, so no video items reach the group.
        List<DownloadItem> videos = null;
        if (askToDownloadVideo) {
            videos = createVideoRequests(content, content.getVideos());
        }
        List<DownloadItem> images = createImageRequests(content, content.getImages());
        // The docset and video builders return null for empty input, so each list goes through
        // hasElements before being added.
        if (AppUtils.hasElements((Collection<?>) docsets)) {
            group.addItems(docsets);
        }
        if (AppUtils.hasElements((Collection<?>) videos)) {
            group.addItems(videos);
        }
        if (AppUtils.hasElements((Collection<?>) images)) {
            group.addItems(images);
        }

        return group;
    }

    /**
     * Flattens the documents of every non-null docset into one list, all tagged with the content's
     * title. Returns null when docsets is empty, but an empty list when docsets exist and none of
     * them yields an item.
     */
    public static List<DownloadItem> createDocsetRequests(final Content content, final Collection<Docset> docsets) {

        List<DownloadItem> downloadItemList = null;

        if (AppUtils.hasElements((Collection<?>) docsets)) {
            downloadItemList = new ArrayList<>();
            for (final Docset docset : docsets) {
                if (docset != null && AppUtils.hasElements((Collection<?>) docset.getDocuments())) {
                    List<DownloadItem> temp = createDocumentRequests(content, docset.getDocuments());
                    if (AppUtils.hasElements((Collection<?>) temp)) {
                        downloadItemList.addAll(temp);
                    }
                }
            }
        }
        return downloadItemList;
    }

    /**
     * Makes one document-type item per non-null document whose link resolves, sized from the
     * document. The description (content title) and local path (document title) are set only when
     * the content title is non-empty, so untitled content yields items with neither. Returns null
     * for empty input.
     */
    public static List<DownloadItem> createDocumentRequests(final Content content, final Collection<Document> documents) {

        List<DownloadItem> downloadItemList = null;

        if (AppUtils.hasElements((Collection<?>) documents)) {
            downloadItemList = new ArrayList<>();
            for (final Document item : documents) {
                if (item != null) {
                    URL obURL = createUrl(item.getPath(), item.getTitle());
                    if (obURL != null) {
                        DownloadItem downloadItem = new DownloadItem(item.getId(), obURL, item.getSize());
                        if (AppUtils.isNotEmpty(content.getTitle())) {
                            downloadItem.setDescription(content.getTitle());
                            downloadItem.setLocalPath(item.getTitle());
                        }
                        downloadItem.setManager(DownloadItem.DownloadType.document);
                        downloadItemList.add(downloadItem);
                    }
                }
            }
        }

        return downloadItemList;
    }

    /**
     * Returns null for empty input. Otherwise each video with a non-empty path and a resolvable
     * link adds a video item and, when it has a thumbnail, an image item right after it. Unlike
     * documents, the video's local path is the content title.
     */
    public static List<DownloadItem> createVideoRequests(final Content content, final Collection<Video> videos) {
        List<DownloadItem> downloadItemList = null;
        if (AppUtils.hasElements((Collection<?>) videos)) {
            downloadItemList = new ArrayList<>();

            for (final Video video : videos) {
                if (video != null && AppUtils.isNotEmpty(video.getPath())) {
                    URL obURL = createUrl(video.getPath(), video.getTitle());
                    if (obURL != null) {
                        DownloadItem videoDownloadItem = new DownloadItem(video.getId(), obURL, video.getSize());
                        if (AppUtils.isNotEmpty(content.getTitle())) {
                            videoDownloadItem.setDescription(content.getTitle());
                            videoDownloadItem.setLocalPath(content.getTitle());
                        }
                        videoDownloadItem.setManager(DownloadItem.DownloadType.video);
                        downloadItemList.add(videoDownloadItem);

                        if (video.getThumbnail() != null) {
                            URL thumbURL = createUrl(video.getThumbnail(), video.getTitle());
                            // The thumbnail item uses the thumbnail link itself as its download id
                            // and borrows the video's size.
                            DownloadItem imageThumbDownloadItem = createRequest(thumbURL, video.getThumbnail(), content.getTitle(), video.getSize(), DownloadItem.DownloadType.image);
                            downloadItemList.add(imageThumbDownloadItem);
                        }
                    }
                }
            }
        }
        return downloadItemList;
    }

    /**
     * Always returns a list, possibly empty. Order: content thumbnail, content image, then for
     * each image with a non-empty image link its full-size item, its thumbnail item and one item
     * per hotspot.
     */
    public static List<DownloadItem> createImageRequests(final Content content, final Collection<Image> images) {

        List<DownloadItem> downloadItemList = new ArrayList<>();

        if (content.getThumbnail() != null) {
            URL thumbURL = createUrl(content.getThumbnail(), content.getThumbnail());
            // The download id is the thumbnail link string and the size is 0.
            DownloadItem contentThumbDownloadItem = createRequest(thumbURL, DownloadRequestFactory.getContentThumbnail(content), content.getTitle(), (long) 0.0, DownloadItem.DownloadType.image);
            if (contentThumbDownloadItem != null) {
                downloadItemList.add(contentThumbDownloadItem);
            }
        }

        if (content.getImage() != null) {
            URL thumbURL = createUrl(content.getImage(), content.getImage());
            // Same shape for the main content image, keyed by its link.
            DownloadItem contentThumbDownloadItem = createRequest(thumbURL, DownloadRequestFactory.getContentImage(content), content.getTitle(), (long) 0.0, DownloadItem.DownloadType.image);
            if (contentThumbDownloadItem != null) {
                downloadItemList.add(contentThumbDownloadItem);
            }
        }

        if (AppUtils.hasElements((Collection<?>) images)) {
            for (final Image image : images) {
                // Images with an empty image link are skipped entirely, including their thumbnails
                // and hotspots.
                if (image != null && AppUtils.isNotEmpty(image.getImage())) {
                    DownloadItem imageDownloadItem = createImageRequest(image, content.getTitle(), false);
                    if (imageDownloadItem != null) {
                        downloadItemList.add(imageDownloadItem);
                    }
                    if (image.getThumbnail() != null) {
                        imageDownloadItem = createImageRequest(image, content.getTitle(), true);
                        if (imageDownloadItem != null) {
                            downloadItemList.add(imageDownloadItem);
                        }
                    }

                    if (AppUtils.hasElements((Collection<?>) image.getHotspots())) {
                        for (final Hotspot hotspot : image.getHotspots()) {
                            DownloadItem hotspotitem = createHotspotRequest(hotspot, content.getTitle());
                            if (hotspotitem != null) {
                                downloadItemList.add(hotspotitem);
                            }
                        }
                    }
                }
            }
        }

        return downloadItemList;
    }

    /**
     * Returns null for a null image or a link that createUrl cannot build. The thumbnail variant
     * appends "_thumbnail" to the id and uses size 0 with the thumbnail title, so image "42"
     * yields ids "42" and "42_thumbnail". The full-size variant carries the image's own size.
     */
    private static DownloadItem createImageRequest(final Image image, final String folderTitle, boolean thumbnail) {
        DownloadItem item = null;
        if (image != null) {
            final String downloadID;
            Long size = 0L;
            URL itemURL;
            if (thumbnail) {
                itemURL = createUrl(image.getThumbnail(), image.getTitleThumbnail());
                downloadID = image.getId() + "_thumbnail";
            } else {
                itemURL = createUrl(image.getImage(), image.getTitle());
                downloadID = image.getId();
                size = image.getSize();
            }

            item = createRequest(itemURL, downloadID, folderTitle, size, DownloadItem.DownloadType.image);
        }
        return item;
    }

    /**
     * Mirrors createImageRequest for videos, but both variants are typed video, including the
     * thumbnail. The video title is passed to createUrl only for its error log.
     */
    private static DownloadItem createVideoRequest(final Video video, final String folderTitle, boolean thumbnail) {
        DownloadItem item = null;
        if (video != null) {
            final URL itemURL;
            final String downloadID;
            Long size = 0L;
            if (thumbnail) {
                downloadID = video.getId() + "_thumbnail";
                itemURL = createUrl(video.getThumbnail(), video.getTitle());
            } else {
                downloadID = video.getId();
                itemURL = createUrl(video.getPath(), video.getTitle());
                size = video.getSize();
            }
            item = createRequest(itemURL, downloadID, folderTitle, size, DownloadItem.DownloadType.video);
        }
        return item;
    }

    /**
     * One document-type item keyed by the document id, or null when the document is null or its
     * link does not resolve.
     */
    private static DownloadItem createDocumentRequest(final Document document, final String folderTitle) {
        DownloadItem item = null;
        if (document != null) {
            String downloadID = document.getId();
            item = createRequest(createUrl(document.getPath(), document.getTitle()), downloadID, folderTitle, document.getSize(), DownloadItem.DownloadType.document);
        }
        return item;
    }

    /**
     * Resource instances are forced to the resource type whatever getResourceType says. Null
     * thumbnail requests are skipped; other null requests are added to the list unfiltered.
     */
    private static List<DownloadItem> createRequestsByAbstractResource(final AbstractResource abstractResource, final String folderTitle) {
        // Each case below casts to the class that matches its type, so for video, image and
        // document getResourceType must report the concrete class of the object.
        List<DownloadItem> downloadItemList = new ArrayList<>();
        DownloadItem.DownloadType type = abstractResource.getResourceType();
        if (abstractResource instanceof Resource) {
            type = DownloadItem.DownloadType.resource;
        }
        switch (type) {
            case video:
                downloadItemList.add(createVideoRequest((Video) abstractResource, folderTitle, false));
                DownloadItem videoThumbItem = createVideoRequest((Video) abstractResource, folderTitle, true);
                if (videoThumbItem != null) {
                    downloadItemList.add(videoThumbItem);
                }
                break;
            case image:
                downloadItemList.add(createImageRequest((Image) abstractResource, folderTitle, false));
                DownloadItem imageThumbItem = createImageRequest((Image) abstractResource, folderTitle, true);
                if (imageThumbItem != null) {
                    downloadItemList.add(imageThumbItem);
                }
                break;
            case document:
                downloadItemList.add(createDocumentRequest((Document) abstractResource, folderTitle));
                break;
            case resource:
                downloadItemList.add(createResourceRequest((Resource) abstractResource, folderTitle));
                break;
            default:
                Logger.logMessage("SERVICE createRequestsByAbstractResource no type warning");
                break;
        }
        // Logs the original getResourceType value, which for a Resource may differ from the type
        // used in the switch.
        Logger.logMessage("SERVICE createRequestsByAbstractResource this resource type is: " + abstractResource.getResourceType() + ", made of " + downloadItemList.size() + " resources, name = " + abstractResource.getTitle());
        return downloadItemList;
    }


    /**
     * Groups favorites by the title of each one's first folder root and skips favorites with no
     * root. Items of several favorites under the same title land in one group; for example, two
     * images under a root titled "Tractors" give one "Tractors" group with up to four items.
     */
    public static Map<String, DownloadGroup> createRequestsByResources(final Context ctx, List<AbstractResource> favoriteList) {
        DownloadGroup downloadGroup;
        Map<String, DownloadGroup> mapOfDownloadGroups = new HashMap<>();

        for (int i = 0; i < favoriteList.size(); i++) {

            final AbstractResource item = favoriteList.get(i);
            Logger.logMessage("Download resource: " + i + "  type:" + item.getResourceType().name());

            List<FolderRoot> folderRoots = FavoritesManager.getInstance(ctx).getFoldersRootFromResource(item);
            if (AppUtils.hasElements((Collection<?>) folderRoots)) {
                final FolderRoot folderRoot = folderRoots.get(0);

                final List<DownloadItem> downloadItems = createRequestsByAbstractResource(item, folderRoot.getTitle());

                // The map key is the root title while the group id is the root id, so two roots
                // sharing a title merge into the group built for whichever came first.
                if (mapOfDownloadGroups.containsKey(folderRoot.getTitle()))
                    downloadGroup = mapOfDownloadGroups.get(folderRoot.getTitle());
                else {
                    downloadGroup = new DownloadGroup(folderRoot.getId(), SessionDataManager.getInstance().getCurrentProfile());
                    downloadGroup.setCategory(folderRoot.getTitle());
                }

                downloadGroup.addItems(downloadItems);
                // Re-putting an existing group stores the same object again, so this step only
                // matters the first time a title appears.
                mapOfDownloadGroups.put(folderRoot.getTitle(), downloadGroup);
            }
        }

        return mapOfDownloadGroups;
    }

    /**
     * Hotspots with no image are skipped. The id comes from getDownloadKey and the size from
     * getImageSize, and the item is typed as resource.
     */
    private static DownloadItem createHotspotRequest(final Hotspot hotspot, final String folderTitle) {
        DownloadItem requestItem = null;
        if (hotspot != null && AppUtils.isNotEmpty(hotspot.getImage())) {
            final URL itemURL = createUrl(hotspot.getImage(), hotspot.getTitle());
            requestItem = createRequest(itemURL, hotspot.getDownloadKey(), folderTitle, hotspot.getImageSize(), DownloadItem.DownloadType.resource);
        }
        return requestItem;
    }


    /**
     * The link comes from getImage rather than a path, and the item is typed resource.
     */
    private static DownloadItem createResourceRequest(final Resource resource, final String folderTitle) {
        DownloadItem requestItem = null;
        if (resource != null) {
            final URL itemURL = createUrl(resource.getImage(), resource.getTitle());
            final String downloadID = resource.getId();
            requestItem = createRequest(itemURL, downloadID, folderTitle, resource.getSize(), DownloadItem.DownloadType.resource);
        }
        return requestItem;
    }


    /**
     * Central builder: a null URL means no item. A non-empty folder title becomes both the local
     * path and the description.
     */
    private static DownloadItem createRequest(final URL url, final String downloadID, final String folderTitle, final Long size, final DownloadItem.DownloadType downloadType) {
        DownloadItem request = null;
        if (url != null) {
            request = new DownloadItem(downloadID, url, size);
            if (AppUtils.isNotEmpty(folderTitle)) {
                request.setLocalPath(folderTitle);
                request.setDescription(folderTitle);
            }
            request.setManager(downloadType);
        }
        return request;
    }


    /**
     * Returns null for an empty link or one the URL parser rejects, and logs the title only in the
     * latter case. Links starting with "http", which includes "https", are used as they are. Any
     * other value is appended to the base address, so "docs/a.pdf" becomes that base followed by
     * docs/a.pdf.
     */
    public static URL createUrl(final String link, final String title) {
        URL url = null;
        try {
            if (AppUtils.isNotEmpty(link)) {
                if (link.startsWith("http")) {
                    url = new URL(link);
                } else {
                    // relative links are resolved against the portal base address
                    url = new URL("https://dealer-content.example/" + link);
                }
            }
        } catch (MalformedURLException mue) {
            Logger.logMessage("Error generate URL for resource " + title);
        }

        return url;
    }


    /**
     * getContentThumbnail and getContentImage supply the download ids used in createImageRequests.
     */
    public static String getContentThumbnail(final Content content) {
        return content.getThumbnail();
    }

    public static String getContentImage(final Content content) {
        return content.getImage();
    }


    public static String getVideoThumbnail(final Video video) {
        return video.getThumbnail();
    }

    /**
     * Percent-decodes the string as UTF-8, so "a%20b" becomes "a b", then parses it. Any
     * exception, including one from null input, is logged and yields null.
     */
    public static URL decodeUrl(final String encodedURL) {
        URL url = null;
        try {
            String decodedURL = URLDecoder.decode(encodedURL, "UTF-8");
            url = new URL(decodedURL);
        } catch (Exception e) {
            Logger.logExceptionWithMessage(e.getMessage(), e);
        }

        return url;
    }

}
