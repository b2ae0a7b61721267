/*
 * Handles quick-calc forms: saveForm stores a Fields object as a named row in the QC resource
 * table, retrieveForm reads a row back by name into Fields, and performCalculation sends the
 * fields to the server through ApiClientFactory. Fields is the mutable holder shared by all three
 * paths. The column names written by saveForm must stay in step with those read by retrieveForm.
 * Results reach callers only through listener and callback interfaces.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.async.insert.SingleInsertTask;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.request.CalculationRequest;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetQuickCalcCalculationResponse;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.util.List;

public class QuickCalcManager
{

    public void retrieveSavedForms(final Context context, final RetrieveSavedFormsListener listener)
    {

    }

    /**
     * Builds one row from fields plus the given name and passes it, with callbacks, to a
     * SingleInsertTask for the QC resource table.
     */
    public void saveForm(final Context context, final Fields fields, final String name, final SingleInsertTask.SingleInsertCallback callbacks)
    {
        ContentValues cv = new ContentValues();
        // Fields still at their -1 default are stored as -1, and unset text fields are stored as
        // null.
        cv.put("advancePayment", java.lang.Integer.valueOf(fields.getAdvancePayment()));
        cv.put("amountFinanced", java.lang.Double.valueOf(fields.getAmountFinanced()));
        cv.put("effectiveDate", java.lang.Long.valueOf(fields.getEffectiveDate()));
        // Column names differ from field names in places: firstPaymentDate holds
        // firstPaymentPeriod, monthsPeriod holds monthsToFirstPayment, frequency holds
        // paymentFrequency and type holds leaseType. retrieveForm maps them back the same way.
        cv.put("firstPaymentDate", java.lang.Long.valueOf(fields.getFirstPaymentPeriod()));
        cv.put("frequency", fields.getPaymentFrequency());
        cv.put("interestStartDate", java.lang.Long.valueOf(fields.getInterestStartDate()));
        cv.put("irregularAdvancePayment", java.lang.Integer.valueOf(fields.getIrregularAdvancePayment()));
        cv.put("maturityDate", java.lang.Long.valueOf(fields.getMaturityDate()));
        cv.put("monthsPeriod", java.lang.Integer.valueOf(fields.getMonthsToFirstPayment()));
        cv.put("name", name);
        cv.put("rate", java.lang.Float.valueOf(fields.getRate()));
        cv.put("residualAmount", java.lang.Double.valueOf(fields.getResidualAmount()));
        cv.put("result", fields.getResult());
        cv.put("solveFor", fields.getSolveFor());
        cv.put("termInMonths", java.lang.Integer.valueOf(fields.getTermInMonths()));
        cv.put("type", fields.getLeaseType());
        cv.put("waverPeriod", java.lang.Integer.valueOf(fields.getWaverPeriod()));

        SingleInsertTask task = new SingleInsertTask(context.getContentResolver(), DealerProviderContract.QCResourceTable.CONTENT_URI, cv, callbacks, null);
        task.onComplete();
    }


    /**
     * Queries the rows whose name column equals name and builds Fields from the first row only. If
     * no row matches, the listener receives null.
     */
    public void retrieveForm(final Context context, final String name, final RetrieveFormListener listener)
    {
        AsyncQuery query = new AsyncQuery(
                context.getContentResolver(),
                DealerProviderContract.QCResourceTable.CONTENT_URI,
                DealerProviderContract.QCResourceTable.COLUMNS,
                "name=?",
                new String[]{name},
                new AsyncQuery.AsyncQueryListener() {
                    @Override
                    public void onSuccess(Cursor cursor)
                    {
                        Fields ret = null;

                        if (cursor.moveToFirst())
                        {
                            ret = new Fields();

                            ret.setAdvancePayment(cursor.getInt(cursor.getColumnIndexOrThrow("advancePayment")));
                            ret.setLeaseType((CursorUtils.getString(cursor, "type")));
                            // setAmountFinanced takes a float, hence the cast of the value read
                            // here.
                            double amountFinanced = cursor.getFloat(cursor.getColumnIndexOrThrow("amountFinanced"));
                            ret.setAmountFinanced((float)amountFinanced);
                            // The effective date is read from the effectiveDate column. A saved
                            // form's two dates come back as they were saved.
                            ret.setEffectiveDate(cursor.getLong(cursor.getColumnIndexOrThrow("effectiveDate")));
                            ret.setFirstPaymentPeriod(cursor.getLong(cursor.getColumnIndexOrThrow("firstPaymentDate")));
                            ret.setInterestStartDate(cursor.getLong(cursor.getColumnIndexOrThrow("interestStartDate")));
                            ret.setResidualAmount(cursor.getFloat(cursor.getColumnIndexOrThrow("residualAmount")));
                            ret.setMaturityDate(cursor.getLong(cursor.getColumnIndexOrThrow("maturityDate")));
                            ret.setMonthsToFirstPayment(cursor.getInt(cursor.getColumnIndexOrThrow("monthsPeriod")));
                            ret.setPaymentFrequency(CursorUtils.getString(cursor, "frequency"));
                            ret.setRate(cursor.getFloat(cursor.getColumnIndexOrThrow("rate")));
                            ret.setSolveFor(CursorUtils.getString(cursor, "solveFor"));
                            // termInMonths is read as text and goes through the String overload of
                            // setTermInMonths, which parses it to an int.
                            ret.setTermInMonths(CursorUtils.getString(cursor, "termInMonths"));
                            ret.setWaverPeriod(cursor.getInt(cursor.getColumnIndexOrThrow("waverPeriod")));
                            ret.setIrregularAdvancePayment(cursor.getInt(cursor.getColumnIndexOrThrow("irregularAdvancePayment")));
                            ret.setResult(CursorUtils.getString(cursor, "result"));
                        }

                        listener.onSuccess(ret);
                    }
                }, null);
        query.onComplete();
    }


    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread. The fields and calcType go to enqueueQuickCalc. Each
     * callback forwards to listener and does nothing when listener is null.
     */
    public void performCalculation(final Fields fields,
                                   final CalcType calcType,
                                   final OnCalculationEventListener listener)
    {
        final Handler createCallback = new Handler();
        final ApiClientFactory clientFactory = ApiClientFactory.getInstance();

        clientFactory.enqueueQuickCalc(new CalculationRequest.CalculationCallback(createCallback)
        {
            @Override
            public void getQuickCalcCalculationPerformed(GetQuickCalcCalculationResponse results)
            {
                if (listener != null)
                {
                    // For a LOAN calculation, the listener gets the response's payment amount, the
                    // form's payment frequency and the text "LOAN", since toString on an enum
                    // constant returns its name.
                    listener.onCalculationSuccess(results.getPaymentAmount(),
                                                  fields.getPaymentFrequency(),
                                                  calcType.toString());
                }
            }

            // The two failure overloads carry either an int message id or message text, and each
            // is passed to the listener overload of the same shape.
            @Override
            public void getQuickCalcCalculationFailed(int errorMessageId)
            {
                if (listener != null)
                {
                    listener.onCalculationError(errorMessageId);
                }
            }

            @Override
            public void getQuickCalcCalculationFailed(String errorMessage)
            {
                if (listener != null)
                {
                    listener.onCalculationError(errorMessage);
                }
            }
        }, fields, calcType);
    }
    /**
     * The constant's name is reported back as typeOfCalc when a calculation succeeds.
     */
    public enum CalcType
    {
        LEASE,
        LOAN
    }
    /**
     * Implemented by the caller of performCalculation; success reports the payment amount together
     * with the frequency and calculation type used.
     */
    public interface OnCalculationEventListener
    {
        void onCalculationSuccess(float paymentAmount, final String frequency, final String typeOfCalc);
        void onCalculationError(int errorMessageId);
        void onCalculationError(String errorMessage);
    }

    public interface RetrieveSavedFormsListener
    {
        void onSuccess(List<String> formName);
    }

    /**
     * formFields is null when no saved row has the requested name.
     */
    public interface RetrieveFormListener
    {
        void onSuccess(Fields formFields);
    }


    /**
     * Holds one quick-calc form. Numeric fields start at -1 and text fields at null until set, and
     * saveForm writes them as they stand.
     */
    public static class Fields
    {
        private String leaseType = null;
        private String solveFor = null;
        private String paymentFrequency = null;
        private float rate = -1;
        private int termInMonths = -1;
        private double amountFinanced = -1;
        private long interestStartDate = -1;
        private long effectiveDate = -1;
        private int waverPeriod = -1;
        private long maturityDate = -1;
        private long firstPaymentPeriod = -1;
        private int monthsToFirstPayment = -1;
        private double residualAmount = -1;
        private int advancePayment = -1;
        private int irregularAdvancePayment = -1;
        private String result = null;

        public Fields()
        {

        }

        public String getLeaseType()
        {
            return leaseType;
        }

        public void setLeaseType(String leaseType)
        {
            this.leaseType = leaseType;
        }

        public String getSolveFor()
        {
            return solveFor;
        }

        public void setSolveFor(String solveFor)
        {
            this.solveFor = solveFor;
        }

        public String getPaymentFrequency()
        {
            return paymentFrequency;
        }

        public void setPaymentFrequency(String paymentFrequency)
        {
            this.paymentFrequency = paymentFrequency;
        }

        public float getRate()
        {
            return rate;
        }

        public void setRate(float rate)
        {
            this.rate = rate;
        }

        public int getTermInMonths()
        {
            return termInMonths;
        }

        public void setTermInMonths(int termInMonths)
        {
            this.termInMonths = termInMonths;
        }

        /**
         * Integer.parseInt throws NumberFormatException for null or non-numeric text; for example
         * "36" sets the term to 36.
         */
        public void setTermInMonths(String termInMonths)
        {
            this.termInMonths = Integer.parseInt(termInMonths);
        }

        public double getAmountFinanced()
        {
            return amountFinanced;
        }

        /**
         * Takes a float and widens it to the double field, so getAmountFinanced returns a double.
         */
        public void setAmountFinanced(float amountFinanced)
        {
            this.amountFinanced = amountFinanced;
        }

        public long getInterestStartDate()
        {
            return interestStartDate;
        }

        public void setInterestStartDate(long interestStartDate)
        {
            this.interestStartDate = interestStartDate;
        }

        public long getEffectiveDate()
        {
            return effectiveDate;
        }

        public void setEffectiveDate(long effectiveDate)
        {
            this.effectiveDate = effectiveDate;
        }

        public int getWaverPeriod()
        {
            return waverPeriod;
        }

        public void setWaverPeriod(int waverPeriod)
        {
            this.waverPeriod = waverPeriod;
        }

        public long getMaturityDate()
        {
            return maturityDate;
        }

        public void setMaturityDate(long maturityDate)
        {
            this.maturityDate = maturityDate;
        }

        /**
         * Written to and read from the firstPaymentDate column.
         */
        public long getFirstPaymentPeriod()
        {
            return firstPaymentPeriod;
        }

        public void setFirstPaymentPeriod(long firstPaymentPeriod)
        {
            this.firstPaymentPeriod = firstPaymentPeriod;
        }

        /**
         * Written to and read from the monthsPeriod column.
         */
        public int getMonthsToFirstPayment()
        {
            return monthsToFirstPayment;
        }

        public void setMonthsToFirstPayment(int monthsToFirstPayment)
        {
            this.monthsToFirstPayment = monthsToFirstPayment;
        }

        public double getResidualAmount()
        {
            return residualAmount;
        }

        public void setResidualAmount(double residualAmount)
        {
            this.residualAmount = residualAmount;
        }

        public int getAdvancePayment()
        {
            return advancePayment;
        }

        public void setAdvancePayment(int advancePayment)
        {
            this.advancePayment = advancePayment;
        }

        public int getIrregularAdvancePayment()
        {
            return irregularAdvancePayment;
        }

        public void setIrregularAdvancePayment(int irregularAdvancePayment)
        {
            this.irregularAdvancePayment = irregularAdvancePayment;
        }

        /**
         * Text stored in the result column with the form; performCalculation does not set it.
         */
        public String getResult()
        {
            return result;
        }

        public void setResult(String result)
        {
            this.result = result;
        }

    }
}
