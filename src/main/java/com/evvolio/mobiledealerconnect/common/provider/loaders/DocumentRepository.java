/*
 * Loads documents through the content resolver for a collection, a docset or a special and saves
 * the list on that owner. The list is reported through a SuccessCallback, or handed to the
 * inherited loadAll when relations are requested. loadItem fills one document's collections,
 * docsets and special in that order, each lookup started from the previous one's callback, and
 * reports the document last. Two synchronous helpers run a deletability check and a document query
 * and return their results directly. One lazily created instance is shared through getInstance.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.documentloading.CollectionDocumentsCommand;
import com.evvolio.mobiledealerconnect.common.documentloading.DocsetDocumentsCommand;
import com.evvolio.mobiledealerconnect.common.documentloading.DocumentDeletableCheck;
import com.evvolio.mobiledealerconnect.common.documentloading.SpecialDocumentsCommand;
import com.evvolio.mobiledealerconnect.common.documentloading.UnpathedDocumentsQuery;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Special;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * Typed to Document, so the inherited loadAll and the loadItem override below work on Document
 * items.
 */
public class DocumentRepository extends SequentialLoader<Document>
{
   private static DocumentRepository instance;

   private DocumentRepository ()
   {
   }

   /**
    * Synchronized on the class, so concurrent first calls still yield one shared instance.
    */
   public static synchronized DocumentRepository getInstance ()
   {
      if (instance == null)
      {
         instance = new DocumentRepository();
      }

      return instance;
   }


   /**
    * Stores the found list on the collection before either branch runs. Without relations the
    * callback is called directly, so it must be non-null; with relations the list and callback go
    * to loadAll.
    */
   public void loadDocumentsForCollection (final Context context,
                                           final Collection collection,
                                           final ProviderFacade.SuccessCallback<List<Document>> callback,
                                           final boolean withRelations)
   {
      // The command receives the resolver and a listener, and onComplete is invoked straight after
      // construction. The list reaches handleDocuments only through readCommandPerformed.
      new CollectionDocumentsCommand(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleDocuments((List<Document>) result);
         }

         public void handleDocuments (List<Document> foundDocuments)
         {
            collection.setDocuments(foundDocuments);

            if (withRelations)
            {
               loadAll(context, foundDocuments, callback);
            }
            else
            {
               callback.onSuccess(foundDocuments);
            }
         }
      }, collection, null).onComplete();
   }

   /**
    * Same flow as loadDocumentsForCollection, keyed by a docset, with the list stored through
    * setDocuments on the docset.
    */
   public void loadDocumentsForDocset (final Context context,
                                       final Docset docset,
                                       final ProviderFacade.SuccessCallback<List<Document>> callback,
                                       final boolean withRelations)
   {
      new DocsetDocumentsCommand(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleDocuments((List<Document>) result);
         }

         public void handleDocuments (List<Document> foundDocuments)
         {
            docset.setDocuments(foundDocuments);

            if (withRelations)
            {
               loadAll(context, foundDocuments, callback);
            }
            else
            {
               callback.onSuccess(foundDocuments);
            }
         }
      }, docset, null).onComplete();
   }

   /**
    * Same flow again for a special: its documents are stored on it, then reported or passed to
    * loadAll.
    */
   public void loadDocumentsForSpecial (final Context context,
                                        final Special special,
                                        final ProviderFacade.SuccessCallback<List<Document>> callback,
                                        final boolean withRelations)
   {
      new SpecialDocumentsCommand(context.getContentResolver(), new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleDocuments((List<Document>) result);
         }

         public void handleDocuments (List<Document> foundDocuments)
         {
            special.setDocuments(foundDocuments);

            if (withRelations)
            {
               loadAll(context, foundDocuments, callback);
            }
            else
            {
               callback.onSuccess(foundDocuments);
            }
         }
      }, special, null).onComplete();
   }


   /**
    * Fills one document's relations through three nested ProviderFacade lookups: collections, then
    * docsets, then the special. Each step is stored on the document inside its own callback before
    * the next is started, so the final report sees all three set.
    */
   @Override
   protected void loadItem(final Context context, final Document document, final ProviderFacade.SuccessCallback<Document> callback)
   {
      ProviderFacade.getInstance().loadDocumentCollections(context, document, new ProviderFacade.SuccessCallback()
      {
         @Override
         public void onSuccess (Object result)
         {
            handleCollections((List<Collection>) result);
         }

         public void handleCollections (List<Collection> foundCollections)
         {
            document.setCollections(foundCollections);

            ProviderFacade.getInstance().loadDocumentDocsets(context, document, new ProviderFacade.SuccessCallback()
            {
               @Override
               public void onSuccess (Object result)
               {
                  handleDocsets((List<Docset>) result);
               }

               public void handleDocsets (List<Docset> foundDocsets)
               {
                  document.setDocSets(foundDocsets);

                  ProviderFacade.getInstance().loadDocumentSpecials(context, document, new ProviderFacade.SuccessCallback()
                  {
                     @Override
                     public void onSuccess (Object result)
                     {
                        handleSpecial((Special) result);
                     }

                     public void handleSpecial (Special special)
                     {
                        // The special is a single object rather than a list, and setting it is the
                        // last change made before the report.
                        document.setSpecial(special);

                        // Only this final step checks the callback; with a null callback the
                        // document is filled but nothing is reported.
                        if (callback != null)
                        {
                           callback.onSuccess(document);
                        }
                     }
                  }, false);
               }
            }, false);
         }
      }, false);
   }


   /**
    * Returns the result of canDelete for the document id and collection id, not a separate
    * existence lookup.
    */
   public Boolean checkDocumentExists(Context context, String documentId, String collectionId)
   {
      return new DocumentDeletableCheck(context, documentId, collectionId).canDelete();
   }


   /**
    * Synchronous: returns whatever UnpathedDocumentsQuery.loadDocumentsWithoutLocalPath gives for
    * the context. The list is not filtered, stored on any owner or given relations here.
    */
   public List<Document> loadAllDocuments(Context context)
   {
      return new UnpathedDocumentsQuery(context).loadDocumentsWithoutLocalPath();
   }
}
