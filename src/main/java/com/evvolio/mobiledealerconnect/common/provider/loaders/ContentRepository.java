/*
 * Loads Content records through the context's content resolver, either by id or through the link,
 * docset, folder, image, video or special that owns them, stores each result back on that owner,
 * and reports it through a ProviderFacade.SuccessCallback. When relations are requested, a single
 * content goes through loadItem. loadItem walks a fixed chain of ProviderFacade lookups and fills
 * the content's docsets, folders, images, links, videos and special before reporting it. Lists are
 * handed to the loadAll inherited from SequentialLoader. Two synchronous methods build a content's
 * resource list from a local query plus thumbnail, image and per-video thumbnail entries. One
 * lazily created instance is shared through getInstance.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.localresources.ContentByDocsetLoader;
import com.evvolio.mobiledealerconnect.common.localresources.ContentByFolderLoader;
import com.evvolio.mobiledealerconnect.common.localresources.ContentByIdLoader;
import com.evvolio.mobiledealerconnect.common.localresources.ContentByImageLoader;
import com.evvolio.mobiledealerconnect.common.localresources.ContentByLinkLoader;
import com.evvolio.mobiledealerconnect.common.localresources.ContentBySpecialLoader;
import com.evvolio.mobiledealerconnect.common.localresources.ContentByVideoLoader;
import com.evvolio.mobiledealerconnect.common.localresources.ContentResourcesQuery;
import com.evvolio.mobiledealerconnect.common.localresources.OfflineResourceQuery;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadItem;
import com.evvolio.mobiledealerconnect.common.network.util.DownloadRequestFactory;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed to Content, so loadAll and loadItem work on Content items here; loadAll is inherited and
 * this class only overrides loadItem.
 */
public class ContentRepository extends SequentialLoader<Content>
{
   /**
    * The single shared repository, created by the first getInstance call and kept in this static
    * field while the class stays loaded.
    */
   private static ContentRepository instance;




   /**
    * Private, so getInstance is the only way to obtain the repository.
    */
   private ContentRepository ()
   {
   }

   /**
    * Synchronized on the class, so concurrent first calls still create exactly one instance; every
    * later call returns the stored one.
    */
   public static synchronized ContentRepository getInstance ()
   {
      if (instance == null)
      {
         instance = new ContentRepository();
      }

      return instance;
   }

   /**
    * Looks up the content behind a link and stores it on the link. It reports either that bare
    * content or, for a non-null result with withRelations set, the content after loadItem has
    * filled its relations. The callback must not be null, because the bare-content branch calls it
    * without a check.
    */
   public void loadContentForLink (final Context context,
                                   final Link link,
                                   final ProviderFacade.SuccessCallback<Content> callback,
                                    final boolean withRelations)
   {
      // The loader gets the resolver and an AsyncOperation listener, and onComplete is invoked
      // straight after construction. The lookup's result arrives as the Object passed to
      // readCommandPerformed, which is the only entry into handleContent.
      new ContentByLinkLoader(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            // A null result survives the cast unchanged, which is what lets handleContent treat
            // "nothing found" as a plain null content.
            handleContent((Content) result);
         }

         public void handleContent (Content content)
         {
            // Set before branching, so the link holds the result, null included, before loadItem
            // starts or the callback runs.
            link.setContent(content);

            // With relations the callback fires only after the whole relationship chain finishes;
            // without them it fires straight away with the bare content, as it does when none is found.
            if ((content != null) && withRelations)
            {
               loadItem(context, content, callback);
            }
            else
            {
               callback.onSuccess(content);
            }
         }
      }, link, null).onComplete();
   }

   /**
    * Same flow as loadContentForLink, keyed by a docset: the found content is stored with
    * setContent on the docset, then goes to the callback directly, or through loadItem when
    * withRelations is set.
    */
   public void loadContentForDocset (final Context context,
                                     final Docset docset,
                                     final ProviderFacade.SuccessCallback<Content> callback,
                                     final boolean withRelations)
   {
      new ContentByDocsetLoader(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleContent((Content) result);
         }

         public void handleContent (Content content)
         {
            docset.setContent(content);

            if (withRelations)
            {
               loadItem(context, content, callback);
            }
            else
            {
               callback.onSuccess(content);
            }
         }
      }, docset, null).onComplete();
   }

   /**
    * Loads all contents of a folder and stores the list on the folder. It reports the list
    * directly, or with withRelations set hands it and the unchanged callback to the inherited
    * loadAll, so the answer then comes from there rather than from this method.
    */
   public void loadFolderContents (final Context context,
                                   final Folder folder,
                                   final ProviderFacade.SuccessCallback<List<Content>> callback,
                                   final boolean withRelations)
   {
      new ContentByFolderLoader(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleContents((List<Content>) result);
         }

         public void handleContents (List<Content> foundContents)
         {
            // The folder gets the list before either branch runs, so callers that inspect the
            // folder inside the callback see it already set.
            folder.setContents(foundContents);

            if (withRelations)
            {
               loadAll(context, foundContents, callback);
            }
            else
            {
               callback.onSuccess(foundContents);
            }
         }
      }, folder, null).onComplete();
   }

   /**
    * Looks up one content by id without storing it on any owner object. As in the link variant, a
    * null result skips loadItem and reaches the callback as null, so the callback must be non-null
    * and must handle a null content.
    */
   public void loadContentById (final Context context,
                                final String contentId,
                                final ProviderFacade.SuccessCallback<Content> callback,
                                final boolean withRelations)
   {
      new ContentByIdLoader(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleContent((Content) result);
         }

         public void handleContent (Content content)
         {
            if ((content != null) && withRelations)
            {
               loadItem(context, content, callback);
            }
            else
            {
               callback.onSuccess(content);
            }
         }
      }, contentId, null).onComplete();
   }

   /**
    * Mirrors loadFolderContents for an image: the list is stored with setContents on the image,
    * then goes to the callback or to loadAll.
    */
   public void loadImageContents (final Context context,
                                  final Image image,
                                  final ProviderFacade.SuccessCallback<List<Content>> callback,
                                  final boolean withRelations)
   {
      new ContentByImageLoader(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleContents((List<Content>) result);
         }

         public void handleContents (List<Content> foundContents)
         {
            image.setContents(foundContents);

            if (withRelations)
            {
               loadAll(context, foundContents, callback);
            }
            else
            {
               callback.onSuccess(foundContents);
            }
         }
      }, image, null).onComplete();
   }

   /**
    * Mirrors loadFolderContents for a video, storing the found list on the video before answering.
    */
   public void loadVideoContents (final Context context,
                                   final Video video,
                                   final ProviderFacade.SuccessCallback<List<Content>> callback,
                                   final boolean withRelations)
   {
      new ContentByVideoLoader(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleContents((List<Content>) result);
         }

         public void handleContents (List<Content> foundContents)
         {
            video.setContents(foundContents);

            if (withRelations)
            {
               loadAll(context, foundContents, callback);
            }
            else
            {
               callback.onSuccess(foundContents);
            }
         }
      }, video, null).onComplete();
   }

   /**
    * Mirrors loadFolderContents for a special, storing the found list on the special before
    * answering.
    */
   public void loadSpecialContents (final Context context,
                                    final Special special,
                                    final ProviderFacade.SuccessCallback<List<Content>> callback,
                                    final boolean withRelations)
   {
      new ContentBySpecialLoader(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleContents((List<Content>) result);
         }

         public void handleContents (List<Content> foundContents)
         {
            special.setContents(foundContents);

            if (withRelations)
            {
               loadAll(context, foundContents, callback);
            }
            else
            {
               callback.onSuccess(foundContents);
            }
         }
      }, special, null).onComplete();
   }

   /**
    * Fills one content's relations. Each ProviderFacade lookup is started from inside the previous
    * one's callback, so the steps run strictly in this order: docsets, folders, images, links,
    * videos, special. Each relation is stored on the content with its setter as its step
    * completes, so by the final report all six are set. Reordering steps means moving whole nested
    * callbacks, since every later step lives inside an earlier one.
    */
   @Override
   protected void loadItem(final Context context, final Content content, final ProviderFacade.SuccessCallback<Content> callback)
   {
      Logger.logMessage("Entrato readEntityRelationships");
      ProviderFacade.getInstance().loadContentDocsets(context, content, new ProviderFacade.SuccessCallback()
      {
         @Override
         public void onSuccess (Object result)
         {
            handleDocsets((List<Docset>) result);
         }

         public void handleDocsets (List<Docset> foundDocsets)
         {
            // Docsets are stored before their documents are requested, so the Docset objects being
            // filled below are the same ones held by the content.
            content.setDocsets(foundDocsets);

            // For each docset found, its documents are requested and stored on it when that
            // callback runs. The chain moves on to folders right after issuing these requests and
            // does not wait for their callbacks; an empty list issues none.
            for (final Docset docset : foundDocsets)
            {
               ProviderFacade.getInstance().loadDocsetDocuments(context, docset, new ProviderFacade.SuccessCallback()
               {
                  @Override
                  public void onSuccess (Object result)
                  {
                     handleDocuments((List<Document>) result);
                  }

                  public void handleDocuments (List<Document> foundDocuments)
                  {
                     docset.setDocuments(foundDocuments);
                  }
               }, false);
            }

            ProviderFacade.getInstance().loadContentFolders(context, content, new ProviderFacade.SuccessCallback()
            {
               @Override
               public void onSuccess (Object result)
               {
                  handleFolders((List<Folder>) result);
               }

               public void handleFolders (List<Folder> foundFolders)
               {
                  content.setFolders(foundFolders);

                  // Started only after folders are stored, keeping the one-step-at-a-time order of
                  // the chain.
                  ProviderFacade.getInstance().loadContentImages(context, content, new ProviderFacade.SuccessCallback()
                  {
                     @Override
                     public void onSuccess (Object result)
                     {
                        handleImages((List<Image>) result);
                     }

                     public void handleImages (List<Image> foundImages)
                     {
                        content.setImages(foundImages);

                        // Hotspots are requested once per image, the only lookup in this method
                        // passed true. As with docset documents, the chain continues to links
                        // without waiting for these callbacks.
                        for (final Image image : foundImages)
                        {
                           ProviderFacade.getInstance().loadImageHotspots(context, image, new ProviderFacade.SuccessCallback()
                           {
                              @Override
                              public void onSuccess (Object result)
                              {
                                 handleHotspots((List<Hotspot>) result);
                              }

                              public void handleHotspots (List<Hotspot> foundHotspots)
                              {
                              }
                           }, true);
                        }

                        ProviderFacade.getInstance().loadContentLinks(context, content, new ProviderFacade.SuccessCallback()
                        {
                           @Override
                           public void onSuccess (Object result)
                           {
                              handleLinks((List<Link>) result);
                           }

                           public void handleLinks (List<Link> foundLinks)
                           {
                              content.setLinks(foundLinks);

                              ProviderFacade.getInstance().loadContentVideos(context, content, new ProviderFacade.SuccessCallback()
                              {
                                 @Override
                                 public void onSuccess (Object result)
                                 {
                                    handleVideos((List<Video>) result);
                                 }

                                 public void handleVideos (List<Video> foundVideos)
                                 {
                                    content.setVideos(foundVideos);

                                    // The last step yields a single Special rather than a list.
                                    // Setting it on the content is what completes the content
                                    // before the report.
                                    ProviderFacade.getInstance().loadContentSpecials(context, content, new ProviderFacade.SuccessCallback()
                                    {
                                       @Override
                                       public void onSuccess (Object result)
                                       {
                                          handleSpecial((Special) result);
                                       }

                                       public void handleSpecial (Special special)
                                       {
                                          content.setSpecial(special);

                                          // The callback is null-checked only here, at the end of
                                          // the chain. With a null callback, loadItem still fills
                                          // every relation on the content and just reports
                                          // nothing.
                                          if (callback != null)
                                          {
                                             callback.onSuccess(content);
                                          }
                                       }
                                    }, false);
                                 }
                              }, false);
                           }
                        }, false);
                     }
                  }, false);
               }
            }, false);
         }
      }, false);
   }

   /**
    * Synchronous: starts from OfflineResourceQuery's loadLocalResources for the content id, then
    * appends thumbnail, image and video-thumbnail entries. The list is returned directly, unlike
    * the callback-based loaders above.
    */
   public List<com.evvolio.mobiledealerconnect.common.model.AbstractResource> getResources(Context context, Content content)
   {
      List<com.evvolio.mobiledealerconnect.common.model.AbstractResource> localResources = new OfflineResourceQuery(context, content.getId()).loadLocalResources();
      localResources = addThumbnailAndImageResources(localResources, content);
      return localResources;
   }

   /**
    * Identical to getResources except that the starting list comes from ContentResourcesQuery's
    * loadResources for the content id.
    */
   public List<com.evvolio.mobiledealerconnect.common.model.AbstractResource> getExtraResources(Context context, Content content)
   {
      List<com.evvolio.mobiledealerconnect.common.model.AbstractResource> localResources = new ContentResourcesQuery(context, content.getId()).loadResources();
      localResources = addThumbnailAndImageResources(localResources, content);
      return localResources;
   }
   
   /**
    * Appends to the given list and returns it, or returns a new list when the input is empty, so
    * callers must use the return value. For example, two queried resources, one a video, plus a
    * content with both thumbnail and image give 2 + 1 + 1 = 4 entries. One video thumbnail then
    * makes 5 in all.
    */
   private List<com.evvolio.mobiledealerconnect.common.model.AbstractResource> addThumbnailAndImageResources(List<com.evvolio.mobiledealerconnect.common.model.AbstractResource> localResources, Content content)
   {
      // An empty input, as judged by AppUtils.isListEmpty, is replaced by a new ArrayList so the
      // additions below always have a list to go into.
      if (AppUtils.isListEmpty(localResources))
      {
         localResources = new ArrayList<>();
      }

      if (AppUtils.isNotEmpty(content.getThumbnail()))
      {
         // Only the id is set on each added entry, taken from DownloadRequestFactory for this
         // content; no resource type is set here.
         com.evvolio.mobiledealerconnect.common.model.AbstractResource thumbnailResource = new com.evvolio.mobiledealerconnect.common.model.AbstractResource(); 
         thumbnailResource.setId(DownloadRequestFactory.getContentThumbnail(content));
         localResources.add(thumbnailResource);
      }

      if (AppUtils.isNotEmpty(content.getImage()))
      {
         com.evvolio.mobiledealerconnect.common.model.AbstractResource imageResource = new com.evvolio.mobiledealerconnect.common.model.AbstractResource(); 
         imageResource.setId(DownloadRequestFactory.getContentImage(content));
         localResources.add(imageResource);
      }

      // every video resource also brings its thumbnail
      List<com.evvolio.mobiledealerconnect.common.model.AbstractResource> videoThumbs = new ArrayList<>();
      // Thumbnails are gathered into videoThumbs and added after the loop. Adding to
      // localResources while the for-each walks it would throw ConcurrentModificationException for
      // standard lists such as ArrayList.
      for (com.evvolio.mobiledealerconnect.common.model.AbstractResource resource: localResources)
      {
         if ((resource.getResourceType() != null) && (resource.getResourceType() == DownloadItem.DownloadType.video))
         {
            com.evvolio.mobiledealerconnect.common.model.AbstractResource videoThumbmailResource = new com.evvolio.mobiledealerconnect.common.model.AbstractResource(); 
            // A resource whose type is video is cast to Video so DownloadRequestFactory can derive
            // that video's thumbnail id.
            videoThumbmailResource.setId(DownloadRequestFactory.getVideoThumbnail((Video)resource));
            videoThumbs.add(videoThumbmailResource);
         }
      }
      if (AppUtils.hasElements(videoThumbs))
      {
         localResources.addAll(videoThumbs);
      }
      return localResources;
   }
}
