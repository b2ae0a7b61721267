/*
 * Builds and drives a loan quick-calculator form hosted in a parent fragment, and registers each
 * widget with a QuickCalcValidator under a fixed index. Keystrokes run per-field checks through
 * listener callbacks. Focus loss reformats the text, adding " %" or a months suffix, and re-runs
 * whole-form validation, which enables or disables the parent's calculate button. The effective
 * date cascades into the interest start, first payment and maturity dates, and the waiver and
 * months-to-first offsets move the interest start and first payment dates. populateForm and
 * getFields convert between the widgets and a QuickCalcManager.Fields object.
 */
package com.evvolio.mobiledealerconnect.common.fragment.quickcalc;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CalendarDialogFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator.OnAmountFinancedValidationListener;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator.OnFirstPaymentDateValidationListener;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator.OnInterestStartDateValidationListener;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator.OnMonthsToFirstPaymentValidationListener;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator.OnRateValidationListener;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator.OnTermInMonthsValidationListener;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator.OnWaverPeriodValidationListener;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.FormatUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment used as form on Loan calculators.
 */
public class QuickCalcLoanFormFragment extends QuickCalcFragment {

	/**
	 * Built fresh in onCreateView. Every field is registered with it by index, and the handlers
	 * call its per-field checks with a listener, or with null when only the boolean result is
	 * needed.
	 */
	protected QuickCalcValidator mValidator;
	protected EditText mAmountFinancedText;
	/**
	 * Can be null when the inflated layout has no seekbar. Every use is null-checked, and without
	 * it the amount is entered as text only.
	 */
	protected SeekBar mAmountFinancedSeek;
	/**
	 * Container row holding the amount editor and seekbar, passed to setFieldSelected to toggle
	 * the selected state of its label and editor.
	 */
	private View mAmountFinancedFormItem;
	private Spinner mSolveForSpinner, mFrequencySpinner;
	private EditText mRateEdit, mTermEdit;
	private TextView mInterestStartContent, mEffectiveContent,
			mFirstPaymentContent;
	private EditText mWaiverPeriodEdit;
	protected EditText mMonthsToFirstEdit;
	/**
	 * Disabled in initLayout; its text is only written by code, from the effective date and the
	 * term.
	 */
	private TextView mMaturityEdit;
	/**
	 * While false, the rate, term, waiver and months-to-first watchers skip validation, so loading
	 * stored values in populateForm raises no dialogs and trims no input. The amount-financed
	 * watcher does not check this flag.
	 */
	protected boolean mValidationEnabled = true;

	/**
	 * Takes no arguments; all view state is built in onCreateView.
	 */
	public static QuickCalcLoanFormFragment newInstance() {
		return new QuickCalcLoanFormFragment();
	}

	/**
	 * The validator must exist before initLayout, which registers every field with it.
	 * finalizeLayout must run after, because it reads ids of editors that initLayout assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout xml
		View v = inflater.inflate(
				AppResources.Layout.fragment_quick_calc_loan_form, container,
				false);
		// Setup validator
		mValidator = new QuickCalcValidator(QuickCalcManager.CalcType.LOAN);
		// Initialize views
		initLayout(v);
		// Setup complex parameters not configurable via XML
		finalizeLayout();

		// Return the inflated and prepared view
		return v;
	}

	/**
	 * Moving focus to the solve-for spinner makes whichever editor held focus lose it, which fires
	 * that editor's focus-loss formatting and validation.
	 */
	public void resetFocus() {
		mSolveForSpinner.requestFocus();
	}

	/**
	 * Initialize layout
	 * 
	 * @param v
	 *            The layout view inflated in the xml
	 */
	@SuppressLint("NewApi")
	protected void initLayout(View v) {
		// Touches on empty form space dismiss the keyboard and pull focus off the current editor.
		// Returning false leaves the touch unconsumed.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyboard(view);
				resetFocus();
				return false;
			}
		});
		// Solve for lookup
		// Get parent view
		View solveForView = v
				.findViewById(AppResources.Id.quick_calc_solve_for_spinner);
		// Set label
		((TextView) solveForView.findViewById(AppResources.Id.label))
				.setText(getResources().getString(
						AppResources.StringIds.solve_for));
		// Get spinner
		mSolveForSpinner = (Spinner) solveForView
				.findViewById(AppResources.Id.spinner);
		// The custom arrow button opens the spinner's dropdown as if the spinner itself had been
		// tapped.
		solveForView.findViewById(
				AppResources.Id.btn_spinner_arrow).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mSolveForSpinner.performClick();
					}

				});
		// Get adapter from resource id
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(getActivity(),
						AppResources.ArrayRes.quick_calc_solve_for_array,
						AppResources.Layout.quick_calc_spinner_item);
		// Layout for selection
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Set adapter
		mSolveForSpinner.setAdapter(adapter);
		// Adjust focusable parameters
		mSolveForSpinner.setFocusable(true);
		// Focusable in touch mode so that requestFocus from resetFocus and the root touch handler
		// can succeed while the device is in touch mode.
		mSolveForSpinner.setFocusableInTouchMode(true);
		// Register field with validator
		mValidator.addFieldView(0, mSolveForSpinner);

		// Whole-form validation re-runs when the spinner loses focus, so the calculate button
		// reflects the current selection.
		mSolveForSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					manageFullValidation(mValidator.isFormValid());
				}
			}
		});

		// Frequency lookup
		// Get parent view
		final View frequencyView = v
				.findViewById(AppResources.Id.quick_calc_frequency_spinner);
		// Set label
		((TextView) frequencyView.findViewById(AppResources.Id.label))
				.setText(getResources().getString(
						AppResources.StringIds.frequency));
		// Get spinner
		mFrequencySpinner = (Spinner) frequencyView
				.findViewById(AppResources.Id.spinner);
		// Same arrow-to-dropdown forwarding as the solve-for row.
		frequencyView.findViewById(AppResources.Id.btn_spinner_arrow)
				.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFrequencySpinner.performClick();
			}

		});
		// Get adapter from resource id
		ArrayAdapter<CharSequence> adapterFrequency = ArrayAdapter
				.createFromResource(getActivity(),
						AppResources.ArrayRes.quick_calc_frequency_array,
						AppResources.Layout.quick_calc_spinner_item);
		// Layout for selection
		adapterFrequency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Set adapter
		mFrequencySpinner.setAdapter(adapterFrequency);
		// Revalidate form when focus is lost
		mFrequencySpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					manageFullValidation(mValidator.isFormValid());
				}
			}
		});
		// Register field with validator
		mValidator.addFieldView(1, mFrequencySpinner);

		// Rate parameter
		// Get parent view
		final View rateView = v
				.findViewById(AppResources.Id.quick_calc_rate_edit);
		// Get label
		final TextView rateLabel = (TextView) rateView
				.findViewById(AppResources.Id.label);
		// Get editor
		mRateEdit = (EditText) rateView.findViewById(AppResources.Id.edit);
		// Number keyboard with a decimal point; the watcher below limits the text further.
		mRateEdit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// The row starts selected and is cleared only once the rate validates.
		setFieldSelected(rateView, true);
		
		mRateEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A lone first character that is not a digit, such as "." or "-", is wiped.
				// Returning early skips validating it.
				if (s.length() == 1 && !s.toString().matches("[0-9]")) {
					mRateEdit.setText("");
					return;
				}
				// Keeps at most two decimals. Typing "5.123" splits into "5" and "123"; the
				// fraction is three characters long, so the last character is dropped, giving
				// "5.12". setText re-enters this watcher with the shortened text.
				if(s.toString().contains(".") && s.toString().split("\\.").length>1 && s.toString().split("\\.")[1].length()>2){
					String str = s.toString().substring(0, s.toString().length()-1);
					mRateEdit.setText(str);
				}
				if (mValidationEnabled) {
					mValidator
							.isRateValid(new OnRateValidationListener() {

								@Override
								public void onRateUnparsable(
										EditText field, String dataInput) {

								}

								@Override
								public void onRateValid(
										EditText field, String dataInput) {
									setFieldSelected(rateView, false);
								}

								@Override
								public void onRateInvalid(
										EditText field, String dataInput) {
									// The warning fills its {value} placeholder with 30. Then the
									// last typed character is removed, which re-enters the watcher
									// with the shorter input, and the cursor is moved to the end.
									mBridge.showGenericErrorDialog(
											getResources()
													.getString(
															AppResources.StringIds.warning),
											getResources()
													.getString(
															AppResources.StringIds.maximum_rate_is)
													.replace("{value}",
															"30"));
									field.setText(dataInput.substring(0, dataInput.length()-1));
									mRateEdit.setSelection(field.getText().toString().length());
								}
							});
				}
			}
		});
		
		// On focus loss, a valid rate gets " %" appended and its row deselected, while an invalid
		// one stays selected. Gaining focus empties the editor so the value is retyped without the
		// suffix.
		mRateEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						Logger.logMessage("has focus = " + hasFocus );
						if (!hasFocus) {
							if (mValidator.isRateValid(null)) {
								mRateEdit.setText(mRateEdit.getText().toString()+" %");
								
								setFieldSelected(rateView, false);
							} else {
								setFieldSelected(rateView, true);
							}
							manageFullValidation(mValidator.isFormValid());
						} else {
							mRateEdit.setText("");
						}
					}
				});

		// Set label
		rateLabel.setText(getResources().getString(
				AppResources.StringIds.rate));
		// Register field with validator
		mValidator.addFieldView(2, mRateEdit);

		// Term parameter
		// Get parent view
		final View termView = v
				.findViewById(AppResources.Id.quick_calc_term_edit);
		// Set label
		((TextView) termView.findViewById(AppResources.Id.label))
				.setText(getResources().getString(
						AppResources.StringIds.term_in_months));
		// Get editor
		mTermEdit = (EditText) termView.findViewById(AppResources.Id.edit);
		// Whole numbers only.
		mTermEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		setFieldSelected(termView, true);
		mTermEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same single-character guard as the rate editor.
				if (s.length() == 1 && !s.toString().matches("[0-9]")) {
					mTermEdit.setText("");
					return;
				}
				if (mValidationEnabled) {
					mValidator
							.isTermsInMonthValid(new OnTermInMonthsValidationListener() {

								@Override
								public void onTermInMonthsValid(
										EditText field, String dataInput) {
									setFieldSelected(termView, false);
								}

								@Override
								public void onTermInMonthsInvalid(EditText field,
										String dataInput) {
									// The message's placeholders are filled with the bounds 1 and
									// 360 before it is shown. The last character is then removed,
									// as for the rate.
									String value = getResources().getString(AppResources.StringIds.terms_in_months_between);
									value = value.replace("{minValue}", "1");
									value = value.replace("{maxValue}", "360");
									mBridge.showGenericErrorDialog(getResources()
											.getString(AppResources.StringIds.warning),value);

									field.setText(dataInput.substring(0, dataInput.length()-1));
									field.setSelection(field.getText().toString().length());
								}

								@Override
								public void onTermInMonthsUnparsable(
										EditText field, String dataInput) {

								}
							});
				}
			}
		});
		
		// On focus loss, a valid term gets its months suffix and the maturity date is
		// recalculated. Gaining focus empties the editor.
		mTermEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							if (mValidator.isTermsInMonthValid(null)) {
								mTermEdit.setText(FormatUtils.appendMonths(mTermEdit.getText().toString()));
								// Starts at the current time; the effective date replaces it only
								// if its text parses with the "MMM dd, yyyy" pattern in the US
								// locale.
								Calendar now = Calendar.getInstance();
								SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
								try {
									now.setTime(sdf.parse(mEffectiveContent.getText().toString()));
									// Read after the suffix was appended, so the suffixed text is
									// what gets parsed. Here 1 is passed as parseMonths' second
									// argument.
									int months =  FormatUtils.parseMonths(mTermEdit.getText().toString(), 1);
									now.add(Calendar.MONTH, months);
								} catch (ParseException e) {
									// Ignored
								}
								// If parsing threw, the catch skipped adding months, so the
								// maturity field shows the current date unshifted.
								mMaturityEdit.setText(FormatUtils.formatCalendar(now));
								setFieldSelected(termView, false);
							} else {
								setFieldSelected(termView, true);
							}
							manageFullValidation(mValidator.isFormValid());
						} else {
							mTermEdit.setText("");
						}
					}
				});

		// Register field with validator
		mValidator.addFieldView(3, mTermEdit);

		// Interest start date calendar
		// Get parent view
		View interestStartView = v.findViewById(AppResources.Id.quick_calc_interest_start_calendar);
		// Set label
		((TextView) interestStartView.findViewById(AppResources.Id.label))
				.setText(getResources().getString(
						AppResources.StringIds.interest_start_date));
		// Get content object for future updates
		mInterestStartContent = (TextView) interestStartView
				.findViewById(AppResources.Id.content);
		// Set default date to today
		mInterestStartContent.setText(FormatUtils.formatToday());
		// Event handler
		final OnClickListener interestStartOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a date picker seeded with the field's current text, hosted by the child
				// fragment manager.
				CalendarDialogFragment.newInstance(
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker picker,
									int year, int month, int day) {
								final String dateString = FormatUtils
										.formatDate(year, month, day);
								// The picked date is written before validation so the validator
								// reads the new value. Each failure branch below puts back today's
								// date.
								mInterestStartContent.setText(dateString);
								Logger.logMessage("dateString = " + dateString);
								mValidator
										.isInterestStartDateValid(new OnInterestStartDateValidationListener() {

											@Override
											public void onMaturityDateLessThanInterestDate(
													TextView field,
													String dataInput,
													String maturityDate) {
												// The maturity date falls before the chosen interest
												// start: warn and revert to today.
												mBridge.showGenericErrorDialog(getResources().getString(AppResources.StringIds.warning), getResources().getString(AppResources.StringIds.interest_start_date_should_be_before));
												mInterestStartContent.setText(FormatUtils.formatToday());
												
											}

											@Override
											public void onInterestStartDateValid(
													TextView field,
													String date) {
												mInterestStartContent
														.setText(dateString);
												manageFullValidation(mValidator
														.isFormValid());
												
											}

											@Override
											public void onInterestStartDateGreaterThanEffectiveDate(
													TextView field,
													String dataInput,
													String effectiveDate) {
												// The interest start falls after the effective date:
												// warn and revert to today.
												mBridge.showGenericErrorDialog("Warning", getResources().getString(AppResources.StringIds.interest_start_date_should_be_after));
												mInterestStartContent.setText(FormatUtils.formatToday());
												
											}

										});
							}
						},
						mInterestStartContent.getText()
								.toString()).show(getChildFragmentManager(),
						null);
			}
		};
		// Get ImageButton...
		ImageButton interestStartCalendarButton = (ImageButton) interestStartView
				.findViewById(AppResources.Id.calendar_button);
		interestStartCalendarButton.setImageResource(GUIManager
				.getDrawableIdFromDefaultDrawableId(
						getActivity(),
						AppResources.DrawableRes.ico_calendar_ih));
		// ...set click listener
		interestStartCalendarButton
				.setOnClickListener(interestStartOnClickListener);
		// Set click listener to trigger also on clicking content
		mInterestStartContent.setOnClickListener(interestStartOnClickListener);
		// Register field with validator
		mValidator.addFieldView(5, mInterestStartContent);

		// Effective date calendar
		// Get parent view
		View effectiveView = v
				.findViewById(AppResources.Id.quick_calc_effective_date_calendar);
		// Set label
		((TextView) effectiveView.findViewById(AppResources.Id.label))
				.setText(getResources().getString(
						AppResources.StringIds.effective_date));
		// Get content object for future updates
		mEffectiveContent = (TextView) effectiveView
				.findViewById(AppResources.Id.content);
		// Set default date to today
		mEffectiveContent.setText(FormatUtils.formatToday());
		// Event handler
		final OnClickListener effectiveOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				CalendarDialogFragment.newInstance(
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker picker,
									int year, int month, int day) {
								// The validity check runs before any field is rewritten. When it
								// passes, the picked date is copied into three other fields.
								if(mValidator.isEffectiveDateValid()){

									mEffectiveContent.setText(FormatUtils
											.formatDate(year, month, day));

									// The interest start is reset to the new effective date,
									// replacing any waiver offset applied earlier.
									mInterestStartContent.setText(FormatUtils
											.formatDate(year, month, day));

									// The first payment is built from the picked date with 1 and
									// Calendar.MONTH passed to formatDateAfterAdding.
									mFirstPaymentContent.setText(FormatUtils
											.formatDateAfterAdding(year, month, day,
													1, Calendar.MONTH));

									// Maturity uses the same helper with the term's months. Those
									// months are parsed from the term text with 1 as the second
									// argument.
									int months = FormatUtils.parseMonths(mTermEdit.getText().toString(), 1);
									mMaturityEdit
											.setText(FormatUtils
													.formatDateAfterAdding(year,
															month, day, months,
															Calendar.MONTH));
								}
								// Runs whether or not the date was accepted, so the calculate
								// button always reflects the result.
								manageFullValidation(mValidator.isFormValid());
							}
						},
						mEffectiveContent.getText()
								.toString()).show(getChildFragmentManager(),
						null);
			}
		};
		// Get ImageButton...
		ImageButton effectiveCalendarButton = (ImageButton) effectiveView
				.findViewById(AppResources.Id.calendar_button);
		effectiveCalendarButton.setImageResource(GUIManager
				.getDrawableIdFromDefaultDrawableId(
						getActivity(),
						AppResources.DrawableRes.ico_calendar_ih));
		// ...set click listener
		effectiveCalendarButton.setOnClickListener(effectiveOnClickListener);
		// Set click listener to trigger also on clicking content
		mEffectiveContent.setOnClickListener(effectiveOnClickListener);
		// Register field with validator
		mValidator.addFieldView(6, mEffectiveContent);

		// Waiver period parameter
		// Get parent view
		final View waiverPeriodView = v
				.findViewById(AppResources.Id.quick_calc_waiver_period_edit);
		// Set label
		((TextView) waiverPeriodView.findViewById(AppResources.Id.label))
				.setText(getResources().getString(
						AppResources.StringIds.waiver_period));
		// Get editor
		mWaiverPeriodEdit = (EditText) waiverPeriodView
				.findViewById(AppResources.Id.edit);
		// Whole numbers only.
		mWaiverPeriodEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		mWaiverPeriodEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Skipped while populateForm loads stored values.
				if (mValidationEnabled) {
					mValidator
							.isWaiverPeriodValid(new OnWaverPeriodValidationListener() {

								@Override
								public void onWaverPeriodUnparsable(
										EditText field, String dataInput) {

								}

								@Override
								public void onWaverPeriodValid(final EditText field,
										String dataInput) {
									// months stays 0 when the field is empty, so the effective
									// date is passed to formatDateAfterAdding with a zero offset.
									int months = 0;
									Calendar now = null;
									try {
										// The effective date text is parsed to milliseconds. Any
										// exception here, including a failed parse, is swallowed.
										Date date = new Date(FormatUtils
												.parseDate(mEffectiveContent
														.getText().toString()));

										now = Calendar.getInstance();
										now.setTime(new Date(date.getTime()));
										if (AppUtils
												.isNotEmpty(field.getText()
														.toString())) {
											months = FormatUtils.parseMonths(field
													.getText().toString(), 0);
										}
									} catch (Exception e) {
										// Ignored
									}
									mInterestStartContent
											.setText(FormatUtils
													.formatDateAfterAdding(
															now.get(Calendar.YEAR),
															now.get(Calendar.MONTH),
															now.get(Calendar.DAY_OF_MONTH),
															months,
															Calendar.MONTH));
								}

								@Override
								public void onWaverPeriodInvalid(EditText field,
										String dataInput) {
									// On an invalid waiver, the warning shows and the last typed
									// character is removed, which re-enters this watcher with the
									// shorter text.
									mBridge.showGenericErrorDialog(getResources().getString(AppResources.StringIds.warning), getResources().getString(AppResources.StringIds.waver_period_should_be));
									field.setText(dataInput.substring(0, dataInput.length()-1));
									field.setSelection(field.getText().toString().length());
								}
							});
				}
			}
		});
		// Gaining focus clears the editor. Losing it appends the months suffix when the value is
		// valid. Whole-form validation runs in both cases.
		mWaiverPeriodEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mWaiverPeriodEdit.setText("");
						} else {
							mValidator
									.isWaiverPeriodValid(new OnWaverPeriodValidationListener() {
										
										@Override
										public void onWaverPeriodValid(EditText field, String dataInput) {
											field.setText(FormatUtils.appendMonths(dataInput));
											manageFullValidation(mValidator.isFormValid());
										}
										
										@Override
										public void onWaverPeriodUnparsable(EditText field, String dataInput) {
											
											
										}
										
										@Override
										public void onWaverPeriodInvalid(EditText field, String dataInput) {
											
											
										}
									});
						}
						manageFullValidation(mValidator.isFormValid());
					}
				});

		// Register field with validator
		mValidator.addFieldView(7, mWaiverPeriodEdit);

		// Maturity date calendar
		// Get parent view
		View maturityEditView = v
				.findViewById(AppResources.Id.quick_calc_maturity_edit);
		// Set label
		((TextView) maturityEditView.findViewById(AppResources.Id.label))
				.setText(getResources().getString(
						AppResources.StringIds.maturity_date));
		// Get content object for future updates
		mMaturityEdit = (TextView) maturityEditView
				.findViewById(AppResources.Id.edit);
		// Disabled because its value is derived from the effective date and term rather than
		// typed.
		mMaturityEdit.setEnabled(false);

		// Register field with validator
		mValidator.addFieldView(8, mMaturityEdit);

		// First payment calendar
		// Get parent view
		final View firstPaymentView = v
				.findViewById(AppResources.Id.quick_calc_first_payment_calendar);
		// Set label
		((TextView) firstPaymentView.findViewById(AppResources.Id.label))
				.setText(getResources().getString(
						AppResources.StringIds.first_payment_date));
		// Get content object for future updates
		mFirstPaymentContent = (TextView) firstPaymentView
				.findViewById(AppResources.Id.content);
		// Set default date to next month
		mFirstPaymentContent.setText(FormatUtils
				.formatMonthsFromNow(1));
		// Get ImageButton...
		ImageButton firstPaymentCalendarButton = (ImageButton) firstPaymentView
				.findViewById(AppResources.Id.calendar_button);
		firstPaymentCalendarButton
				.setImageResource(GUIManager
						.getDrawableIdFromDefaultDrawableId(
								getActivity(),
								AppResources.DrawableRes.ico_calendar_ih));
		// Event handler
		final OnClickListener firstPaymentOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				CalendarDialogFragment.newInstance(
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker picker,
									int year, int month, int day) {
								final String dateString = FormatUtils.formatDate(
										year, month, day);
								mFirstPaymentContent.setText(dateString);

								// The picked date is written first so the validator sees it. A
								// first payment before the effective date reverts to one month
								// from now.
								mValidator.isFirstPaymentDateValid(new OnFirstPaymentDateValidationListener() {
									
									@Override
									public void onFirstPaymentDateValid(TextView field, String date) {
										mFirstPaymentContent.setText(dateString);
										manageFullValidation(mValidator
												.isFormValid());
									}
									
									@Override
									public void onFirstPaymentDateBeforeEffectiveDate(TextView field, String date) {
										mBridge.showGenericErrorDialog(getResources().getString(AppResources.StringIds.warning), getResources().getString(AppResources.StringIds.first_payment_period_before_effective_date_error));
										mFirstPaymentContent.setText(FormatUtils.formatMonthsFromNow(1));
									}
								});
								// Runs after either branch, so the calculate button also updates
								// after a revert.
								manageFullValidation(mValidator.isFormValid());
							}
						},
						mFirstPaymentContent.getText()
								.toString()).show(getChildFragmentManager(),
						null);
			}
		};
		// ...set click listener
		firstPaymentCalendarButton
				.setOnClickListener(firstPaymentOnClickListener);
		// Set click listener to trigger also on clicking content
		mFirstPaymentContent.setOnClickListener(firstPaymentOnClickListener);
		// Register field with validator
		mValidator.addFieldView(9, mFirstPaymentContent);

		// Months to first payament parameter
		final View monthsToFirstView = v
				.findViewById(AppResources.Id.quick_calc_months_to_first_edit);
		// Set label
		((TextView) monthsToFirstView.findViewById(AppResources.Id.label))
				.setText(getResources().getString(
						AppResources.StringIds.months_to_first_pmt));
		// Get editor
		mMonthsToFirstEdit = (EditText) monthsToFirstView
				.findViewById(AppResources.Id.edit);
		// Whole numbers only.
		mMonthsToFirstEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		mMonthsToFirstEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mValidationEnabled) {
					mValidator
							.isMonthsToFirstPaymentValid(new OnMonthsToFirstPaymentValidationListener() {

								@Override
								public void onMonthsToFirstPaymentValid(
										EditText field, String dataInput) {
									// Same derivation as the waiver watcher, except the result
									// goes to the first payment date. The months come from this
									// field and are 0 when it is empty.
									int months = 0;
									Calendar now = null;
									try {
										Date date = new Date(FormatUtils
												.parseDate(mEffectiveContent
														.getText().toString()));

										now = Calendar.getInstance();
										now.setTime(new Date(date.getTime()));
										if (AppUtils
												.isNotEmpty(field.getText()
														.toString())) {
											months = FormatUtils.parseMonths(field
													.getText().toString(), 0);
										}
									} catch (Exception e) {
										// Ignored
									}
									mFirstPaymentContent
											.setText(FormatUtils
													.formatDateAfterAdding(
															now.get(Calendar.YEAR),
															now.get(Calendar.MONTH),
															now.get(Calendar.DAY_OF_MONTH),
															months,
															Calendar.MONTH));
								}

								@Override
								public void onMonthsToFirstPaymentInvalid(
										EditText field, String dataInput) {
									// Warn, then remove the last typed character so the watcher
									// re-runs on the previous input.
									mBridge.showGenericErrorDialog(getResources().getString(AppResources.StringIds.warning), getResources().getString(AppResources.StringIds.months_to_first_payment_should_be));
									field.setText(dataInput.substring(0, dataInput.length()-1));
									field.setSelection(field.getText().toString().length());
									
								}

								@Override
								public void onMonthsToFirstPaymentUnparsable(
										EditText field, String dataInput) {

								}
							});
				}

			}
		});
		// Same focus pattern as the waiver editor, but the valid branch only appends the months
		// suffix.
		mMonthsToFirstEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mMonthsToFirstEdit.setText("");
						} else {
							mValidator
							.isMonthsToFirstPaymentValid(new OnMonthsToFirstPaymentValidationListener() {
								
								@Override
								public void onMonthsToFirstPaymentValid(EditText field, String dataInput) {
									field.setText(FormatUtils.appendMonths(dataInput));
								}
								
								@Override
								public void onMonthsToFirstPaymentUnparsable(EditText field, String dataInput) {
									
								}
								
								@Override
								public void onMonthsToFirstPaymentInvalid(EditText field, String dataInput) {
									
								}
							});
						}
						manageFullValidation(mValidator.isFormValid());
					}
				});

		// Register field with validator
		mValidator.addFieldView(10, mMonthsToFirstEdit);

		// Amount financed parameter
		// Get parent view
		mAmountFinancedFormItem = v.findViewById(AppResources.Id.quick_calc_amount_financed_seekbar);
		// Set label
		TextView labelTextView = (TextView) mAmountFinancedFormItem
				.findViewById(AppResources.Id.label);
		// The label joins the amount-financed string and a currency string with a space.
		labelTextView.setText(getResources().getString(
				AppResources.StringIds.amount_financed)
				+ " "
				+ getResources().getString(
						AppResources.StringIds.brackets_currency));
		// Get editor
		mAmountFinancedText = (EditText) mAmountFinancedFormItem
				.findViewById(AppResources.Id.edit);
		// Ensure factual text keyboard with decimals is provided
		mAmountFinancedText.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Get seekbar
		mAmountFinancedSeek = (SeekBar) mAmountFinancedFormItem
				.findViewById(AppResources.Id.seekbar);
		// Register field with validator
		mValidator.addFieldView(4, mAmountFinancedText);
		// Validated on every change, whatever mValidationEnabled says. Unparsable and invalid
		// input both lose their last typed character, and all three outcomes deselect the row.
		mAmountFinancedText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				mValidator
				.isAmountFinancedValid(new OnAmountFinancedValidationListener() {
					
					@Override
					public void onAmountFinancedValid(TextView field, String dataInput) {
						setFieldSelected(mAmountFinancedFormItem, false);
					}
					
					@Override
					public void onAmountFinancedUnparsable(TextView field, String dataInput) {
						field.setText(dataInput.substring(0, dataInput.length()-1));
						mAmountFinancedText.setSelection(field.getText().toString().length());
						setFieldSelected(mAmountFinancedFormItem, false);
					}
					
					@Override
					public void onAmountFinancedInvalid(TextView field, String dataInput) {
						field.setText(dataInput.substring(0, dataInput.length()-1));
						mAmountFinancedText.setSelection(field.getText().toString().length());
						setFieldSelected(mAmountFinancedFormItem, false);
					}
				});
			// The whole-form check after each change keeps the calculate button in step with
			// typing.
			manageFullValidation(mValidator.isFormValid());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){

			}
		});

		// Update seekbar progress when done
		mAmountFinancedText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							// On focus loss the text is normalised: empty becomes "0", commas are
							// stripped, and the value is capped at the seekbar maximum. For
							// example, "1,250,000" gives 1250000.0, which is capped to 1000000 and
							// then used as both the seek progress and the reformatted text.
							String dataInput = mAmountFinancedText.getText()
									.toString();
							if (AppUtils.isEmpty(dataInput)) {
								dataInput = "0";
							}
							double upperAdjustedValue = 0D;
							try {
								upperAdjustedValue = Double.valueOf(dataInput
										.replace(",", ""));
							} catch (NumberFormatException e1) {
								// Unparsable text is logged and left as typed, without touching
								// the seekbar or the selection state.
								Logger.logException(e1);
								return;
							}
							
							if (upperAdjustedValue > 1000000D) {
								upperAdjustedValue = 1000000D;
							}
							if(mAmountFinancedSeek != null) {

								// The cast drops the fraction; for example, 1500.75 becomes
								// progress 1500.
								mAmountFinancedSeek.setProgress((int) upperAdjustedValue);
							}
							FormatUtils.setUnderlinedText(mAmountFinancedText, FormatUtils.formatNumber(upperAdjustedValue));
							// The row stays selected only when the amount fails validation.
							setFieldSelected(mAmountFinancedFormItem,!mValidator.isAmountFinancedValid(null));
							if(mAmountFinancedSeek != null) {

								// Subclass hook, given the progress after the cap and the cast.
								amountSeekChanged(mAmountFinancedSeek.getProgress());
							}
						} else {
							// Gaining focus empties the editor for fresh entry.
							mAmountFinancedText.setText("");
						}
					}
				});

		// The slider covers whole units from 0 to 1,000,000, matching the cap applied in the focus
		// handler above.
		if(mAmountFinancedSeek != null) {

			// Create range from 0 to 1 million
			mAmountFinancedSeek
					.setMax(1000000);
			// Ensure seekbar gets input focus
			mAmountFinancedSeek.setFocusable(true);
			mAmountFinancedSeek.setFocusableInTouchMode(true);
			mAmountFinancedText.setEnabled(true);
			// Shows the seekbar's starting progress as underlined text.
			FormatUtils.setUnderlinedText(mAmountFinancedText, FormatUtils.formatNumber(mAmountFinancedSeek.getProgress()));
			// Add change listener to emphasize the selected value
			mAmountFinancedSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The subclass hook runs only when a drag ends, not on every progress step.
					amountSeekChanged(seekBar.getProgress());

					// Emphasize the currently selected value
					FormatUtils.setUnderlinedText(mAmountFinancedText, FormatUtils.formatNumber(seekBar.getProgress()));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Not used
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Mirrors every progress step into the editor, so the text follows the thumb
					// while dragging.
					FormatUtils.setUnderlinedText(mAmountFinancedText, FormatUtils.formatNumber(seekBar.getProgress()));
				}
			});
			mAmountFinancedSeek.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
		}

		// Initialize viewers with default data
		setFieldSelected(mAmountFinancedFormItem, true);
		if(mAmountFinancedSeek != null) {
			// Applies GUIManager styling to the seekbar only when one exists.
			GUIManager.GUIUtils.customizeSeekbar(getActivity(), mAmountFinancedSeek);
		}
	}

	/**
	 * Setup parameters that require complex handling which was not possible to
	 * configure in the layout xml.
	 */
	protected void finalizeLayout() {

		// The keyboard "next" chain runs from rate to term to amount financed.
		mRateEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mRateEdit.setNextFocusDownId(mTermEdit.getId());

		mTermEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mTermEdit.setNextFocusDownId(mAmountFinancedText.getId());

		// The editor action on the amount moves focus to the seekbar, which triggers the amount's
		// focus-loss normalisation, and hides the keyboard. Returning false lets default action
		// handling run as well.
		mAmountFinancedText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (mAmountFinancedSeek != null) {
					mAmountFinancedSeek.requestFocus();
				}
				hideKeyboard(v);
				return false;
			}

		});

		mWaiverPeriodEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mWaiverPeriodEdit.setNextFocusDownId(mMonthsToFirstEdit.getId());
		// Returning true consumes the action, so only this explicit move to the months-to-first
		// editor happens.
		mWaiverPeriodEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mMonthsToFirstEdit.requestFocus();
				return true;
			}

		});

		// Next focus from maturity goes to the months-to-first editor.
		mMaturityEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mMaturityEdit.setNextFocusDownId(mMonthsToFirstEdit.getId());

		mMaturityEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mMaturityEdit.setNextFocusDownId(mMonthsToFirstEdit.getId());

		// Ends entry the same way as the amount editor: focus moves to the seekbar and the
		// keyboard is hidden.
		mMonthsToFirstEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (mAmountFinancedSeek != null) {
					mAmountFinancedSeek.requestFocus();
				}
				hideKeyboard(v);
				return false;
			}

		});

	}

	/**
	 * Loads stored values with the per-field watchers muted. Negative numbers mark absent values
	 * and produce blank editors. Spinner values are matched by their text in the resource arrays;
	 * a value that is not found leaves the spinner unchanged.
	 */
	@Override
	public void populateForm(QuickCalcManager.Fields form) {
		// Prevent validation while populating form fields
		mValidationEnabled = false;

		// Show result
		if (mResultView != null) {
			mResultView.setText(form.getResult());
		}

		// "Solve for" spinner
		List<String> soveForArray = Arrays.asList(getResources()
				.getStringArray(AppResources.ArrayRes.quick_calc_solve_for_array));
		// indexOf returns -1 when the stored value is not in the resource array, so -1 is
		// excluded along with indexes past the count.
		final int solveForIndex = soveForArray.indexOf(form.getSolveFor());
		if (solveForIndex >= 0 && solveForIndex < mSolveForSpinner.getCount()) {
			mSolveForSpinner.setSelection(solveForIndex);
		}

		// "Frequency" spinner
		List<String> frequencyArray = Arrays.asList(getResources()
				.getStringArray(AppResources.ArrayRes.quick_calc_frequency_array));
		final int frequencyIndex = frequencyArray.indexOf(form
				.getPaymentFrequency());
		if (frequencyIndex >= 0 && frequencyIndex < mFrequencySpinner.getCount()) {
			mFrequencySpinner.setSelection(frequencyIndex);
		}

		// Reset to "" before each text field, so a negative value yields a blank editor rather
		// than the previous field's text.
		String value = "";

		// "Rate" text field
		if (form.getRate() >= 0) {
				// For example, a rate of 7.5 shows as "7.5 %", the same form the focus handler
				// produces.
				value = form.getRate() + " %";
		}

		mRateEdit.setText(value);

		// "Term" text field
		value = "";
		if (form.getTermInMonths() >= 0) {
			// For example, 24 shows as "24 Months".
			value = form.getTermInMonths() + " Months";
		}
		mTermEdit.setText(value);

		// "Amount financed" seekbar
		if(mAmountFinancedSeek != null) {
			// With a seekbar, the amount goes in as progress truncated to an int, and the progress
			// listener writes the text. Without one, the value's string form is written directly.
			mAmountFinancedSeek.setProgress((int) form.getAmountFinanced());
		} else {
			mAmountFinancedText.setText(form.getAmountFinanced()+"");
		}

		// "Interst start date" calendar
		mInterestStartContent.setText(FormatUtils.formatDateMillis(form
				.getInterestStartDate()));

		// "Effective date" calendar
		mEffectiveContent.setText(FormatUtils
				.formatDateMillis(form.getEffectiveDate()));

		// "Maturity date" calendar
		mMaturityEdit.setText(FormatUtils.formatDateMillis(form
				.getMaturityDate()));

		// "First payment period" calendar
		mFirstPaymentContent.setText(FormatUtils.formatDateMillis(form
				.getFirstPaymentPeriod()));

		value = "";
		// "Waiver period" text field
		if (form.getWaverPeriod() >= 0) {
			value = form.getWaverPeriod() + " Months";
		}
		mWaiverPeriodEdit.setText(value);

		value = "";
		// "Months to first payment" text field
		if (form.getMonthsToFirstPayment() >= 0) {
			value = form.getMonthsToFirstPayment() + " Months";
		}

		mMonthsToFirstEdit.setText(value);

		// Update calculate button state
		manageFullValidation(mValidator.isFormValid());

		// Re-enable validation
		mValidationEnabled = true;
	}

	/**
	 * Reads every widget back into a new Fields object, the reverse of populateForm. Month fields
	 * pass -1 as parseMonths' second argument, in line with populateForm treating negative values
	 * as absent.
	 */
	@Override
	public QuickCalcManager.Fields getFields() {
		final QuickCalcManager.Fields form = new QuickCalcManager.Fields();

		// "Solve for" spinner
		form.setSolveFor((String) mSolveForSpinner.getSelectedItem());

		// "Frequency" spinner
		form.setPaymentFrequency((String) mFrequencySpinner.getSelectedItem());

		// "Rate" text field
		form.setRate(FormatUtils.parsePercent(mRateEdit.getText()
				.toString()));

		// "Term" text field
		form.setTermInMonths(FormatUtils.parseMonths(mTermEdit.getText()
				.toString(), -1));

		// "Amount financed" seekbar
		try {
			form.setAmountFinanced(FormatUtils
					.parseNumber(mAmountFinancedText.getText().toString()));
		} catch (NumberFormatException e) {
			// Amount text that does not parse as a number is stored as 0.
			form.setAmountFinanced(0f);
		}

		// "Interst start date" calendar
		form.setInterestStartDate(FormatUtils
				.parseDate(mInterestStartContent.getText().toString()));

		// "Effective date" calendar
		form.setEffectiveDate(FormatUtils.parseDate(mEffectiveContent
				.getText().toString()));

		// "Waiver period" text field
		form.setWaverPeriod(FormatUtils.parseMonths(mWaiverPeriodEdit
				.getText().toString(), -1));

		// "Maturity date" calendar
		form.setMaturityDate(FormatUtils.parseDate(mMaturityEdit.getText()
				.toString()));

		// "First payment period" calendar
		form.setFirstPaymentPeriod(FormatUtils
				.parseDate(mFirstPaymentContent.getText().toString()));

		// "Months to first payment" text field
		form.setMonthsToFirstPayment(FormatUtils
				.parseMonths(mMonthsToFirstEdit.getText().toString(), -1));

		// The result text is copied only when a result view exists and has text.
		if (mResultView != null && mResultView.getText() != null) {
			form.setResult(mResultView.getText().toString());
		}

		return form;
	}

	/**
	 * Restores defaults: the first entry of both spinners, blank editors, today for the interest
	 * start and effective dates, and one month from now for the first payment. mValidationEnabled
	 * is left on, so the watchers see the cleared text.
	 */
	@Override
	public void resetForm() {
		// "Solve for" spinner
		mSolveForSpinner.setSelection(0);
		// Taking focus from touch makes any focused editor lose focus, running its focus-loss
		// handler, before its text is cleared.
		mSolveForSpinner.requestFocusFromTouch();

		// "Frequency" spinner
		mFrequencySpinner.setSelection(0);

		// "Rate" text field
		mRateEdit.setText("");

		// "Term" text field
		mTermEdit.setText("");

		// "Interest start" calendar
		mInterestStartContent.setText(FormatUtils.formatToday());

		// "Effective date" calendar
		mEffectiveContent.setText(FormatUtils.formatToday());

		// "Waiver period" text field
		mWaiverPeriodEdit.setText("");

		// "Maturity date" calendar
		mMaturityEdit.setText("");

		// "First payment period" calendar
		mFirstPaymentContent
				.setText(FormatUtils.formatMonthsFromNow(1));

		// "Months to first payment" text field
		mMonthsToFirstEdit.setText("");

		// "Amount financed" seekbar
		if(mAmountFinancedSeek != null) {

			// With a seekbar, progress 0 reaches the editor through the progress listener;
			// otherwise the editor is blanked directly.
			mAmountFinancedSeek.setProgress(0);
		} else {

			mAmountFinancedText.setText("");
		}
	}

	/**
	 * Empty hook for subclasses. It is called when a seekbar drag ends and when the amount editor
	 * loses focus with a parsable value.
	 */
	protected void amountSeekChanged(int progress) {
	}

	/**
	 * An empty list from isFormValid counts as a complete form. The parent fragment must be a
	 * QuickCalcMainAbstractFragment, or the cast throws ClassCastException.
	 */
	protected void manageFullValidation(final List<Integer> response) {
		if (response.isEmpty()) {
			// Form complete
			((QuickCalcMainAbstractFragment) getParentFragment())
					.setCalculateButtonEnabled(true);
		} else {
			// Form incomplete
			((QuickCalcMainAbstractFragment) getParentFragment())
					.setCalculateButtonEnabled(false);
		}
	}

	/**
	 * Needs an attached activity; hides the soft keyboard for the window holding the given view.
	 */
	protected void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Sets the selected state of a row's label and editor, looked up by the shared label and edit
	 * ids. A row lacking either child is simply skipped.
	 */
	protected void setFieldSelected(final View view, final boolean selected) {
		TextView labelText = (TextView) view.findViewById(AppResources.Id.label);
		if (labelText != null) {
			labelText.setSelected(selected);
		}

		EditText editText = (EditText) view.findViewById(AppResources.Id.edit);
		if (editText != null) {
			editText.setSelected(selected);
		}
	}

	/**
	 * Uses the same lookup as setFieldSelected, but toggles the enabled state instead.
	 */
	protected void setFieldEnabled(final View view, final boolean enabled) {
		TextView labelText = (TextView) view.findViewById(AppResources.Id.label);
		if (labelText != null) {
			labelText.setEnabled(enabled);
		}

		EditText editText = (EditText) view.findViewById(AppResources.Id.edit);
		if (editText != null) {
			editText.setEnabled(enabled);
		}
	}
}
