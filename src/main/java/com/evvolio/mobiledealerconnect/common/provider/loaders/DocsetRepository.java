/*
 * Loads docsets through the content resolver for a given content or document and stores the list
 * on that owner. The list is reported through a SuccessCallback, or passed to the inherited
 * loadAll when relations are requested. loadItem fills one docset's relations in order, its
 * content first and then its documents, and reports the docset only after both are set. One lazily
 * created instance is shared through getInstance.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.docsetloading.ContentDocsetsCommand;
import com.evvolio.mobiledealerconnect.common.docsetloading.DocumentDocsetsCommand;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

public class DocsetRepository extends SequentialLoader<Docset>
{
   private static DocsetRepository instance;

   private DocsetRepository ()
   {
   }

   /**
    * Synchronized on the class, so concurrent first calls create one instance and every later call
    * returns it.
    */
   public static synchronized DocsetRepository getInstance ()
   {
      if (instance == null)
      {
         instance = new DocsetRepository();
      }

      return instance;
   }

   /**
    * Stores the found list with setDocsets on the content before answering. When withRelations is
    * false the callback is called directly, so it must be non-null there.
    */
   public void loadDocsetsForContent (final Context context,
                                      final Content content,
                                      final ProviderFacade.SuccessCallback<List<Docset>> callback,
                                      final boolean withRelations)
   {
      // The command is built with the resolver and a listener and completed at once; its result
      // comes back through readCommandPerformed.
      new ContentDocsetsCommand(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleDocsets((List<Docset>) result);
         }

         public void handleDocsets (List<Docset> foundDocsets)
         {
            content.setDocsets(foundDocsets);

            if (withRelations)
            {
               loadAll(context, foundDocsets, callback);
            }
            else
            {
               callback.onSuccess(foundDocsets);
            }
         }
      }, content, null).onComplete();
   }

   /**
    * The document-side twin of loadDocsetsForContent: same flow, with the list stored through
    * setDocSets on the document.
    */
   public void loadDocsetsForDocument (final Context context,
                                       final Document document,
                                       final ProviderFacade.SuccessCallback<List<Docset>> callback,
                                       final boolean withRelations)
   {
      new DocumentDocsetsCommand(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleDocsets((List<Docset>) result);
         }

         public void handleDocsets (List<Docset> foundDocsets)
         {
            document.setDocSets(foundDocsets);

            if (withRelations)
            {
               loadAll(context, foundDocsets, callback);
            }
            else
            {
               callback.onSuccess(foundDocsets);
            }
         }
      }, document, null).onComplete();
   }

   /**
    * Chains two ProviderFacade lookups. The documents request is issued from inside the content
    * callback, so it starts only once the docset's content is set, and the docset is reported only
    * after both are stored.
    */
   @Override
   protected void loadItem(final Context context, final Docset docset, final ProviderFacade.SuccessCallback<Docset> callback)
   {
      ProviderFacade.getInstance().loadDocsetContents(context, docset, new ProviderFacade.SuccessCallback()
      {
         @Override
         public void onSuccess (Object result)
         {
            handleContent((Content) result);
         }

         public void handleContent (Content content)
         {
            docset.setContent(content);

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

                  // A null callback is skipped; the docset is still filled with its content and
                  // documents.
                  if (callback != null)
                  {
                     callback.onSuccess(docset);
                  }
               }
            }, false);
         }
      }, false);
   }
}
