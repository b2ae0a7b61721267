/*
 * Checks a loan or lease quick-calculation form: views are registered under the integer keys
 * below, read back as text, and tested against numeric ranges or against other fields such as the
 * term, effective date and maturity date. Each validator returns a boolean and may report the
 * outcome to an optional listener; passing null runs the check silently. Every view a validator
 * reads must be registered with addFieldView first, or getFieldViewText throws an Error.
 * isFormValid runs several validators with null listeners and collects the keys of the fields that
 * fail.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.FormatUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.widget.CustomEditText;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuickCalcValidator {

	/**
	 * Keys into mFieldViews; each validator reads a fixed set of these keys, so the screen must
	 * register a view for each key that the validators it calls will read.
	 */
	public static final int SOLVE_FOR_FIELD = 0;
	public static final int FREQUENCY_FIELD = 1;
	public static final int RATE_FIELD = 2;
	public static final int TERMS_IN_MONTH_FIELD = 3;
	public static final int AMOUNT_FINANCED_FIELD = 4;
	public static final int INTEREST_START_DATE_FIELD = 5;
	public static final int EFFECTIVE_DATE_FIELD = 6;
	public static final int WAIVER_PERIOD_FIELD = 7;
	public static final int MATURITY_DATE_FIELD = 8;
	public static final int FIRST_PAYMENT_DATE_FIELD = 9;
	public static final int MONTHS_TO_FIRST_PAYMENT_FIELD = 10;
	public static final int LEASE_TYPE_FIELD = 11;
	public static final int RESIDUAL_PERCENT_FIELD = 12;
	public static final int RESIDUAL_AMOUNT_FIELD = 13;
	public static final int ADVANCE_PAYMENT_FIELD = 14;
	public static final int IRREGULAR_ADVANCE_PAYMENT_FIELD = 15;

	/**
	 * Maps field keys to their views; putting a second view under the same key replaces the first.
	 */
	private SparseArray<View> mFieldViews = new SparseArray<View>();

	public QuickCalcValidator(QuickCalcManager.CalcType calcType) {
	}

	public void addFieldView(int key, View view) {
		mFieldViews.put(key, view);
	}

	public View getFieldView(int key) {
		return mFieldViews.get(key);
	}

	/**
	 * Type checks run in this order, so a CustomTextView is read as a TextView before the
	 * CustomEditText branch is tried. A key with no registered view yields null, which matches no
	 * instanceof test and reaches the Error. A Spinner's selected item is cast to String, and is
	 * null when nothing is selected.
	 */
	public String getFieldViewText(int key) {
		if (getFieldView(key) instanceof CustomTextView) {
			return ((TextView) getFieldView(key)).getText().toString();
		} else if (getFieldView(key) instanceof CustomEditText) {
			return ((EditText) getFieldView(key)).getText().toString();
		} else if (getFieldView(key) instanceof Spinner) {
			return (String) ((Spinner) getFieldView(key)).getSelectedItem();
		} else if (getFieldView(key) instanceof SeekBar) {
			// Integer division drops the last digit of the progress, e.g. progress 57 gives "5".
			return "" + ((SeekBar) getFieldView(key)).getProgress() / 10;
		} else {
			throw new Error("QuickCalcValidator.getFieldViewText: this field is not a TextView or EditText or SeekBar or Spinner");
		}
	}

	/**
	 * Validate residual amount
	 */
	public boolean isResidualAmountValid(OnResidualAmountValidationListener listener) {
		// The outcome combines three flags, and the residual amount can only pass when the amount
		// financed field also passes.
		boolean valid = true;

		EditText field = (EditText) getFieldView(RESIDUAL_AMOUNT_FIELD);
		String amount = getFieldViewText(RESIDUAL_AMOUNT_FIELD);
		boolean isParsable = true;
		double value = 0;

		if (AppUtils.isNotEmpty(amount)) {
			try {
				// Commas and dots are stripped and the result divided by 100, so "1,234.56"
				// becomes 123456 and then 1234.56, while "12" becomes 0.12.
				value = Double.parseDouble(amount.replace(",", "").replace(".", "")) / 100;
			} catch (Exception e) {
				isParsable = false;
				if (listener != null) {
					listener.onResidualAmountUnparsable(field, amount);
				}
			}
			// After a parse failure value is still 0, which passes this range test, so only the
			// unparsable callback fires for that input.
			if (value < 0 || value > 1000000) {
				valid = false;
				if (listener != null) {
					listener.onResidualAmountInvalid(field, amount);
				}
			}
		} else {
			valid = false;
			if (listener != null) {
				listener.onResidualAmountInvalid(field, amount);
			}
		}

		// The valid callback needs the amount financed check to pass as well; it is run with a
		// null listener, so it reports nothing itself.
		if (listener != null) {
			if (isParsable && valid) {
				if (isAmountFinancedValid(null)) {
					listener.onResidualAmountValid(field, amount);
				}
			}
		}

		// The amount financed check runs a second time here, so the result is false whenever that
		// field fails, even when the residual amount itself was accepted.
		if (!isParsable || !valid || !isAmountFinancedValid(null)) {
			valid = false;
		}
		return valid;
	}

	/**
	 * Validate the amount financed
	 */
	public boolean isAmountFinancedValid(OnAmountFinancedValidationListener listener) {
		EditText field = (EditText) getFieldView(AMOUNT_FINANCED_FIELD);
		String amount = getFieldViewText(AMOUNT_FINANCED_FIELD);
		amount = amount.replaceAll(",", "");

		// Empty input returns false without any callback.
		if (AppUtils.isNotEmpty(amount)) {
			double value;
			try {
				value = Double.parseDouble(amount.replace(",", "").replace(".", ""));
			} catch (Exception e) {
				if (listener != null) {
					listener.onAmountFinancedUnparsable(field, amount);
				}
				return false;
			}
			// Value is read as cents, so "0.01" (parsed as 1, then divided by 100) is the smallest
			// accepted amount and 1000000 the largest.
			value /= 100;
			if (value < 0.01f || value > 1000000) {
				if (listener != null) {
					listener.onAmountFinancedInvalid(field, amount);
				}
				return false;
			}
			if (listener != null) {
				listener.onAmountFinancedValid(field, amount);
			}
			return true;
		}
		return false;
	}

	/**
	 * Validate the term in months
	 */
	public boolean isTermsInMonthValid(OnTermInMonthsValidationListener listener) {
		String term = getFieldViewText(TERMS_IN_MONTH_FIELD);
		EditText field = (EditText) getFieldView(TERMS_IN_MONTH_FIELD);
		if (AppUtils.isNotEmpty(term)) {
			try {
				// Accepted terms run from 1 to 360 months inclusive; catching Exception routes any
				// failure thrown by parseMonths to the unparsable callback.
				int nbMonth = FormatUtils.parseMonths(term, 1);
				if (nbMonth < 1 || nbMonth > 360) {
					if (listener != null) {
						listener.onTermInMonthsInvalid(field, term);
					}
					return false;
				}
			} catch (Exception e) {
				if (listener != null) {
					listener.onTermInMonthsUnparsable(field, term);
				}
				return false;
			}
			if (listener != null) {
				listener.onTermInMonthsValid(field, term);
			}
			return true;
		}
		return false;
	}

	/**
	 * Validate the advance payment
	 */
	public boolean isAdvancePaymentValid(OnAdvancePaymentValidationListener listener) {
		String advancePayment = getFieldViewText(ADVANCE_PAYMENT_FIELD);
		String terms = getFieldViewText(TERMS_IN_MONTH_FIELD);

		EditText field = (EditText) getFieldView(ADVANCE_PAYMENT_FIELD);
		
		// Empty input is reported as unparsable, unlike the term and amount checks, which return
		// false silently.
		if (AppUtils.isNotEmpty(advancePayment)) {
			try {
				// The advance payment count may equal the term but not exceed it, e.g. 36 passes
				// against a 36-month term and 37 fails; only NumberFormatException is caught,
				// whether it comes from this count or from the term.
				if (Integer.parseInt(advancePayment) > FormatUtils.parseMonths(terms, 1)) {
					if (listener != null) {
						listener.onAdvancePaymentInvalid(field, advancePayment);
					}
					return false;
				}
			} catch (NumberFormatException e) {
				if (listener != null) {
					listener.onAdvancePaymentUnparsable(field, advancePayment);
				}
				return false;
			}
			if (listener != null) {
				listener.onAdvancePaymentValid(field, advancePayment);
			}
			return true;
		} else {
			if (listener != null) {
				listener.onAdvancePaymentUnparsable(field, advancePayment);
			}
			return false;
		}
	}

	/**
	 * Validate the waiver period
	 */
	public boolean isWaiverPeriodValid(OnWaverPeriodValidationListener listener) {
		EditText field = (EditText) getFieldView(WAIVER_PERIOD_FIELD);
		String waiver = getFieldViewText(WAIVER_PERIOD_FIELD);
		String terms = getFieldViewText(TERMS_IN_MONTH_FIELD);

		// An empty waiver period fails without any callback.
		if (!AppUtils.isNotEmpty(waiver)) {
			return false;
		}
		try {
			// Uses >=, so the waiver must be strictly shorter than the term: 12 against a 12-month
			// term is invalid.
			if (FormatUtils.parseMonths(waiver, 1) >= FormatUtils.parseMonths(terms, 1)) {
				if (listener != null) {
					listener.onWaverPeriodInvalid(field, waiver);
				}
				return false;
			}
		} catch (NumberFormatException e) {
			if (listener != null) {
				listener.onWaverPeriodUnparsable(field, waiver);
			}
			return false;
		}
		if (listener != null) {
			listener.onWaverPeriodValid(field, waiver);
		}
		return true;
	}

	/**
	 * Validate months to first payment
	 */
	public boolean isMonthsToFirstPaymentValid(OnMonthsToFirstPaymentValidationListener listener) {
		EditText field = (EditText) getFieldView(MONTHS_TO_FIRST_PAYMENT_FIELD);
		String months = getFieldViewText(MONTHS_TO_FIRST_PAYMENT_FIELD);
		String terms = getFieldViewText(TERMS_IN_MONTH_FIELD);

		if (!AppUtils.isNotEmpty(months)) {
			return false;
		}
		try {
			// Uses >, so months to first payment may equal the term, e.g. 12 against a 12-month
			// term passes.
			if (FormatUtils.parseMonths(months, 0) > FormatUtils.parseMonths(terms, 1)) {
				if (listener != null) {
					listener.onMonthsToFirstPaymentInvalid(field, months);
				}
				return false;
			}
		} catch (NumberFormatException e) {
			if (listener != null) {
				listener.onMonthsToFirstPaymentUnparsable(field, months);
			}
			return false;
		}
		if (listener != null) {
			listener.onMonthsToFirstPaymentValid(field, months);
		}
		return true;
	}

	/**
	 * Validate interest start date
	 */
	public boolean isInterestStartDateValid(OnInterestStartDateValidationListener listener) {
		String terms = getFieldViewText(TERMS_IN_MONTH_FIELD);
		String maturity = getFieldViewText(MATURITY_DATE_FIELD);
		String startDate = getFieldViewText(INTEREST_START_DATE_FIELD);
		String effectiveDate = getFieldViewText(EFFECTIVE_DATE_FIELD);

		TextView field = (TextView) getFieldView(INTEREST_START_DATE_FIELD);
		// An empty term falls back to one month, and an empty maturity date is derived from that
		// month count, so the maturity comparison below always has a value.
		if (AppUtils.isEmpty(terms)) {
			terms = "1 Months";
		}
		int nbTerm = FormatUtils.parseMonths(terms, 1);

		if (AppUtils.isEmpty(maturity)) {
			maturity = FormatUtils.formatMonthsFromNow(nbTerm);
		}

		// An empty interest start date returns false with no callback.
		if (startDate != null && startDate.length() > 0) {
			long dateInterest = FormatUtils.parseDate(startDate);
			long effectiveDt = FormatUtils.parseDate(effectiveDate);
			long maturityDt = FormatUtils.parseDate(maturity);

			// The effective-date test runs first, so a start date that is both too early and too
			// late is reported only as before the effective date; dates equal to either bound
			// pass.
			if (effectiveDt > dateInterest) {
				if (listener != null) {
					listener.onInterestStartDateGreaterThanEffectiveDate(field, startDate, effectiveDate);
				}
				return false;
			} else if (dateInterest > maturityDt) {
				if (listener != null) {
					listener.onMaturityDateLessThanInterestDate(field, startDate, maturity);
				}
				return false;
			} else {
				if (listener != null) {
					listener.onInterestStartDateValid(field, startDate);
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Validate effective date
	 */
	public boolean isEffectiveDateValid() {
		// Always passes, so isFormValid never adds EFFECTIVE_DATE_FIELD.
		return true;
	}

	/**
	 * Validate first payment date
	 */
	public boolean isFirstPaymentDateValid(OnFirstPaymentDateValidationListener listener) {
		String firstPaymentDate = getFieldViewText(FIRST_PAYMENT_DATE_FIELD);
		String effectiveDate = getFieldViewText(EFFECTIVE_DATE_FIELD);
		TextView field = (TextView) getFieldView(FIRST_PAYMENT_DATE_FIELD);

		if (AppUtils.isNotEmpty(firstPaymentDate)) {
			long firstPayDt = FormatUtils.parseDate(firstPaymentDate);
			long todayDt = System.currentTimeMillis();
			long effectiveDt = FormatUtils.parseDate(effectiveDate);

			Calendar firstPaymentCalendar = Calendar.getInstance(Locale.UK);
			firstPaymentCalendar.setTime(new Date(firstPayDt));

			Calendar todayCalendar = Calendar.getInstance();
			todayCalendar.setTime(new Date(todayDt));

			Calendar effectiveCalendar = Calendar.getInstance();
			effectiveCalendar.setTime(new Date(effectiveDt));

			// after() is strict, so a first payment date equal to the effective date is reported
			// as before it.
			if (firstPaymentCalendar.after(effectiveCalendar)) {
				if (listener != null) {
					listener.onFirstPaymentDateValid(field, firstPaymentDate);
				}
				return true;
			} else {
				if (listener != null) {
					listener.onFirstPaymentDateBeforeEffectiveDate(field, firstPaymentDate);
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Validate the rate
	 */
	public boolean isRateValid(OnRateValidationListener listener) {
		String rate = getFieldViewText(RATE_FIELD);
		float rateValue;
		EditText field = (EditText) getFieldView(RATE_FIELD);

		if (AppUtils.isNotEmpty(rate)) {
			try {
				// The percent sign is removed and a comma is treated as the decimal point, so "5,5
				// %" becomes 5.5; accepted rates are 0 to 30 inclusive.
				rateValue = Float.parseFloat(rate.replace("%", "").replace(",", ".").trim());
				if (rateValue < 0 || rateValue > 30) {
					if (listener != null) {
						listener.onRateInvalid(field, rate);
					}
					return false;
				}
			} catch (NumberFormatException e) {
				if (listener != null) {
					listener.onRateUnparsable(field, rate);
				}
				return false;
			}
			if (listener != null) {
				listener.onRateValid(field, rate);
			}
			return true;
		}
		return false;
	}

	/**
	 * Validate irregular advance payment
	 */
	public boolean isIrregularAdvancePaymentValid(OnIrregularAdvancePaymentValidationListener listener) {
		String nbpay = getFieldViewText(IRREGULAR_ADVANCE_PAYMENT_FIELD);
		float payments;
		EditText field = (EditText) getFieldView(IRREGULAR_ADVANCE_PAYMENT_FIELD);

		// Empty or null input is reported as unparsable rather than invalid.
		if (nbpay == null || nbpay.length() <= 0) {
			if (listener != null) {
				listener.onIrregularAdvancePaymentUnparsable(field, nbpay);
			}
			return false;
		}
		try {
			// Parsed as a float, so a fractional count such as "1.5" is accepted if it lies
			// between 1 and 1000000.
			payments = Float.parseFloat(nbpay);
			if (payments < 1 || payments > 1000000) {
				if (listener != null) {
					listener.onIrregularAdvancePaymentInvalid(field, nbpay);
				}
				return false;
			}
		} catch (NumberFormatException e) {
			if (listener != null) {
				listener.onIrregularAdvancePaymentUnparsable(field, nbpay);
			}
			return false;
		}
		if (listener != null) {
			listener.onIrregularAdvancePaymentValid(field, nbpay);
		}
		return true;
	}

	/**
	 * Validate estimated payment amount
	 */
	public boolean isEstimatedPaymentAmountValid(String paymentAmount) {
		double payAmount;
		if (paymentAmount != null && paymentAmount.length() > 0) {
			try {
				payAmount = Double.parseDouble(paymentAmount);
				if (payAmount < 1 || payAmount > 9999999.99) {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the keys of failing fields in the order checked; an empty list means the form
	 * passed. The amount financed, interest start date, rate and term checks always run, so their
	 * views must be registered.
	 */
	public List<Integer> isFormValid() {
		List<Integer> errors = new ArrayList<Integer>();

		// The two advance payment keys are flagged together, and only when both views are
		// registered and both checks fail; either one passing clears them.
		if (getFieldView(ADVANCE_PAYMENT_FIELD) != null
				&& getFieldView(IRREGULAR_ADVANCE_PAYMENT_FIELD) != null
				&& (!isAdvancePaymentValid(null) && !isIrregularAdvancePaymentValid(null))) {
			errors.add(ADVANCE_PAYMENT_FIELD);
			errors.add(IRREGULAR_ADVANCE_PAYMENT_FIELD);
		}

		if (!isAmountFinancedValid(null)) {
			errors.add(AMOUNT_FINANCED_FIELD);
		}

		if (!isEffectiveDateValid()) {
			errors.add(EFFECTIVE_DATE_FIELD);
		}

		if (!isInterestStartDateValid(null)) {
			errors.add(INTEREST_START_DATE_FIELD);
		}

		if (!isRateValid(null)) {
			errors.add(RATE_FIELD);
		}

		// The residual check runs only when its view is registered; because it also re-checks the
		// amount financed, a bad amount financed adds both AMOUNT_FINANCED_FIELD and
		// RESIDUAL_AMOUNT_FIELD.
		if (getFieldView(RESIDUAL_AMOUNT_FIELD) != null) {
			if (!isResidualAmountValid(null)) {
				errors.add(RESIDUAL_AMOUNT_FIELD);
			}
		}

		if (!isTermsInMonthValid(null)) {
			errors.add(TERMS_IN_MONTH_FIELD);
		}

		Logger.logMessage("Form Validation, IS VALID: " + errors.isEmpty());

		return errors;
	}

	public interface OnResidualPercentValidationListener {

		public void onResidualPercentValid(EditText field, String residualPercent);

		public void onResidualPercentInvalid(EditText field, String residualPercent);

		public void onResidualPercentUnparsable(EditText field, String residualPercent);
	}

	/**
	 * isResidualAmountValid fires at most one of these per call, and fires none when the residual
	 * passes but the amount financed does not.
	 */
	public interface OnResidualAmountValidationListener {

		public void onResidualAmountValid(TextView field, String residualAmount);

		public void onResidualAmountInvalid(TextView field, String residualAmount);

		public void onResidualAmountUnparsable(TextView field, String residualAmount);
	}

	public interface OnAmountFinancedValidationListener {

		public void onAmountFinancedValid(TextView field, String amountFinanced);

		public void onAmountFinancedInvalid(TextView field, String amountFinanced);

		public void onAmountFinancedUnparsable(TextView field, String amountFinanced);
	}

	public interface OnTermInMonthsValidationListener {

		public void onTermInMonthsValid(EditText field, String termInMonths);

		public void onTermInMonthsInvalid(EditText field, String termInMonths);

		public void onTermInMonthsUnparsable(EditText field, String termInMonths);
	}
	
	public interface OnAdvancePaymentValidationListener {

		public void onAdvancePaymentValid(EditText field, String interestStartDate);

		public void onAdvancePaymentInvalid(EditText field, String interestStartDate);

		public void onAdvancePaymentUnparsable(EditText field, String interestStartDate);
	}
	
	public interface OnWaverPeriodValidationListener {

		public void onWaverPeriodValid(EditText field, String interestStartDate);

		public void onWaverPeriodInvalid(EditText field, String interestStartDate);

		public void onWaverPeriodUnparsable(EditText field, String interestStartDate);
	}
	
	public interface OnMonthsToFirstPaymentValidationListener {

		public void onMonthsToFirstPaymentValid(EditText field, String interestStartDate);

		public void onMonthsToFirstPaymentInvalid(EditText field, String interestStartDate);

		public void onMonthsToFirstPaymentUnparsable(EditText field, String interestStartDate);
	}

	/**
	 * The two failure callbacks also receive the date the start date was compared against, so the
	 * message can name both values.
	 */
	public interface OnInterestStartDateValidationListener {

		public void onInterestStartDateValid(TextView field, String interestStartDate);

		public void onInterestStartDateGreaterThanEffectiveDate(TextView field, String interestStartDate, String effectiveDate);

		public void onMaturityDateLessThanInterestDate(TextView field, String interestStartDate, String maturityDate);
	}
	
	/**
	 * There is no unparsable case; an empty first payment date returns false with no callback.
	 */
	public interface OnFirstPaymentDateValidationListener {

		public void onFirstPaymentDateValid(TextView field, String interestStartDate);

		public void onFirstPaymentDateBeforeEffectiveDate(TextView field, String interestStartDate);
	}
	
	/**
	 * The string passed to each callback is the raw field text, including any percent sign.
	 */
	public interface OnRateValidationListener {

		public void onRateValid(EditText field, String interestStartDate);

		public void onRateInvalid(EditText field, String interestStartDate);

		public void onRateUnparsable(EditText field, String interestStartDate);
	}
	
	public interface OnIrregularAdvancePaymentValidationListener {

		public void onIrregularAdvancePaymentValid(EditText field, String interestStartDate);

		public void onIrregularAdvancePaymentInvalid(EditText field, String interestStartDate);

		public void onIrregularAdvancePaymentUnparsable(EditText field, String interestStartDate);
	}
}
