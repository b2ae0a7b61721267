/*
 * Loads survey equipment through four query classes and passes each result list unchanged to the
 * caller's SuccessCallback. Each method builds its query with an AsyncOperation listener and calls
 * onComplete at once. The result arrives in readCommandPerformed and is not stored on any model
 * object. Three methods share EquipmentByReportStatus and differ only in the arguments they give
 * it. One lazily created instance is shared through getInstance.
 */
package com.evvolio.mobiledealerconnect.common.provider.loaders;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.query.equipment.AllEquipmentLoader;
import com.evvolio.mobiledealerconnect.common.query.equipment.EquipmentByReportStatus;
import com.evvolio.mobiledealerconnect.common.query.equipment.EquipmentBySerialNumber;
import com.evvolio.mobiledealerconnect.common.query.equipment.EquipmentByVehicleNumbers;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.List;

/**
 * Typed to Survey, but every method here deals in Equipment lists and none of them calls loadAll
 * or loadItem.
 */
public class SurveyRepository extends SequentialLoader<Survey>
{
   private static SurveyRepository instance;

   private SurveyRepository()
   {
   }

   /**
    * Synchronized on the class, so only one instance is ever created even under concurrent first
    * calls.
    */
   public static synchronized SurveyRepository getInstance ()
   {
      if (instance == null)
      {
         instance = new SurveyRepository();
      }

      return instance;
   }

   /**
    * The only method that lets the caller set every argument of EquipmentByReportStatus: survey
    * id, display value, source type and the withRelations flag. The flag is handed to the query
    * itself rather than acted on by this class.
    */
   public void loadEquipmentForSurvey (final Context context,
                                       final String surveyId,
                                       final String displayValue,
                                       final int extKeySourceType,
                                       final ProviderFacade.SuccessCallback<List<Equipment>> callback,
                                       final boolean withRelations)
   {
      new EquipmentByReportStatus(context, new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleEquipments((List<Equipment>) result);
         }

         public void handleEquipments (List<Equipment> foundEquipments)
         {
            // The callback is called unconditionally, here and in every method below, so it must
            // not be null; whatever list the query produced, empty or null, is passed on as is.
            callback.onSuccess(foundEquipments);
         }
      }, surveyId, displayValue, extKeySourceType, withRelations).onComplete();
   }


   /**
    * Takes no filter: AllEquipmentLoader receives only the context and the listener.
    */
   public void loadAllEquipment(final Context context,
                                final ProviderFacade.SuccessCallback<List<Equipment>> callback)
   {
      new AllEquipmentLoader(context, new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleEquipments((List<Equipment>) result);
         }

         public void handleEquipments (List<Equipment> foundEquipments)
         {
            callback.onSuccess(foundEquipments);
         }
      }).onComplete();
   }

   /**
    * Reuses the report-status query with displayValue in the first slot, the slot
    * loadEquipmentForSurvey fills with a survey id. It passes no second value, source type 0 and
    * relations off.
    */
   public void loadEquipmentByKey (final Context context, final String displayValue, final ProviderFacade.SuccessCallback<List<Equipment>> callback)
   {
      new EquipmentByReportStatus(context, new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleEquipments((List<Equipment>) result);
         }

         public void handleEquipments (List<Equipment> foundEquipments)
         {
            callback.onSuccess(foundEquipments);
         }
      }, displayValue, null, 0, false).onComplete();
   }

   /**
    * Same query with the survey id first, no display value, source type 1 and relations off.
    * Compared with loadEquipmentByKey's call, only the type number and what goes in the first slot
    * differ.
    */
   public void loadEquipmentByType(Context context, String surveyId, ProviderFacade.SuccessCallback<List<Equipment>> callback)
   {
      new EquipmentByReportStatus(context, new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleEquipments((List<Equipment>) result);
         }

         public void handleEquipments (List<Equipment> foundEquipments)
         {
            callback.onSuccess(foundEquipments);
         }
      }, surveyId, null, 1, false).onComplete();
   }

   /**
    * Hands the whole report list to a single EquipmentByVehicleNumbers query instead of running
    * one query per report, so the callback fires once with the combined result.
    */
   public void loadEquipmentForReports(Context context, List<SurveyReport> reports, ProviderFacade.SuccessCallback<List<Equipment>> callback)
   {
      new EquipmentByVehicleNumbers(context, new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleEquipments((List<Equipment>) result);
         }

         public void handleEquipments (List<Equipment> foundEquipments)
         {
            callback.onSuccess(foundEquipments);
         }
      }, reports).onComplete();
   }

   /**
    * Passes both the display value and the vehicle number to EquipmentBySerialNumber in that
    * order; the callback receives its list untouched.
    */
   public void loadEquipmentByNames(Context context, String displayValue, String vehicleNumber, ProviderFacade.SuccessCallback<List<Equipment>> callback)
   {
      new EquipmentBySerialNumber(context, new AsyncOperation()
      {
         @Override
         public void readCommandPerformed (Object result)
         {
            handleEquipments((List<Equipment>) result);
         }

         public void handleEquipments (List<Equipment> foundEquipments)
         {
            callback.onSuccess(foundEquipments);
         }
      }, displayValue, vehicleNumber).onComplete();
   }



   @Override
   protected void loadItem(Context context, Survey survey, ProviderFacade.SuccessCallback<Survey> surveySuccessCallback)
   {

   }
}
