/*
 * Lets the user fill in and submit an incident form: a type-of-inquiry spinner decides which
 * fields are required, validation runs on submit, and a valid form is sent as a
 * CreateIncidentRequest through the DPS API. onViewCreated binds the views, then initView fills
 * the spinners, prefills email and dealer code from SessionDataManager and attaches the listeners,
 * so the view fields are null until then. The selected inquiry position drives both
 * setFieldsAsMandatory (labels marked with an asterisk) and isValid (fields that must be filled),
 * and the two list the same fields per type. Warnings and the success dialog share mDialog, so a
 * new one dismisses the old. After success, dismissing the dialog reports back to the target
 * fragment and pops this screen.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dps;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.dps.CreateIncidentRequest;
import com.evvolio.mobiledealerconnect.common.model.dps.OrderTypeEnum;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;
import com.evvolio.mobiledealerconnect.common.widget.CustomEditText;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;

/**
 * Expects a target fragment that is a DPSFragment, since goBack casts to it and the success path
 * calls onActivityResult on it.
 */
public class DPSCreateIncidentFragment extends AbstractFragment {

    /**
     * Argument keys used by newInstance; EMAIL_KEY holds the receive-email flag, a boolean, not an
     * address.
     */
    private static final String NAME_KEY = "name";
    private static final String EMAIL_KEY = "mail";
    /**
     * The response status type must equal this exactly, case included, for the incident to count
     * as created.
     */
    public static final String SUCCESS = "success";

    /**
     * Positions in the type-of-inquiry spinner; isValid and setFieldsAsMandatory switch on them,
     * and the request sends position plus one, so OTHER goes out as 5.
     */
    public static final int AVAILABILITY = 0;
    public static final int BACK_EXP = 1;
    public static final int PRICING = 2;
    public static final int TRACKING = 3;
    public static final int OTHER = 4;

    /**
     * Appended to a label's text to mark its field as required.
     */
    private static final String ASTERISK = "*";

    /**
     * Root view inflated in onCreateView.
     */
    View mView;
    private LinearLayout mHeader;
    /**
     * Dialog currently shown by this fragment, a warning or the success dialog; kept so the next
     * one can dismiss it first, leaving at most one tracked dialog open.
     */
    CustomDialog mDialog;
    CustomEditText mPartDealerCode;
    CustomEditText mEmail;
    Spinner mTypeOfInquiry;
    CheckBox mReceiveEmail;
    CustomEditText mName;
    Spinner mOrderType;
    CustomEditText mQuantity;
    CustomEditText mPso;
    CustomEditText mQuestion;
    CustomEditText mPartNumber;
    CustomEditText mUnitSerialNumber;
    CustomButton mSubmitButton;
    CustomButton mClearButton;

    /**
     * Labels beside the inputs; setFieldsAsMandatory rewrites their text whenever the inquiry type
     * changes.
     */
    private CustomTextView mNameLb;
    private CustomTextView mEmailLb;
    private CustomTextView mQuantityLb;
    private CustomTextView mPsoLb;
    private CustomTextView mOrderTypeLb;
    private CustomTextView mQuestionLb;
    private CustomTextView mPartNumberLb;
    private CustomTextView mUnitSerialNumberLb;

    /**
     * Puts the values in the arguments Bundle, which the platform keeps when it recreates the
     * fragment.
     */
    public static DPSCreateIncidentFragment newInstance(boolean receiveEmail, String name) {
        Bundle args = new Bundle();
        args.putBoolean(EMAIL_KEY, receiveEmail);
        args.putString(NAME_KEY, name);
        DPSCreateIncidentFragment fragment = new DPSCreateIncidentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(AppResources.Layout.fragment_ot1_new_incident, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeader = (LinearLayout) view.findViewById(AppResources.Id.ot1_header);
        mPartDealerCode = (CustomEditText) view.findViewById(AppResources.Id.ot1_parts_dealer_code);
        mEmailLb = (CustomTextView) view.findViewById(AppResources.Id.ot1_email_lb);
        mEmail = (CustomEditText) view.findViewById(AppResources.Id.ot1_email);
        mTypeOfInquiry = (Spinner) view.findViewById(AppResources.Id.ot1_type_of_inquiry);
        mReceiveEmail = (CheckBox) view.findViewById(AppResources.Id.ot1_receive_email);
        mNameLb = (CustomTextView) view.findViewById(AppResources.Id.ot1_name_lb);
        mName = (CustomEditText) view.findViewById(AppResources.Id.ot1_name);
        mOrderTypeLb = (CustomTextView) view.findViewById(AppResources.Id.ot1_order_type_lb);
        mOrderType = (Spinner) view.findViewById(AppResources.Id.ot1_order_type);
        mPsoLb = (CustomTextView) view.findViewById(AppResources.Id.ot1_pso_lb);
        mPso = (CustomEditText) view.findViewById(AppResources.Id.ot1_pso);
        mPartNumberLb = (CustomTextView) view.findViewById(AppResources.Id.ot1_part_number_lb);
        mPartNumber = (CustomEditText) view.findViewById(AppResources.Id.ot1_part_number);
        mUnitSerialNumberLb = (CustomTextView) view.findViewById(AppResources.Id.ot1_unit_serial_number_lb);
        mUnitSerialNumber = (CustomEditText) view.findViewById(AppResources.Id.ot1_unit_serial_number);
        mQuestionLb = (CustomTextView) view.findViewById(AppResources.Id.ot1_question_lb);
        mQuestion = (CustomEditText) view.findViewById(AppResources.Id.ot1_question);
        mClearButton = (CustomButton) view.findViewById(AppResources.Id.ot1_clear_button);
        mSubmitButton = (CustomButton) view.findViewById(AppResources.Id.ot1_submit_button);
        mQuantityLb = (CustomTextView) view.findViewById(AppResources.Id.ot1_quantity_lb);
        mQuantity = (CustomEditText) view.findViewById(AppResources.Id.ot1_quantity);
        // Lets the question box handle drag gestures itself instead of the enclosing ScrollView
        // taking them.
        disableParentScrollWhenTouched(mQuestion);

        // Must run after every field above is bound, since initView dereferences them.
        initView();
    }

    private void initView() {
        mHeader.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(),
                AppResources.ColorIds.defcolor_ih));

        // Type-of-inquiry entries come from an array resource; their order has to match the
        // AVAILABILITY to OTHER constants.
        ArrayAdapter spinnerAdapter = ArrayAdapter.createFromResource(getActivity(),
                AppResources.ArrayIds.type_of_inquiry, AppResources.Layout.item_ot1_spinner);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeOfInquiry.setAdapter(spinnerAdapter);

        // Order-type entries come from OrderTypeEnum; check(Spinner) treats position 0 as nothing
        // chosen, and getOrderType maps positions 1 to 10.
        ArrayAdapter orderTypeadapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, OrderTypeEnum.getValuesAsStrings(getContext()));
        orderTypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOrderType.setAdapter(orderTypeadapter);

        // Nothing is sent unless isValid passes; isValid itself shows the warning for the first
        // missing field.
        mSubmitButton.setOnClickListener(view -> {
            if (isValid()) {
                createIncident();
            }
        });

        GUIManager.setBackgroundCustomShape(mSubmitButton, getActivity().getBaseContext());
        SessionDataManager sessionDataManager = SessionDataManager.getInstance();
        // Email is prefilled from the current profile; clear() empties it rather than restoring
        // this value.
        mEmail.setText(sessionDataManager.getCurrentProfile().getEmail());

        // findViewById gives null when the inflated layout has no view with that id, so the dealer
        // code is filled only when the field exists.
        if (mPartDealerCode != null) {
            mPartDealerCode.setText(sessionDataManager.getDealerPortalNumber());
        }

        // Each selection change re-marks the required labels so they match what isValid will check
        // for that type.
        mTypeOfInquiry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setFieldsAsMandatory(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Set after the listener is attached so its selection callback marks the OTHER fields as
        // required on first show.
        mTypeOfInquiry.setSelection(OTHER);


        mClearButton.setOnClickListener(view -> clear());

    }

    /**
     * Checks the required fields of the selected inquiry type in a fixed order and stops at the
     * first empty one: each break leaves the switch and falls through to return false after one
     * warning naming that field. For PRICING with name filled but email empty, only the email
     * warning appears. A position outside 0 to 4, such as -1 when nothing is selected, returns
     * false with no dialog.
     */
    boolean isValid() {
        int typeOfInquiry = mTypeOfInquiry.getSelectedItemPosition();
        Resources res = getResources();
        String text;

        switch (typeOfInquiry) {
            case AVAILABILITY:
                if (!check(mName)) {
                    text = res.getString(AppResources.StringIds.ot1_your_name);
                    showDialog(text);
                    break;
                }
                if (!check(mEmail)) {
                    text = res.getString(AppResources.StringIds.ot1_email);
                    showDialog(text);
                    break;
                }
                if (!check(mPartNumber)) {
                    text = res.getString(AppResources.StringIds.ot1_part_number);
                    showDialog(text);
                    break;
                }
                if (!check(mQuantity)) {
                    text = res.getString(AppResources.StringIds.ot1_quantity);
                    showDialog(text);
                    break;
                }
                return true;
            // BACK_EXP needs everything AVAILABILITY needs, plus PSO and an order type past the
            // placeholder.
            case BACK_EXP:
                if (!check(mName)) {
                    text = res.getString(AppResources.StringIds.ot1_your_name);
                    showDialog(text);
                    break;
                }
                if (!check(mEmail)) {
                    text = res.getString(AppResources.StringIds.ot1_email);
                    showDialog(text);
                    break;
                }
                if (!check(mPartNumber)) {
                    text = res.getString(AppResources.StringIds.ot1_part_number);
                    showDialog(text);
                    break;
                }
                if (!check(mQuantity)) {
                    text = res.getString(AppResources.StringIds.ot1_quantity);
                    showDialog(text);
                    break;
                }
                if (!check(mPso)) {
                    text = res.getString(AppResources.StringIds.ot1_pso);
                    showDialog(text);
                    break;
                }

                if (!check(mOrderType)) {
                    text = res.getString(AppResources.StringIds.ot1_order_type);
                    showDialog(text);
                    break;
                }
                return true;
            case PRICING:
                if (!check(mName)) {
                    text = res.getString(AppResources.StringIds.ot1_your_name);
                    showDialog(text);
                    break;
                }
                if (!check(mEmail)) {
                    text = res.getString(AppResources.StringIds.ot1_email);
                    showDialog(text);
                    break;
                }
                if (!check(mPartNumber)) {
                    text = res.getString(AppResources.StringIds.ot1_part_number);
                    showDialog(text);
                    break;
                }
                return true;
            // TRACKING skips part number and quantity but needs PSO and an order type.
            case TRACKING:
                if (!check(mName)) {
                    text = res.getString(AppResources.StringIds.ot1_your_name);
                    showDialog(text);
                    break;
                }
                if (!check(mEmail)) {
                    text = res.getString(AppResources.StringIds.ot1_email);
                    showDialog(text);
                    break;
                }
                if (!check(mPso)) {
                    text = res.getString(AppResources.StringIds.ot1_pso);
                    showDialog(text);
                    break;
                }
                if (!check(mOrderType)) {
                    text = res.getString(AppResources.StringIds.ot1_order_type);
                    showDialog(text);
                    break;
                }
                return true;
            case OTHER:
                if (!check(mName)) {
                    text = res.getString(AppResources.StringIds.ot1_your_name);
                    showDialog(text);
                    break;
                }
                if (!check(mEmail)) {
                    text = res.getString(AppResources.StringIds.ot1_email);
                    showDialog(text);
                    break;
                }
                if (!check(mQuestion)) {
                    text = res.getString(AppResources.StringIds.ot1_question);
                    showDialog(text);
                    break;
                }
                return true;
        }
        return false;
    }

    /**
     * Builds a one-button warning whose body inserts the field name into the fill-out-field
     * string, then replaces any dialog still tracked in mDialog.
     */
    private void showDialog(String txt) {
        CustomDialog.Builder builder = new CustomDialog.Builder();
        CustomDialog dialog = builder.withBodyLayoutResource(AppResources.Layout.dialog_custom_body_label)
                .withButtonsLayoutResource(AppResources.Layout.dialog_custom_buttons_1).withCloseButtonActive(true)
                .withHeaderTitleResId(AppResources.StringIds.warning_upper_case)
                .withLabelBody(getResources().getString(AppResources.StringIds.ot1_fill_out_field, txt))
                .withCenterButtonAction(AppResources.Id.btn_center,
                        getResources().getString(AppResources.StringIds.ok_upper_case), -1, 0)
                .build();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = dialog;
        mBridge.show(dialog);
    }

    /**
     * Shows the new incident number; the exit runs from its dismiss listener, so the screen closes
     * only once the user closes this dialog.
     */
    private void showDialogIncidentCreated(String incidentNumber) {
        CustomDialog.Builder builder = new CustomDialog.Builder();
        builder.withBodyLayoutResource(AppResources.Layout.dialog_custom_body_label)
                .withButtonsLayoutResource(AppResources.Layout.dialog_custom_buttons_1)
                .withCloseButtonActive(true)
                .withHeaderTitleResId(AppResources.StringIds.ot1_new_incident_created)
                .withLabelBody(getResources().getString(AppResources.StringIds.ot1_label_dialog_incident_created, incidentNumber))
                .withCenterButtonAction(AppResources.Id.btn_center,
                        getResources().getString(AppResources.StringIds.ok_upper_case), -1, 0);
        // Reports result code 1 with no data to the target fragment under the request code it was
        // opened with, then refreshes and pops via goBack; both need a target fragment.
        builder.setOnDismissListener(dialogInterface -> {
            getTargetFragment().onActivityResult(getTargetRequestCode(), 1, null);
            goBack();
        });
        CustomDialog dialog = builder.build();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = dialog;
        // Only this dialog gets setCancelable(false); warnings keep the default.
        mDialog.setCancelable(false);
        mBridge.show(dialog);
    }

    /**
     * A text field counts as filled when AppUtils.isNotEmpty accepts its current text.
     */
    private boolean check(EditText editText) {
        return AppUtils.isNotEmpty(editText.getText().toString());
    }

    /**
     * Position 0 counts as nothing chosen, so any spinner checked this way needs a placeholder as
     * its first entry.
     */
    private boolean check(Spinner spinner) {
        return spinner.getSelectedItemPosition() != 0;
    }

    /**
     * Resets the form to its starting choices: inquiry type back to OTHER, receive-email checked,
     * order type to the placeholder. The dealer code field is left as it is.
     */
    private void clear() {
        mEmail.setText("");
        mTypeOfInquiry.setSelection(OTHER);
        mReceiveEmail.setChecked(true);
        mName.setText("");
        mOrderType.setSelection(0);
        mQuantity.setText("");
        mPso.setText("");
        mQuestion.setText("");
        mPartNumber.setText("");
        mUnitSerialNumber.setText("");
    }

    /**
     * Collects the form into a request and sends it on the io scheduler, handling the result on
     * the main thread; each empty field is sent as null rather than an empty string.
     */
    private void createIncident() {
        // Shown before the fields are read; the quantity parse failure below and both subscribe
        // callbacks, while the fragment is still added, hide it again.
        mBridge.showProgressWheel();

        String partNumber = null;
        if (check(mPartNumber)) {
            partNumber = mPartNumber.getText().toString();
        }

        String serialNumber = null;
        if (check(mUnitSerialNumber)) {
            serialNumber = mUnitSerialNumber.getText().toString();
        }

        // The receive-email checkbox goes out as 1 when checked, 0 otherwise.
        Integer automaticMail = 0;
        if (mReceiveEmail.isChecked()) {
            automaticMail = 1;
        }

        String name = null;
        if (check(mName)) {
            name = mName.getText().toString();
        }

        // Shifted by one: AVAILABILITY at position 0 is sent as 1, OTHER at 4 as 5.
        Integer typeOfInquiry = mTypeOfInquiry.getSelectedItemPosition() + 1;

        String question = null;
        if (check(mQuestion)) {
            question = mQuestion.getText().toString();
        }

        // Stays null while the placeholder is selected; otherwise getOrderType turns the position
        // into its enum value.
        Integer orderType = null;
        if (check(mOrderType)) {
            orderType = getOrderType();
        }

        String pso = null;
        if (check(mPso)) {
            pso = mPso.getText().toString();
        }

        // Quantity is parsed only when filled; text such as "12a" or a number beyond the int range
        // throws, hides the wheel, shows the quantity warning and sends nothing.
        Integer qty = null;
        if(check(mQuantity)) {
            try {
                qty = Integer.parseInt(mQuantity.getText().toString());
            } catch (NumberFormatException e) {
                mBridge.hideProgressWheel();
                showDialog(getString(AppResources.StringIds.ot1_quantity));
                return;
            }
        }

        String mail = null;
        if (check(mEmail)) {
            mail = mEmail.getText().toString();
        }

        // sapCode is read from the session when sending, not from any form field.
        CreateIncidentRequest.Builder builder = CreateIncidentRequest.newBuilder();
        builder.partNumber(partNumber)
                .sapCode(getSapCode())
                .serialNumber(serialNumber)
                .automaticMail(automaticMail)
                .name(name)
                .typeOfInquiry(typeOfInquiry)
                .questions(question)
                .orderType(orderType)
                .pso(pso)
                .qty(qty)
                .mail(mail);

        // A result that comes after the screen has gone is dropped; the request itself is not
        // cancelled.
        ApiClientFactory.createDpsApi().createIncident(builder.build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // getString throws once the fragment is detached, so a late result touches
                    // nothing.
                    if (!isAdded()) {
                        return;
                    }

                    // Any status type other than the success value is shown to the user as the
                    // error text itself.
                    if(response.getStatus().getType().equals(SUCCESS)) {
                        showDialogIncidentCreated(response.getIncidentNumber());
                    } else {
                        mBridge.showGenericErrorDialog(getString(AppResources.StringIds.warning), response.getStatus().getType());
                    }

                    // Hidden after the dialog is shown, on both outcomes.
                    mBridge.hideProgressWheel();
                }, (error) -> {
                    // Errors from the request or its handling arrive here; the dialog shows the
                    // throwable's message, which can be null.
                    if (!isAdded()) {
                        return;
                    }
                    mBridge.hideProgressWheel();
                    mBridge.showGenericErrorDialog(getString(AppResources.StringIds.warning), error.getMessage());
                });

    }

    /**
     * Maps the order-type position to its enum value: position 1 gives BDA and 10 gives PIP; the
     * placeholder at 0 and any other position give null.
     */
    private Integer getOrderType() {
        switch (mOrderType.getSelectedItemPosition()) {
            case 1:
                return OrderTypeEnum.BDA.getValue();
            case 2:
                return OrderTypeEnum.ULTRA.getValue();
            case 3:
                return OrderTypeEnum.UNIT_DOWN.getValue();
            case 4:
                return OrderTypeEnum.DSO.getValue();
            case 5:
                return OrderTypeEnum.STOCK_OREDER_TERMS.getValue();
            case 6:
                return OrderTypeEnum.STOCK_ORDER_EXTENDED_TERMS.getValue();
            case 7:
                return OrderTypeEnum.STOCK_ORDER_CASH.getValue();
            case 8:
                return OrderTypeEnum.ND_INIT_STOCK_ORDER.getValue();
            case 9:
                return OrderTypeEnum.DEALER_INV_T_FILL_IN.getValue();
            case 10:
                return OrderTypeEnum.PIP.getValue();

        }
        return null;
    }

    /**
     * Keeps ScrollView ancestors from taking the gesture while a finger is down: the flag is set
     * on ACTION_DOWN and released on ACTION_UP or ACTION_CANCEL, and moves leave it as is.
     * Returning false lets the view still handle the touch itself.
     */
    private void disableParentScrollWhenTouched(View view) {
        view.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                requestDisallowParentInterceptTouchEvent(view1, true);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                requestDisallowParentInterceptTouchEvent(view1, false);
            }
            return false;
        });
    }

    /**
     * Walks up the parent chain and calls requestDisallowInterceptTouchEvent on each ScrollView it
     * finds; the loop ends at the first parent that is not a View, such as the window root.
     */
    private void requestDisallowParentInterceptTouchEvent(View view, boolean disallow) {
        while (view.getParent() != null && view.getParent() instanceof View) {
            if (view.getParent() instanceof ScrollView) {
                view.getParent().requestDisallowInterceptTouchEvent(disallow);
            }
            view = (View) view.getParent();
        }
    }

    /**
     * SAP code sent in every request, taken from the session's extended profile.
     */
    private String getSapCode() {
        return SessionDataManager.getInstance().getExtendedProfile().sapCode;
    }

    /**
     * Casts the target fragment to DPSFragment to refresh its presenter before popping this
     * fragment off the back stack; a target of any other type throws ClassCastException.
     */
    void goBack() {
        ((DPSFragment) getTargetFragment()).presenter.refresh();
        getFragmentManager().popBackStack();
    }

    /**
     * Marks with an asterisk exactly the fields isValid requires for the given inquiry type and
     * sets the rest to plain labels; for PRICING those are email, name and part number. Plain
     * labels use setText with a resource id, while marked ones are built by concatenation, which
     * the lint suppression covers. Any other index clears every mark.
     */
    @SuppressLint("SetTextI18n")
    public void setFieldsAsMandatory(int index) {
        switch (index) {
            case AVAILABILITY:
                mEmailLb.setText(getString(AppResources.StringIds.ot1_email) + ASTERISK);
                mNameLb.setText(getString(AppResources.StringIds.ot1_your_name) + ASTERISK);
                mOrderTypeLb.setText(AppResources.StringIds.ot1_order_type);
                mQuantityLb.setText(getString(AppResources.StringIds.ot1_quantity) + ASTERISK);
                mPsoLb.setText(AppResources.StringIds.ot1_pso);
                mPartNumberLb.setText(getString(AppResources.StringIds.ot1_part_number) + ASTERISK);
                // Unit serial number is never marked as required, matching isValid, which never
                // checks it.
                mUnitSerialNumberLb.setText(AppResources.StringIds.ot1_unit_serial_number);
                mQuestionLb.setText(AppResources.StringIds.ot1_question);

                break;
            case BACK_EXP:
                mEmailLb.setText(getString(AppResources.StringIds.ot1_email) + ASTERISK);
                mNameLb.setText(getString(AppResources.StringIds.ot1_your_name) + ASTERISK);
                mOrderTypeLb.setText(getString(AppResources.StringIds.ot1_order_type) + ASTERISK);
                mQuantityLb.setText(getString(AppResources.StringIds.ot1_quantity) + ASTERISK);
                mPsoLb.setText(getString(AppResources.StringIds.ot1_pso) + ASTERISK);
                mPartNumberLb.setText(getString(AppResources.StringIds.ot1_part_number) + ASTERISK);
                mUnitSerialNumberLb.setText(AppResources.StringIds.ot1_unit_serial_number);
                mQuestionLb.setText(AppResources.StringIds.ot1_question);

                break;
            case PRICING:
                mEmailLb.setText(getString(AppResources.StringIds.ot1_email) + ASTERISK);
                mNameLb.setText(getString(AppResources.StringIds.ot1_your_name) + ASTERISK);
                mOrderTypeLb.setText(AppResources.StringIds.ot1_order_type);
                mQuantityLb.setText(AppResources.StringIds.ot1_quantity);
                mPsoLb.setText(AppResources.StringIds.ot1_pso);
                mPartNumberLb.setText(getString(AppResources.StringIds.ot1_part_number) + ASTERISK);
                mUnitSerialNumberLb.setText(AppResources.StringIds.ot1_unit_serial_number);
                mQuestionLb.setText(AppResources.StringIds.ot1_question);

                break;
            case TRACKING:
                mEmailLb.setText(getString(AppResources.StringIds.ot1_email) + ASTERISK);
                mNameLb.setText(getString(AppResources.StringIds.ot1_your_name) + ASTERISK);
                mOrderTypeLb.setText(getString(AppResources.StringIds.ot1_order_type) + ASTERISK);
                mQuantityLb.setText(AppResources.StringIds.ot1_quantity);
                mPsoLb.setText(getString(AppResources.StringIds.ot1_pso) + ASTERISK);
                mPartNumberLb.setText(AppResources.StringIds.ot1_part_number);
                mUnitSerialNumberLb.setText(AppResources.StringIds.ot1_unit_serial_number);
                mQuestionLb.setText(AppResources.StringIds.ot1_question);

                break;
            case OTHER:
                mEmailLb.setText(getString(AppResources.StringIds.ot1_email) + ASTERISK);
                mNameLb.setText(getString(AppResources.StringIds.ot1_your_name) + ASTERISK);
                mOrderTypeLb.setText(AppResources.StringIds.ot1_order_type);
                mQuantityLb.setText(AppResources.StringIds.ot1_quantity);
                mPsoLb.setText(AppResources.StringIds.ot1_pso);
                mPartNumberLb.setText(AppResources.StringIds.ot1_part_number);
                mUnitSerialNumberLb.setText(AppResources.StringIds.ot1_unit_serial_number);
                mQuestionLb.setText(getString(AppResources.StringIds.ot1_question) + ASTERISK);
                break;
            default:
                mEmailLb.setText(AppResources.StringIds.ot1_email);
                mNameLb.setText(AppResources.StringIds.ot1_your_name);
                mOrderTypeLb.setText(AppResources.StringIds.ot1_order_type);
                mQuantityLb.setText(AppResources.StringIds.ot1_quantity);
                mPsoLb.setText(AppResources.StringIds.ot1_pso);
                mPartNumberLb.setText(AppResources.StringIds.ot1_part_number);
                mUnitSerialNumberLb.setText(AppResources.StringIds.ot1_unit_serial_number);
                mQuestionLb.setText(AppResources.StringIds.ot1_question);
                break;
        }
    }
}
