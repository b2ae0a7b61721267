/*
 * Extends the loan form with a lease type choice, a residual amount entered by text or slider, and
 * two alternative advance payment fields. Each field is registered with a lease-type
 * QuickCalcValidator; text watchers and focus listeners check single fields through validator
 * callbacks, then call manageFullValidation with the whole form's validity. A valid advance
 * payment disables the irregular one and a valid irregular payment disables the advance one, so
 * only one is normally filled. The residual is kept no higher than the amount financed, and a
 * change of the amount slider resets the residual slider to zero. populateForm, resetForm and
 * getFields move values between a Fields object and these views, always after the loan form's own
 * handling.
 */
package com.evvolio.mobiledealerconnect.common.fragment.quickcalc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.FormatUtils;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager.CalcType;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager.Fields;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator.OnAdvancePaymentValidationListener;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator.OnIrregularAdvancePaymentValidationListener;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcValidator.OnResidualAmountValidationListener;

import java.util.Arrays;

/**
 * Fragment that implements the lease form in the quick calculator.
 */
public class QuickCalcLeaseFormFragment extends QuickCalcLoanFormFragment {

	/**
	 * Choices come from the lease type array resource; the selected string is what getFields
	 * stores and what populateForm matches by text.
	 */
	private Spinner mLeaseTypeSpinner;

	private EditText mResidualAmountText;

	/**
	 * May be null, so every use is guarded; without it the residual text field is written
	 * directly.
	 */
	private SeekBar mResidualAmountSeek;

	/**
	 * Only one of this and the irregular field is meant to hold a value: valid input in one
	 * disables and unhighlights the other.
	 */
	private EditText mAdvancePaymentEdit;

	private EditText mIrregularAdvancePaymentEdit;

	/**
	 * Container of the residual label, edit box and slider; setFieldSelected marks it true while
	 * the residual is invalid or unparsable and false once valid.
	 */
	private View mResidualAmountFormItem;

	public static QuickCalcLeaseFormFragment newInstance() {
		QuickCalcLeaseFormFragment fragment = new QuickCalcLeaseFormFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_quick_calc_lease_form, container, false);
		// The validator must exist before initLayout, which registers field views on it;
		// finalizeLayout comes after because it wires views found in initLayout.
		mValidator = new QuickCalcValidator(CalcType.LEASE);

		initLayout(view);
		finalizeLayout();

		return view;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initLayout(View view) {
		// Runs first so the inherited views used below and in later listeners, such as
		// mAmountFinancedText and mAmountFinancedSeek, are already set.
		super.initLayout(view);

		// Lease type
		View leaseTypeItem = view.findViewById(R.id.quick_calc_lease_type_spinner);
		((TextView) leaseTypeItem.findViewById(R.id.label)).setText(getResources().getString(
				R.string.lease_type));

		// The arrow image beside the spinner forwards its click through performClick, so tapping
		// it opens the dropdown too.
		mLeaseTypeSpinner = (Spinner) leaseTypeItem.findViewById(R.id.spinner);

		((ImageView) leaseTypeItem.findViewById(R.id.btn_spinner_arrow))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLeaseTypeSpinner.performClick();
			}
		});

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.quick_calc_lease_type_array, R.layout.quick_calc_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLeaseTypeSpinner.setAdapter(adapter);
		// Made focusable so that leaving the spinner fires the focus listener below, which
		// re-checks the whole form.
		mLeaseTypeSpinner.setFocusable(true);
		mLeaseTypeSpinner.setFocusableInTouchMode(true);
		// This is a non-edit box, so no update listener

		mValidator.addFieldView(11, mLeaseTypeSpinner);

		mLeaseTypeSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					manageFullValidation(mValidator.isFormValid());
				}
			}
		});

		// Residual amount slider
		mResidualAmountFormItem = view.findViewById(R.id.quick_calc_residual_amount_seekbar);
		((TextView) mResidualAmountFormItem.findViewById(R.id.label)).setText(getResources()
				.getString(R.string.residual_amount)
				+ " " + getResources().getString(R.string.brackets_currency));

		// Residual amount editbox
		mResidualAmountText = (EditText) mResidualAmountFormItem.findViewById(R.id.edit);
		// Allows a decimal point here, unlike the two advance payment fields, which take whole
		// numbers only.
		mResidualAmountText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mResidualAmountSeek = (SeekBar) mResidualAmountFormItem.findViewById(R.id.seekbar);

		mValidator.addFieldView(13, mResidualAmountText);

		// Residual text listener
		mResidualAmountText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The callbacks trim bad input one character at a time: if the validator calls
				// "12x" unparsable, the text becomes "12" and the cursor moves to the end. Setting
				// text inside afterTextChanged re-runs this watcher, so the shorter string is
				// checked again.
				mValidator.isResidualAmountValid(new OnResidualAmountValidationListener() {

					@Override
					public void onResidualAmountValid(TextView v, String value) {
						setFieldSelected(mResidualAmountFormItem, false);
					}

					@Override
					public void onResidualAmountUnparsable(TextView v, String value) {
						((TextView) v).setText(value.substring(0, value.length()
								- 1));
						mResidualAmountText.setSelection(((TextView) v)
								.getText().toString().length());
						setFieldSelected(mResidualAmountFormItem, true);
					}

					@Override
					public void onResidualAmountInvalid(TextView v, String value) {
						if (AppUtils.isNotEmpty(value)) {
							((TextView) v).setText(value.substring(0, value.length()
									- 1));
							mResidualAmountText.setSelection(((TextView) v)
									.getText().toString().length());
						}
						setFieldSelected(mResidualAmountFormItem, true);
					}
				});
				// Runs whatever the field result was, so the form-wide state follows every edit.
				manageFullValidation(mValidator.isFormValid());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		mResidualAmountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					String enteredResidualText = mResidualAmountText.getText().toString();

					// An empty box counts as zero, so leaving it blank still sets the slider and
					// the shown value to zero.
					if (AppUtils.isEmpty(enteredResidualText)) {
						enteredResidualText = "0";
					}

					double textValue = 0.0f;
					double residualValue = 0.0f;
					double amountValue = 0.0f;

					// Commas are stripped as group separators before parsing, for example
					// "1,500.5" gives 1500.5; text that still won't parse is logged and left as
					// typed.
					try {
						// Residual for calculations
						textValue = Double.valueOf(enteredResidualText.replace(",", ""));
					}
					catch (NumberFormatException e){
						Logger.logException(e);
						return;
					}

					// Set progress on seekbar
					if (mResidualAmountSeek != null) {
						// The cast truncates the fraction, so 1500.5 puts the slider at 1500.
						mResidualAmountSeek.setProgress((int) textValue);
					}

					// Amount financed value
					try {
						String enteredAmountFinancedValue = mAmountFinancedText.getText().toString();
						// Amount financed text is read with "." as group separator and "," as
						// decimal mark, so "12.345,67" gives 12345.67; on failure amountValue
						// stays 0.
						amountValue = Double.valueOf(enteredAmountFinancedValue.replace(".", "").replace(",", "."));
					}
					catch (NumberFormatException e){
					}

					// Residual for comparison
					try {
						// The residual is formatted with formatNumber and read back under the same
						// rules as the amount financed, so the two numbers are compared in the
						// same notation.
						String residualAmountFormattedValue = FormatUtils.formatNumber(textValue);
						residualValue = Double.valueOf(residualAmountFormattedValue.replace(".", "").replace(",", "."));
					}
					catch (NumberFormatException e){
					}
					// Entered ResidualValue
					double sliderRasidual = Double.valueOf(enteredResidualText.replace(",", ""));
					Logger.logMessage("SEEK AMOUNT VALUE = " + amountValue);
					Logger.logMessage("SEEK RESIDUAL VALUE = " + sliderRasidual);

					// A residual above the amount financed is discarded: with amount 10000 and
					// residual 12000 both the slider and the text are cleared.
					if(amountValue >= residualValue ){
						FormatUtils.setUnderlinedText(mResidualAmountText, FormatUtils.formatNumber(textValue));
					} else {
						if (mResidualAmountSeek != null) {
							mResidualAmountSeek.setProgress(0);
						}
						mResidualAmountText.setText("");
					}

					// The validator's boolean result, called here without a listener, decides
					// whether the residual item stays highlighted.
					setFieldSelected(mResidualAmountFormItem, !mValidator.isResidualAmountValid(null));
				} else {
					// Gaining focus empties the box so a fresh value can be typed; this also runs
					// the text watcher on the empty string.
					mResidualAmountText.setText("");
				}
			}
		});

		// Residual seek listeners
		if (mResidualAmountSeek != null) {
			// Slider progress runs from 0 to 1000000.
			mResidualAmountSeek.setMax(1000000);
			mResidualAmountSeek.setFocusable(true);
			mResidualAmountSeek.setFocusableInTouchMode(true);

			// The box starts with the slider's current progress formatted through formatCents.
			mResidualAmountText.setEnabled(true);
			FormatUtils.setUnderlinedText(mResidualAmountText,
					FormatUtils.formatCents(mResidualAmountSeek.getProgress()));

			mResidualAmountSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					Logger.logMessage("onStartTrackingTouch");

					// Dragging is refused, and the slider snapped back to 0, while the amount
					// financed is not valid.
					if (!mValidator.isAmountFinancedValid(null)){
						seekBar.setProgress(0);
						return;
					}
				}

				// Keeps the residual amount within the amount financed.
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress above the amount slider's progress is pulled back to it; with
					// amount progress 20000, a drag to 25000 calls setProgress(20000), which
					// re-enters this method and takes the first branch, showing 20000 in the text
					// box.
					if(mAmountFinancedSeek.getProgress() >= progress){
						FormatUtils.setUnderlinedText(mResidualAmountText, FormatUtils.formatNumber(progress));
					}
					else{
						// normalizeValue is used only for this log line.
						Logger.logMessage("AMOUNT SEEK VALUE NORMALIZED = " + normalizeValue(mAmountFinancedSeek.getProgress()));
						Logger.logMessage("RESIDUAL SEEK VALUE = " + progress / 100F);
						seekBar.setProgress(mAmountFinancedSeek.getProgress());
					}
				}
			});

			mResidualAmountSeek.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
		}

		// The residual item starts highlighted until a valid value is entered.
		setFieldSelected(mResidualAmountFormItem, true);

		if (mResidualAmountSeek != null) {
			// Init the seekbars
			GUIManager.GUIUtils.customizeSeekbar(getActivity(), mResidualAmountSeek);
		}

		//
		// Advance Payment.
		//
		View irregularAdvancePaymentItem = view.findViewById(R.id.quick_calc_irregular_advance_payment_edit);
		// Both advance payment items are looked up before any listener is attached, because each
		// field's callbacks enable, disable and highlight the other item.
		View advancePaymentItem = view.findViewById(R.id.quick_calc_advance_payment_edit);
		TextView advancePaymentLabel = (TextView) advancePaymentItem.findViewById(R.id.label);
		mAdvancePaymentEdit = (EditText) advancePaymentItem.findViewById(R.id.edit);
		// Whole numbers only, since getFields reads this text with Integer.parseInt.
		mAdvancePaymentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		setFieldSelected(advancePaymentItem, true);

		mAdvancePaymentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// A single non-digit first character, such as "-", is wiped at once; longer text
				// reaches the validator only while mValidationEnabled is set, which populateForm
				// clears so loading stored values skips these checks.
				if (s.length() == 1 && !s.toString().matches("[0-9]")){
						mAdvancePaymentEdit.setText("");
				}
				//validate
				else if (mValidationEnabled) {
					mValidator.isAdvancePaymentValid(new OnAdvancePaymentValidationListener() {

						@Override
						public void onAdvancePaymentValid(EditText v, String value) {
							// A valid advance payment disables and unhighlights the irregular
							// field.
							setFieldSelected(advancePaymentItem, false);	
							setFieldEnabled(irregularAdvancePaymentItem, false);
							setFieldSelected(irregularAdvancePaymentItem, false);
						}

						@Override
						public void onAdvancePaymentUnparsable(EditText v, String value) {

						}

						@Override
						public void onAdvancePaymentInvalid(EditText v, String value) {
							// An invalid value shows a warning dialog and drops its last
							// character; the setText re-runs this watcher on the shorter text.
							mBridge.showGenericErrorDialog(
									getResources().getString(R.string.warning),
									getResources().getString(R.string.advance_payment_should_be),
									R.layout.alert_dialog_fragment_generic
									);
							((TextView) v).setText(value.substring(0, value.length()
									- 1));
							v.setSelection(((TextView) v).getText().toString().length());
						}
					});					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		mAdvancePaymentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Focus gain empties the field for new input, which also passes through the text
				// watcher above.
				if (hasFocus) {
					mAdvancePaymentEdit.setText("");
				} else {	
					// On leaving the field: a valid value is written back, an unparsable one is
					// cleared and the irregular field re-enabled (highlighted if empty), and for
					// an invalid one the irregular field is enabled and highlighted only while
					// this field is empty.
					mValidator.isAdvancePaymentValid(new OnAdvancePaymentValidationListener() {

						@Override
						public void onAdvancePaymentValid(EditText v, String value) {
							((TextView) v).setText(value);
							manageFullValidation(mValidator.isFormValid());
							setFieldSelected(advancePaymentItem, false);	
						}

						@Override
						public void onAdvancePaymentUnparsable(EditText v, String value) {
							((TextView) v).setText("");
							setFieldEnabled(irregularAdvancePaymentItem, true);

							if (AppUtils.isEmpty(mIrregularAdvancePaymentEdit.getText().toString())){
								setFieldSelected(irregularAdvancePaymentItem, true);
							}
						}

						@Override
						public void onAdvancePaymentInvalid(EditText v, String value) {
							if (AppUtils.isEmpty(v.getText().toString())){
								setFieldSelected(irregularAdvancePaymentItem, true);
							}
							
							if (AppUtils.isEmpty(v.getText().toString())){
								setFieldEnabled(irregularAdvancePaymentItem, true);
							}
						}
					});
				}

				// Runs on focus gain and on focus loss alike.
				manageFullValidation(mValidator.isFormValid());
			}
		});

		advancePaymentLabel.setText(getResources().getString(R.string.advance_payment));
		// Registered with the validator under its own field number, as each form field is.
		mValidator.addFieldView(14, mAdvancePaymentEdit);


		//
		// Irregular Advance Payment.
		//
		TextView irregularAdvancePaymentLabel = (TextView) irregularAdvancePaymentItem.findViewById(R.id.label);
		mIrregularAdvancePaymentEdit = (EditText) irregularAdvancePaymentItem.findViewById(R.id.edit);
		mIrregularAdvancePaymentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The irregular field also starts highlighted; it stays so until it or the advance payment
		// gets a valid value.
		setFieldSelected(irregularAdvancePaymentItem, true);

		mIrregularAdvancePaymentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Same first-character filter and validation gate as the advance payment watcher.
				if (s.length() == 1 && !s.toString().matches("[0-9]")){
						mIrregularAdvancePaymentEdit.setText("");
				}
				//validate
				else if (mValidationEnabled) {
					mValidator.isIrregularAdvancePaymentValid(new OnIrregularAdvancePaymentValidationListener() {

						@Override
						public void onIrregularAdvancePaymentValid(EditText v, String value) {
							// Mirror of the advance case: a valid irregular payment disables and
							// unhighlights the advance payment, then re-checks the form.
							setFieldSelected(irregularAdvancePaymentItem, false);
							setFieldEnabled(advancePaymentItem, false);
							setFieldSelected(advancePaymentItem, false);
							manageFullValidation(mValidator.isFormValid());
						}

						@Override
						public void onIrregularAdvancePaymentUnparsable(EditText v, String value) {

						}

						@Override
						public void onIrregularAdvancePaymentInvalid(EditText v, String value) {

							String message = getResources().getString(R.string.irregular_advance_payment_should_be);

							// The message's placeholders are filled with the literal bounds "1.0"
							// and "1000000.0" before it is shown.
							message = message.replace("{minValue}", "1.0");
							message = message.replace("{maxValue}", "1000000.0");

							mBridge.showGenericErrorDialog(
									getResources().getString(R.string.warning),
									message,
									R.layout.alert_dialog_fragment_generic
									);

							((TextView) v).setText(value.substring(0, value.length()
									- 1));
							// As with the advance field, dropping the last character re-runs this
							// watcher on the shorter text.
							v.setSelection(((TextView) v).getText().toString().length());
						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		mIrregularAdvancePaymentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					// Focus gain empties the field, as for the advance payment.
					mIrregularAdvancePaymentEdit.setText("");
				} else {
					// On leaving the field: a valid value is written back and the advance item is
					// unhighlighted and disabled only if the written text ends up empty; an
					// unparsable value is cleared and the advance field re-enabled and
					// highlighted; an invalid one re-enables and highlights the advance field
					// while this field is empty.
					mValidator.isIrregularAdvancePaymentValid(new OnIrregularAdvancePaymentValidationListener() {

						@Override
						public void onIrregularAdvancePaymentValid(EditText v, String value) {
							((TextView) v).setText(value);
							manageFullValidation(mValidator.isFormValid());
							setFieldSelected(irregularAdvancePaymentItem, false);
							
							if (AppUtils.isEmpty(v.getText().toString())){
								setFieldSelected(advancePaymentItem, false);
							}
							
							if (AppUtils.isEmpty(v.getText().toString())){
								setFieldEnabled(advancePaymentItem, false);
							}
						}

						@Override
						public void onIrregularAdvancePaymentUnparsable(EditText v, String value) {
							((TextView) v).setText("");
							setFieldEnabled(advancePaymentItem, true);
							
							if (AppUtils.isEmpty(v.getText().toString())){
								setFieldSelected(advancePaymentItem, true);
							}
							
							if (AppUtils.isEmpty(v.getText().toString())){
								setFieldEnabled(advancePaymentItem, true);
							}
						}

						@Override
						public void onIrregularAdvancePaymentInvalid(EditText v, String value) {
							if (AppUtils.isEmpty(v.getText().toString())){
								setFieldSelected(advancePaymentItem, true);
							}
							
							if (AppUtils.isEmpty(v.getText().toString())){
								setFieldEnabled(advancePaymentItem, true);
							}
						}
					});
				}

				// Re-checks the form on focus gain and on focus loss alike.
				manageFullValidation(mValidator.isFormValid());
			}
		});

		irregularAdvancePaymentLabel.setText(getResources().getString(R.string.irregular_advance_payment));
		mValidator.addFieldView(15, mIrregularAdvancePaymentEdit);

	}

	@Override
	protected void finalizeLayout() {
		// After the base wiring, the keyboard action chain becomes amount financed, residual,
		// advance payment, then irregular payment; months to first payment also jumps to the
		// residual.
		super.finalizeLayout();

		mResidualAmountText.setFocusable(true);
		mResidualAmountText.setFocusableInTouchMode(true);

		mAmountFinancedText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the action, so the keyboard's default next-field move
				// does not also run.
				mResidualAmountText.requestFocus();
				return true;
			}
		});
		// The IME action and next-focus id give the same order for keyboard and hardware key
		// navigation.
		mAmountFinancedText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mAmountFinancedText.setNextFocusDownId(mResidualAmountText.getId());

		mResidualAmountText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mResidualAmountText.setNextFocusDownId(mAdvancePaymentEdit.getId());

		mResidualAmountText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mAdvancePaymentEdit.requestFocus();
				return true;
			}
		});

		mAdvancePaymentEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				String advPayValue = v.getText().toString();

				// With an advance payment the irregular one is skipped
				if (AppUtils.isNotEmpty(advPayValue)){
					// When an advance payment is present the amount slider takes focus and the
					// keyboard closes; returning false leaves the action to default handling.
					if (mAmountFinancedSeek != null){
						mAmountFinancedSeek.requestFocus();
					}
					hideKeyboard(v);
					return false;
				}

				mIrregularAdvancePaymentEdit.requestFocus();
				return true;
			}
		});

		mMonthsToFirstEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mResidualAmountText.requestFocus();
				return true;
			}
		});
	}

	@Override
	public void populateForm(Fields fields) {
		super.populateForm(fields);

		// Switched off so the setText calls below skip the advance payment validators in the text
		// watchers.
		mValidationEnabled = false;

		String[] leaseTypeValues = getResources().getStringArray(R.array.quick_calc_lease_type_array);
		// The lease type is matched by its display string in the array resource.
		int index = Arrays.asList(leaseTypeValues).indexOf(fields.getLeaseType());

		// indexOf returns -1 for an unknown lease type, which keeps the current selection.
		if (index >= 0 && index < mLeaseTypeSpinner.getCount()) {
			mLeaseTypeSpinner.setSelection(index);
		}

		if (mResidualAmountSeek != null) {
			// Only the slider is set here; its progress listener then writes the text when the
			// value is within the amount financed. A stored residual of 1234.56 becomes progress
			// 1234.
			mResidualAmountSeek.setProgress((int) fields.getResidualAmount());
		}
		else {
			mResidualAmountText.setText("" + fields.getResidualAmount());
		}

		String value = "";
		// A negative stored value means no advance payment, so the field is left empty.
		if (fields.getAdvancePayment() > -1) {
			value = "" + fields.getAdvancePayment();
		}
		mAdvancePaymentEdit.setText(value);

		value = "";
		// Same rule as the advance payment: below zero leaves the field empty.
		if (fields.getIrregularAdvancePayment() > -1) {
			value = "" + fields.getIrregularAdvancePayment();
		}
		mIrregularAdvancePaymentEdit.setText(value);
	}

	@Override
	public void resetForm() {
		super.resetForm();

		// Back to the first lease type in the array.
		mLeaseTypeSpinner.setSelection(0);
		if (mResidualAmountSeek != null) {
			mResidualAmountSeek.setProgress(0);
			// The slider is zeroed first so the text shows the formatted zero.
			FormatUtils.setUnderlinedText(mResidualAmountText,
					FormatUtils.formatNumber(mResidualAmountSeek.getProgress()));
		}
		else {
			mResidualAmountText.setText("");
		}

		mAdvancePaymentEdit.setText("");
		mIrregularAdvancePaymentEdit.setText("");
	}

	@Override
	public Fields getFields() {
		Fields fields = super.getFields();
		// Stores the spinner's selected display string.
		fields.setLeaseType((String) mLeaseTypeSpinner.getSelectedItem());
		try {
			// Text that won't parse, including an empty box, gives a residual of 0.
			float amount = FormatUtils.parseNumber(mResidualAmountText.getText().toString()).floatValue();
			fields.setResidualAmount(amount);
		}
		catch (NumberFormatException e) {
			fields.setResidualAmount(0.0);
		}

		// An empty field leaves the advance payment in Fields as super.getFields set it.
		if (AppUtils.isNotEmpty(mAdvancePaymentEdit.getText().toString())) {
			fields.setAdvancePayment(Integer.parseInt(mAdvancePaymentEdit.getText().toString()));
		}

		// Same as the advance payment: an empty field leaves the value unset here.
		if (AppUtils.isNotEmpty(mIrregularAdvancePaymentEdit.getText().toString())) {
			fields.setIrregularAdvancePayment(Integer.parseInt(mIrregularAdvancePaymentEdit.getText().toString()));
		}

		return fields;
	}

	@Override
	protected void amountSeekChanged(int progress) {
		// Any change of the amount financed slider zeroes the residual slider and highlights the
		// residual, which must then be entered again.
		if (mResidualAmountSeek != null) {
			mResidualAmountSeek.setProgress(0);
		}
		setFieldSelected(mResidualAmountFormItem, true);
	}
	
	// Scales a seekbar progress value.
	private float normalizeValue(float value){
		// Subtracts 0.01 and divides by one million: 500000 gives (500000 - 0.01) / 1000000, about
		// 0.49999999.
		return (value - 0.01F) / 1E06F;
	}
}
